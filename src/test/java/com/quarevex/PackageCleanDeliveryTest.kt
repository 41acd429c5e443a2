package com.quarevex

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.R
import com.support.AppDriver
import com.support.AppDriver.app
import com.support.CountingDriver
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Package clean delivery of the hospital user (PackageCleanDeliveryFragment, offline database):
 * the packages waiting at the address, and the unsent-sessions screen that can take one back.
 */
@RunWith(RobolectricTestRunner::class)
class PackageCleanDeliveryTest {

    @Before
    fun setUp() {
        CountingDriver.begin()
    }

    private fun logIn(): MainActivity {
        val main = CountingDriver.logInOffline("hospital", "hospital1").get()
        // The Settings switch "print data" turned off: no receipt and photo before sending.
        app.putBoolean("print_data", false)
        return main
    }

    /** Opens the screen at the address of the DA# code and goes past the stock read to the packages. */
    private fun packagesAt(main: MainActivity, addressCode: String, name: String, stockTags: List<String> = emptyList()) {
        CountingDriver.open(main, R.id.nav_package_clean_delivery)
        CountingDriver.scanBarcode(addressCode)
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvAddressName).text.contains(name) }
        if (stockTags.isNotEmpty()) {
            AppDriver.sendTags(*stockTags.toTypedArray())
            AppDriver.waitUntil { CountingDriver.total(main) == stockTags.size.toString() }
        }
        main.findViewById<View>(R.id.fabSave).performClick()
    }

    private fun packageRows(main: MainActivity) = main.findViewById<ListView>(R.id.lvTagList).adapter.count

    /** Stock read, package barcode, save; the session waits for the synchronisation screen, which delivers the package. */
    @Test
    fun packageDeliveryIsSentOnSynchronisation() {
        val main = logIn()
        val towelInStock = "E28011700000021000001009"
        packagesAt(main, "DA#20#4", "Grand Hotel Main", listOf(towelInStock))
        AppDriver.waitUntil { packageRows(main) > 0 }
        CountingDriver.scanBarcode("7001")
        AppDriver.waitUntil { CountingDriver.total(main) != "0" }
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.add_session_success) }
        assertEquals(1, CountingDriver.unsentSessions())

        CountingDriver.waitBack(main)
        CountingDriver.open(main, R.id.nav_synchronization)
        main.findViewById<View>(R.id.btnStartSync).performClick()
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 }
        val sheetInPackage = "E28011700000021000001008"
        AppDriver.waitUntil { CountingDriver.serverProduct(sheetInPackage).getInt("actiontype") == 4 }
        assertEquals(20, CountingDriver.serverProduct(sheetInPackage).getInt("addressid"))
        assertNotEquals(4, CountingDriver.serverProduct(towelInStock).getInt("actiontype"))
        assertEquals("[]", CountingDriver.post("/api/packages", """{"ids":[20]}"""))
    }

    /**
     * A saved delivery hides its package at the address; deleting the unsent session on the
     * unsent-sessions screen offers the package again, and nothing reaches the server.
     */
    @Test
    fun deletingAnUnsentDeliveryOffersItsPackageAgain() {
        val main = logIn()
        packagesAt(main, "DA#10#4", "Surgery")
        AppDriver.waitUntil { packageRows(main) == 1 }
        CountingDriver.scanBarcode("7002")
        AppDriver.waitUntil { CountingDriver.total(main) != "0" }
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 1 }
        CountingDriver.waitBack(main)

        packagesAt(main, "DA#10#4", "Surgery")
        AppDriver.waitUntil { main.findViewById<ListView>(R.id.lvTagList).adapter is com.adapter.PackageAdapter }
        assertEquals(0, packageRows(main))

        CountingDriver.open(main, R.id.nav_sessions)
        val sessions = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvSessions)
        AppDriver.waitUntil { sessions.childCount == 1 }
        sessions.getChildAt(0).performLongClick()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.delete_item) != null }
        main.findViewById<View>(R.id.delete_item).performClick()
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 }
        assertEquals(main.getString(R.string.all_items_deleted), main.findViewById<TextView>(R.id.tvEmpty).text.toString())

        packagesAt(main, "DA#10#4", "Surgery")
        AppDriver.waitUntil { packageRows(main) == 1 }
        assertNotEquals("[]", CountingDriver.post("/api/packages", """{"ids":[10]}"""))
    }
}
