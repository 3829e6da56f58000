/*
 * Bundles a use case's session config, config, stream spec and list, with attached and active
 * flags that both start false.
 */
package app.support

class UseCaseAttachInfo(
    @JvmField val sessionConfig: SessionConfig?,
    @JvmField val useCaseConfig: UseCaseConfig?,
    @JvmField val streamSpec: StreamSpec?,
    @JvmField val list: List<*>?,
) {
    @JvmField
    var attached = false
    @JvmField
    var active = false
}
