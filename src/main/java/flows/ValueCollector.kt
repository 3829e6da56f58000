/*
 * The suspending sink that sources and collectors pass values into, one at a time.
 */
package flows

interface ValueCollector {
    suspend fun emit(value: Any?)
}
