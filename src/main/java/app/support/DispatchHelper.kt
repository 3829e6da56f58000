/*
 * Routes many unrelated callbacks through one class: the integer kind picks the role, and the two
 * untyped slots primary and secondary hold whatever objects that role needs. Each constructor
 * fills the slots for one role, and each method casts them back to the types it expects, so
 * calling a method on an instance built for a different role fails at the first cast. Some roles
 * build further instances of this class as helpers, for example a transaction body for event reads
 * or a kind-4 lock and map pair inside the registry role. Several methods change the slots after
 * construction, such as setCallback, reset, registerService and the lazy cache in
 * getBackendFactory, so the slots are shared mutable state with no locking of their own.
 */
package app.support

import actions.StartAction
import actions.StopCondition
import actions.TransformAction
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.BaseBundle
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.LongSparseArray
import android.util.Pair
import android.util.Range
import android.util.Size
import android.view.KeyEvent
import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import backends.ContextFactory
import backends.ContextFactoryProvider
import backends.MetadataRegistry
import callbacks.MetadataReader
import camera.ConfigPair
import camera.StreamSpecsResult
import camera.UseCaseConfigs
import collectors.StoppingCollector
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.api.Status
import common.CallbackRunnable
import common.Checks
import common.Logger
import common.ModelStore
import common.Service
import common.ServiceImpl
import common.TargetNames
import contexts.ContextProvider
import core.CameraContext
import core.KeyEventChannel
import core.SupportedCombinations
import dual.DualSurfaceProcessor
import extras.ExtrasBundle
import flowops.AbortException
import flowops.CheckedCollector
import flows.FlowSource
import flows.ForwardingCollector
import flows.SharedSource
import flows.ValueCollector
import fonts.TypefaceResult
import futures.FutureCallback
import geometry.RectUtils
import helpers.CompositeHelper
import helpers.FailureNotifier
import inject.InstanceFactory
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.PriorityQueue
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import jobs.JobChecks
import keyboard.KeyResponder
import kotlin.coroutines.coroutineContext
import messaging.BinaryMessenger
import messaging.EventSink
import messaging.StreamHandler
import model.NamedProperties
import processing.OutConfig
import processing.SurfaceOutput
import processing.SurfaceProcessor
import quirks.QuirkSet
import refs.ValueRef
import registry.Registration
import registry.Registry
import responses.PendingResponse
import results.StatusResult
import scheduling.Uploader
import serial.Encoder
import settings.Options
import sharing.StreamSharing
import storage.EventStore
import storage.MetadataEntry
import storage.StoreFunction
import storage.StoredEvent
import surfaces.SurfaceConfigUtil
import sync.CriticalSection
import tasks.CompleteListener
import tasks.PendingCall
import tasks.Task
import text.CharacterCombiner
import transport.TransportTarget
import usecase.StillCapture
import usecase.UseCase

