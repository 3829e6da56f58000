/*
 * Takes a key event together with a PendingResponse for its outcome.
 */
package keyboard

import android.view.KeyEvent
import responses.PendingResponse

interface KeyResponder {
    fun dispatchKeyEvent(event: KeyEvent, response: PendingResponse)
}
