package app.support

import android.graphics.Rect
import android.util.Size

// A camera's values, as the host fills them in: its id, its sensor's active area and the output sizes it
// supports for each image format.
class CameraInfoInternal(
    private val cameraId: String,
    private val sensorRect: Rect?,
    @JvmField val outputSizes: Map<Int, List<Size>>,
) {
    fun getCameraId(): String = cameraId

    /**
     * Null when the host does not know the sensor's active area.
     */
    fun getSensorRect(): Rect? = sensorRect
}
