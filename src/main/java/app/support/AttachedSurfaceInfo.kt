package app.support

import android.util.Range
import android.util.Size

// An attached use case's surface as stream-spec resolution sees it.
class AttachedSurfaceInfo(
    @JvmField val surfaceConfig: SurfaceConfig,
    @JvmField val imageFormat: Int,
    @JvmField val size: Size,
    @JvmField val dynamicRange: Any?,
    @JvmField val captureTypes: List<Int>,
    @JvmField val implementationOptions: Any?,
    @JvmField val sessionType: Int,
    @JvmField val targetFrameRate: Range<*>,
    @JvmField val strictFrameRate: Boolean,
)
