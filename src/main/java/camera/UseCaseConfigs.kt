package camera

import android.util.Range
import app.support.ConfigFactory
import app.support.StreamSpec
import app.support.UseCaseConfig
import core.CameraContext
import sharing.StreamSharing
import usecase.UseCase

object UseCaseConfigs {
    // Pairs each use case with the given factory's config for it and the camera context's, which also
    // carries the target frame rate when one is set.
    fun getConfigs(useCases: List<*>, configFactory: ConfigFactory, cameraContext: CameraContext?, targetFrameRate: Range<*>): Map<Any?, ConfigPair> {
        // Linked so the result keeps the use cases' order.
        val map = LinkedHashMap<Any?, ConfigPair>()
        for (useCase in useCases as List<UseCase>) {
            // A fresh copy, so setting the frame rate leaves the camera's defaults unchanged.
            val defaults = HashMap(cameraContext?.configFactory?.getConfig(useCase)?.options ?: emptyMap())
            // The unspecified range leaves any rate the defaults already hold.
            if (targetFrameRate != StreamSpec.FRAME_RATE_UNSPECIFIED) {
                defaults[UseCaseConfig.OPTION_FRAME_RATE] = targetFrameRate
            }
            map[useCase] = ConfigPair(configFactory.getConfig(useCase), UseCaseConfig(defaults))
        }
        return map
    }

    fun needsSpecialHandling(useCase: UseCase): Boolean = useCase is StreamSharing
}
