package com.quarevex

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.R
import com.support.AppDriver
import com.support.AppDriver.app
import com.support.CountingDriver
import com.google.android.material.navigation.NavigationView
import com.welnonex.AddressActivity
import com.welnonex.CameraActivity
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Counting at an address (InventoryByAddressFragment), from the logged-in app to the server. */
@RunWith(RobolectricTestRunner::class)
class InventoryByAddressTest {

    @Before
    fun setUp() = CountingDriver.begin()

    private fun addressName(main: MainActivity) = main.findViewById<TextView>(R.id.tvAddressName).text.toString()

    /** Home button → address from the address list → tags → save → the server has the delivery. */
    @Test
    fun cleanDeliveryToAnAddressPickedFromTheList() {
        val controller = CountingDriver.logIn("basic", "basic1")
        val main = controller.get()
        CountingDriver.open(main, R.id.nav_clean_delivery)
        main.findViewById<View>(R.id.tvAddressName).performClick()
        CountingDriver.pick(controller, AddressActivity::class.java) { CountingDriver.tapRow(it, "Surgery") }
        AppDriver.waitUntil { addressName(main).contains("Surgery") }

        val top = "E28011700000021000001013"
        val pants = "E28011700000021000001017"
        AppDriver.sendTags(top, pants)
        CountingDriver.waitForRows(main, "Scrub Pants=1", "Scrub Top=1")
        CountingDriver.save(main)
        assertEquals(main.getString(R.string.add_session_success), AppDriver.snackbarText(main))
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProduct(top).getInt("actiontype") == 4 }

