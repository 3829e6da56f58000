/*
 * Declares getEvents, which returns the events as an untyped iterable.
 */
package sync

interface CriticalSection {
    fun getEvents(): Iterable<*>
}
