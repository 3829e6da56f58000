package app.support

/**
 * Keys of a CameraConfig's options map, which are plain strings.
 */
object CameraConfigKeys {
    // The camera's ConfigFactory, whose configs extend the use cases' defaults.
    const val OPTION_CONFIG_FACTORY = "configFactory"
}