        for (epc in listOf(top, pants)) {
            assertEquals(4, CountingDriver.serverProduct(epc).getInt("actiontype"))
            assertEquals(10, CountingDriver.serverProduct(epc).getInt("addressid"))
        }
    }

    /**
     * A DA# address barcode read at home opens the soiled return at that address. An unknown tag
     * and a product of another address count as undefined and are not moved.
     */
    @Test
    fun soiledReturnFromAnAddressBarcodeKeepsUndefinedTagsApart() {
        val main = CountingDriver.logIn("basic", "basic1").get()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_soiled) != null }
        CountingDriver.scanBarcode("DA#20#3")
        AppDriver.waitUntil { main.findViewById<TextView?>(R.id.tvAddressName)?.text?.contains("Grand Hotel Main") == true }
        assertEquals(R.id.nav_soiled, androidx.navigation.Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination?.id)

        val towel = "E28011700000021000001009"
        val unknown = "E2FFFFFFFFFFFFFFFFFF0001"
        val pantsOfSurgery = "E28011700000021000001003"
        AppDriver.sendTags(towel, unknown, pantsOfSurgery)
        CountingDriver.waitForRows(main, "Towel=1", main.getString(R.string.undefined) + "=2")
        CountingDriver.save(main)
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProduct(towel).getInt("actiontype") == 3 }

        assertEquals(20, CountingDriver.serverProduct(towel).getInt("addressid"))
        assertEquals(false, CountingDriver.serverProduct(unknown).getBoolean("exist"))
        assertEquals(10, CountingDriver.serverProduct(pantsOfSurgery).getInt("addressid"))
        assertEquals(1, CountingDriver.serverProduct(pantsOfSurgery).getInt("actiontype"))
    }

    /** Tags count without an address, but saving asks for the address and stores nothing. */
    @Test
    fun savingWithoutAnAddressIsRefused() {
        val main = CountingDriver.logIn("basic", "basic1").get()
        CountingDriver.open(main, R.id.nav_clean_delivery)
        AppDriver.sendTags("E28011700000021000001010")
        AppDriver.waitUntil { main.findViewById<View>(R.id.fabSave).visibility == View.VISIBLE }

        val dialogBefore = ShadowDialog.getLatestDialog()
        main.findViewById<View>(R.id.fabSave).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(main.getString(R.string.please_select_customer), AppDriver.snackbarText(main))
        assertTrue(ShadowDialog.getLatestDialog() === dialogBefore)
        assertEquals(0, CountingDriver.unsentSessions())
    }

    /**
     * The activation count (13) of the zone user does not filter by address: a product of
     * another address counts and moves to the scanned one.
     */
    @Test
    fun activationCountTakesProductsOfAnyAddress() {
        val main = CountingDriver.logIn("zone", "zone1").get()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_activation) != null }
        CountingDriver.scanBarcode("DA#11#13")
        AppDriver.waitUntil { main.findViewById<TextView?>(R.id.tvAddressName)?.text?.contains("Maternity") == true }

        val sheetOfHotel = "E28011700000021000001014"
        AppDriver.sendTags(sheetOfHotel)
        CountingDriver.waitForRows(main, "Bed Sheet=1")
        CountingDriver.save(main)
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProduct(sheetOfHotel).getInt("actiontype") == 13 }
        assertEquals(11, CountingDriver.serverProduct(sheetOfHotel).getInt("addressid"))
    }

    /**
     * New stock delivery of the hospital user (offline database, print_data on): tags resolve
     * from the local database, saving needs a printed receipt and a photo, and the session waits
     * for the synchronisation screen.
     */
    @Test
    fun newStockDeliveryPrintsTakesAPhotoAndWaitsForSynchronisation() {
        CountingDriver.pairPrinter()
        val controller = CountingDriver.logInOffline("hospital", "hospital1")
        val main = controller.get()
        CountingDriver.open(main, R.id.nav_new_stock)
        main.findViewById<View>(R.id.tvAddressName).performClick()
        CountingDriver.pick(controller, AddressActivity::class.java) { CountingDriver.tapRow(it, "Maternity") }
        AppDriver.waitUntil { addressName(main).contains("Maternity") }

        val gown = "E28011700000021000001006"
        AppDriver.sendTags(gown)
        CountingDriver.waitForRows(main, "Surgical Gown=1")
        CountingDriver.save(main)
        AppDriver.waitUntil { main.findViewById<View>(R.id.llPrintAndPhoto).visibility == View.VISIBLE }

        main.findViewById<View>(R.id.llPhoto).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.can_not_take_photo) }
        // Reading a printer's name barcode chooses that printer.
        CountingDriver.scanBarcode("XXPRINTER")
        assertEquals(CountingDriver.PRINTER, app.getString("selected_printer"))
        main.findViewById<View>(R.id.llPrint).performClick()
        var camera: Intent? = null
        AppDriver.waitUntil {
            main.findViewById<View>(R.id.llPhoto).performClick()
            camera = CountingDriver.startedForResult(main, CameraActivity::class.java.name)
            camera != null
        }
        CountingDriver.returnPhoto(main, camera!!)
        CountingDriver.answerNote()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.add_session_success) }
        assertEquals(1, CountingDriver.unsentSessions())

        CountingDriver.waitBack(main)
        CountingDriver.open(main, R.id.nav_synchronization)
        main.findViewById<View>(R.id.btnStartSync).performClick()
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 }
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvCountResult).text.toString() == main.getString(R.string.sessions_successfully_sent, 1) }
        assertEquals(104, CountingDriver.serverProduct(gown).getInt("actiontype"))
        assertEquals(11, CountingDriver.serverProduct(gown).getInt("addressid"))
    }

    /** A tag of a type that is not return-allowed is counted once, whatever batches follow it. */
    @Test
    fun nonReturnableTagCountsOnceOverReaderBatches() {
        val main = CountingDriver.logInOffline("hospital", "hospital1").get()
        CountingDriver.open(main, R.id.nav_new_stock)
        // each tag line is a reader batch, looked up from the tags still pending when its batch ends
        AppDriver.sendTags("E28011700000021000001011", "E28011700000021000001006", "E28011700000021000001013")
        CountingDriver.waitForRows(main, "Infusion Pump=1", "Surgical Gown=1", "Scrub Top=1")
    }

    /**
     * The server is down when the session is saved: it stays in the unsent queue and is listed on
     * the unsent-sessions screen; after logging in again with the server back, the start of the
     * main screen sends it.
     */
    @Test
    fun failedUploadStaysQueuedUntilTheNextSync() {
        val main = CountingDriver.logIn("basic", "basic1").get()
        CountingDriver.scanBarcode("DA#20#4")
        AppDriver.waitUntil { main.findViewById<TextView?>(R.id.tvAddressName)?.text?.contains("Grand Hotel Main") == true }
        val towel = "E28011700000021000001010"
        AppDriver.sendTags(towel)
        CountingDriver.waitForRows(main, "Towel=1")

        val port = CountingDriver.stopServer()
        CountingDriver.save(main)
        AppDriver.waitUntil { !app.isSyncing }
        assertEquals(1, CountingDriver.unsentSessions())

        CountingDriver.waitBack(main)
        AppDriver.openFromDrawer(main, R.id.nav_sessions)
        AppDriver.waitUntil { main.findViewById<View?>(R.id.rvSessions) != null }
        val sessions = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvSessions)
        AppDriver.waitUntil { sessions.childCount == 1 }
        assertEquals("Grand Hotel Main / OFF-20", sessions.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
        val badge = main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_sessions).actionView as TextView
        assertEquals("1", badge.text.toString())

        CountingDriver.restartServer(port)
        AppDriver.openFromDrawer(main, R.id.nav_logout)
        val exit = ShadowDialog.getLatestDialog()
        exit.findViewById<View>(R.id.btnPositive).performClick()
        val login = CountingDriver.follow(main, LoginActivity::class.java).get()
        AppDriver.typeLogin(login, "basic", "basic1")
        AppDriver.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        AppDriver.follow(login, MainActivity::class.java)
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 }
        AppDriver.waitUntil { CountingDriver.serverProduct(towel).getInt("actiontype") == 4 }
        assertEquals(20, CountingDriver.serverProduct(towel).getInt("addressid"))
    }
}
