/*
 * Pairs a use case's extended config with its default config; either may be null.
 */
package camera

import app.support.UseCaseConfig

class ConfigPair(@JvmField val extendedConfig: UseCaseConfig?, @JvmField val defaultConfig: UseCaseConfig?)
