/*
 * A suspending source that pushes its values into the given collector when invoked.
 */
package flows

interface FlowSource {
    suspend fun invokeSuspend(collector: ValueCollector)
}
