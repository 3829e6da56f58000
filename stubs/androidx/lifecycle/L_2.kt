// Stand-in for the lifecycle library's view-model factory under the name the app's build gives it: it
// creates a view model of the given class from the extras it is handed.
package androidx.lifecycle

import extras.ExtrasBundle

interface L_2 {
    fun create(cls: Class<*>?, extras: ExtrasBundle): K_2
}
