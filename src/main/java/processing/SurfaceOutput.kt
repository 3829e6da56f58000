package processing

// An output surface; once closed it stays closed.
class SurfaceOutput {
    @JvmField
    var closed = false

    /**
     * Calling close again leaves it closed; nothing else is released.
     */
    fun close() {
        closed = true
    }
}
