/*
 * Robolectric tests of the RFID screen's menu. A shared setup pairs the simulator reader, logs in
 * as guest, sends two tags, waits for the unique count to read 2 and opens the menu. One test
 * prints the tags on a chosen printer. The other shares the list, then saves it, and checks that
 * the stored text equals the shared text.
 */
package com.test.rfid

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.R
import com.support.AppDriver
import com.support.DeviceDriver
import com.support.MediaStoreProvider
import com.support.PrinterDriver
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RfidMenuTest {

    private val tags = arrayOf("E2000001", "E2000002")

    /** Guest login, the RFID test screen, two tags from the simulator reader, the menu opened. */
    private fun openMenuWithTwoTags(): MainActivity {
        AppDriver.pairSimulatorReader()
        val main = DeviceDriver.logInAsGuest()
        main.findViewById<View>(R.id.nav_rfid).performClick()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.tvUniqueCount) != null }
        AppDriver.sendTags(*tags)
        AppDriver.waitUntil { main.findViewById<TextView>(R.id.tvUniqueCount).text.toString() == "2" }
        main.findViewById<View>(R.id.fabMenu).performClick()
        return main
    }

    /**
     * The view is looked up inside whichever dialog holds it; !! fails the test if no dialog has
     * that view.
     */
    private fun tap(id: Int) = PrinterDriver.dialogWith(id)!!.findViewById<View>(id).performClick()

    @Test
    fun printsTheReadTagsOnTheChosenPrinter() {
        val printer = PrinterDriver.pairPrinter()
        openMenuWithTwoTags()
        tap(R.id.tvPrint)
        PrinterDriver.choose(printer)
        val label = printer.label()
        // Each tag must appear as its own ZPL field on the label.
        tags.forEach { assertTrue(label, label.contains("^FD$it^FS")) }
    }

    @Test
    fun sharesAndSavesTheTagsAsAList() {
        // Runs before the screen opens, so that the save below has a provider whose rows can be
        // read back.
        MediaStoreProvider.install()
        val main = openMenuWithTwoTags()

        tap(R.id.tvExport)
        // Export starts a chooser that wraps the send intent; the stream's URI is then read
        // through the content resolver.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val shared = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val sharedText = main.contentResolver.openInputStream(shared)!!.bufferedReader().readText()
        tags.forEach { assertTrue(sharedText, sharedText.contains(it)) }

        main.findViewById<View>(R.id.fabMenu).performClick()
        tap(R.id.btnSave)
        // single() also asserts that exactly one row was inserted.
        val (row, values) = MediaStoreProvider.rows.entries.single()
        assertEquals("Download/RFID_Exports", values.getAsString(MediaStore.Downloads.RELATIVE_PATH))
        val saved = MediaStoreProvider.text(row)
        // The saved download must match the shared text byte for byte as text.
        assertEquals(sharedText, saved)
    }
}
