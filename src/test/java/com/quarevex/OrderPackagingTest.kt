/*
 * Packs products under an order on the laundry user's order packaging screen. openWithOrder pairs
 * the simulated reader, opens the screen, picks the order in OrderActivity and waits for its
 * lines. Each test then reads tags through PackagingDriver. One test follows a save through the
 * service list to the server's packages and the order's prepared count. The other counts by hand
 * in a dialog and expects a warning once a tag read goes past the line's ordered amount.
 */
package com.quarevex

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.R
import com.belvotia.OrderItem
import com.support.AppDriver
import com.support.PackagingDriver
import com.support.PackagingDriver.await
import com.support.PackagingDriver.server
import com.welnonex.MainActivity
import com.welnonex.OrderActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderPackagingTest {

    /** Drawer → order packaging → the order picked in the order list; its lines are shown. */
    private fun openWithOrder(orderId: Int): MainActivity {
        AppDriver.pairSimulatorReader()
        val screen = PackagingDriver.logIn("laundry", "laundry1")
        val main = screen.get()
        AppDriver.openFromDrawer(main, R.id.nav_order_packaging)
        main.findViewById<View>(R.id.tvShipId).performClick()
        PackagingDriver.pick(screen, OrderActivity::class.java) { picker ->
            val list = picker.findViewById<ListView>(R.id.lvItems)
            await { list.adapter.count > 0 }
            // The row is found by OrderItem.id, not by position, so the order of the picker's rows
            // does not matter; first throws if no row has that id.
            list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as OrderItem).id == orderId }, 0)
        }
        val lines = main.findViewById<ListView>(R.id.lvOrderDetail)
        await { (lines.adapter?.count ?: 0) > 0 }
        return main
    }

    @Test
    fun packsTheReadProductsUnderTheOrder() {
        val main = openWithOrder(501)
        PackagingDriver.readTags(TOP_1, TOP_2)
        await { main.findViewById<TextView>(R.id.tvTotalCount).text.toString() == "2" }

        // Two services: the save button opens their list and the user picks "Standard".
        main.findViewById<View>(R.id.fabSave).performClick()
        val services = main.findViewById<ListView>(R.id.lvService)
        await { services.adapter.count == 2 }
        services.performItemClick(null, 0, 0)
        await { PackagingDriver.snackbarShows(main, main.getString(R.string.add_packaging_success)) }

        val packages = (server("GET", "/apiv2/packages/undelivered") as JSONObject).getJSONArray("packages")
        // Packages with sessionid 7002 are skipped, so single must find exactly the one this save
        // made; none or more than one fails the test.
        val made = (0 until packages.length()).map { packages.getJSONObject(it) }.single { it.getInt("sessionid") != 7002 }
        assertEquals(501, made.getInt("orderid"))
        val rows = server("POST", "/api/packages", """{"ids":[10]}""") as JSONArray
        // The rows returned for id 10 are filtered by the new package's sessionid, so only the
        // EPCs of this save are compared.
        val epcs = (0 until rows.length()).map { rows.getJSONObject(it) }.filter { it.getInt("id") == made.getInt("sessionid") }
        assertEquals(setOf(TOP_1, TOP_2), epcs.map { it.getString("productid") }.toSet())
        // Two were prepared before the test, as the next test's comment notes; the two tags read
        // here raise it to 4.
        assertEquals(4, PackagingDriver.preparedOf(501, "Scrub Top"))
    }

    @Test
    fun warnsWhenMoreProductsAreReadThanTheOrderLineAsks() {
        // Scrub Top: 10 ordered, 2 prepared; 8 counted by hand, then one tag read makes 11.
        val main = openWithOrder(501)
        val lines = main.findViewById<ListView>(R.id.lvOrderDetail)
        // getView builds a fresh view of row 0 from the adapter, so its manual-entry icon can be
        // clicked without the list being laid out.
        lines.adapter.getView(0, null, lines).findViewById<View>(R.id.ivManualEntry).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etQuantity).setText("8")
        dialog.findViewById<View>(R.id.btnOk).performClick()
        await { main.findViewById<TextView>(R.id.tvTotalCount).text.toString() == "8" }

        PackagingDriver.readTags(TOP_1)
        await {
            // The 1 is the amount above the line's 10: 2 prepared, 8 by hand and 1 read make 11.
            PackagingDriver.snackbarShows(main, main.getString(R.string.exceed_order_detail, 1, "Scrub Top"))
        }
    }

    private companion object {
        const val TOP_1 = "E28011700000021000001001"
        const val TOP_2 = "E28011700000021000001002"
    }
}
