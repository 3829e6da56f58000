package common

import app.support.ResultCallback

// The meaning of primary and secondary depends on kind; kind 5 gives the typeface (secondary) to the
// callback (primary).
class CallbackRunnable(@JvmField val kind: Int, @JvmField val primary: Any?, @JvmField val secondary: Any?) : Runnable {
    /**
     * Kind is not checked here; every instance hands secondary to the callback.
     */
    override fun run() {
        (primary as ResultCallback).onResult(secondary)
    }
}
