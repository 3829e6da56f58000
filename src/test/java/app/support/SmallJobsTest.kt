/*
 * Collects short checks of several DispatchHelper variants, each selected by its constructor
 * arguments. They cover the IPv4 address of the active network and the integer formatter, a
 * toString listing added params, and named properties holding a registered service. They also
 * cover a quirk lookup at construction, view-model creation through a factory and extras, and
 * reset clearing a held value. Each test builds its own helper, so only the global QuirkSet is
 * shared, and its test restores it.
 */
package app.support

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import common.ModelStore
import common.Service
import common.ServiceImpl
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quirks.QuirkSet

@RunWith(RobolectricTestRunner::class)
class SmallJobsTest {
    private class Foo

    private class Model(val extras: CreationExtras) : ViewModel()

    @Test
    fun ipAddressIsTheLinksFirstIpv4() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val helper = DispatchHelper(14, manager, null)
        val link = LinkProperties()
        link.addLinkAddress(LinkAddress(InetAddress.getByName("fe80::1"), 64))
        shadowOf(manager).setLinkProperties(manager.activeNetwork, link)
        /**
         * A link with only an IPv6 address yields null.
         */
        assertNull(helper.getIpAddress())
        link.addLinkAddress(LinkAddress(InetAddress.getByName("192.0.2.7"), 24))
        shadowOf(manager).setLinkProperties(manager.activeNetwork, link)
        /**
         * Once an IPv4 address is added to the link, that address is returned.
         */
        assertEquals("192.0.2.7", helper.getIpAddress())
        /**
         * The formatter takes the lowest byte as the first octet: 0xc0 is 192, then 0x02 is 2,
         * 0x00 is 0 and 0x07 is 7.
         */
        assertEquals("192.0.2.7", DispatchHelper.formatIpv4Address(0x070200c0))
    }

    @Test
    fun toStringListsTheParams() {
        val helper = DispatchHelper(Foo())
        helper.addParam(1, "a")
        helper.addParam(2, "b")
        // Each param prints as name=value after the simple class name, in the order it was added.
        assertEquals("Foo{a=1, b=2}", helper.toString())
    }

    @Test
    fun namedPropertiesHoldTheRegisteredService() {
        val helper = DispatchHelper(16, "props")
        // Before any registration the properties map is empty.
        assertEquals(emptyMap<Any, Any>(), helper.build().properties)
        val service = ServiceImpl()
        helper.registerService(service)
        val properties = helper.build()
        assertEquals("props", properties.name)
        // The service is keyed by the Service interface, not by its ServiceImpl class.
        assertEquals(mapOf(Service::class.java to service), properties.properties)
    }

    @Test
    fun quirksAreLookedUpAtConstruction() {
        val quirk = PreviewGreenTintQuirk()
        // QuirkSet.ALL is global state, so the quirk is removed in finally to keep it out of other
        // tests.
        QuirkSet.ALL.quirks.add(quirk)
        try {
            // The quirk must be in place before this point, because the lookup happens when the
            // helper is constructed.
            val helper = DispatchHelper(1)
            assertNull(helper.primary)
            assertSame(quirk, helper.secondary)
        } finally {
            QuirkSet.ALL.quirks.remove(quirk)
        }
    }

    @Test
    fun viewModelIsCreatedByTheFactory() {
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                modelClass.cast(Model(extras))
        }
        val extras = MutableCreationExtras()
        // assertSame shows that the extras given to the helper reach the factory as the same
        // instance.
        val model = DispatchHelper(ModelStore(), factory, extras).createViewModel(Model::class.java, "key") as Model
        assertSame(extras, model.extras)
    }

    @Test
    fun resetClearsTheHeldValue() {
        val helper = DispatchHelper(20, "held")
        helper.reset()
        assertNull(helper.primary)
    }
}
