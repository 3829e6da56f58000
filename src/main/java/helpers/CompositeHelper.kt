package helpers

import android.database.Cursor
import android.util.Size
import app.support.CameraInfoInternal
import app.support.UseCaseConfig
import messaging.BinaryMessenger
import messaging.StreamHandler
import processing.SurfaceProcessor
import storage.EventRecord
import storage.EventStore
import storage.StoreFunction
import storage.StoredEvent
import transport.TransportTarget

// The meaning of value, primary and secondary depends on kind.
class CompositeHelper : StoreFunction {

    @JvmField
    val kind: Int
    @JvmField
    var value: Any? = null
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    // A surface processor node's processor.
    constructor(processor: SurfaceProcessor) {
        // Kind 6: value holds the processor; primary and secondary stay null.
        kind = 6
        value = processor
    }
    // The camera's supported sizes, limited by its sensor's size when that is known.
    constructor(cameraInfo: CameraInfoInternal, sensorSize: Size?) {
        // Kind 1: getSupportedSizes reads value as camera info and primary as the size limit.
        kind = 1
        value = cameraInfo
        primary = sensorSize
    }
    // An event channel of the messenger.
    constructor(messenger: BinaryMessenger, name: String, kind: Int) {
        this.kind = kind
        value = messenger
        primary = name
    }
    // Reads event rows into the list, as events of the target.
    constructor(store: EventStore, list: ArrayList<Any?>, target: TransportTarget?, kind: Int) {
        // apply reads primary as the list to fill and secondary as the events' target.
        this.kind = kind
        value = store
        primary = list
        secondary = target
    }

    fun setStreamHandler(handler: StreamHandler?) {
        (value as BinaryMessenger).setStreamHandler(primary as String, handler)
    }

    // The camera's sizes for the config's input format, largest first.
    fun getSupportedSizes(config: UseCaseConfig): List<Size> {
        // A null sensor size keeps every size. With 4000x3000, a 4032x3024 size is dropped because
        // both sides must fit.
        val sensorSize = primary as Size?
        return ((value as CameraInfoInternal).outputSizes[config.getInputFormat()] ?: emptyList())
            .filter { sensorSize == null || it.width <= sensorSize.width && it.height <= sensorSize.height }
            .sortedByDescending { it.width.toLong() * it.height }
    }

    // Reads the events query's rows (_id, transport_name, timestamp_ms, uptime_ms, payload_encoding,
    // payload, code, inline).
    override fun apply(o: Any?): Any? {
        val cursor = o as Cursor
        while (cursor.moveToNext()) {
            // isNull is checked because getInt would give 0 for a null code; a null encoding
            // becomes the default.
            val event = EventRecord(
                cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                cursor.getString(4) ?: EventStore.DEFAULT_ENCODING, cursor.getBlob(5),
                if (cursor.isNull(6)) null else cursor.getInt(6)
            )
            (primary as ArrayList<Any?>).add(StoredEvent(cursor.getLong(0), secondary as TransportTarget?, event))
        }
        // Returns the list it was given, with new rows after any entries already in it.
        return primary
    }
}
