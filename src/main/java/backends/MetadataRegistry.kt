/*
 * Holds a context and an optional ContextFactory, with no behavior.
 */
package backends

import android.content.Context

class MetadataRegistry(@JvmField val context: Context, @JvmField val factory: ContextFactory?)
