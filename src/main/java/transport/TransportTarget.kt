package transport

// The transport context that events are stored for: its backend's name and a priority.
class TransportTarget(@JvmField val backendName: String, @JvmField val priority: Int)
