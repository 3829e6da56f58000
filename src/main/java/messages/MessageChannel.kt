/*
 * Binds a channel name to a messenger, so send passes the message and the optional reply adapter
 * under that name.
 */
package messages

import app.support.ReplyAdapter
import messaging.BinaryMessenger

class MessageChannel(@JvmField val messenger: BinaryMessenger, @JvmField val name: String) {
    fun send(message: Any?, reply: ReplyAdapter?) {
        messenger.send(name, message, reply)
    }
}
