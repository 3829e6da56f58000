/*
 * Names the tables that surface configs are sized against; it has one source.
 */
package app.support

enum class SurfaceConfigSource {
    CAPTURE_SESSION_TABLES,
}
