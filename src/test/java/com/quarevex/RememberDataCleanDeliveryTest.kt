package com.quarevex

import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import com.R
import com.support.AppDriver
import com.support.AppDriver.app
import com.support.CountingDriver
import com.welnonex.AddressActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Clean delivery of remembered packages (RememberDataCleanDeliveryFragment, action 99), opened instead of the clean delivery when remember_data is set. */
@RunWith(RobolectricTestRunner::class)
class RememberDataCleanDeliveryTest {

    @Before
    fun setUp() = CountingDriver.begin()

    @Test
    fun packagesOfTheAddressAreDeliveredWithTheirTags() {
        val controller = CountingDriver.logIn("basic", "basic1")
        val main = controller.get()
        app.putBoolean("remember_data", true)
        CountingDriver.open(main, R.id.nav_clean_delivery)
        assertEquals(R.id.nav_remember_clean_delivery, Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination?.id)
        main.findViewById<View>(R.id.tvAddressName).performClick()
        CountingDriver.pick(controller, AddressActivity::class.java) { CountingDriver.tapRow(it, "Surgery") }
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvAddressName).text.contains("Surgery") }

        val first = "E28011700000021000001015"
        val second = "E28011700000021000001016"
        AppDriver.waitUntil { CountingDriver.total(main) == "0" && main.findViewById<android.widget.ListView>(R.id.lvTagList).adapter.count > 0 }
        AppDriver.sendTags(first, second)
        AppDriver.waitUntil { CountingDriver.total(main) == "2" }
        CountingDriver.save(main)
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProduct(first).getInt("actiontype") == 99 }
        assertEquals(10, CountingDriver.serverProduct(second).getInt("addressid"))
        assertEquals("[]", CountingDriver.post("/api/packages", """{"ids":[10]}"""))
    }
}
