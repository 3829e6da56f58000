package actions

import flows.ValueCollector

// Turns one value into whatever it emits to the collector.
interface TransformAction {
    /**
     * May emit none, one or several values for each value it is given.
     */
    suspend fun transform(collector: ValueCollector, value: Any?)
}
