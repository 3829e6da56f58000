/*
 * Holds the DualSurfaceProcessor of a node that draws two camera streams.
 */
package app.support

import dual.DualSurfaceProcessor

class NodeCallback(@JvmField val node: DualSurfaceProcessor)
