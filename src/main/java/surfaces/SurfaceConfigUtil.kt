package surfaces

import android.util.Size
import app.support.SurfaceConfig
import app.support.SurfaceConfigSource

/**
 * Example: thresholds 640x480 and 1920x1080 give 1280x720 class 1; a size equal in area to a
 * threshold does not exceed it.
 */
object SurfaceConfigUtil {
    // The size class is the number of the size definition's thresholds (ascending) that the size exceeds.
    fun transformSurfaceConfig(
        format: Int,
        size: Size,
        sizeDefinition: List<Size>,
        cameraMode: Int,
        source: SurfaceConfigSource,
        captureType: Int,
    ): SurfaceConfig = SurfaceConfig(format, sizeDefinition.count { it.width * it.height < size.width * size.height })
}
