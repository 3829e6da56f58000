package app.support

// A surface as the combination tables see it: its type (the image format) and its size class.
class SurfaceConfig(@JvmField val type: Int, @JvmField val sizeClass: Int) {
    // A surface fits a table's slot of its type whose size class is no smaller.
    fun fitsIn(slot: SurfaceConfig): Boolean = type == slot.type && sizeClass <= slot.sizeClass

    companion object {
        /**
         * The capture type a use case config gives when it names none.
         */
        const val DEFAULT_CAPTURE_TYPE = 0
    }
}
