package app.support

import messaging.EventSink
import processing.SurfaceOutput
import processing.SurfaceProcessor

// The meaning of primary and secondary depends on kind.
class TaskRunnable(@JvmField val kind: Int, @JvmField val primary: Any?, @JvmField val secondary: Any? = null) : Runnable {
    /**
     * Any kind other than 5 and 14 is handled as adding an output surface to a processor.
     */
    override fun run() {
        when (kind) {
            // Closing an output a second time leaves it closed.
            5 -> (primary as SurfaceOutput).close()
            // The event sink that the scanner channel's helper holds, if a listener set one, gets the map.
            14 -> ((primary as DispatchHelper).primary as EventSink?)?.success(secondary)
            // Kinds 6 and 10: the processor takes the output surface.
            else -> (primary as SurfaceProcessor).outputs.add(secondary as SurfaceOutput)
        }
    }
}
