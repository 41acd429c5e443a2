/*
 * Checks the settings screen's reader card in two cases: against a simulated TslReader paired over
 * Bluetooth, and against a stored simulator reader that is never connected. Each action is
 * confirmed by waiting for the command the app sends to the reader, by the reader row in the
 * database helper, or by the card's views. After each test, forget() clears the simulated devices
 * so that one test's pairing does not carry into the next.
 */
package com.quarevex

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.belvotia.ReaderItem
import com.google.android.material.slider.Slider
import com.support.AppDriver
import com.support.TslReader
import com.welnonex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReaderSettingsTest {

    @After
    fun forgetDevices() = TslReader.forget()

    /**
     * A getter, so each use reads the current application's database helper instead of one
     * captured when the test object was built.
     */
    private val db get() = AppDriver.app.databaseHelper

    /**
     * Settings' card of a connected TSL reader and its advanced settings reach the reader as TSL
     * commands: power, buzzer, query session, reset (whose OK is reported); then auto-connect off
     * and remove.
     */
    @Test
    fun readerCardAndAdvancedSettingsDriveTheTslReader() {
        TslReader.bluetoothOn()
        TslReader.pair()
        val main = AppDriver.logIn("basic", "basic1")
        // Settings is opened only after the app has sent this command to the paired reader.
        TslReader.awaitCommand(".sa", "-sinv")
        AppDriver.openFromDrawer(main, R.id.nav_settings)

        // a tap at the start of the power slider: the lowest power of a 1128, 4
        tapAtStart(card(main).findViewById(R.id.device_power_slider))
        TslReader.awaitCommand(".iv", "-o04")
        assertEquals(4, db.GetReader(TslReader.ADDRESS).power)

        card(main).findViewById<View>(R.id.btnAdvancedSettings).performClick()
        AppDriver.waitUntil { main.findViewById<View?>(R.id.swSound) != null }
        main.findViewById<View>(R.id.swSound).performClick()
        TslReader.awaitCommand(".al", "-boff")
        main.findViewById<AutoCompleteTextView>(R.id.atvSession).setText("S2", false)
        TslReader.awaitCommand(".iv", "-x", "-qss2")
        main.findViewById<View>(R.id.btnResetParameter).performClick()
        // The awaited command line is returned so that the reply can echo it after CS:, followed
        // by OK:; only then is the update_inventory_parameter snackbar expected.
        val reset = TslReader.awaitCommand(".iv", "-x", "-n", exact = true)
        TslReader.reply("CS: $reset", "OK:")
        AppDriver.waitUntil { AppDriver.snackbarText(main) == main.getString(R.string.update_inventory_parameter) }

        // Back leaves advanced settings for the settings list, where card() finds the reader card
        // again.
        main.onBackPressed()
        card(main).findViewById<View>(R.id.swAutoConnect).performClick()
        assertFalse(db.GetReader(TslReader.ADDRESS).isAutoConnected)
        card(main).findViewById<View>(R.id.btnReaderRemove).performClick()
        // The simulated reader must disconnect before its database row is checked; the cvReader
        // card is still expected to be visible afterwards.
        AppDriver.waitUntil { !TslReader.isConnected }
        assertNull(db.GetReader(TslReader.ADDRESS))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.cvReader).visibility)
    }

    /** A simulator reader stored with auto-connect off is never connected; Remove on its card still removes it. */
    @Test
    fun aNeverConnectedSimulatorReaderIsRemoved() {
        // The reader row is inserted before login, with auto-connect off, so its card is built
        // from the database alone.
        val reader = ReaderItem(AppDriver.SIMULATOR)
        reader.name = "Simulator"
        reader.isAutoConnected = false
        db.InsertReader(reader)
        val main = AppDriver.logIn("basic", "basic1")
        AppDriver.openFromDrawer(main, R.id.nav_settings)

        card(main).findViewById<View>(R.id.btnReaderRemove).performClick()
        // Removal shows up as the reader list emptying.
        AppDriver.waitUntil { main.findViewById<RecyclerView>(R.id.reader_recycler_view).adapter!!.itemCount == 0 }
        assertNull(db.GetReader(AppDriver.SIMULATOR))
    }

    /**
     * Polls until the reader list's first child has a power slider with nonzero width, so the card
     * is laid out before it is touched; the !! holds because the wait ends only once card is
     * non-null.
     */
    private fun card(main: MainActivity): View {
        var card: View? = null
        AppDriver.waitUntil {
            card = main.findViewById<RecyclerView?>(R.id.reader_recycler_view)?.getChildAt(0)
            (card?.findViewById<Slider>(R.id.device_power_slider)?.width ?: 0) > 0
        }
        return card!!
    }

    private fun tapAtStart(slider: Slider) {
        // A down and an up event at x = 0, halfway up the slider, with the up 10 ms after the
        // down; the slider's left edge is expected to give its lowest value.
        val y = slider.height / 2f
        val time = SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 0f, y, 0))
    }
}
