// Stand-in for the lifecycle library's view-model base type under the name the app's build gives it: the
// type that a view-model factory creates.
package androidx.lifecycle

open class K_2
