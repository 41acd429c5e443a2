package com.quarevex.zone

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.belvotia.ZoneItem
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.support.AppDriver
import com.support.ProductDriver
import com.welnonex.MainActivity
import com.welnonex.ZoneActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanningZoneTest {

    /** How the server sorts [epcs] for zone [zoneId]: class name → tag ids. */
    private fun classes(zoneId: Int, vararg epcs: String): Map<String, List<String>> {
        val body = """{"zoneid":$zoneId,"epcList":[${epcs.joinToString(",") { "\"$it\"" }}]}"""
        val answer = ProductDriver.server("POST", "/apiv2/zoneproducts", body) as JsonObject
        return answer.keySet().associateWith { key -> answer[key].asJsonArray.map { it.asJsonObject["tagid"].asString } }
            .filterValues { it.isNotEmpty() }
    }

    /** Logs in with the simulator reader paired and opens the zone scan screen. */
    private fun openScreen(): MainActivity {
        AppDriver.pairSimulatorReader()
        val main = ProductDriver.logIn("zone", "zone1")
        AppDriver.openFromDrawer(main, R.id.nav_scanning_zone)
        AppDriver.waitUntil { main.findViewById<View?>(R.id.tvAddressName) != null }
        return main
    }

    @Test
    fun scanOfAZoneIsSentAndMovesItsProductsThere() {
        val main = openScreen()
        ProductDriver.pick(main.findViewById(R.id.tvAddressName), ZoneActivity::class.java) { (it as ZoneItem).name == "Front Storage" }
        AppDriver.waitUntil(60000) { main.findViewById<TextView>(R.id.tvAddressName).text.toString() == "Front Storage" }

        val here = "E28011700000021000001001"      // registered in Front Storage and last seen there
        val away = "E28011700000021000001002"      // registered in Front Storage, last seen in the Gowning Room
        val elsewhere = "E28011700000021000001004" // registered in the Gowning Room
        val unknown = "E28011700000021000009501"
        assertEquals(mapOf("currentzoneproducts" to listOf(here), "otherzonescanneds" to listOf(away),
            "otherzoneproducts" to listOf(elsewhere), "undefined" to listOf(unknown)),
            classes(100, here, away, elsewhere, unknown))

        AppDriver.sendTags(here, away, elsewhere, unknown)
        AppDriver.waitUntil(60000) { main.findViewById<TextView>(R.id.tvTotalCount).text.toString() == "4" }
        main.findViewById<View>(R.id.fabSave).performClick()
        AppDriver.waitUntil(60000) { AppDriver.snackbarText(main) == main.getString(R.string.add_session_success) }

        assertEquals(mapOf("currentzoneproducts" to listOf(here, away), "otherzoneproducts" to listOf(elsewhere),
            "undefined" to listOf(unknown)), classes(100, here, away, elsewhere, unknown))
    }

    /** The zone's QR code with this screen's event (110) read on the screen picks the zone and loads its products. */
    @Test
    fun aZoneQrCodeLoadsTheZoneAndItsProducts() {
        val main = openScreen()
        ProductDriver.scanBarcode("ZONE-100#110")
        AppDriver.waitUntil(60000) { main.findViewById<TextView>(R.id.tvAddressName).text.toString() == "Front Storage" }

        val products = ProductDriver.server("POST", "/apiv2/zoneproducts", """{"zoneid":100}""") as JsonArray
        val list = main.findViewById<RecyclerView>(R.id.rvTagList)
        AppDriver.waitUntil(60000) { list.adapter!!.itemCount > 0 }
        assertEquals(products.size(), list.adapter!!.itemCount)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvWarningState).visibility)
    }

    /** A code that is neither a zone id nor a zone QR code is ignored; a zone id read next still picks its zone. */
    @Test
    fun aCodeThatIsNoZoneIsIgnored() {
        val main = openScreen()
        ProductDriver.scanBarcode("HELLO")
        assertEquals(main.getString(R.string.click_select_to_zone), main.findViewById<TextView>(R.id.tvAddressName).text.toString())

        ProductDriver.scanBarcode("100")
        AppDriver.waitUntil(60000) { main.findViewById<TextView>(R.id.tvAddressName).text.toString() == "Front Storage" }
    }
}
