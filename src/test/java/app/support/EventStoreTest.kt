/*
 * Writes rows straight into EventStore's SQLite tables through its writable database. It then
 * reads them back through a DispatchHelper built over an Uploader and a TransportTarget, checking
 * which events return, their order and the metadata joined to each. Two further tests check the
 * helper's lookup of a backend factory by name and the building of a MetadataRegistry from a
 * ContextFactoryProvider and a ContextProvider that share the application context.
 */
package app.support

import backends.ContextFactoryProvider
import backends.MetadataRegistry
import com.google.android.datatransport.cct.CctBackendFactory
import contexts.ContextProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import scheduling.Uploader
import settings.Options
import storage.EventStore
import storage.StoredEvent
import transport.TransportTarget

@RunWith(RobolectricTestRunner::class)
class EventStoreTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun loadsABatchOfEventsWithTheirMetadata() {
        val store = EventStore(app, Options(2), null)
        val db = store.writableDatabase
        db.execSQL("INSERT INTO transport_contexts (_id, backend_name, priority) VALUES (5, 'cct', 1)")
        // Events are inserted out of id order with timestamp_ms = id * 100, so event 10 carries
        // 1000.
        for (id in listOf(30, 10, 20)) {
            db.execSQL(
                "INSERT INTO events (_id, context_id, transport_name, timestamp_ms, uptime_ms, payload, code) VALUES (?, 5, 'log', ?, 7, x'0102', 3)",
                arrayOf<Any>(id, id * 100)
            )
        }
        for ((eventId, name) in listOf(10 to "a", 10 to "b", 30 to "c")) {
            db.execSQL("INSERT INTO event_metadata (event_id, name, value) VALUES (?, ?, ?)", arrayOf<Any>(eventId, name, "v$name"))
        }

        // Of the three stored rows, only ids 10 and 20 come back, in ascending order.
        val events = DispatchHelper(Uploader(store), TransportTarget("cct", 1), 16, false).getEvents().map { it as StoredEvent }
        assertEquals(listOf(10L, 20L), events.map { it.id })
        // Metadata rows are grouped per event: 10 gets a and b, and 20 gets none. Row c belongs to
        // event 30, which is not returned.
        assertEquals(mapOf("a" to "va", "b" to "vb"), events[0].event.metadata)
        assertEquals(emptyMap<String, String>(), events[1].event.metadata)
        // The insert gives no encoding, and the event reports EventStore.DEFAULT_ENCODING. The
        // other fields read through from their columns.
        assertEquals(listOf("log", 1000L, 7L, EventStore.DEFAULT_ENCODING, 3), events[0].event.run { listOf(transportName, timestampMs, uptimeMs, encoding, code) })

        // The only context row has priority 1, so a target with priority 2 matches no events.
        assertTrue(DispatchHelper(Uploader(store), TransportTarget("cct", 2), 16, false).getEvents().none())
    }

    @Test
    fun backendFactoryComesFromTheManifest() {
        val helper = DispatchHelper(8, app)
        // A known backend name yields a factory instance, and an unknown name yields null.
        assertTrue(helper.getBackendFactory("cct") is CctBackendFactory)
        assertNull(helper.getBackendFactory("unknown"))
    }

    @Test
    fun registryIsBuiltFromItsProviders() {
        val contextProvider = ContextProvider(app)
        val registry = DispatchHelper(9, ContextFactoryProvider(contextProvider), contextProvider).get() as MetadataRegistry
        // The registry and its factory both hold the very same application object.
        assertSame(app, registry.context)
        assertSame(app, registry.factory!!.context)
    }
}
