package tasks

// A call waiting for its result; setResult keeps it.
open class PendingCall {
    @JvmField
    var result: Any? = null

    /**
     * A later call replaces the result; null is a valid result.
     */
    fun setResult(result: Any?) {
        this.result = result
    }
}
