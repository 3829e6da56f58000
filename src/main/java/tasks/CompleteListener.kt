/*
 * Declares removeListener, which takes a Task that may be null.
 */
package tasks

interface CompleteListener {
    fun removeListener(task: Task?)
}
