package storage

// A step run against the event store: on the database (in a transaction) or on a cursor.
fun interface StoreFunction {
    /**
     * The argument is a database or a cursor; callers cast the result.
     */
    fun apply(o: Any?): Any?
}
