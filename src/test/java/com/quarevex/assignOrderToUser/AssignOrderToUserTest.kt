/*
 * Walks the order preparation screen against the stub server. The tests cover preparing and saving
 * an order, keeping unsaved amounts across navigation, parking and reactivating orders, checking a
 * container by barcode or tag, and choosing among several containers. Most tests start from
 * startOrder, which pairs the simulated reader, logs in, opens the screen, starts the next order
 * and waits until its lines are shown. Assertions read state back from the server through
 * PackagingDriver, so they check what was sent, not only what the screen shows.
 */
package com.quarevex.assignOrderToUser

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.support.AppDriver
import com.support.PackagingDriver
import com.support.PackagingDriver.await
import com.support.PackagingDriver.server
import com.welnonex.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AssignOrderToUserTest {

    /** Drawer → order preparation → "start new order": the server hands out order 501. */
    private fun startOrder(): MainActivity {
        AppDriver.pairSimulatorReader()
        val main = AppDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_assign_order_to_user)
        startNextOrder(main)
        await { lines(main).isShown && lines(main).adapter!!.itemCount > 0 }
        return main
    }

    /**
     * Shared by startOrder and by the container test, which starts a second order after parking
     * the first; the wait covers the button reappearing.
     */
    private fun startNextOrder(main: MainActivity) {
        val start = main.findViewById<View>(R.id.btnStartNewOrder)
        await { start.isShown }
        start.performClick()
    }

    private fun lines(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recyclerView)

    /** Taps a line and adds [amount] in its quantity dialog. */
    private fun prepare(main: MainActivity, line: Int, amount: String) {
        PackagingDriver.row(lines(main), line).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.textInputEditText).setText(amount)
        dialog.findViewById<View>(R.id.btnPositive).performClick()
    }

    /**
     * Acts on whichever dialog opened last, so it must follow directly the click that opens the
     * confirmation.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()

    /**
     * Ends in the state startNextOrder expects: the start button shown again.
     */
    private fun park(main: MainActivity) {
        main.findViewById<View>(R.id.btnParkOrder).performClick()
        confirm()
        await { main.findViewById<View>(R.id.btnStartNewOrder).isShown }
    }

    @Test
    fun savesThePreparedAmountOfALine() {
        // Scrub Top of order 501: 10 ordered, 2 prepared.
        val main = startOrder()
        // The dialog adds to the amount already prepared, so 2 plus 3 gives the 5 asserted on the
        // server and on the row.
        prepare(main, 0, "3")
        val save = main.findViewById<View>(R.id.btnSave)
        // Save is enabled only once there is an unsaved change, so clicking before this wait could
        // hit a disabled button.
        await { save.isEnabled }
        save.performClick()
        confirm()
        await { PackagingDriver.snackbarShows(main, "Order 501 saved") }
        assertEquals(5, PackagingDriver.preparedOf(501, "Scrub Top"))

        // The order comes back from the server: the saved amount is no change left to send again.
        await { !save.isEnabled }
        assertEquals("5", PackagingDriver.row(lines(main), 0).findViewById<TextView>(R.id.tvPreparedAmountCount).text.toString())
    }

    @Test
    fun keepsUnsavedAmountsWhileTheUserIsAway() {
        val main = startOrder()
        prepare(main, 0, "3")
        AppDriver.openFromDrawer(main, R.id.nav_product_info)
        AppDriver.openFromDrawer(main, R.id.nav_assign_order_to_user)
        // The server still has 2; the copy kept on the device brings back the 5 not yet saved.
        await { lines(main).isShown && PackagingDriver.row(lines(main), 0).findViewById<TextView>(R.id.tvPreparedAmountCount).text.toString() == "5" }
        assertTrue(main.findViewById<View>(R.id.btnSave).isEnabled)
        assertEquals(2, PackagingDriver.preparedOf(501, "Scrub Top"))
    }

    @Test
    fun parksTheOrderAndTakesItUpAgainFromTheParkedList() {
        val main = startOrder()
        park(main)
        // Parking puts 501 next to 503, which is already parked, in the server's parked list.
        assertEquals(listOf(501, 503), parkedOrderIds())

        val parked = main.findViewById<RecyclerView>(R.id.recyclerViewParkedOrders)
        await { parked.isShown && parked.adapter!!.itemCount == 2 }
        // Rows are matched by their formatted title, so the test does not depend on which position
        // each parked order takes.
        val title = main.getString(R.string.order_number_format, 501)
        (0 until 2).map { PackagingDriver.row(parked, it) }
            .single { it.findViewById<TextView>(R.id.tvOrderId).text.toString() == title }.performClick()
        await { PackagingDriver.snackbarShows(main, "Order 501 activated") }

        assertEquals(listOf(503), parkedOrderIds())
        // After activation the server hands out 501 again as the current order.
        assertEquals(501, (server("POST", "/apiv2/getorder") as JSONObject).getJSONObject("order").getInt("id"))
    }

    @Test
    fun showsTheParkedOrderItActivates() {
        AppDriver.pairSimulatorReader()
        val main = AppDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_assign_order_to_user)
        // Order 503 (Maternity) is parked.
        val parked = main.findViewById<RecyclerView>(R.id.recyclerViewParkedOrders)
        // Without startOrder nothing new is parked, so only 503 is listed.
        await { parked.isShown && parked.adapter!!.itemCount == 1 }
        PackagingDriver.row(parked, 0).performClick()
        await { PackagingDriver.snackbarShows(main, "Order 503 activated") }
        await { lines(main).isShown && lines(main).adapter!!.itemCount == 1 }
        assertEquals("1 - Maternity", main.findViewById<TextView>(R.id.tvDeliveryBills).text.toString())
    }

    @Test
    fun identifiesTheContainerByItsTagAndRejectsAnUnknownBarcode() {
        val main = startOrder()
        shadowOf(main).clickMenuItem(R.id.barcode_dialog)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<CompoundButton>(R.id.switchEpcBarcode).isChecked = true
        dialog.findViewById<EditText>(R.id.textInputEditText).setText("CART-9999")
        dialog.findViewById<View>(R.id.btnPositive).performClick()
        await { PackagingDriver.snackbarShows(main, "Container not found: Container CART-9999 does not belong to order 501") }
        // A rejected barcode must not set a container, so its label stays hidden.
        assertFalse(main.findViewById<View>(R.id.tvContainerBarcode).isShown)

        AppDriver.sendTags(CART_1)
        await { PackagingDriver.snackbarShows(main, "Cart 1 verified") }
        assertEquals(CART_1, main.findViewById<TextView>(R.id.tvContainerBarcode).text.toString())
    }

    @Test
    fun fillsTheContainerChosenForAnOrderWithSeveral() {
        val main = startOrder()
        park(main)
        // Next comes order 502 with two carts: the container screen opens to choose one.
        startNextOrder(main)
        // The container list may not exist yet, hence the nullable lookups inside the wait.
        await { main.findViewById<RecyclerView?>(R.id.rvContainers)?.adapter?.itemCount == 2 }
        // Row 0 is taken to be Cart 2, as the label awaited next confirms.
        PackagingDriver.row(main.findViewById(R.id.rvContainers), 0).performClick()
        confirm()
        // Back on the order, filling Cart 2.
        await { main.findViewById<TextView?>(R.id.tvContainerBarcode)?.let { it.isShown && it.text.toString() == "Cart 2 (CART-9002)" } == true }

        prepare(main, 0, "4")
        val save = main.findViewById<View>(R.id.btnSave)
        await { save.isEnabled }
        save.performClick()
        confirm()
        await { PackagingDriver.snackbarShows(main, "Order 502 saved") }
        val details = (server("POST", "/apiv2/containerdetail", """{"orderid":502}""") as JSONObject).getJSONArray("details")
        // Only details for container 9002 are kept, so the comparison covers just what was saved
        // into the chosen cart.
        val cart2 = (0 until details.length()).map { details.getJSONObject(it) }.filter { it.getInt("containerid") == 9002 }
        assertEquals(listOf("Bed Sheet" to 4), cart2.map { it.getString("producttype") to it.getInt("amount") })
    }

    /**
     * Keeps the server's order of parked orders, which matters because the assertions compare
     * exact lists.
     */
    private fun parkedOrderIds(): List<Int> {
        val orders = (server("POST", "/apiv2/parkedorders") as JSONObject).getJSONArray("orders")
        return (0 until orders.length()).map { orders.getJSONObject(it).getInt("id") }
    }

    private companion object {
        const val CART_1 = "E28011700000021000CA9001"
    }
}
