/*
 * Covers the two packaging screens that need no order. Pool packaging reads two bed sheets, saves
 * with the second of two services after confirming a short package, and asks the server whether
 * both products share one session with actiontype 0. Address packaging picks address 20, either in
 * AddressActivity or by scanning DA# codes, reads towels, confirms, and checks the server's
 * package rows for id 20. Every wait goes through PackagingDriver.await, which polls until the
 * view or server state matches.
 */
package com.quarevex

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.R
import com.belvotia.AddressItem
import com.support.AppDriver
import com.support.CountingDriver
import com.support.PackagingDriver
import com.support.PackagingDriver.await
import com.support.PackagingDriver.server
import com.welnonex.AddressActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PoolAndAddressPackagingTest {

    @Test
    fun packsPoolProductsWithTheChosenService() {
        AppDriver.pairSimulatorReader()
        val main = AppDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_pool_packaging)
        // Bed sheets are packed by 10 or 20: two read make 2 of 10.
        PackagingDriver.readTags(SHEET_1, SHEET_2)
        await { main.findViewById<TextView>(R.id.tvTotalCount).text.toString() == "2/10" }

        main.findViewById<View>(R.id.fabSave).performClick()
        val services = main.findViewById<ListView>(R.id.lvService)
        await { services.adapter.count == 2 }
        // Position 1 is the second of the two listed services; the test checks only that the save
        // succeeds with it.
        services.performItemClick(null, 1, 0)
        // A package short of its count is packed only after the user confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        await { PackagingDriver.snackbarShows(main, main.getString(R.string.add_packaging_success)) }

        val products = server("POST", "/apiv2/products", """{"ids":["$SHEET_1","$SHEET_2"]}""") as JSONArray
        // Each product becomes a pair of actiontype and lastsessionid; equal pairs mean both
        // sheets went into the same session.
        val packages = (0 until 2).map { products.getJSONObject(it) }.map { it.getInt("actiontype") to it.getInt("lastsessionid") }
        assertEquals(0, packages[0].first)
        assertEquals(packages[0], packages[1])
    }

    @Test
    fun packsProductsForTheChosenAddress() {
        AppDriver.pairSimulatorReader()
        val screen = PackagingDriver.logIn("laundry", "laundry1")
        val main = screen.get()
        AppDriver.openFromDrawer(main, R.id.nav_address_packaging)
        main.findViewById<View>(R.id.tvAddressName).performClick()
        PackagingDriver.pick(screen, AddressActivity::class.java) { picker ->
            val list = picker.findViewById<ListView>(R.id.lvItems)
            // Waiting for id 20 itself, rather than for any row, keeps the click from running
            // before that address is listed.
            await { (0 until list.adapter.count).any { (list.adapter.getItem(it) as AddressItem).id == 20 } }
            list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as AddressItem).id == 20 }, 0)
        }
        // Towels are packed by 10: two read make 2 of 10.
        PackagingDriver.readTags(TOWEL_1, TOWEL_2)
        val total = main.findViewById<TextView>(R.id.tvTotalCount)
        await({ total.text }) { total.text.toString() == "2/10" }

        main.findViewById<View>(R.id.fabSave).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        await { PackagingDriver.snackbarShows(main, main.getString(R.string.add_packaging_success)) }

        val rows = server("POST", "/api/packages", """{"ids":[20]}""") as JSONArray
        // Other rows for id 20 are ignored; only the two towels read here are counted.
        val packed = (0 until rows.length()).map { rows.getJSONObject(it) }.filter { it.getString("productid") in setOf(TOWEL_1, TOWEL_2) }
        assertEquals(2, packed.size)
        assertEquals(packed[0].getInt("id"), packed[1].getInt("id"))
        // 7001 is the package barcode the clean delivery test scans at address 20; a different id
        // shows the towels went into a package of their own.
        assertNotEquals(7001, packed[0].getInt("id"))
    }

    @Test
    fun packsForTheAddressScannedOnTheScreen() {
        AppDriver.pairSimulatorReader()
        val main = AppDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_address_packaging)
        // Two address scans in a row: the second replaces the first, so the name moves from
        // Surgery to Grand Hotel Main and the rows are then checked under id 20.
        CountingDriver.scanBarcode("DA#10#-1")
        val name = main.findViewById<TextView>(R.id.tvAddressName)
        await({ name.text }) { name.text.contains("Surgery") }
        CountingDriver.scanBarcode("DA#OFF-20#-1")
        await({ name.text }) { name.text.contains("Grand Hotel Main") }

        PackagingDriver.readTags(TOWEL_1)
        // No total is awaited for the single towel; the click waits only until the save button is
        // shown.
        await { main.findViewById<View>(R.id.fabSave).isShown }
        main.findViewById<View>(R.id.fabSave).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        await { PackagingDriver.snackbarShows(main, main.getString(R.string.add_packaging_success)) }
        val rows = server("POST", "/api/packages", """{"ids":[20]}""") as JSONArray
        // The towel must appear exactly once among the rows for id 20, so it was not packed twice.
        assertEquals(1, (0 until rows.length()).count { rows.getJSONObject(it).getString("productid") == TOWEL_1 })
    }

    private companion object {
        const val SHEET_1 = "E28011700000021000001007"
        const val SHEET_2 = "E28011700000021000001014"
        const val TOWEL_1 = "E28011700000021000001009"
        const val TOWEL_2 = "E28011700000021000001010"
    }
}
