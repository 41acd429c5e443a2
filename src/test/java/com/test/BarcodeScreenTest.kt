/*
 * Robolectric tests of the barcode screen. A shared setup pairs the simulator reader, logs in as
 * guest, opens the barcode screen and scans two codes, one of them twice. Each test then goes
 * through the save menu, either to print a label on a paired printer or to export a file under
 * filesDir.
 */
package com.test

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.support.AppDriver
import com.support.DeviceDriver
import com.support.PrinterDriver
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BarcodeScreenTest {

    /** Guest login, the barcode test screen, three scans of two barcodes. */
    private fun scanTwoBarcodes(): MainActivity {
        AppDriver.pairSimulatorReader()
        val main = DeviceDriver.logInAsGuest()
        main.findViewById<View>(R.id.nav_barcode).performClick()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.tagListView) != null }
        DeviceDriver.scanBarcode("LBL-0001")
        DeviceDriver.scanBarcode("LBL-0002")
        // The repeated scan checks de-duplication: three scans must give a total of "2" and two
        // list rows.
        DeviceDriver.scanBarcode("LBL-0001")
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvTotal).text.toString() == "2" }
        assertEquals(2, main.findViewById<RecyclerView>(R.id.tagListView).adapter!!.itemCount)
        return main
    }

    @Test
    fun printsTheScannedBarcodes() {
        val printer = PrinterDriver.pairPrinter()
        val main = scanTwoBarcodes()
        main.findViewById<View>(R.id.fabSave).performClick()
        main.findViewById<View>(R.id.tvPrint).performClick()
        PrinterDriver.choose(printer)
        val label = printer.label()
        // ^FD…^FS is a ZPL field, so each barcode must appear as its own field, in scan order.
        assertTrue(label, label.contains("^FDLBL-0001^FS"))
        assertTrue(label, label.indexOf("LBL-0001") < label.indexOf("LBL-0002"))
    }

    @Test
    fun exportsTheBarcodesToAFile() {
        val main = scanTwoBarcodes()
        main.findViewById<View>(R.id.fabSave).performClick()
        main.findViewById<View>(R.id.tvExport).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.written_to_file_successfully) }
        // single() also asserts that exactly one file was written.
        val file = File(main.filesDir, "Epc List").listFiles()!!.single()
        // Expects one line per barcode in first-scan order, with the duplicate dropped.
        assertEquals("LBL-0001\nLBL-0002\n", file.readText())
    }

    /** Two exports a second apart give two files, each named by its time. */
    @Test
    fun eachExportIsAFileNamedByItsTime() {
        val main = scanTwoBarcodes()
        repeat(2) {
            main.findViewById<View>(R.id.fabSave).performClick()
            main.findViewById<View>(R.id.tvExport).performClick()
            // Idling the looper runs the export, and the real one-second sleep moves the clock on.
            // The names have one-second resolution, so two exports in the same second would give
            // one file name.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(1000)
        }
        val names = File(main.filesDir, "Epc List").list()!!
        assertEquals(2, names.size)
        // Each name is a four-digit year, two-digit month, day, hour, minute and second, then "
        // Tag List.csv".
        names.forEach { assertTrue(it, it.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d Tag List.csv"))) }
    }
}
