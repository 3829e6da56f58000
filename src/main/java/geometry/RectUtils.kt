/*
 * Converts a Rect to a Size made of its width and height.
 */
package geometry

import android.graphics.Rect
import android.util.Size

object RectUtils {
    fun sizeOf(rect: Rect): Size = Size(rect.width(), rect.height())
}
