/*
 * Wraps a use case's option map and reads typed options from it by string key. The key constants
 * name the options that other code sets and reads, such as the target frame rate that
 * UseCaseConfigs adds.
 */
package app.support

// A use case's options, read by key.
class UseCaseConfig(@JvmField val options: Map<String, Any?>) {
    /**
     * A key mapped to null counts as missing, so the default is returned then too.
     */
    fun retrieveOption(key: String, default: Any?): Any? = options[key] ?: default

    /**
     * Unlike the other getters it has no default: a missing input format throws on the cast.
     */
    fun getInputFormat(): Int = options[OPTION_INPUT_FORMAT] as Int

    fun getCaptureType(): Int = retrieveOption(OPTION_CAPTURE_TYPE, SurfaceConfig.DEFAULT_CAPTURE_TYPE) as Int

    /**
     * A missing capture mode reads as 0.
     */
    fun getCaptureMode(): Int = retrieveOption(OPTION_CAPTURE_MODE, 0) as Int

    companion object {
        const val OPTION_INPUT_FORMAT = "inputFormat"
        const val OPTION_CAPTURE_TYPE = "captureType"
        const val OPTION_CAPTURE_MODE = "captureMode"
        const val OPTION_MODE = "mode"
        const val OPTION_FRAME_RATE = "targetFrameRate"
        const val OPTION_STRICT_FRAME_RATE = "strictFrameRate"
    }
}
