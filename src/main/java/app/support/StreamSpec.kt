/*
 * Holds a stream's chosen resolution, with optional dynamic range and implementation options; the
 * 0-to-0 range marks that no target frame rate is set.
 */
package app.support

import android.util.Range
import android.util.Size

data class StreamSpec(
    @JvmField val resolution: Size?,
    @JvmField val dynamicRange: Any? = null,
    @JvmField val implementationOptions: Any? = null,
) {
    companion object {
        @JvmField
        val FRAME_RATE_UNSPECIFIED = Range(0, 0)
    }
}
