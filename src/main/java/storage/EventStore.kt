package storage

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import settings.Options
import transport.TransportTarget

// The app's event database; a null name keeps it in memory.
class EventStore(context: Context, @JvmField val settings: Options, name: String?) :
    SQLiteOpenHelper(context, name, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // A context is found by backend_name and priority together.
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL)")
        // inline defaults to 1; payload_encoding and code may be null.
        db.execSQL(
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts(_id), " +
                "transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, " +
                "payload_encoding TEXT, payload BLOB NOT NULL, code INTEGER, inline BOOLEAN NOT NULL DEFAULT 1)"
        )
        // Each metadata row belongs to one event, and an event may have many rows.
        db.execSQL(
            "CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL REFERENCES events(_id), " +
                "name TEXT NOT NULL, value TEXT NOT NULL)"
        )
    }

    /**
     * Not called while the version passed above stays 1.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    // Runs fn on the writable database in one transaction and returns its result.
    fun inTransaction(fn: StoreFunction): Any? {
        // Opens the database, creating it on first use.
        val db = writableDatabase
        db.beginTransaction()
        try {
            val result = fn.apply(db)
            // Reached only when fn returns; if fn throws, the transaction is rolled back.
            db.setTransactionSuccessful()
            return result
        } finally {
            // Ends the transaction whether fn returned or threw.
            db.endTransaction()
        }
    }

    /**
     * rawQuery binds only strings, so numbers such as priority are passed as text.
     */
    companion object {
        // The payload encoding of a row that names none.
        const val DEFAULT_ENCODING = "proto"

        // The transport_contexts id of the target's backend name and priority, or null.
        @JvmStatic
        fun getTransportContextId(db: SQLiteDatabase, target: TransportTarget?): Long? = tryWithCursor(
            db.rawQuery(
                "SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ?",
                arrayOf(target!!.backendName, target.priority.toString())
            )
        ) { if ((it as Cursor).moveToFirst()) it.getLong(0) else null } as Long?

        // Applies fn to the cursor, then closes it.
        @JvmStatic
        fun tryWithCursor(cursor: Cursor, fn: StoreFunction): Any? {
            try {
                // The cursor is closed even when fn throws or stops before the last row.
                return fn.apply(cursor)
            } finally {
                cursor.close()
            }
        }
    }
}
