package app.support

// Collects the session configs added to it.
class ValidatingBuilder {
    @JvmField
    val configs = ArrayList<SessionConfig?>()

    /**
     * Null configs are kept too, in the order they were added.
     */
    fun add(sessionConfig: SessionConfig?) {
        configs.add(sessionConfig)
    }
}
