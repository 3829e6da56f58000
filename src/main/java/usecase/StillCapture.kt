/*
 * A use case that adds no behavior to UseCase and is built from its config.
 */
package usecase

import app.support.UseCaseConfig

class StillCapture(config: UseCaseConfig) : UseCase(config)
