/*
 * Tests the soiled-return screen against the stub bill server. A bill is chosen through the
 * address and bill lists, or by scanning "DN#" and "DA#" barcodes; tags are read, and each save
 * posts a session that is read back from BillStubState. Unlike the zone delivery, the tag off the
 * bill is the one posted under "actions", and the session's actiontype is 3. Per-user barcode
 * flags granted on the stub turn the list pickers into scan prompts. The helpers open the screen,
 * wait for bill lookups, and detect whether a picker list was started.
 */
package com.quarevex

import android.app.ProgressDialog
import android.view.View
import android.widget.ListView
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
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.BillStubState

@RunWith(RobolectricTestRunner::class)
class BillSoiledReturnTest {

    /**
     * These are the same three tag values as in the zone delivery test.
     */
    private val onBill = "E28011700000021000001005"   // on DN-803 (Maternity), a chipped line
    private val offBill = "E28011700000021000001001"
    private val unknown = "E2801170000002100000FFFF"

    /**
     * Returns the controller rather than the activity, because the picks go through it.
     */
    private fun open(): ActivityController<MainActivity> {
        val controller = BillDriver.logIn("bill", "bill1")
        val main = controller.get()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_bill_soiled_return) != null }
        // The screen is opened by clicking the menu entry's view directly, not through the drawer.
        main.findViewById<View>(R.id.nav_bill_soiled_return).performClick()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.tvDeliverybills) != null }
        return controller
    }

    /**
     * Unlike the zone test's helper, this one fails if the view is missing.
     */
    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * Left unsorted; each list asserted here holds one tag.
     */
    private fun strings(o: JsonObject, key: String) = o.getAsJsonArray(key).map { it.asString }

    /** Waits until the server has answered a bill lookup whose wait dialog was shown. */
    private fun waitForBillLookup(main: MainActivity) {
        val message = main.getString(R.string.please_wait_for_bill)
        // Only progress dialogs carrying the bill wait message count, so any other dialog shown
        // meanwhile does not end the wait.
        fun lookups() = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>()
            .filter { shadowOf(it).message?.toString() == message }
        // At least one lookup dialog must have appeared and all must be closed. Checking only that
        // none is showing would pass before the lookup even starts.
        AppDriver.waitUntil { lookups().isNotEmpty() && lookups().none { it.isShowing } }
    }

    /** Whether the address or bill list was opened since the last look. */
    private fun pickerOpened(main: MainActivity) = generateSequence { shadowOf(main).nextStartedActivityForResult }
        .any { it.intent.component?.className in listOf(AddressActivity::class.java.name, DeliveryBillActivity::class.java.name) }

    /** Picks address 11 and its bill DN-803 through the two lists. */
    private fun pickAddress11AndBill803(controller: ActivityController<MainActivity>) {
        // Only two picks are needed here, address then bill; this screen has no zone step.
        controller.get().findViewById<View>(R.id.llDeliveryData).performClick()
        BillDriver.pick(controller, AddressActivity::class.java) {
            BillDriver.tapRow<AddressItem>(it.findViewById(R.id.lvItems)) { a -> a.id == 11 }
        }
        BillDriver.pick(controller, DeliveryBillActivity::class.java) {
            BillDriver.tapRow<DeliveryBillItem>(it.findViewById(R.id.lvItems)) { b -> b.id == 803 }
        }
    }

    @Test
    fun returnsSoiledItemsAgainstAPickedBill() {
        val controller = open()
        val main = controller.get()
        pickAddress11AndBill803(controller)
        assertEquals("DN-803", text(main, R.id.tvDeliverybills))

        AppDriver.sendTags(onBill, offBill, unknown)
        // the bill's tag is listed apart, on the sheet; the total counts the tags off the bill
        AppDriver.waitUntil { text(main, R.id.tvTotalCount) == "1" && text(main, R.id.tvProductCount) == "1" }
        main.findViewById<View>(R.id.fabSave).performClick()

        AppDriver.waitUntil { BillStubState.sessions().isNotEmpty() }
        val session = BillStubState.sessions().single()
        // Action type 3 here, against 4 in the zone delivery session.
        assertEquals(3, session["actiontype"].asInt)
        assertEquals(11, session["addressid"].asInt)
        assertEquals(listOf("803"), strings(session, "deliverybills"))
        assertEquals(listOf(offBill), strings(session, "actions"))
        assertEquals(listOf(unknown), strings(session, "unknownactions"))
    }

    @Test
    fun aSecondSessionSavedBeforeTheScreenClosesCarriesItsOwnReads() {
        val second = "E28011700000021000001002"
        val controller = open()
        val main = controller.get()
        pickAddress11AndBill803(controller)
        AppDriver.sendTags(offBill)
        AppDriver.waitUntil { text(main, R.id.tvTotalCount) == "1" }
        main.findViewById<View>(R.id.fabSave).performClick()

        // the success notice is still up: the address is chosen again and another tag is returned
        pickAddress11AndBill803(controller)
        AppDriver.sendTags(second)
        // The test also waits until the save button is visible again before clicking it a second
        // time.
        AppDriver.waitUntil { text(main, R.id.tvTotalCount) == "1" && main.findViewById<View>(R.id.fabSave).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.fabSave).performClick()

        AppDriver.waitUntil { BillStubState.sessions().size == 2 }
        // The second session's actions hold only the new tag, none of the first save's reads.
        assertEquals(listOf(second), strings(BillStubState.sessions()[1], "actions"))
    }

    @Test
    fun countsTwoTagsOfOneProductOffTheBillOnOneRow() {
        val controller = open()
        val main = controller.get()
        pickAddress11AndBill803(controller)

        // two Scrub Tops, neither on DN-803
        AppDriver.sendTags(offBill, "E28011700000021000001002")
        AppDriver.waitUntil { text(main, R.id.tvTotalCount) == "2" }
        val list = main.findViewById<ListView>(R.id.lvTagList)
        // Builds a pair of product type and count for every row of the list.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .map { it.findViewById<TextView>(R.id.productType).text.toString() to it.findViewById<TextView>(R.id.count).text.toString() }
        // Two tags of one product make one row with count 2, not two rows.
        assertEquals(listOf("Scrub Top" to "2"), rows)
    }

    @Test
    fun billNumberBarcodeSelectsOnlyAMatchingBillOfTheAddress() {
        val main = open().get()
        val noSelection = main.getString(R.string.please_select_customer_and_delivery_bill)

        // An unknown bill scanned with no address chosen leaves the no-selection prompt in place.
        BillDriver.scanWithCamera(main, R.id.action_barcode, "DN#DN-999")
        waitForBillLookup(main)
        assertEquals(noSelection, text(main, R.id.tvDeliverybills))

        // a bill found with no address chosen brings its address along
        BillDriver.scanWithCamera(main, R.id.action_barcode, "DN#DN-801")
        // Found with no address chosen, DN-801 brings its own address (Surgery).
        AppDriver.waitUntil { text(main, R.id.tvDeliverybills) == "DN-801" }
        assertEquals("(Surgery)", text(main, R.id.tvAddressName))

        // DN-803 is on Maternity, not Surgery, so it is refused with the mismatch notice and
        // DN-801 stays chosen.
        BillDriver.scanWithCamera(main, R.id.action_barcode, "DN#DN-803")
        AppDriver.waitUntil { AppDriver.snackbarText(main) != null }
        assertEquals(main.getString(R.string.not_match_delivery_bill_customer), AppDriver.snackbarText(main))
        assertEquals("DN-801", text(main, R.id.tvDeliverybills))
    }

    @Test
    fun barcodeFlagsTurnThePickersIntoScans() {
        // The flags are granted before the screen opens.
        BillStubState.grant("bill", "UseCustomerBarcode", "UseDeliveryBarcode")
        val main = open().get()

        main.findViewById<View>(R.id.llDeliveryData).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.please_scan_address_barcode) }
        // With the flags on, tapping the delivery data shows a scan prompt and starts neither
        // list.
        assertFalse(pickerOpened(main))
        // The address is then chosen by scanning "DA#11".
        BillDriver.scanWithCamera(main, R.id.action_barcode, "DA#11")
        AppDriver.waitUntil { text(main, R.id.tvAddressName) == "(Maternity)" }

        main.findViewById<View>(R.id.llDeliveryData).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.please_scan_bill_barcode) }
        assertFalse(pickerOpened(main))
        BillDriver.scanWithCamera(main, R.id.action_barcode, "DN#DN-803")
        AppDriver.waitUntil { text(main, R.id.tvDeliverybills) == "DN-803" }
    }
}
