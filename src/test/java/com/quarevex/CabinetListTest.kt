/*
 * Tests the cabinet list of the smartroom user. Tapping a row opens a dialog listing the cabinet's
 * products. The QR button scans a code that opens a cabinet by its code. A non-numeric code and a
 * number with no cabinet are rejected with two different messages.
 */
package com.quarevex

import android.widget.ListView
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CabinetListTest {

    @Test
    fun showsACabinetsProductsAndOpensItByItsCode() {
        val main = AppDriver.logIn("smartroom", "smartroom1")
        AppDriver.openFromDrawer(main, R.id.nav_cabinet_list)
        val cabinets = main.findViewById<RecyclerView>(R.id.rvCabinet)
        // The list holds exactly one cabinet before its row is tapped.
        await { cabinets.adapter!!.itemCount == 1 }
        PackagingDriver.row(cabinets, 0).performClick()
        // Two surgical gowns, sizes M and L, were last seen in the cabinet's zone.
        await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvCabinet)?.text?.toString() == "Cabinet A" }
        // The dialog lists the two gowns as two entries.
        assertEquals(2, ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvList).adapter.count)
        // The dialog is dismissed before the QR scan.
        ShadowDialog.getLatestDialog().dismiss()

        main.findViewById<android.view.View>(R.id.fabQR).performClick()
        // Code "1" opens Cabinet A, as the formatted opened_cabinet message shows.
        PackagingDriver.scan(main, "1")
        await { PackagingDriver.snackbarShows(main, main.getString(R.string.opened_cabinet, "Cabinet A")) }
    }

    @Test
    fun rejectsACodeThatIsNoCabinet() {
        val main = AppDriver.logIn("smartroom", "smartroom1")
        AppDriver.openFromDrawer(main, R.id.nav_cabinet_list)
        main.findViewById<android.view.View>(R.id.fabQR).performClick()
        PackagingDriver.scan(main, "CAB-A")
        // "CAB-A" gets the undefined_cabinet message.
        await { PackagingDriver.snackbarShows(main, main.getString(R.string.undefined_cabinet)) }

        main.findViewById<android.view.View>(R.id.fabQR).performClick()
        PackagingDriver.scan(main, "99")
        // Number 99 gets a plain "Cabinet not found" text instead.
        await { PackagingDriver.snackbarShows(main, "Cabinet not found") }
    }
}
