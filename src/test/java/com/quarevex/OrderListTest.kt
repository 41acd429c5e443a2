/*
 * Checks the order list of the laundry user. The list loads three orders with #501 first; tapping
 * it opens its detail with the customer, the description and three lines, the first with 2 pcs
 * prepared. The await calls poll because the data arrives after the screen opens.
 */
package com.quarevex

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.support.AppDriver
import com.support.PackagingDriver
import com.support.PackagingDriver.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderListTest {

    @Test
    fun showsTheOrdersAndTheLinesOfTheOneTapped() {
        val main = AppDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_order_list)
        val orders = main.findViewById<RecyclerView>(R.id.rv_orderList)
        // The rows are read only after this wait, so row 0 is never taken from an empty adapter.
        await { orders.adapter!!.itemCount == 3 }
        val first = PackagingDriver.row(orders, 0)
        assertEquals("#501", first.findViewById<TextView>(R.id.tvOrderId).text.toString())
        first.performClick()

        // The safe calls let the wait poll before the detail list exists.
        await { main.findViewById<RecyclerView?>(R.id.rv_orderListDetail)?.adapter?.itemCount == 3 }
        assertEquals("City Hospital", main.findViewById<TextView>(R.id.tvCustomer).text.toString())
        assertEquals("Weekly scrubs", main.findViewById<TextView>(R.id.tvDescription).text.toString())
        val scrubTops = PackagingDriver.row(main.findViewById(R.id.rv_orderListDetail), 0)
        assertEquals("2 pcs", scrubTops.findViewById<TextView>(R.id.tvPreparedAmount).text.toString())
    }
}
