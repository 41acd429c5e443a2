package com.quarevex

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.R
import com.support.AppDriver
import com.support.CountingDriver
import com.welnonex.AddressActivity
import com.belvotia.AddressItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InventoryByAddressTest {

    private val top = "E28011700000021000001001"
    private val pants = "E28011700000021000001003"

    @Before
    fun setUp() { org.robolectric.shadows.ShadowLog.stream = System.out; AppDriver.pairSimulatorReader() }

    /** Home button → address from the address list → tags → save → the server has the delivery. */
    @Test
    fun cleanDeliveryToAnAddressPickedFromTheList() {
        val controller = CountingDriver.logIn("basic", "basic1")
        val main = controller.get()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_clean_delivery) != null }
        main.findViewById<View>(R.id.nav_clean_delivery).performClick()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.tvAddressName) != null }

        main.findViewById<View>(R.id.tvAddressName).performClick()
        CountingDriver.pick(controller, AddressActivity::class.java) { addresses ->
            val list = addresses.findViewById<ListView>(R.id.lvItems)
            AppDriver.waitUntil { list.adapter.count == 4 }
            val surgery = (0 until list.adapter.count).first { (list.adapter.getItem(it) as AddressItem).name == "Surgery" }
            list.performItemClick(list.adapter.getView(surgery, null, list), surgery, 0)
        }
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvAddressName).text.contains("Surgery") }

        AppDriver.sendTags(top, pants)
        try { AppDriver.waitUntil { CountingDriver.rows(main).sorted() == listOf("Scrub Pants=1", "Scrub Top=1") } } catch (e: Exception) { println("ROWS " + CountingDriver.rows(main) + " " + main.findViewById<TextView>(R.id.tvTotalCount).text); throw e }
        CountingDriver.save(main)
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProducts(top)[top]!!.getInt("actiontype") == 4 }

        val products = CountingDriver.serverProducts(top, pants)
        for (epc in listOf(top, pants)) {
            assertEquals(4, products[epc]!!.getInt("actiontype"))
            assertEquals(10, products[epc]!!.getInt("addressid"))
        }
        assertEquals(main.getString(R.string.add_session_success), AppDriver.snackbarText(main))
    }

    /** A DA# address barcode from home opens the soiled return at that address; unknown tags count apart. */
    @Test
    fun soiledReturnFromAnAddressBarcodeWithAnUnknownTag() {
        val main = AppDriver.logIn("basic", "basic1")
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_soiled) != null }
        CountingDriver.scanBarcode("DA#20#3")
        AppDriver.waitUntil { main.findViewById<TextView?>(R.id.tvAddressName)?.text?.contains("Grand Hotel Main") == true }
        assertEquals(R.id.nav_soiled, androidx.navigation.Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination?.id)

        val towel = "E28011700000021000001009"
        AppDriver.sendTags(towel, "E2FFFFFFFFFFFFFFFFFF0001")
        try { AppDriver.waitUntil { CountingDriver.rows(main).sorted() == listOf("Towel=1", main.getString(R.string.undefined) + "=1") } } catch (e: Exception) { println("ROWS " + CountingDriver.rows(main)); throw e }
        CountingDriver.save(main)
        AppDriver.waitUntil { CountingDriver.unsentSessions() == 0 && CountingDriver.serverProducts(towel)[towel]!!.getInt("actiontype") == 3 }
        assertEquals(20, CountingDriver.serverProducts(towel)[towel]!!.getInt("addressid"))
        assertEquals(false, CountingDriver.serverProducts("E2FFFFFFFFFFFFFFFFFF0001")["E2FFFFFFFFFFFFFFFFFF0001"]!!.getBoolean("exist"))
    }
}
