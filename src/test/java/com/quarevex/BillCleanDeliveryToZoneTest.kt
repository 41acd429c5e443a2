/*
 * Tests the clean-delivery-to-zone screen against a stub bill server whose posted sessions are
 * read back through BillStubState. A bill is chosen in one of three ways: by a "DZ#" zone barcode
 * read at the main screen, by picking address, zone and bill in turn, or by scanning a "DN#" bill
 * number. Tags are then read and the save posts one session. The same three tags are used
 * throughout: one on bill DN-803, one off it and one unknown. A save without a zone must open the
 * zone picker and post nothing.
 */
package com.quarevex

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.R
import com.belvotia.AddressItem
import com.belvotia.DeliveryBillItem
import com.belvotia.ZoneItem
import com.google.gson.JsonObject
import com.support.AppDriver
import com.support.BillDriver
import com.welnonex.AddressActivity
import com.welnonex.DeliveryBillActivity
import com.welnonex.MainActivity
import com.welnonex.ZoneActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BillStubState

@RunWith(RobolectricTestRunner::class)
class BillCleanDeliveryToZoneTest {

    /**
     * Of the three tags, only this one raises the bill's count, as the move from 0/2 to 1/2 shows.
     */
    private val onBill = "E28011700000021000001005"   // on DN-803 for zone Cabinet A (104)
    private val offBill = "E28011700000021000001001"
    private val unknown = "E2801170000002100000FFFF"

    /**
     * Returns null while the view is absent, so wait conditions can poll before the screen is
     * built.
     */
    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView?>(id)?.text?.toString()

    /**
     * Sorted, so the assertions do not depend on the order in which the session lists its tags.
     */
    private fun strings(o: JsonObject, key: String) = o.getAsJsonArray(key).map { it.asString }.sorted()

