package actions

import flows.ValueCollector

// Runs before a source is collected, and may emit values of its own first.
interface StartAction {
    /**
     * The source is collected only after this returns, so its emissions come first.
     */
    suspend fun run(collector: ValueCollector)
}
