/*
 * Builds a three-stage chain of DispatchHelper flows and collects it with invokeSuspend. The
 * source runs a start action and then emits SharedSource values, the next stage multiplies each
 * value by ten, and the last passes values while a condition holds. Tests check the values
 * delivered and that an AbortException owned by someone else passes through with its owner. They
 * also check that stopping inside an already cancelled coroutine surfaces plain cancellation, and
 * that emitting from a child coroutine is refused.
 */
package app.support

import actions.StartAction
import actions.StopCondition
import actions.TransformAction
import flowops.AbortException
import flows.SharedSource
import flows.ValueCollector
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CancellationException

class FlowTest {
    /**
     * Adapts a lambda to ValueCollector, so each test can record values or throw on them.
     */
    private class Collector(val onEmit: (Any?) -> Unit) : ValueCollector {
        override suspend fun emit(value: Any?) = onEmit(value)
    }

    // Start action 1, then the source 2, 3, 4; each value times ten; values pass while below 30.
    private fun chain(start: StartAction = object : StartAction {
        override suspend fun run(collector: ValueCollector) = collector.emit(1)
    }): DispatchHelper {
        val source = DispatchHelper(9, SharedSource(listOf(2, 3, 4)), start)
        val timesTen = object : TransformAction {
            override suspend fun transform(collector: ValueCollector, value: Any?) = collector.emit(value as Int * 10)
        }
        // The stop condition wraps the transform, which wraps the source, so values travel source,
        // then times ten, then the check.
        return DispatchHelper(11, StopCondition { (it as Int) < 30 }, DispatchHelper(10, timesTen, source))
    }

    @Test
    fun startTransformAndStop() {
        val values = ArrayList<Any?>()
        runBlocking { chain().invokeSuspend(Collector { values.add(it) }) }
        // The inputs 1, 2, 3 and 4 become 10, 20, 30 and 40. 30 fails the below-30 check, so
        // collection ends there and 40 is never delivered.
        assertEquals(listOf(10, 20), values)
    }

    @Test
    fun anotherCollectorsAbortIsRethrown() {
        val other = Any()
        val e = assertThrows(AbortException::class.java) {
            // The abort's owner is an object unknown to the chain, so the same exception must come
            // back out with that owner intact.
            runBlocking { chain().invokeSuspend(Collector { throw AbortException(other) }) }
        }
        assertSame(other, e.owner)
    }

    @Test
    fun stopInACancelledCoroutineEndsInItsCancellation() {
        var thrown: Throwable? = null
        runBlocking {
            launch {
                // The job is cancelled before collecting, so the stop at 30 happens in a cancelled
                // coroutine. What is caught must be a CancellationException and not an
                // AbortException.
                coroutineContext.job.cancel()
                try {
                    chain().invokeSuspend(Collector {})
                } catch (e: Throwable) {
                    thrown = e
                }
            }.join()
        }
        assertTrue(thrown is CancellationException && thrown !is AbortException)
    }

    @Test
    fun startActionMayNotEmitFromAnotherCoroutine() {
        val fromChild = object : StartAction {
            // This start action emits from a launched child instead of the collecting coroutine,
            // and the chain answers with IllegalStateException.
            override suspend fun run(collector: ValueCollector) = coroutineScope { launch { collector.emit(1) }.join() }
        }
        assertThrows(IllegalStateException::class.java) {
            runBlocking { chain(fromChild).invokeSuspend(Collector {}) }
        }
    }
}
