/*
 * Checks under Robolectric how DispatchHelper delivers results: status results reach pending
 * calls, a completed task drops its pending call, typeface results are posted through a Handler,
 * and a detach clears a response and reports an error.
 */
package app.support

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.Status
import fonts.TypefaceResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import registry.Registry
import responses.PendingResponse
import results.StatusResult
import tasks.PendingCall
import tasks.Task

@RunWith(RobolectricTestRunner::class)
class CallbacksTest {
    /**
     * Records each callback invocation in order; errors get an "error " prefix so they can be told
     * apart from results.
     */
    private val calls = ArrayList<Any?>()
    private val callback = object : ResultCallback {
        override fun onResult(value: Any?) {
            calls.add(value)
        }

        override fun onError(reason: Any?) {
            calls.add("error $reason")
        }
    }

    @Test
    fun pendingCallsGetTheStatus() {
        val helper = DispatchHelper(26)
        // This local list shadows the recording field and holds the four pending calls.
        val calls = List(4) { PendingCall() }
        (helper.primary as MutableMap<Any?, Any?>).putAll(mapOf(calls[0] to true, calls[1] to false))
        (helper.secondary as MutableMap<Any?, Any?>).putAll(mapOf(calls[2] to true, calls[3] to false))
        // With false, only the calls mapped to true in either map get the status, so calls 1 and 3
        // stay null.
        helper.onCompletion(false, Status.RESULT_SUCCESS)
        assertEquals(listOf(Status.RESULT_SUCCESS, null, Status.RESULT_SUCCESS, null), calls.map { (it.result as StatusResult?)?.status })
        // With true, every call gets the new status, whatever its flag, and calls 0 and 2 are
        // overwritten.
        helper.onCompletion(true, Status.RESULT_CANCELED)
        assertTrue(calls.all { (it.result as StatusResult).status == Status.RESULT_CANCELED })
    }

    @Test
    fun completedTaskDropsThePendingCall() {
        val registry = Registry()
        val helper = DispatchHelper(registry)
        // The pending-call map sits two levels down: the helper's secondary is another
        // DispatchHelper, whose secondary map holds the calls.
        val pending = (helper.secondary as DispatchHelper).secondary as MutableMap<Any?, Any?>
        val other = PendingCall()
        pending[registry] = true
        pending[other] = true
        // A completed Task removes only the registry that this helper was built with, so other
        // stays.
        helper.removeListener(Task())
        assertEquals(setOf(other), pending.keys)
    }

    @Test
    fun typefaceResultReachesTheCallbackOnTheHandler() {
        val helper = DispatchHelper(12, Handler(Looper.getMainLooper()), callback)
        helper.dispatchResult(TypefaceResult(Typeface.DEFAULT, 0))
        helper.dispatchResult(TypefaceResult(null, 3))
        // Nothing is delivered until the main looper runs the posted tasks.
        assertTrue(calls.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        // Idling runs them in the order they were posted: the typeface for code 0, then the error
        // for code 3.
        assertEquals(listOf(Typeface.DEFAULT, "error 3"), calls)
    }

    @Test
    fun detachClearsTheResponseAndTellsTheCallback() {
        val response = PendingResponse().apply { result = true }
        // Detaching deactivates and empties the response and passes the id to onError.
        DispatchHelper(13, callback, response).detach("cam1")
        assertFalse(response.active)
        assertNull(response.result)
        assertEquals(listOf("error cam1"), calls)
    }
}
