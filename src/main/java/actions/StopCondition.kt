package actions

// Values pass while test holds for them.
fun interface StopCondition {
    /**
     * The first value for which this returns false is not passed on.
     */
    fun test(value: Any?): Boolean
}
