/*
 * Wraps a collector with a check on every emit: the calling coroutine's Job must be the Job
 * captured at construction, and releaseIntercepted must not have run yet; otherwise check throws
 * IllegalStateException.
 */
package flowops

import flows.ValueCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job

// Forwards only emissions made in the collecting coroutine, until releaseIntercepted ends its use.
class CheckedCollector(@JvmField val collector: ValueCollector, @JvmField val context: CoroutineContext) : ValueCollector {
    private var released = false

    override suspend fun emit(value: Any?) {
        // Jobs are compared by identity, so a different coroutine fails even when its other
        // context elements match.
        check(!released && coroutineContext[Job] === context[Job]) {
            "Flow invariant is violated: emission from another coroutine or after collection ended"
        }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
