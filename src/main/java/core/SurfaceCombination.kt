package core

import android.util.Range
import android.util.Size
import app.support.AttachedSurfaceInfo
import app.support.StreamSpec
import app.support.SurfaceConfig
import app.support.SurfaceConfigSource
import app.support.UseCaseConfig
import camera.StreamSpecsResult
import surfaces.SurfaceConfigUtil

// A camera's supported combinations of surfaces, and the size thresholds of each image format
// (ascending) that give a size its class.
class SurfaceCombination(
    @JvmField val cameraId: String,
    @JvmField val combinations: List<List<SurfaceConfig>>,
    @JvmField val sizeDefinitions: Map<Int, List<Size>>,
) {
    /**
     * Throws NoSuchElementException for a format that has no thresholds.
     */
    fun getSizeDefinition(format: Int): List<Size> = sizeDefinitions.getValue(format)

    // Each new config, in order, gets the first of its sizes with which the attached surfaces and those
    // chosen so far fit one supported combination. Attached surfaces keep their size.
    fun getSuggestedStreamSpecs(
        cameraMode: Int,
        attachedSurfaces: List<*>,
        supportedSizes: Map<*, *>,
        captureModeFlag: Boolean,
        needsSpecialHandling: Boolean,
        flag: Boolean,
    ): StreamSpecsResult {
        // Attached surfaces go in first, so every new size must fit alongside them.
        val surfaces = ArrayList<SurfaceConfig>()
        val frameRates = ArrayList<Range<*>>()
        val attachedSpecs = LinkedHashMap<Any?, Any?>()
        for (info in attachedSurfaces as List<AttachedSurfaceInfo>) {
            surfaces.add(info.surfaceConfig)
            frameRates.add(info.targetFrameRate)
            // An attached surface's spec reuses its size, dynamic range and options unchanged.
            attachedSpecs[info] = StreamSpec(info.size, info.dynamicRange, info.implementationOptions)
        }
        val useCaseSpecs = LinkedHashMap<Any?, Any?>()
        for ((config, sizes) in supportedSizes as Map<UseCaseConfig, List<Size>>) {
            val format = config.getInputFormat()
            // Sizes are tried in the given order, so a largest-first list picks the largest size
            // that fits.
            val chosen = sizes.asSequence()
                .map { it to SurfaceConfigUtil.transformSurfaceConfig(format, it, getSizeDefinition(format), cameraMode, SurfaceConfigSource.CAPTURE_SESSION_TABLES, config.getCaptureType()) }
                .firstOrNull { (_, surface) -> combinations.any { fits(surfaces + surface, it) } }
                ?: throw IllegalArgumentException("No supported surface combination is found for camera device - Id : $cameraId.")
            surfaces.add(chosen.second)
            // A config without a frame rate adds the unspecified range, which is skipped below.
            frameRates.add(config.retrieveOption(UseCaseConfig.OPTION_FRAME_RATE, StreamSpec.FRAME_RATE_UNSPECIFIED) as Range<*>)
            useCaseSpecs[config] = StreamSpec(chosen.first)
        }
        // The lowest upper bound wins: ranges 15..30 and 24..60 give 30; no ranges give
        // Int.MAX_VALUE.
        val maxFrameRate = frameRates.filter { it != StreamSpec.FRAME_RATE_UNSPECIFIED }.minOfOrNull { it.upper as Int } ?: Int.MAX_VALUE
        return StreamSpecsResult(useCaseSpecs, maxFrameRate, attachedSpecs)
    }

    // Each surface takes a slot of its own.
    private fun fits(surfaces: List<SurfaceConfig>, slots: List<SurfaceConfig>): Boolean =
        surfaces.isEmpty() || slots.indices.any { i ->
            surfaces[0].fitsIn(slots[i]) && fits(surfaces.drop(1), slots.filterIndexed { j, _ -> j != i })
        }
}
