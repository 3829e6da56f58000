package backends

import android.content.Context

// Makes the contexts that transport backends are created with, for one application context.
class ContextFactory(@JvmField val context: Context)
