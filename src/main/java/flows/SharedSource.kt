package flows

// A source that emits the values it holds, in order.
class SharedSource(@JvmField val values: List<Any?>) : FlowSource {
    override suspend fun invokeSuspend(collector: ValueCollector) {
        for (value in values) {
            collector.emit(value)
        }
    }
}
