/*
 * Drives the product info screen end to end under Robolectric: it pairs the simulator reader, logs
 * in as the laundry user, feeds three tags, waits for the grouped list to settle and then opens
 * one group's details dialog. The adapter's items are read again on every check, because the
 * groups arrive while the test is waiting.
 */
package com.quarevex

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.adapter.ProductInfoAdapter
import com.support.AppDriver
import com.support.ProductDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProductInfoTest {

    /** Product info is the laundry user's main screen: read tags are grouped by address and type. */
    @Test
    fun groupsTheReadTagsAndShowsAGroupsProducts() {
        AppDriver.pairSimulatorReader()
        val main = ProductDriver.logIn("laundry", "laundry1")
        AppDriver.waitUntil { main.findViewById<View?>(R.id.lvTagList) != null }

        // The read ends once the total counter shows all three tags, before any grouping is
        // checked.
        ProductDriver.readTags("E28011700000021000001005", "E28011700000021000001006", "E28011700000021000009301") {
            main.findViewById<TextView>(R.id.tvTotalCount).text.toString() == "3"
        }
        val list = main.findViewById<ListView>(R.id.lvTagList)
        val groups = { (list.adapter as ProductInfoAdapter).items.toList() }
        // Waits up to 60 s until no group has productId -2 and exactly two groups exist: the two
        // gown tags in one group and the third tag under the undefined name.
        AppDriver.waitUntil(60000) { groups().none { it.productId == -2 } && groups().size == 2 }
        val gowns = groups().single { it.productName == "Surgical Gown" }
        assertEquals("Maternity", gowns.addressName)
        assertEquals(2, gowns.productItems.size)
        assertEquals(listOf(main.getString(R.string.undefined)), groups().filter { it.productId == -1 }.map { it.productName })

        val at = groups().indexOf(gowns)
        // The gown group's row is built through the adapter at its position, and its rlRow is
        // clicked, which opens the dialog that ShadowDialog reads back.
        list.adapter.getView(at, null, list).findViewById<View>(R.id.rlRow).performClick()
        val details = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvList)
        assertEquals(2, details.adapter!!.itemCount)
    }
}
