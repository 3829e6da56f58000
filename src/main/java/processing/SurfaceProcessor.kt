package processing

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

// A node's surface processor: it runs its work on its executor and keeps the outputs handed to it.
open class SurfaceProcessor(@JvmField val executor: Executor) {
    @JvmField
    val released = AtomicBoolean(false)
    @JvmField
    val outputs = ArrayList<SurfaceOutput>()

    // Runs the task on the executor, or onFailure when the executor refuses the task.
    fun executeSafely(task: Runnable, onFailure: Runnable) {
        try {
            // The executor decides when and on which thread the task runs.
            executor.execute(task)
        } catch (e: RejectedExecutionException) {
            // Only a refused task is caught; a failure inside the task happens on the executor.
            onFailure.run()
        }
    }
}
