package usecase

import app.support.CameraInfoInternal
import app.support.StreamSpec
import app.support.UseCaseConfig

open class UseCase(@JvmField var currentConfig: UseCaseConfig) {
    @JvmField
    var attachedStreamSpec: StreamSpec? = null

    // The use case's own options win over the extended ones, and those over the defaults.
    fun mergeConfigs(cameraInfo: CameraInfoInternal, extendedConfig: UseCaseConfig?, defaultConfig: UseCaseConfig?): UseCaseConfig {
        val options = HashMap<String, Any?>()
        // Later configs overwrite earlier keys, even with a null value.
        for (config in listOfNotNull(defaultConfig, extendedConfig, currentConfig)) {
            options.putAll(config.options)
        }
        // A new config; none of the inputs is changed.
        return UseCaseConfig(options)
    }
}
