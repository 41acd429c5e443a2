/*
 * Tests the receipt and photo steps that follow a save when print_data is on. countAndSave logs in
 * the basic user, scans an address code at home, reads a bed sheet and a towel, saves, declines
 * the note dialog and waits for the print and photo buttons. print then taps Print, picks the
 * paired printer and returns what it received. The tests check the ZPL receipt, that the photo
 * waits for the printer, that the session is sent with its image, reprinting from the unsent
 * sessions list, and a line printer chosen by scanning its name.
 */
package com.quarevex

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.PrinterItem
import com.database.DatabaseHelper
import com.R
import com.support.AppDriver
import com.support.AppDriver.app
import com.support.CountingDriver
import com.support.DeviceDriver
import com.support.Printer
import com.support.PrinterDriver
import com.welnonex.CameraActivity
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrintAndPhotoTest {

    private val sheet = "E28011700000021000001007"
    private val towel = "E28011700000021000001009"

    private fun continueWithoutNote() {
        AppDriver.waitUntil { noteDialog() != null }
        // The negative button gets past the note dialog without a note; it is used after Save and
        // again after the photo.
        noteDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
    }

    /**
     * Takes the newest AppCompat AlertDialog still showing; dialogs from earlier steps stay in
     * ShadowDialog's list and are skipped.
     */
    private fun noteDialog() = ShadowDialog.getShownDialogs()
        .filterIsInstance<androidx.appcompat.app.AlertDialog>().lastOrNull { it.isShowing }

    /** print_data on; clean delivery at Grand Hotel Main (DA# scan at home), two tags listed by type, Save. */
    private fun countAndSave(): MainActivity {
        app.putBoolean("print_data", true)
        AppDriver.pairSimulatorReader()
        val main = AppDriver.logIn("basic", "basic1")
        AppDriver.waitUntil { main.findViewById<View?>(R.id.nav_soiled) != null }
        DeviceDriver.scanBarcode("DA#OFF-20#4")
        AppDriver.waitUntil { main.findViewById<TextView?>(R.id.tvAddressName)?.text?.contains("Grand Hotel Main") == true }
        AppDriver.sendTags(sheet, towel)
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvTotalCount).text.toString() == "2" }
        CountingDriver.waitForRows(main, "Bed Sheet=1", "Towel=1")
        AppDriver.waitUntil { main.findViewById<View>(R.id.fabSave).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.fabSave).performClick()
        continueWithoutNote()
        AppDriver.waitUntil { main.findViewById<View>(R.id.llPrintAndPhoto).visibility == View.VISIBLE }
        return main
    }

    /** Taps Print, picks [printer] and gives back the label it got. */
    private fun print(main: MainActivity, printer: Printer): String {
        main.findViewById<View>(R.id.llPrint).performClick()
        PrinterDriver.choose(printer)
        return printer.label()
    }

    @Test
    fun receiptIsPrintedAndPhotoTakenBeforeTheSessionIsSent() {
        val printer = PrinterDriver.pairPrinter()
        val main = countAndSave()
        val label = print(main, printer)
        assertTrue(label, label.startsWith("^XA"))
        // delivered_at is formatted with the lowercased clean_delivery text and an empty second
        // argument, so the check below matches only the fixed start of that field.
        val delivered = main.getString(R.string.delivered_at, main.getString(R.string.clean_delivery).lowercase(), "")
        listOf("Grand Hotel Main", "OFF-20").forEach { assertTrue(label, label.contains("^FD$it^FS")) }
        assertTrue(label, label.contains("^FD$delivered"))
        // Nothing reaches the server at print time; the session is sent only after the photo.
        assertTrue(PrinterDriver.serverSessions().isEmpty())

        // CameraActivity gives back the photo it saved; the screen puts it into the session.
        // The printer is told to have taken the receipt half a second after the data went out.
        val printed = System.currentTimeMillis() + 1500
        // Waits 1.5 seconds of wall time, longer than the half second above, so the photo tap
        // comes after the printer has taken the receipt.
        AppDriver.waitUntil { System.currentTimeMillis() > printed }
        main.findViewById<View>(R.id.llPhoto).performClick()
        // generateSequence drains the started-for-result intents until the camera's; first throws
        // if there is none.
        val camera = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .first { it.intent.component?.className == CameraActivity::class.java.name }
        val photo = PrinterDriver.photoFile(main)
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("selectedPhoto", photo.absolutePath))
        continueWithoutNote()

        AppDriver.waitUntil { PrinterDriver.serverSessions().isNotEmpty() }
        val session = PrinterDriver.serverSessions().single()
        assertEquals(4, session.get("actiontype").asInt)
        assertTrue(session.get("image").asString.isNotBlank())
        // The photo's file no longer exists once the session has gone out.
        assertTrue(!photo.exists())
    }

    /** Users without the offline database hold no product types: the receipt takes them from the server's products. */
    @Test
    fun receiptListsEachTypeReadWithItsCount() {
        val printer = PrinterDriver.pairPrinter()
        // Each label line is cut down to what lies between ^FD and ^FS, so a type name is followed
        // by its count in the next field.
        val fields = print(countAndSave(), printer).lines().map { it.substringAfter("^FD").removeSuffix("^FS") }
        // For Bed Sheet, Towel and Total, the next field must read 1, 1 and 2.
        assertEquals(listOf("1", "1", "2"), listOf("Bed Sheet", "Towel", "Total").map { fields[fields.indexOf(it) + 1] })
    }

    @Test
    fun photoWaitsUntilThePrinterHasTakenTheReceipt() {
        PrinterDriver.pairPrinter()
        val main = countAndSave()
        main.findViewById<View>(R.id.llPhoto).performClick()
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.can_not_take_photo) }
        // The sequence runs to its end without any CameraActivity intent, so the camera was never
        // started.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivityForResult }
            .none { it.intent.component?.className == CameraActivity::class.java.name })
        assertTrue(PrinterDriver.serverSessions().isEmpty())
    }

    @Test
    fun unsentSessionsReprintTheStoredReceipt() {
        val printer = PrinterDriver.pairPrinter()
        val main = countAndSave()
        // Leaving the screen keeps the session (held back: no photo) among the unsent ones.
        AppDriver.openFromDrawer(main, R.id.nav_sessions)
        val sessions = main.findViewById<RecyclerView>(R.id.rvSessions)
        AppDriver.waitUntil { sessions.adapter?.itemCount == 1 }
        // The RecyclerView is measured and laid out at 480 by 800 so its first row exists as a
        // child view before its print button is clicked.
        sessions.measure(0, 0); sessions.layout(0, 0, 480, 800)
        sessions.getChildAt(0).findViewById<View>(R.id.btnPrint).performClick()
        PrinterDriver.choose(printer)
        val label = printer.label()
        listOf("Grand Hotel Main", "OFF-20").forEach { assertTrue(label, label.contains("^FD$it^FS")) }
    }

    @Test
    fun scanningAPrinterNameSelectsItAndALinePrinterGetsText() {
        val printer = PrinterDriver.pairPrinter()
        val db = DatabaseHelper.getInstance(app)
        // The paired printer is stored with a lastSeen value, and a second printer with the
        // line_print language is added, whose name is scanned later.
        db.InsertPrinter(PrinterItem(printer.name, printer.mac).apply { lastSeen = "2099-01-01T00:00" })
        db.InsertPrinter(PrinterItem("XXLP-100", "AC:3F:A4:00:00:02").apply { language = "line_print" })
        val main = countAndSave()
        // After the line printer's name is scanned, the receipt must go out as plain text: no ^XA,
        // with fields on CRLF-ended lines.
        DeviceDriver.scanBarcode("XXLP-100")
        main.findViewById<View>(R.id.llPrint).performClick()
        val text = printer.lines()
        assertTrue(text, !text.contains("^XA"))
        // The address name comes first, and the address code sits on a line of its own.
        assertTrue(text, text.startsWith("Grand Hotel Main\r\n"))
        assertTrue(text, text.contains("\r\nOFF-20\r\n"))
    }
}
