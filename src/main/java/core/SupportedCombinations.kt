package core

// The surface combination of each camera, by camera id.
class SupportedCombinations(@JvmField val combinations: Map<String, SurfaceCombination>)
