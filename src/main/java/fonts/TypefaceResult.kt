package fonts

import android.graphics.Typeface

// A font request's outcome: resultCode 0 means the typeface is there.
class TypefaceResult(@JvmField val typeface: Typeface?, @JvmField val resultCode: Int)
