package messaging

// The host calls setCallback with the sink of a listener, or null when it stops listening.
interface StreamHandler {
    /**
     * Each call replaces the sink that was held before.
     */
    fun setCallback(eventSink: EventSink?)
}
