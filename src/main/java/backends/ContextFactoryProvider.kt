/*
 * Makes a new ContextFactory from the provider's application context on each get call.
 */
package backends

import contexts.ContextProvider
import inject.InstanceFactory

class ContextFactoryProvider(@JvmField val contextProvider: ContextProvider) : InstanceFactory {
    override fun get(): ContextFactory = ContextFactory(contextProvider.context)
}
