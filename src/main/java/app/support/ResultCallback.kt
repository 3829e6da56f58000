package app.support

// The callback of a font request and of a detach.
interface ResultCallback {
    fun onResult(value: Any?)

    /**
     * The reason is a code or another value, such as a camera id.
     */
    fun onError(reason: Any?)
}
