/*
 * Pairs an optional name with a map of properties, with no behavior.
 */
package model

class NamedProperties(@JvmField val name: String?, @JvmField val properties: Map<*, *>)
