/*
 * Packs two pool Scrub Pants with a paired printer and checks the ZPL label sent to it. A repeated
 * read of one tag lets the screen look the tags up and show 2 of 5. Saving picks the first service
 * and confirms the partial package. The server's packages then give the id that the label must
 * carry both as text and as a barcode.
 */
package com.quarevex

import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.R
import com.support.AppDriver
import com.support.PrinterDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PackageLabelTest {

    /** Two pool Scrub Pants packed for the Standard service; the label follows the package. */
    @Test
    fun poolPackageGetsItsLabelPrinted() {
        val printer = PrinterDriver.pairPrinter()
        AppDriver.pairSimulatorReader()
        val main = AppDriver.logIn("laundry", "laundry1")
        AppDriver.openFromDrawer(main, R.id.nav_pool_packaging)
        AppDriver.waitUntil { main.findViewById<View?>(R.id.lvService) != null }
        AppDriver.sendTags("E28011700000021000001017", "E28011700000021000001018")
        // The reader goes on reading: a later read's ".iv" lets the screen look the tags up.
        val until = System.currentTimeMillis() + 1000
        // Waits out one second of wall-clock time, so the next read arrives as a later read.
        AppDriver.waitUntil { System.currentTimeMillis() > until }
        AppDriver.sendTags("E28011700000021000001017")
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvTotalCount).text.toString() == "2/5" }
        AppDriver.waitUntil { main.findViewById<ListView>(R.id.lvService).adapter.count == 2 }

        main.findViewById<View>(R.id.fabSave).performClick()
        val services = main.findViewById<ListView>(R.id.lvService)
        services.performItemClick(services.adapter.getView(0, null, services), 0, 0)
        // 2 of 5: the screen asks before packing a partial package.
        PrinterDriver.dialogWith(R.id.btnPositive)!!.findViewById<Button>(R.id.btnPositive).performClick()
        AppDriver.waitUntil { PrinterDriver.serverPackages().values.any { "E28011700000021000001018" in it } }
        // single fails unless exactly one server package holds the second tag; its key is the
        // package id looked for on the label.
        val packageId = PrinterDriver.serverPackages().entries.single { "E28011700000021000001018" in it.value }.key

        PrinterDriver.choose(printer)
        val label = printer.label()
        listOf("2 pcs", "Scrub Pants", "$packageId").forEach { assertTrue(label, label.contains("^FD$it^FS")) }
        // ^BC is ZPL's Code 128 barcode; the package id must be in its data field, not only
        // printed as text.
        assertTrue(label, label.contains("^BCN,150,N,N,N^FH^FD$packageId^FS"))
    }
}
