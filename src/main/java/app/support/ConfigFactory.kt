package app.support

import usecase.UseCase

// The use-case configs that a camera or its context supplies, by use-case class.
class ConfigFactory(@JvmField val configs: Map<Class<*>, UseCaseConfig>) {
    /**
     * Looks up the exact class, so a subclass without its own entry gets null.
     */
    fun getConfig(useCase: UseCase): UseCaseConfig? = configs[useCase.javaClass]

    companion object {
        @JvmField
        val EMPTY = ConfigFactory(emptyMap())
    }
}
