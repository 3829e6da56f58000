/*
 * Declares reset as the only method of a resettable registration.
 */
package registry

interface Registration {
    fun reset()
}
