package com.quarevex

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.Navigation
import com.R
import com.support.AppDriver
import com.support.CountingDriver
import com.welnonex.MainActivity
import com.welnonex.ZoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Zone scans of the smart-room user (InventoryInZoneFragment), from the logged-in app to the server. */
@RunWith(RobolectricTestRunner::class)
class InventoryInZoneTest {

    @Before
    fun setUp() = CountingDriver.begin()

    private fun zoneName(main: MainActivity) = main.findViewById<TextView?>(R.id.tvAddressName)?.text?.toString()

    /** Logs in the smart-room user, opens [screen] and works its zone field's picker with [use]. */
    private fun pickZone(screen: Int, use: (ZoneActivity) -> Unit): MainActivity {
        val controller = CountingDriver.logIn("smartroom", "smartroom1")
        CountingDriver.open(controller.get(), screen)
        controller.get().findViewById<View>(R.id.tvAddressName).performClick()
        CountingDriver.pick(controller, ZoneActivity::class.java, use)
        return controller.get()
    }

    /**
     * A zone QR code with its event (front storage, 40) read at home opens that screen with the
     * zone; only products of the zone's addresses count, and they move to the zone.
     */
    @Test
    fun frontStorageScanFromAZoneQrCode() {
        val main = CountingDriver.logIn("smartroom", "smartroom1").get()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_front_storage) != null }
        CountingDriver.scanBarcode("ZONE-100#40")
        AppDriver.waitUntil { zoneName(main) == "Front Storage" }
        assertEquals(R.id.nav_front_storage, Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination?.id)

        val pants = "E28011700000021000001004"
        val towelOfHotel = "E28011700000021000001009"
        AppDriver.sendTags(pants, towelOfHotel)
        CountingDriver.waitForRows(main, "Scrub Pants=1", main.getString(R.string.undefined) + "=1")
        CountingDriver.save(main)
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProduct(pants).getInt("actiontype") == 40 }

        assertEquals(100, CountingDriver.serverProduct(pants).getInt("zoneid"))
        assertTrue(CountingDriver.serverProduct(towelOfHotel).isNull("zoneid"))
    }

    /** Soil bin home button → zone from the zone list → tags → the products' last zone is the soil bin. */
    @Test
    fun soilBinScanInAZonePickedFromTheList() {
        val main = pickZone(R.id.nav_soiled_bin) { CountingDriver.tapRow(it, "Soil Bin") }
        AppDriver.waitUntil { zoneName(main) == "Soil Bin" }

        val pump = "E28011700000021000001011"
        AppDriver.sendTags(pump)
        CountingDriver.waitForRows(main, "Infusion Pump=1")
        CountingDriver.save(main)
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProduct(pump).getInt("actiontype") == 46 }
        assertEquals(103, CountingDriver.serverProduct(pump).getInt("zoneid"))
    }

    /** Front storage → zone field → the listed zone's QR code read by the reader picks that zone. */
    @Test
    fun frontStorageZonePickedByItsQrCode() {
        val main = pickZone(R.id.nav_front_storage) { picker ->
            AppDriver.waitUntil { picker.findViewById<ListView>(R.id.lvItems).adapter.count > 0 }
            CountingDriver.scanBarcode("ZONE-103")
        }
        AppDriver.waitUntil { zoneName(main) == "Soil Bin" }
    }
}
