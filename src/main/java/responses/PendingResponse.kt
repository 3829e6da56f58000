package responses

// A response that stays active until it is completed.
class PendingResponse {
    @JvmField
    var active = true
    @JvmField
    var result: Any? = null

    /**
     * Inactive after this; a second call replaces the result.
     */
    fun complete(handled: Boolean) {
        result = handled
        active = false
    }
}
