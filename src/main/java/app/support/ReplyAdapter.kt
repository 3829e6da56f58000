package app.support

import responses.PendingResponse

// The reply callback of a message. The meaning of primary depends on kind.
class ReplyAdapter(@JvmField val kind: Int, @JvmField val primary: Any?) {
    fun reply(message: Any?) {
        when (kind) {
            // The framework's reply is a map whose "handled" is a Boolean; no reply counts as not handled.
            14 -> (primary as ReplyAdapter).reply((message as Map<*, *>?)?.get("handled") == true)
            // Completing the response marks it inactive; any kind other than 14 and 10 does
            // nothing.
            10 -> (primary as PendingResponse).complete(message as Boolean)
        }
    }
}
