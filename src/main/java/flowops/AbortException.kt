package flowops

import java.util.concurrent.CancellationException

// Ends a collection early; owner is the collector that raised it.
class AbortException(@JvmField val owner: Any?) : CancellationException("Flow was aborted, no more elements needed")
