/*
 * Holds the Android context that ContextFactoryProvider reads to build a ContextFactory.
 */
package contexts

import android.content.Context

class ContextProvider(@JvmField val context: Context)
