/*
 * One metadata name and value pair, as MetadataReader reads it from a row.
 */
package storage

class MetadataEntry(@JvmField val name: String, @JvmField val value: String)