// The meaning of primary and secondary depends on kind.
class DispatchHelper : Registration, FutureCallback, FlowSource, InstanceFactory, CriticalSection, StoreFunction,
    StreamHandler, KeyResponder, CompleteListener {

    /**
     * Fixed at construction; the when branches in the int constructor, onDownstreamFailure,
     * onImageReceived, toString and invokeSuspend read it to choose behaviour, and any value not
     * matched explicitly takes the else branch.
     */
    @JvmField
    val kind: Int
    /**
     * Exposed as a plain field to Java callers; every method reads it through an unchecked cast,
     * so storing an object of the wrong type fails only when a method later casts it.
     */
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    /**
     * Single-object roles keep their object in primary and leave secondary null.
     */
    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.primary = value
        this.secondary = null
    }
    /**
     * The first argument goes to secondary and the second to primary, the reverse of the parameter
     * order.
     */
    constructor(kind: Int, second: Any?, first: Any?) {
        this.kind = kind
        this.secondary = second
        this.primary = first
    }
    /**
     * Both slots start null and are filled later, for example by setCallback or registerService.
     */
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }
    /**
     * getEvents uses this form with kind 16 to bind an EventStore and a TransportTarget as the
     * transaction body run by apply.
     */
    constructor(first: Any?, second: Any?, kind: Int, marker: Boolean) {
        this.kind = kind
        primary = first
        secondary = second
    }
    /**
     * For kind 29, secondary supplies the simple class name that heads toString, and primary
     * collects the strings that addParam adds.
     */
    constructor(target: Any?) {
        kind = 29
        this.secondary = target
        this.primary = ArrayList<Any?>()
    }
    /**
     * Keeps the name in primary and the encoder in secondary.
     */
    constructor(name: String?, encoder: Encoder?, options: Options?) {
        this.kind = 24
        this.primary = name
        this.secondary = encoder
    }
    /**
     * Registers this instance as the channel's stream handler before the constructor returns; the
     * event sink arrives later through setCallback and is stored in primary.
     */
    constructor(binaryMessenger: BinaryMessenger) {
        kind = 19
        val channel = CompositeHelper(binaryMessenger, "dev.example.mobile_scanner/scanner/event", 24)
        secondary = channel
        channel.setStreamHandler(this)
    }
    /**
     * The combiner is kept for the life of the instance because dispatchKeyEvent feeds it every up
     * and down event in order, and it may carry state from one call to the next.
     */
    constructor(keyEventChannel: KeyEventChannel?) {
        kind = 22

        secondary = CharacterCombiner()
        primary = keyEventChannel
    }

    /**
     * Kind 4 pairs a lock with an insertion-ordered map, kind 23 pairs a sparse array with a
     * priority queue, and kind 26 holds two synchronized weak-keyed maps that onCompletion locks
     * and copies; every other kind looks up two quirks, and the nullable casts let either slot be
     * null when QuirkSet.ALL has no entry for that class.
     */
    constructor(kind: Int) {
        this.kind = kind
        when(kind) {
            4 -> {
                primary = ReentrantLock()
                secondary = LinkedHashMap<Any?, Any?>()
            }
            23 -> {
                this.primary = LongSparseArray<Any?>()
                this.secondary = PriorityQueue<Any?>()
            }
            26 -> {
                primary = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
                secondary = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
            }
            else -> {
                this.primary = QuirkSet.ALL.get(ImageCaptureFailedForSpecificCombinationQuirk::class.java) as ImageCaptureFailedForSpecificCombinationQuirk?
                this.secondary = QuirkSet.ALL.get(PreviewGreenTintQuirk::class.java) as PreviewGreenTintQuirk?
            }
        }
    }
    /**
     * Wraps its own kind-4 helper as secondary, so the map that removeListener edits is reached
     * through secondary's secondary.
     */
    constructor(registry: Registry?) {
        kind = 5
        val lockedMap = DispatchHelper(4)
        primary = registry
        secondary = lockedMap
    }
    /**
     * The factory and extras are what createViewModel passes on when it builds a model.
     */
    constructor(store: ModelStore, factory: ViewModelProvider.Factory?, extras: ExtrasBundle) {
        kind = 21

        primary = factory
        secondary = extras
    }

    /**
     * Kind 0 tracks attach state: primary is the camera id used in log lines, and secondary maps
     * string keys to UseCaseAttachInfo in insertion order, which fixes the order of the lists the
     * getters return.
     */
    constructor(cameraId: String?) {
        kind = 0
        secondary = LinkedHashMap<Any?, Any?>()
        this.primary = cameraId
    }

    companion object {
        @JvmField
        var sharedInstance: DispatchHelper? = null

        @JvmStatic
        fun formatIpv4Address(ipAddress: Int): String {
            return java.lang.String.format(
                "%d.%d.%d.%d",
                ipAddress and 0xff,
                ipAddress shr 8 and 0xff,
                ipAddress shr 16 and 0xff,
                ipAddress shr 24 and 0xff
            )
        }
    }

    /**
     * primary must be an Uploader; the read runs inside one database transaction, with a kind-16
     * helper whose apply does the actual queries.
     */
    override fun getEvents(): Iterable<*> {
        val eventStore = (primary as Uploader).eventStore as EventStore
        return eventStore.inTransaction(DispatchHelper(eventStore, secondary as TransportTarget?, 16, false)) as Iterable<*>
    }

    /**
     * Kind 6 logs under the single-processor tag and every other kind under the dual-processor
     * tag. A cancellation for target 2 is logged only at debug level, while any other failure is a
     * warning that includes the target's name and the throwable.
     */
    override fun onDownstreamFailure(e: Throwable) {
        when(kind) {
            6 -> {
                val target = (primary as OutConfig).target
                if (target == 2 && e is CancellationException) {
                    Logger.debug("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                } else {
                    Logger.warn(
                        "SurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + TargetNames.describe(target),
                        e
                    )
                }
                return
            }
            else -> {
                val target = (primary as OutConfig).target
                if (target == 2 && e is CancellationException) {
                    Logger.debug("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                } else {
                    Logger.warn(
                        "DualSurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + TargetNames.describe(target),
                        e
                    )
                }
                return
            }
        }
    }

    /**
     * Stores the sink the stream handler receives, replacing any earlier one.
     */
    override fun setCallback(eventSink: EventSink?) {
        primary = eventSink
    }

    /**
     * Reads in two queries: the first loads up to settings.maxRows events for the target, and the
     * second loads the metadata of all those events at once; events that have metadata are then
     * rebuilt with it added.
     */
    override fun apply(o: Any?): Any {
        val sQLiteDatabase = o as SQLiteDatabase
        val eventStore = primary as EventStore
        val arrayList = ArrayList<Any?>()
        val context = secondary as TransportTarget?
        val contextId = EventStore.getTransportContextId(sQLiteDatabase, context)
        // A null context id means the target has no stored context, so no events are read and the
        // list stays empty.
        if (contextId != null) {
            EventStore.tryWithCursor(
                sQLiteDatabase.query(
                    "events",
                    arrayOf("_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"),
                    "context_id = ?",
                    arrayOf(contextId.toString()), null, null, null, java.lang.String.valueOf(eventStore.settings.maxRows)
                ),
                CompositeHelper(eventStore, arrayList, context, 11)
            )
        }
        val map = HashMap<Any?, Any?>()
        // Builds a SQL IN list with a comma only between ids, so ids 3 and 7 give "event_id IN
        // (3,7)"; with no events it becomes "event_id IN ()", which SQLite accepts and which
        // matches no rows.
        val stringBuilder = StringBuilder("event_id IN (")
        for (i2 in 0 until arrayList.size) {
            stringBuilder.append((arrayList[i2] as StoredEvent).id)
            if (i2 < arrayList.size - 1) {
                stringBuilder.append(',')
            }
        }
        stringBuilder.append(')')
        EventStore.tryWithCursor(
            sQLiteDatabase.query(
                "event_metadata",
                arrayOf("event_id", "name", "value"),
                stringBuilder.toString(), null, null, null, null
            ),
            MetadataReader(map)
        )
        // listIterator.set swaps each rebuilt event in place, so the result keeps the order of the
        // first query, and events without metadata stay as they were read.
        val listIterator = arrayList.listIterator()
        while (listIterator.hasNext()) {
            val storedEvent = listIterator.next() as StoredEvent
            if (!map.containsKey(storedEvent.id)) {
                continue
            }
            val builder = storedEvent.event.toBuilder()
            val eventId = storedEvent.id
            // The cast requires MetadataReader to have stored one set of entries per event id.
            for (entry in map[eventId] as Set<MetadataEntry>) {
                builder.addMetadata(entry.name, entry.value)
            }
            val event = builder.build()
            listIterator.set(StoredEvent(eventId, storedEvent.context, event))
        }
        return arrayList
    }

    /**
     * Only key-down and key-up are forwarded; any other action completes the response with false
     * at once, without a channel message.
     */
    override fun dispatchKeyEvent(event: KeyEvent, response: PendingResponse) {
        val action = event.getAction()
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            response.complete(false)
            return
        }
        // Called before the message is built so the combiner's state advances on every forwarded
        // event, including key-ups.
        val character = (secondary as CharacterCombiner).combine(event.getUnicodeChar())
        // The response is completed later through this adapter, which is itself wrapped in a
        // kind-14 adapter as the send reply; nothing in this method completes it for forwarded
        // events.
        val reply = ReplyAdapter(10, response)
        val channel = primary as KeyEventChannel
        val map = HashMap<String, Any?>()
        map.put("type", if (action == KeyEvent.ACTION_UP) "keyup" else "keydown")
        map.put("keymap", "android")
        map.put("flags", Integer.valueOf(event.getFlags()))
        // getUnicodeChar(0) ignores modifier state while the next field uses it, so with Shift
        // held the A key sends plainCodePoint 97 and codePoint 65.
        map.put("plainCodePoint", Integer.valueOf(event.getUnicodeChar(0)))
        map.put("codePoint", Integer.valueOf(event.getUnicodeChar()))
        map.put("keyCode", Integer.valueOf(event.getKeyCode()))
        map.put("scanCode", Integer.valueOf(event.getScanCode()))
        map.put("metaState", Integer.valueOf(event.getMetaState()))
        map.put("character", character.toString())
        map.put("source", Integer.valueOf(event.getSource()))
        map.put("deviceId", Integer.valueOf(event.getDeviceId()))
        map.put("repeatCount", Integer.valueOf(event.getRepeatCount()))
        channel.messageChannel.send(map, ReplyAdapter(14, reply))
    }


    /**
     * Removes the call held in primary from the map held by the helper in secondary; both slots
     * must already hold those types.
     */
    override fun removeListener(task: Task?) {
        ((secondary as DispatchHelper).secondary as MutableMap<Any?, Any?>).remove(primary as PendingCall?)
    }

    /**
     * Clears primary only; secondary keeps its value.
     */
    override fun reset() {
        this.primary = null
    }
    /**
     * Adds the value text first, so addParam(5, "x") stores "x=5", the form that toString later
     * lists for kind 29.
     */
    fun addParam(key: Any?, value: String?) {
        val pair = "$value=$key"
        (primary as ArrayList<String?>).add(pair)
    }
    /**
     * The properties get a read-only copy of secondary, so later changes to the map do not reach
     * them; a null map gives an empty one.
     */
    fun build(): NamedProperties {
        val map: Map<*, *>
        if (secondary as HashMap<*, *>? == null) {
            map = Collections.emptyMap<Any, Any?>()
        } else {
            val map1 = secondary as HashMap<*, *>
            map = Collections.unmodifiableMap(HashMap<Any?, Any?>(map1))
        }
        val name = primary as String?
        return NamedProperties(name, map)
    }
    /**
     * Works in three phases: it describes each attached use case as an AttachedSurfaceInfo, merges
     * and sizes each new use case's config, and then asks the camera's supported combination for
     * specs covering both. The suggested specs are mapped back to use cases and laid over the
     * specs already attached.
     */
    fun resolveUseCaseConfigs(
        cameraMode: Int,
        cameraInfoInternal: CameraInfoInternal,
        newUseCases: ArrayList<*>,
        attachedUseCases: ArrayList<*>,
        cameraConfig: CameraConfig,
        targetFrameRate: Range<*>,
        z3: Boolean,
    ): StreamSpecsResult {
        val list2 = ArrayList<Any?>()
        val s: String = cameraInfoInternal.getCameraId()
        val map = LinkedHashMap<Any?, Any?>()
        val map1 = LinkedHashMap<Any?, Any?>()
        // Each attached use case must already have a stream spec with a resolution, and the camera
        // id must appear in the combinations held in secondary; otherwise an
        // IllegalArgumentException or an IllegalStateException is thrown.
        for (useCase in attachedUseCases as ArrayList<UseCase>) {
            val attachedSpec = useCase.attachedStreamSpec
            if (attachedSpec == null) {
                throw IllegalArgumentException(
                    "Attached stream spec cannot be null for already attached use cases."
                )
            }
            val supportedCombinations = secondary as SupportedCombinations? ?: throw IllegalStateException("Required value was null.")
            val format = useCase.currentConfig.getInputFormat()
            val resolution = attachedSpec.resolution
            if (resolution == null) {
                throw IllegalArgumentException(
                    "Attached surface resolution cannot be null for already attached use cases."
                )
            }
            val captureType = useCase.currentConfig.getCaptureType()
            val combination = supportedCombinations.combinations[s]
            val z4 = combination != null
            Checks.checkArgument("No such camera id in supported combination list: ".plus(s), z4)
            val sizeDefinition = combination!!.getSizeDefinition(format)
            val surfaceConfig = SurfaceConfigUtil.transformSurfaceConfig(format, resolution, sizeDefinition, cameraMode, SurfaceConfigSource.CAPTURE_SESSION_TABLES, captureType)
            val captureTypes = StreamSharing.getCaptureTypes(useCase)
            // Missing options fall back to session mode 0, an unspecified frame rate and a
            // non-strict rate.
            val sessionType = useCase.currentConfig.retrieveOption(UseCaseConfig.OPTION_MODE, 0) as Int
            val range = useCase.currentConfig.retrieveOption(UseCaseConfig.OPTION_FRAME_RATE, StreamSpec.FRAME_RATE_UNSPECIFIED) as Range<*>?
                ?: throw IllegalArgumentException("Required value was null.")
            val strictFrameRate = useCase.currentConfig.retrieveOption(UseCaseConfig.OPTION_STRICT_FRAME_RATE, false) as Boolean
            val info = AttachedSurfaceInfo(surfaceConfig, format, resolution, attachedSpec.dynamicRange, captureTypes, attachedSpec.implementationOptions, sessionType, range, strictFrameRate)
            list2.add(info)
            // map1 leads from a surface description back to its use case so suggested attached
            // specs can be matched to it; map keeps each use case's current spec as the base of
            // the result.
            map1[info] = useCase
            map[useCase] = attachedSpec
        }
        val pair = Pair<Map<*, *>, Map<*, *>>(map, map1)
        val second = pair.second
        val map2 = second as Map<Any?, Any?>
        // Uses the camera config's own factory when one is set, otherwise ConfigFactory.EMPTY.
        val map3 = UseCaseConfigs.getConfigs(newUseCases, cameraConfig.retrieveOption(CameraConfigKeys.OPTION_CONFIG_FACTORY, ConfigFactory.EMPTY) as ConfigFactory, primary as CameraContext?, targetFrameRate)
        val s1: String = cameraInfoInternal.getCameraId()
        val map4 = LinkedHashMap<Any?, Any?>()
        val c2: Int
        // With no new use cases, nothing is resolved and the frame-rate limit becomes
        // Int.MAX_VALUE.
        if (!newUseCases.isEmpty()) {
            val map5 = LinkedHashMap<Any?, Any?>()
            val map6 = LinkedHashMap<Any?, Any?>()
            var rect: Rect? = null
            // A NullPointerException while reading the sensor rect is ignored, and the size helper
            // is then built with a null size.
            try {
                rect = cameraInfoInternal.getSensorRect()
            } catch (e: NullPointerException) {
            }
            var size: Size? = null
            if (rect != null) {
                size = RectUtils.sizeOf(rect)
            }
            val e = CompositeHelper(cameraInfoInternal, size)
            var z4 = false
            for (useCase in newUseCases as ArrayList<UseCase>) {
                val o = map3.get(useCase)
                    ?: throw IllegalArgumentException("Required value was null.")
                val f = o as ConfigPair
                val merged: UseCaseConfig = useCase.mergeConfigs(cameraInfoInternal, f.extendedConfig, f.defaultConfig)
                map5[merged] = useCase
                map6[merged] = e.getSupportedSizes(merged)
                // Each StillCapture or StreamSharing overwrites z4, so the last such use case in
                // list order decides it; z4 is true only when that use case's merged capture mode
                // is 2.
                if (useCase is StillCapture || useCase is StreamSharing) {
                    z4 = merged.getCaptureMode() == 2
                }
            }
            val supportedCombinations = secondary as SupportedCombinations? ?: throw IllegalStateException("Required value was null.")
            val set = map2.keys
            val list3 = ArrayList<Any?>(set)
            // z5 becomes true at the first new use case that needs special handling and stays
            // false if none does.
            val iterator = newUseCases.iterator()
            var z5: Boolean
            while (true) {
                if (!iterator.hasNext()) {
                    z5 = false
                    break
                }
                if (UseCaseConfigs.needsSpecialHandling(iterator.next() as UseCase)) {
                    z5 = true
                    break
                }
            }
            Checks.checkArgument("No new use cases to be bound.", !map6.isEmpty())
            val combination = supportedCombinations.combinations[s1]
            val z6 = combination != null
            Checks.checkArgument("No such camera id in supported combination list: ".plus(s1), z6)
            val suggested =
                combination!!.getSuggestedStreamSpecs(cameraMode, list3, map6, z4, z5, z3)
            // Every merged config must have a suggested spec; a missing one throws instead of
            // being skipped.
            for (entry in map5.entries) {
                val value = entry.value
                val key = entry.key
                val o = suggested.useCaseSpecs[key] ?: throw IllegalArgumentException("Required value was null.")
                map4[value] = o
            }
            // Suggested attached specs are keyed by surface description; entries that do not match
            // a known attached use case are ignored.
            for (entry in suggested.attachedSpecs.entries) {
                if (map2.containsKey(entry.key)) {
                    val o = map2[entry.key]
                        ?: throw IllegalArgumentException("Required value was null.")
                    map4[o] = entry.value
                }
            }
            c2 = suggested.maxFrameRate
        } else {
            c2 = Int.MAX_VALUE
        }
        val first = pair.first
        val map5 = first as Map<*, *>
        // Starts from the attached specs and overlays the new ones, so an updated attached spec
        // replaces its old one; for example, attached A with s1, plus suggestions A to s1' and new
        // B to s2, gives {A: s1', B: s2}.
        val map6 = LinkedHashMap<Any?, Any?>(map5)
        map6.putAll(map4)
        return StreamSpecsResult(map6, c2)
    }


    /**
     * Builds a new MetadataRegistry on each call from the provider's context and the factory the
     * second provider returns.
     */
    override fun get(): Any? {
        val context = (primary as ContextProvider).context as Context
        val obj = (secondary as ContextFactoryProvider).get()
        return MetadataRegistry(context, obj as ContextFactory?)
    }

    /**
     * If the processor has already been released, the output is closed at once instead of being
     * queued. Otherwise the work goes to executeSafely together with a close task for the same
     * output. Kind 6 finds the processor through a CompositeHelper and every other kind through a
     * NodeCallback.
     */
    override fun onImageReceived(result: Any?) {
        when (this.kind) {
            6 -> {
                val imageRequest = result as SurfaceOutput
                val f = (secondary as CompositeHelper).value as SurfaceProcessor
                if (f.released.get()) {
                    imageRequest.close()
                } else {
                    val i = TaskRunnable(6, f, imageRequest)
                    f.executeSafely(i, CloseTask(5, imageRequest))
                }
                return
            }
            else -> {
                val imageRequest = result as SurfaceOutput
                val e = (secondary as NodeCallback).node as DualSurfaceProcessor
                if (e.released.get()) {
                    imageRequest.close()
                } else {
                    val i = TaskRunnable(10, e, imageRequest)
                    e.executeSafely(i, CloseTask(5, imageRequest))
                }
                return
            }
        }
    }

    /**
     * Passes the stored extras to the factory, with an unchecked cast of cls to a ViewModel class.
     */
    fun createViewModel(cls: Class<*>?, key: String): ViewModel {
        return (primary as ViewModelProvider.Factory).create(cls as Class<ViewModel>, secondary as ExtrasBundle)
    }

    /**
     * On the first call it builds a cache from the discovery service's metadata and stores it in
     * secondary, so the package lookup runs once and even an empty result is cached. Each metadata
     * key that starts with "backend:" and has a string value is split on commas, and every
     * trimmed, non-empty name maps to the key without that 8-character prefix. For example,
     * "backend:a.B" with "cct, x" gives cct and x both mapping to a.B, and a later key overwrites
     * an earlier one for the same name.
     */
    fun getBackendFactory(str: String?): CctBackendFactory? {
        if (secondary as Map<*, *>? == null) {
            val context = primary as Context
            val bundle: BaseBundle?
            bundle = try {
                val pm: PackageManager? = context.packageManager
                if (pm == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    null
                } else {
                    val info: ServiceInfo? =
                        pm.getServiceInfo(ComponentName(context, TransportBackendDiscovery::class.java), PackageManager.GET_META_DATA)
                    if (info != null) {
                        info.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                null
            }
            secondary = if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                Collections.emptyMap<Any?, Any?>()
            } else {
                val hashMap: HashMap<String, String> = HashMap<String, String>()
                for (key in bundle.keySet()) {
                    val obj = bundle.get(key)
                    if (obj is String && key.startsWith("backend:")) {
                        for (s2 in obj.split(",")) {
                            val trim = s2.trim { it <= ' ' }
                            if (!trim.isEmpty()) {
                                hashMap[trim] = key.substring(8)
                            }
                        }
                    }
                }
                hashMap
            }
        }
        // An unknown name returns null, and a class that cannot be found or created is logged and
        // also gives null.
        val str2 = (secondary as Map<*, *>)[str] as String?
            ?: return null
        try {
            return Class.forName(str2).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (classNotFoundException: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $str2 is not found.", classNotFoundException)
        } catch (illegalAccessException: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $str2.", illegalAccessException)
        } catch (instantiationException: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $str2.", instantiationException)
        } catch (noSuchMethodException: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $str2", noSuchMethodException)
        } catch (invocationTargetException: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $str2", invocationTargetException)
        }
        return null
    }

    /**
     * Collects the session configs of entries that are both active and attached, and logs their
     * keys with the camera id.
     */
    fun getActiveUseCases(): ValidatingBuilder? {
        val o0 = ValidatingBuilder()
        val arrayList = ArrayList<String>()
        for (entry in (secondary as LinkedHashMap<*, *>).entries) {
            val use_case = entry.value as UseCaseAttachInfo
            if (use_case.active && use_case.attached) {
                val key = entry.key as String
                o0.add(use_case.sessionConfig)
                arrayList.add(key)
            }
        }
        Logger.debug("UseCaseAttachState", "Active and attached use case: " + arrayList + " for camera: " + primary as String?)
        return o0
    }

    /**
     * Same as the active variant, but requires only attached, whatever the active flag.
     */
    fun getAllUseCases(): ValidatingBuilder? {
        val o0 = ValidatingBuilder()
        val arrayList = ArrayList<String>()
        for (entry in (secondary as LinkedHashMap<*, *>).entries) {
            val use_case = entry.value as UseCaseAttachInfo
            if (use_case.attached) {
                o0.add(use_case.sessionConfig)
                arrayList.add(entry.key as String)
            }
        }
        Logger.debug("UseCaseAttachState", "All use case: $arrayList for camera: ${primary as String?}")
        return o0
    }

    /**
     * Returns a read-only snapshot in map order; later attach changes do not alter it.
     */
    fun getAttachedConfigs(): Collection<*> {
        val arrayList: ArrayList<Any?> = ArrayList<Any?>()
        for (entry in (secondary as LinkedHashMap<*, *>).entries) {
            if ((entry.value as UseCaseAttachInfo).attached) {
                arrayList.add((entry.value as UseCaseAttachInfo).sessionConfig)
            }
        }
        return Collections.unmodifiableCollection(arrayList)
    }

    fun getAttachedStreamSpecs(): Collection<*> {
        val arrayList: ArrayList<Any?> = ArrayList<Any?>()
        for (entry in (secondary as LinkedHashMap<*, *>).entries) {
            if ((entry.value as UseCaseAttachInfo).attached) {
                arrayList.add((entry.value as UseCaseAttachInfo).streamSpec)
            }
        }
        return Collections.unmodifiableCollection(arrayList)
    }
    /**
     * From API level 31 it reads the active network's link addresses through the
     * ConnectivityManager in secondary. Below that level it reads the Wi-Fi connection's int
     * address through the WifiManager in primary, and 0 gives null.
     */
    fun getIpAddress(): String? {
        var s: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val connectivityManager =
                secondary as ConnectivityManager?
            val linkAddresses: List<LinkAddress>?
            var linkProperties: LinkProperties? = null
            linkAddresses =
                if (connectivityManager != null &&
                    connectivityManager.getLinkProperties(connectivityManager.activeNetwork).also {
                        linkProperties = it
                    } != null
                )
                    linkProperties!!.getLinkAddresses()
                else null
            if (linkAddresses != null) {
                // First address whose host address looks like IPv4.
                var found: LinkAddress? = null
                for (linkAddress in linkAddresses) {
                    val hostAddress: String? = linkAddress.address.hostAddress
                    // A dot in the host text selects the IPv4 form, since IPv6 text uses colons.
                    if (hostAddress != null && hostAddress.indexOf('.') >= 0) {
                        found = linkAddress
                        break
                    }
                }
                if (found != null) {
                    val address: InetAddress? = found.address
                    if (address != null) {
                        return address.hostAddress
                    }
                }
                return s
            }
        } else {
            val connectionInfo: WifiInfo = (primary as WifiManager).connectionInfo
            val ipAddress = connectionInfo.ipAddress
            if (ipAddress != 0) {
                s = formatIpv4Address(ipAddress)
            }
        }
        return s
    }
    /**
     * An unknown key gives false rather than throwing.
     */
    fun isAttached(str: String?): Boolean {
        val map = secondary as LinkedHashMap<String?, UseCaseAttachInfo?>
        if (!map.containsKey(str)) {
            return false
        }
        return map[str]!!.attached
    }
    /**
     * Marks the pending response inactive and clears its result before the error callback runs.
     */
    fun detach(cameraId: String?) {
        val r = primary as PendingResponse
        r.active = false
        r.result = null
        (secondary as ResultCallback).onError(cameraId)
    }
    /**
     * Result code 0 posts the typeface to the callback and any other code posts a failure carrying
     * that code; both go through the handler, so the callback runs on that handler's thread.
     */
    fun dispatchResult(typefaceResult: TypefaceResult) {
        val b1 = typefaceResult.resultCode
        val handler = secondary as Handler

        val k = primary as ResultCallback
        if (b1 == 0) {
            handler.post(CallbackRunnable(5, k, typefaceResult.typeface))
        } else {
            handler.post(FailureNotifier(k, b1))
        }
    }
    /**
     * Creates a new main-looper Handler on each call and posts a kind-14 task with this instance
     * and the map.
     */
    fun notifyMainThread(map: Map<*, *>?) {
        Handler(Looper.getMainLooper()).post(TaskRunnable(14, this, map))
    }
    /**
     * For kind 29 this lists the entries from addParam, for example "Foo{x=5, y=6}"; other kinds
     * use the default Object form.
     */
    override fun toString(): String {
        when (kind) {
            29 -> {
                val sb = StringBuilder(100)
                sb.append(secondary!!::class.java.simpleName as String).append('{')
                val b = primary as ArrayList<*>
                val size = b.size
                for (i in 0 until size) {
                    sb.append(b[i] as String?)
                    if (i < size - 1) {
                        sb.append(", ")
                    }
                }
                return sb.append('}').toString()
            }
            else -> {
                return super.toString()
            }
        }
    }
    /**
     * Only replaces an existing entry and never adds a new one; the replacement keeps the old
     * attached and active flags, so updating a spec does not change attach state.
     */
    fun updateUseCase(
        cameraId: String?,
        sessionConfig: SessionConfig?,
        useCaseConfig: UseCaseConfig?,
        streamSpec: StreamSpec?,
        list: List<*>?
    ) {

        val map = secondary as LinkedHashMap<String?, UseCaseAttachInfo?>
        if (!map.containsKey(cameraId)) {
            return
        }
        val c2 = UseCaseAttachInfo(sessionConfig, useCaseConfig, streamSpec, list)
        val c3 = map[cameraId]!!
        c2.attached = c3.attached
        c2.active = c3.active
        map[cameraId] = c2
    }


    /**
     * Creates the map on first use; the key is always Service::class.java, so each call replaces
     * the service stored before.
     */
    fun registerService(serviceImpl: ServiceImpl?) {
        if (secondary as HashMap<*, *>? == null) {
            this.secondary = HashMap<Any?, Any?>()
        }
        val map = this.secondary as HashMap<Any?, Any?>
        map.put(Service::class.java, serviceImpl)
    }

    /**
     * Copies each map while holding that map's lock, so setResult runs without either lock held.
     * When boolean is true, every pending call gets the status; otherwise only calls whose stored
     * value is true do, and each value must be a Boolean.
     */
    fun onCompletion(boolean: Boolean, status: Status?) {
        val map = synchronized(primary as Map<*, *>) { HashMap<Any?, Any?>(
                primary as Map<*, *>
            ) }
        val map2 = synchronized(secondary as Map<*, *>) { HashMap<Any?, Any?>(
                secondary as Map<*, *>
            ) }
        for (entry in map.entries) {
            if (boolean || entry.value as Boolean) {
                (entry.key as PendingCall).setResult(StatusResult(status))
            }
        }
        val it2: Iterator<*> = map2.entries.iterator()
        while (it2.hasNext()) {
            val entry2 = it2.next() as MutableMap.MutableEntry<*, *>
            if (boolean || entry2.value as Boolean) {
                (entry2.key as PendingCall).setResult(StatusResult(status))
            }
        }
    }

    /**
     * Kind 9 runs the start action through a checked collector, always releases it in finally, and
     * then collects the shared source with the original collector. Kind 10 feeds upstream values
     * through a forwarding collector that applies the transform, using a fresh ValueRef. Every
     * other kind stops the upstream through a StoppingCollector.
     */
    override suspend fun invokeSuspend(collector: ValueCollector) {
        when (kind) {
            9 -> {
                val safeCollector = CheckedCollector(collector, coroutineContext)
                try {
                    (this.primary as StartAction).run(safeCollector)
                } finally {
                    safeCollector.releaseIntercepted()
                }
                (this.secondary as SharedSource).invokeSuspend(collector)
            }
            10 -> {
                val m = ValueRef()
                val p = secondary as TransformAction
                val l = ForwardingCollector(m, collector, p)
                (primary as DispatchHelper).invokeSuspend(l)
            }
            else -> {
                val source = this.primary as DispatchHelper
                val o = this.secondary as StopCondition
                val n = StoppingCollector(o, collector)
                try {
                    source.invokeSuspend(n)
                } catch (e2: AbortException) {
                    // Only the abort raised by this collector ends collection quietly.
                    if (e2.owner !== n) {
                        throw e2
                    }
                    // After a quiet stop this still calls JobChecks.ensureActive on the current
                    // coroutine context before returning.
                    JobChecks.ensureActive(coroutineContext)
                }
            }
        }
    }
}
