package extras

// The extras a view-model factory reads.
class ExtrasBundle(@JvmField val extras: Map<*, *>)
