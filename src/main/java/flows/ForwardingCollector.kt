package flows

import actions.TransformAction
import refs.ValueRef

// Hands each value to the transform with the downstream collector, keeping the last value seen in ref.
class ForwardingCollector(
    @JvmField val ref: ValueRef,
    @JvmField val downstream: ValueCollector,
    @JvmField val transform: TransformAction,
) : ValueCollector {
    override suspend fun emit(value: Any?) {
        ref.value = value
        transform.transform(downstream, value)
    }
}
