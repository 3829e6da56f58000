/*
 * Receives events pushed to a listener; TaskRunnable kind 14 sends it a map.
 */
package messaging

interface EventSink {
    fun success(event: Any?)
}
