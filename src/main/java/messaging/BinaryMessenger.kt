package messaging

import app.support.ReplyAdapter

// How the app's engine (the host) and this code exchange messages on named channels; the host hands in
// its implementation.
interface BinaryMessenger {
    /**
     * A null reply is allowed; ReplyAdapter takes whatever answer the host sends.
     */
    fun send(channel: String, message: Any?, reply: ReplyAdapter?)

    fun setStreamHandler(channel: String, handler: StreamHandler?)
}
