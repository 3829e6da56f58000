package jobs

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * A context without a Job counts as active, so nothing is thrown.
 */
object JobChecks {
    // Throws the Job's CancellationException when the context's Job is cancelled.
    fun ensureActive(context: CoroutineContext) = context.ensureActive()
}
