package helpers

import app.support.ResultCallback

// Reports a failed request's code to its callback.
class FailureNotifier(@JvmField val callback: ResultCallback, @JvmField val code: Int) : Runnable {
    override fun run() {
        // The code itself is the reason the callback receives.
        callback.onError(code)
    }
}
