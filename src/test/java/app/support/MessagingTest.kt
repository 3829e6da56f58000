/*
 * Drives DispatchHelper's messaging variants against Host, a BinaryMessenger that only records.
 * The scanner variant registers a stream handler and posts each event to the sink on the main
 * looper. The key-event variant sends messages over a MessageChannel and completes a
 * PendingResponse from the host's reply. A third test covers CharacterCombiner joining a dead
 * accent key with the next character.
 */
package app.support

import android.os.Looper
import android.view.KeyCharacterMap
import android.view.KeyEvent
import core.KeyEventChannel
import messages.MessageChannel
import messaging.BinaryMessenger
import messaging.EventSink
import messaging.StreamHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import responses.PendingResponse
import text.CharacterCombiner

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    // The host's side: it keeps the handlers registered and the messages sent with their replies.
    private class Host : BinaryMessenger {
        /**
         * Handlers are kept by channel name, with null once a handler is removed.
         */
        val handlers = HashMap<String, StreamHandler?>()
        val sent = ArrayList<Pair<String, Any?>>()
        /**
         * Only the latest reply adapter is kept, so a test always answers the most recent message
         * sent.
         */
        var reply: ReplyAdapter? = null

        override fun send(channel: String, message: Any?, reply: ReplyAdapter?) {
            sent.add(channel to message)
            this.reply = reply
        }

        override fun setStreamHandler(channel: String, handler: StreamHandler?) {
            handlers[channel] = handler
        }
    }

    @Test
    fun scannerEventsReachTheListenerOnTheMainThread() {
        val host = Host()
        val helper = DispatchHelper(host)
        val events = ArrayList<Any?>()
        // Constructing the helper must have registered this handler; the !! fails the test
        // otherwise.
        val handler = host.handlers["dev.example.mobile_scanner/scanner/event"]!!
        handler.setCallback(object : EventSink {
            override fun success(event: Any?) {
                events.add(event)
            }
        })
        val event = mapOf("name" to "barcode")
        helper.notifyMainThread(event)
        // Delivery is posted to the main looper, so nothing arrives until the shadow looper runs
        // its queue.
        assertEquals(0, events.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(event), events)

        // Once the callback is cleared, later events are dropped and the count stays at one.
        handler.setCallback(null)
        helper.notifyMainThread(event)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events.size)
    }

    @Test
    fun keyEventsAreSentAndAnswered() {
        val host = Host()
        val helper = DispatchHelper(KeyEventChannel(MessageChannel(host, "flutter/keyevent")))
        val down = PendingResponse()
        helper.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), down)
        val (channel, message) = host.sent.single()
        assertEquals("flutter/keyevent", channel)
        message as Map<*, *>
        // A down event is sent as "keydown" with its key code and the character it produces.
        assertEquals(listOf("keydown", KeyEvent.KEYCODE_A, "a"), listOf(message["type"], message["keyCode"], message["character"]))
        // The response stays unset until the host replies.
        assertNull(down.result)
        host.reply!!.reply(mapOf("handled" to true))
        assertEquals(true, down.result)

        val up = PendingResponse()
        helper.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A), up)
        assertEquals("keyup", (host.sent.last().second as Map<*, *>)["type"])
        // A null reply counts as not handled and resolves to false.
        host.reply!!.reply(null)
        assertEquals(false, up.result)

        val other = PendingResponse()
        // ACTION_MULTIPLE is answered false at once without sending anything, so the sent count
        // stays at two.
        helper.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A), other)
        assertEquals(false, other.result)
        assertEquals(2, host.sent.size)
    }

    @Test
    fun deadKeyCombinesWithTheNextCharacter() {
        val combiner = CharacterCombiner()
        // An accent flagged COMBINING_ACCENT returns null and is held, and the next 'e' comes out
        // combined. After that the held accent is gone, so a second 'e' passes through plain, and
        // code 0 gives null.
        assertNull(combiner.combine('\u00b4'.code or KeyCharacterMap.COMBINING_ACCENT))
        assertEquals('\u00e9', combiner.combine('e'.code))
        assertEquals('e', combiner.combine('e'.code))
        assertNull(combiner.combine(0))
    }
}
