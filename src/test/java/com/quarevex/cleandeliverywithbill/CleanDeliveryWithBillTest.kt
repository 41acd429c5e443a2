/*
 * Drives the clean delivery screen against a bill. openWithBill801 logs in, opens the screen,
 * picks an address and a bill in their own activities and waits until the total shows zero of
 * four. The tests then read tags, save with or without a note, and inspect the single session the
 * stub server recorded. Tag lists are sorted before comparing, so the order in which the app
 * writes them does not matter.
 */
package com.quarevex.cleandeliverywithbill

import android.view.View
import android.widget.TextView
import com.R
import com.belvotia.AddressItem
import com.belvotia.DeliveryBillItem
import com.google.gson.JsonObject
import com.support.AppDriver
import com.support.BillDriver
import com.welnonex.AddressActivity
import com.welnonex.DeliveryBillActivity
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubserver.BillStubState

@RunWith(RobolectricTestRunner::class)
class CleanDeliveryWithBillTest {

    // DN-801 (Surgery) expects these four tags, two lines of two
    private val bill = listOf(
        "E28011700000021000001015", "E28011700000021000001016",
        "E28011700000021000001003", "E28011700000021000001004"
    )
    private val offBill = "E28011700000021000001007"   // a bed sheet of the hotel
    private val unknown = "E2801170000002100000FFFF"

    /** Logs in, opens the screen from the home button and picks Surgery and DN-801. */
    private fun openWithBill801(): MainActivity {
        val controller: ActivityController<MainActivity> = BillDriver.logIn("bill", "bill1")
        val main = controller.get()
        // The home button exists only once login has finished, so the click waits for it.
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_clean_delivery_with_bill) != null }
        main.findViewById<View>(R.id.nav_clean_delivery_with_bill).performClick()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.cardView) != null }
        main.findViewById<View>(R.id.cardView).performClick()
        BillDriver.pick(controller, AddressActivity::class.java) {
            BillDriver.tapRow<AddressItem>(it.findViewById(R.id.lvItems)) { a -> a.id == 10 }
        }
        BillDriver.pick(controller, DeliveryBillActivity::class.java) {
            BillDriver.tapRow<DeliveryBillItem>(it.findViewById(R.id.lvItems)) { b -> b.id == 801 }
        }
        // 0/4 shows the bill loaded with its four expected tags and none counted yet.
        AppDriver.waitUntil { total(main) == "0/4" }
        return main
    }

    private fun total(main: MainActivity) = main.findViewById<TextView>(R.id.tvTotalCount).text.toString()

    /**
     * Sorting makes the comparison independent of the order in which tags are stored in the
     * session.
     */
    private fun strings(o: JsonObject, key: String) = o.getAsJsonArray(key).map { it.asString }.sorted()

    private fun save(main: MainActivity, note: String?): JsonObject {
        main.findViewById<View>(R.id.fabSave).performClick()
        BillDriver.answerNoteDialog(note)
        // single() throws if more than one session was recorded, so each test may save only once.
        AppDriver.waitUntil { BillStubState.sessions().isNotEmpty() }
        return BillStubState.sessions().single()
    }

    @Test
    fun deliversAgainstABillWithOutOfBillItemsAndANote() {
        val main = openWithBill801()
        assertEquals("DN-801", main.findViewById<TextView>(R.id.tvDeliverybills).text.toString())

        // Two of the four reads are on the bill, which gives 2/4; the off-bill tag still goes into
        // actions, and the unknown one is kept apart under unknownactions.
        AppDriver.sendTags(bill[0], bill[2], offBill, unknown)
        AppDriver.waitUntil { total(main) == "2/4" }
        val session = save(main, "Dock 2")

        assertEquals(4, session["actiontype"].asInt)
        assertEquals(10, session["addressid"].asInt)
        assertEquals("Dock 2", session["note"].asString)
        assertEquals(listOf("801"), strings(session, "deliverybills"))
        assertEquals(listOf(bill[0], bill[2], offBill).sorted(), strings(session, "actions"))
        assertEquals(listOf(unknown), strings(session, "unknownactions"))
    }

    @Test
    fun aBillReadUpToItsCompletionThresholdCountsAsWhole() {
        // Set before the screen opens, so the bill is loaded with the threshold.
        BillStubState.setCompletionThreshold(801, 75)
        val main = openWithBill801()

        // two of four tags are 50 %: below the bill's threshold, only they count
        AppDriver.sendTags(bill[0], bill[1])
        AppDriver.waitUntil { total(main) == "2/4" }
        // the third makes 75 %: the bill is complete, its fourth tag counted too
        AppDriver.sendTags(bill[2])
        AppDriver.waitUntil { total(main) == "4/4" }

        // Because the bill counted as whole, the saved actions list all four bill tags, not only
        // the three that were read.
        val session = save(main, null)
        assertEquals(bill.sorted(), strings(session, "actions"))
    }
}
