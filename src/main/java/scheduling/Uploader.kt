/*
 * Holds the EventStore it is built with and has no methods of its own.
 */
package scheduling

import storage.EventStore

class Uploader(@JvmField val eventStore: EventStore)
