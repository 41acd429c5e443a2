/*
 * Tests the bill picker of the clean delivery with bill against the stub backend's data. Before
 * each test, a second open bill, DN-804, is added at office 10 beside DN-801, so the picker for
 * that address lists two bills. The helpers log in, open the delivery screen, and pick the address
 * with id 10. They then run a block inside the started DeliveryBillActivity through
 * BillDriver.pick, and its result reaches the main screen's bills field. The tests cover search,
 * barcode scan, multi-select, and a scan of a bill that the search has hidden.
 */
package com.welnonex

import android.app.SearchManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.R
import com.belvotia.AddressItem
import com.belvotia.DeliveryBillItem
import com.support.AppDriver
import com.support.BillDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.BillStubState

@RunWith(RobolectricTestRunner::class)
class DeliveryBillActivityTest {

    /**
     * Runs before each test, so every test starts with both bills in the stub's store.
     */
    @Before
    fun secondBillAtSurgery() {
        // a second open bill at Surgery, beside DN-801
        BillStubState.addBill(
            """{"id": 804, "no": "DN-804", "date": "2025-01-01", "officeid": 10, "zoneid": 100,
               "lines": [{"id": 9, "producttypeid": 1, "count": 1, "targetofficeid": 10, "zoneid": 100,
                          "epcs": ["E28011700000021000001013"]}]}"""
        )
    }

    /**
     * Lists the ids of the rows the adapter shows at that moment, in adapter order. The cast
     * assumes that every item is a DeliveryBillItem.
     */
    private fun ids(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as DeliveryBillItem).id }

    /** A search typed in the picker, as the system hands it over (ACTION_SEARCH). */
    private fun search(picker: DeliveryBillActivity, query: String) {
        // After delivering the intent, the main looper is idled so that any filtering posted there
        // has finished before the list is read.
        picker.onNewIntent(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Logs in and opens the clean delivery with bill. */
    private fun openCleanDeliveryWithBill(): ActivityController<MainActivity> {
        val controller = BillDriver.logIn("bill", "bill1")
        val main = controller.get()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_clean_delivery_with_bill) != null }
        main.findViewById<View>(R.id.nav_clean_delivery_with_bill).performClick()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.cardView) != null }
        return controller
    }

    /** The bill picker of the clean delivery with bill, for Surgery. */
    private fun openPicker(controller: ActivityController<MainActivity>) {
        // The card opens the address picker, where the row with id 10 is tapped.
        controller.get().findViewById<View>(R.id.cardView).performClick()
        BillDriver.pick(controller, AddressActivity::class.java) {
            BillDriver.tapRow<AddressItem>(it.findViewById(R.id.lvItems)) { a -> a.id == 10 }
        }
    }

    @Test
    fun billsOfTheAddressAreSearchedScannedAndMultiSelected() {
        val controller = openCleanDeliveryWithBill()
        val main = controller.get()
        val bills = main.findViewById<TextView>(R.id.tvDeliverybills)

        openPicker(controller)
        BillDriver.pick(controller, DeliveryBillActivity::class.java) { picker ->
            val list = picker.findViewById<ListView>(R.id.lvItems)
            // Waits until both bills of the address have loaded.
            AppDriver.waitUntil { list.adapter.count == 2 }
            search(picker, "804")
            assertEquals(listOf(804), ids(list))
            search(picker, "")
            // An empty query brings back every row, and the expected order is 804 then 801.
            assertEquals(listOf(804, 801), ids(list))
            // a scanned bill id is returned at once
            BillDriver.scanWithCamera(picker, R.id.menu_barcode, "804")
        }
        // The scan returned the bill, so the main screen shows its number.
        assertEquals("DN-804", bills.text.toString())

        openPicker(controller)
        BillDriver.pick(controller, DeliveryBillActivity::class.java) { picker ->
            val list = picker.findViewById<ListView>(R.id.lvItems)
            AppDriver.waitUntil { list.adapter.count == 2 }
            // A long press on 801 starts multi-select, and the tap on 804 adds it. sendData
            // returns both, so the main screen shows the selected-count string for 2.
            BillDriver.longPressRow(list, ids(list).indexOf(801))
            BillDriver.tapRow<DeliveryBillItem>(list) { it.id == 804 }
            picker.findViewById<View>(R.id.sendData).performClick()
        }
        assertEquals(main.getString(R.string.delivery_bill_selected, 2), bills.text.toString())
    }

    @Test
    fun aScannedBillThatTheSearchHidesLeavesThePickerOpen() {
        val controller = openCleanDeliveryWithBill()
        val main = controller.get()

        openPicker(controller)
        BillDriver.pick(controller, DeliveryBillActivity::class.java) { picker ->
            val list = picker.findViewById<ListView>(R.id.lvItems)
            AppDriver.waitUntil { list.adapter.count == 2 }
            search(picker, "801")
            assertEquals(listOf(801), ids(list))
            // DN-804 is a bill of the address, but not among the rows shown
            BillDriver.scanWithCamera(picker, R.id.menu_barcode, "804")
            // 804 belongs to the address, but the "801" search hides it, so the scan does not
            // close the picker. The following scan of 801, which is shown, does close it.
            assertFalse(picker.isFinishing)
            BillDriver.scanWithCamera(picker, R.id.menu_barcode, "801")
        }
        assertEquals("DN-801", main.findViewById<TextView>(R.id.tvDeliverybills).text.toString())
    }
}
