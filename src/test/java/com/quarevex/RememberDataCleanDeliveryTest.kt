/*
 * Tests the clean delivery flow that opens when the remember_data flag is on, using CountingDriver
 * to log in, navigate, pick an address and save. openWithSurgery gives most tests a screen with
 * Surgery chosen and its packages listed. The tests then send tags and check four things: what the
 * server stores; that a second save made while the success notice is showing still posts; that
 * rescanning the chosen address keeps the reads; and that an address barcode selects the address
 * and switches the reader to RFID.
 */
package com.quarevex

import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import com.R
import com.support.AppDriver
import com.support.AppDriver.app
import com.sellebex.Constants
import com.support.CountingDriver
import com.welnonex.AddressActivity
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Clean delivery of remembered packages (RememberDataCleanDeliveryFragment, action 99), opened instead of the clean delivery when remember_data is set. */
@RunWith(RobolectricTestRunner::class)
class RememberDataCleanDeliveryTest {

    /**
     * Runs before every test; each test then logs in on its own.
     */
    @Before
    fun setUp() = CountingDriver.begin()

    @Test
    fun packagesOfTheAddressAreDeliveredWithTheirTags() {
        val main = openWithSurgery()
        // With the flag set, the clean delivery item lands on the nav_remember_clean_delivery
        // destination.
        assertEquals(R.id.nav_remember_clean_delivery, Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination?.id)
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvAddressName).text.contains("Surgery") }

        val first = "E28011700000021000001015"
        val second = "E28011700000021000001016"
        AppDriver.sendTags(first, second)
        AppDriver.waitUntil { CountingDriver.total(main) == "2" }
        CountingDriver.save(main)
        // The save is done once no session is left unsent and the first tag's product on the
        // server has action type 99.
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProduct(first).getInt("actiontype") == 99 }
        // Surgery is address 10 here; after delivery, asking the packages endpoint for address 10
        // returns an empty array.
        assertEquals(10, CountingDriver.serverProduct(second).getInt("addressid"))
        assertEquals("[]", CountingDriver.post("/api/packages", """{"ids":[10]}"""))
    }

    /** Logs in, opens the screen and picks Surgery from the address list; its packages are listed. */
    private fun openWithSurgery(): MainActivity {
        val controller = CountingDriver.logIn("basic", "basic1")
        val main = controller.get()
        // The flag is stored before the clean delivery item is opened.
        app.putBoolean("remember_data", true)
        CountingDriver.open(main, R.id.nav_clean_delivery)
        main.findViewById<View>(R.id.tvAddressName).performClick()
        CountingDriver.pick(controller, AddressActivity::class.java) { CountingDriver.tapRow(it, "Surgery") }
        // The screen is ready once nothing has been counted and the address's packages have filled
        // the tag list.
        AppDriver.waitUntil { CountingDriver.total(main) == "0" && main.findViewById<android.widget.ListView>(R.id.lvTagList).adapter.count > 0 }
        return main
    }

    @Test
    fun aSecondSaveBeforeTheScreenClosesStoresItsOwnSession() {
        val main = openWithSurgery()
        AppDriver.sendTags("E28011700000021000001015")
        AppDriver.waitUntil { CountingDriver.total(main) == "1" }
        CountingDriver.save(main)
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.add_session_success) }

        // the success notice is still up: the second package's tag is read and saved
        val second = "E28011700000021000001016"
        AppDriver.sendTags(second)
        // The counter reads 1 again, so the first save cleared the count and this read is counted
        // alone.
        AppDriver.waitUntil { CountingDriver.total(main) == "1" }
        CountingDriver.save(main)
        // The second package's product reaching action 99 shows that the second save stored its
        // own session.
        AppDriver.waitUntil { CountingDriver.serverProduct(second).getInt("actiontype") == 99 }
    }

    @Test
    fun scanningTheChosenAddressAgainKeepsTheReads() {
        val main = openWithSurgery()
        AppDriver.sendTags("E28011700000021000001015", "E28011700000021000001016")
        AppDriver.waitUntil { CountingDriver.total(main) == "2" }
        // The rows are kept so they can be compared after the rescan.
        val rows = CountingDriver.rows(main)

        // the address already chosen, scanned once more
        CountingDriver.scanBarcode("DA#10")
        // The rows, the total and the address name are all unchanged by the repeated scan.
        assertEquals(rows, CountingDriver.rows(main))
        assertEquals("2", CountingDriver.total(main))
        assertTrue(main.findViewById<TextView>(R.id.tvAddressName).text.contains("Surgery"))
    }

    @Test
    fun addressBarcodeSelectsTheAddressWithoutAFormatError() {
        val controller = CountingDriver.logIn("basic", "basic1")
        val main = controller.get()
        app.putBoolean("remember_data", true)
        CountingDriver.open(main, R.id.nav_clean_delivery)
        // the address list is looked at (and kept on the device), then left without a choice
        main.findViewById<View>(R.id.tvAddressName).performClick()
        // The block runs against the opened AddressActivity: it waits for lvItems to fill, then
        // presses back.
        CountingDriver.pick(controller, AddressActivity::class.java) {
            AppDriver.waitUntil { it.findViewById<android.widget.ListView>(R.id.lvItems).adapter.count > 0 }
            it.onBackPressedDispatcher.onBackPressed()
        }

        // An OFF-10 barcode rather than the DA# form used above; it must still resolve to Surgery
        // and raise no format_error snackbar.
        CountingDriver.scanBarcode("OFF-10")
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvAddressName).text.contains("Surgery") }
        assertNotEquals(main.getString(R.string.format_error), AppDriver.snackbarText(main))
        // with the address chosen, the reader goes over to tags
        assertEquals(Constants.ReadMode.RFID, app.readMode)
    }
}
