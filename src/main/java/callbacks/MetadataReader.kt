package callbacks

import android.database.Cursor
import storage.MetadataEntry
import storage.StoreFunction

// Reads event_metadata rows (event_id, name, value) into the set kept under each event id.
class MetadataReader(@JvmField val map: MutableMap<Any?, Any?>) : StoreFunction {
    override fun apply(o: Any?): Any {
        val cursor = o as Cursor
        while (cursor.moveToNext()) {
            // The first row of an event creates its set; later rows of the same event add to it.
            val entries = map.getOrPut(cursor.getLong(0)) { HashSet<MetadataEntry>() } as MutableSet<MetadataEntry>
            entries.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
        }
        // Returns the same map it was given, now filled.
        return map
    }
}
