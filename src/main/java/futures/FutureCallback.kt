/*
 * A callback with one method for a received result and one for a downstream failure.
 */
package futures

interface FutureCallback {
    fun onImageReceived(result: Any?)

    fun onDownstreamFailure(e: Throwable)
}
