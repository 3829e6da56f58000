/*
 * Holds one event's row values. toBuilder copies its metadata into a builder, addMetadata
 * overwrites a same-named entry, and build returns a copy with the new metadata, so the original
 * record stays unchanged.
 */
package storage

// A stored event's values, as read from its row, with its metadata.
data class EventRecord(
    @JvmField val transportName: String?,
    @JvmField val timestampMs: Long,
    @JvmField val uptimeMs: Long,
    @JvmField val encoding: String,
    @JvmField val payload: ByteArray?,
    @JvmField val code: Int?,
    @JvmField val metadata: Map<String, String> = emptyMap(),
) {
    fun toBuilder() = Builder(this)

    class Builder(private val event: EventRecord) {
        // A LinkedHashMap copy keeps the entries in insertion order and leaves the source event's
        // map untouched.
        private val metadata = LinkedHashMap(event.metadata)

        fun addMetadata(name: String, value: String): Builder {
            metadata[name] = value
            return this
        }

        fun build() = event.copy(metadata = metadata)
    }
}
