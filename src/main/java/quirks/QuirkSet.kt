package quirks

// The quirks held for a device; ALL holds those that apply to this one, and the app adds to it.
class QuirkSet {
    @JvmField
    val quirks = ArrayList<Any>()

    /**
     * Returns the first quirk of the class or a subclass, or null.
     */
    fun get(cls: Class<*>): Any? = quirks.firstOrNull { cls.isInstance(it) }

    companion object {
        @JvmField
        val ALL = QuirkSet()
    }
}
