/*
 * An event read from the store, with its row id and its transport target.
 */
package storage

import transport.TransportTarget

class StoredEvent(@JvmField val id: Long, @JvmField val context: TransportTarget?, @JvmField val event: EventRecord)
