package collectors

import actions.StopCondition
import flowops.AbortException
import flows.ValueCollector

// Emits downstream while the condition holds; the first value that fails it ends the collection with an
// AbortException that this collector owns.
class StoppingCollector(@JvmField val condition: StopCondition, @JvmField val downstream: ValueCollector) : ValueCollector {
    override suspend fun emit(value: Any?) {
        if (!condition.test(value)) {
            // The failing value is not emitted; owner records which collector stopped the flow.
            throw AbortException(this)
        }
        downstream.emit(value)
    }
}