    @Test
    fun zoneBarcodeBringsTheZonesBillAndTheSessionGoesToTheZone() {
        val main = BillDriver.logIn("bill", "bill1").get()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_bill_soiled_return) != null }

        // A zone barcode read with no screen opened is enough to load the zone's bill and its
        // address.
        BillDriver.readerBarcode("DZ#104")
        AppDriver.waitUntil { text(main, R.id.tvDeliverybills) == "DN-803" }
        assertEquals("(Maternity)", text(main, R.id.tvAddressName))
        // None of the bill's two pieces has been read yet; of the three tags sent next, only
        // onBill raises it to 1/2.
        assertEquals("0/2", text(main, R.id.tvTotalCount))

        AppDriver.sendTags(onBill, offBill, unknown)
        AppDriver.waitUntil { text(main, R.id.tvTotalCount) == "1/2" }
        main.findViewById<View>(R.id.fabSave).performClick()
        // The note dialog is answered with no note before the save proceeds.
        BillDriver.answerNoteDialog(null)

        AppDriver.waitUntil { BillStubState.sessions().isNotEmpty() }
        // single() fails the test if more than one session was posted.
        val session = BillStubState.sessions().single()
        assertEquals(4, session["actiontype"].asInt)
        assertEquals(11, session["addressid"].asInt)
        assertEquals(104, session["zoneid"].asInt)
        assertEquals(listOf("803"), strings(session, "deliverybills"))
        assertEquals(listOf(onBill), strings(session, "actions"))
        // tags off the bill go with the unknown ones
        assertEquals(listOf(offBill, unknown).sorted(), strings(session, "unknownactions"))

        // the delivered bill is no longer open for the zone
        val notFound = main.getString(R.string.delivery_bill_not_found)
        // Rereading the same zone barcode after the save must report that no bill was found.
        BillDriver.readerBarcode("DZ#104")
        AppDriver.waitUntil { AppDriver.snackbarText(main) == notFound }
    }

    /** Logs in, opens the screen and picks address 11, zone 104 and bill DN-803 (by default a tap on its row). */
    private fun pickBill803(
        chooseBill: (DeliveryBillActivity) -> Unit = { BillDriver.tapRow<DeliveryBillItem>(it.findViewById(R.id.lvItems)) { b -> b.id == 803 } }
    ): MainActivity {
        // The controller is kept because each pick goes through it to return its choice to the
        // main activity.
        val controller = BillDriver.logIn("bill", "bill1")
        val main = controller.get()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_bill_soiled_return) != null }
        AppDriver.openFromDrawer(main, R.id.nav_bill_clean_delivery_to_zone)
        AppDriver.waitUntil { main.findViewById<View?>(R.id.llDeliveryData) != null }

        // Opens the address list; the picks must follow in the order address, zone, bill, each in
        // its own activity.
        main.findViewById<View>(R.id.llDeliveryData).performClick()
        BillDriver.pick(controller, AddressActivity::class.java) {
            BillDriver.tapRow<AddressItem>(it.findViewById(R.id.lvItems)) { a -> a.id == 11 }
        }
        BillDriver.pick(controller, ZoneActivity::class.java) {
            BillDriver.tapRow<ZoneItem>(it.findViewById(R.id.lvItems)) { z -> z.id == 104 }
        }
        // chooseBill lets a test replace the row tap with another way of choosing inside the bill
        // list.
        BillDriver.pick(controller, DeliveryBillActivity::class.java, chooseBill)
        assertEquals("DN-803", text(main, R.id.tvDeliverybills))
        return main
    }

    @Test
    fun aBillScannedInTheZonesBillListIsChosen() {
        pickBill803 { picker ->
            AppDriver.waitUntil { picker.findViewById<ListView>(R.id.lvItems).adapter.count > 0 }
            // No assertion follows: pickBill803's own check that DN-803 is shown proves the scan
            // chose it.
            BillDriver.scanWithCamera(picker, R.id.menu_barcode, "803")
        }
    }

    @Test
    fun aBillScannedAgainCountsItsLinesPiecesOnce() {
        val main = pickBill803()
        // Scans the bill that is already chosen, then waits for its dialog to close before reading
        // tags.
        BillDriver.scanWithCamera(main, R.id.action_barcode, "DN#DN-803")
        AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        AppDriver.sendTags(onBill)
        AppDriver.waitUntil { text(main, R.id.tvTotalCount) == "1/2" }
        val list = main.findViewById<ListView>(R.id.lvTagList)
        // The row's own count must be 1/2 like the total; the repeated scan must not double the
        // bill's pieces.
        assertEquals("1/2", list.adapter.getView(0, null, list).findViewById<TextView>(R.id.count).text.toString())
    }

    @Test
    fun addressZoneAndItsBillsArePickedAndAnUnknownBillNumberIsReported() {
        val main = pickBill803()
        // An unknown bill number raises a toast and must leave DN-803 chosen.
        BillDriver.scanWithCamera(main, R.id.action_barcode, "DN#DN-999")
        AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Delivery bill not found", ShadowToast.getTextOfLatestToast())
        assertEquals("DN-803", text(main, R.id.tvDeliverybills))
    }

    @Test
    fun savingABillWithoutAZoneAsksForTheZoneAndStoresNothing() {
        val controller = BillDriver.logIn("bill", "bill1")
        val main = controller.get()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_bill_soiled_return) != null }
        AppDriver.openFromDrawer(main, R.id.nav_bill_clean_delivery_to_zone)
        AppDriver.waitUntil { main.findViewById<View?>(R.id.llDeliveryData) != null }

        // The bill is scanned without any address or zone picked first.
        BillDriver.scanWithCamera(main, R.id.action_barcode, "DN#DN-803")
        AppDriver.waitUntil { text(main, R.id.tvDeliverybills) == "DN-803" }
        AppDriver.sendTags(onBill)
        AppDriver.waitUntil { text(main, R.id.tvTotalCount) == "1/2" }
        main.findViewById<View>(R.id.fabSave).performClick()
        BillDriver.answerNoteDialog(null)

        // the zone picker opens instead of a save
        val started = shadowOf(main).nextStartedActivityForResult
        // Instead of saving, the screen starts the zone list for a result, and the stub server has
        // recorded no session.
        assertEquals(ZoneActivity::class.java.name, started?.intent?.component?.className)
        assertEquals(emptyList<JsonObject>(), BillStubState.sessions())
    }
}
