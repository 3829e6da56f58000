/*
 * Thin wrappers that send debug and warning messages, with an optional throwable, to Android's
 * Log.
 */
package common

import android.util.Log

object Logger {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun warn(tag: String, message: String, e: Throwable?) {
        Log.w(tag, message, e)
    }
}
