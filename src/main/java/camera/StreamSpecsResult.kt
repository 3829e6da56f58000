package camera

// Stream specs by use case (or by use-case config), those of attached surfaces, and the highest frame rate
// that all of them allow.
class StreamSpecsResult(
    @JvmField val useCaseSpecs: Map<*, *>,
    @JvmField val maxFrameRate: Int,
    @JvmField val attachedSpecs: Map<*, *> = emptyMap<Any?, Any?>(),
)
