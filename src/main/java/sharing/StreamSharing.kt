package sharing

import app.support.UseCaseConfig
import usecase.UseCase

// A use case that shares one stream among its children.
class StreamSharing(config: UseCaseConfig, @JvmField val children: List<UseCase>) : UseCase(config) {
    /**
     * Children give one capture type each, in order; no children give an empty list.
     */
    companion object {
        // A sharing use case's children's capture types, any other use case's own.
        @JvmStatic
        fun getCaptureTypes(useCase: UseCase): List<Int> =
            (if (useCase is StreamSharing) useCase.children else listOf(useCase)).map { it.currentConfig.getCaptureType() }
    }
}
