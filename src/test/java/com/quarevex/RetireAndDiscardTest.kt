/*
 * Covers the retire and discard screen with the laundry user and the simulator reader. open()
 * reaches the screen. act() reads one tag and taps an action from the menu behind the save button.
 * succeeded() waits for the success notice and an emptied counter. Each test then checks the
 * product record through ProductDriver.
 */
package com.quarevex

import android.view.View
import android.widget.TextView
import com.R
import com.support.AppDriver
import com.support.ProductDriver
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RetireAndDiscardTest {

    private fun open(): MainActivity {
        AppDriver.pairSimulatorReader()
        val main = ProductDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_retire_and_discard)
        AppDriver.waitUntil { main.findViewById<View?>(R.id.rvItems) != null }
        return main
    }

    /** Reads [epc], waits for it in the list, opens the actions and taps [action]. */
    private fun act(main: MainActivity, epc: String, action: Int) {
        AppDriver.sendTags(epc)
        // Waits up to 60 s until exactly this one tag is counted.
        AppDriver.waitUntil(60000) { main.findViewById<TextView>(R.id.tvTotalCount).text.toString() == "1" }
        main.findViewById<View>(R.id.fabSave).performClick()
        main.findViewById<View>(action).performClick()
    }

    private fun succeeded(main: MainActivity) {
        AppDriver.waitUntil(60000) { AppDriver.snackbarText(main) == main.getString(R.string.success) }
        // A counter back at 0 shows the screen was cleared after the action, so act can be called
        // again for the same tag.
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvTotalCount).text.toString() == "0" }
    }

    @Test
    fun retiresTheReadProduct() {
        val main = open()
        val epc = "E28011700000021000001009"
        act(main, epc, R.id.tvRetire)
        succeeded(main)

        val product = ProductDriver.product(epc)
        // The retired field must be present and non-null, and the product must hold action type
        // 102.
        assertTrue(product.has("retired") && !product["retired"].isJsonNull)
        assertEquals(102, product["actiontype"].asInt)
    }

    @Test
    fun discardAsksWhoIsResponsibleAndUndiscardTakesItBack() {
        val main = open()
        val epc = "E28011700000021000001008"
        act(main, epc, R.id.tvDiscard)
        // The discard dialog's negative button gives the answer stored as responsible = 2 below.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNegative).performClick()
        succeeded(main)
        assertEquals(2, ProductDriver.product(epc)["responsible"].asInt)

        // The same tag is read again after the counter reset, this time for undiscard, which must
        // remove the discarded field.
        act(main, epc, R.id.tvUndiscard)
        succeeded(main)
        assertFalse(ProductDriver.product(epc).has("discarded"))
    }
}
