package dual

import java.util.concurrent.Executor
import processing.SurfaceProcessor

// The processor of a node that draws two camera streams into its outputs.
class DualSurfaceProcessor(executor: Executor) : SurfaceProcessor(executor)
