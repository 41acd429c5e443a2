/*
 * Tests the advanced settings of the built-in reader on a simulated device. The model is set
 * before each test, the serial module is replaced by SerialPortStandIn, and remembered devices are
 * forgotten after each test. Each test logs in, waits for the first reader card to show connected,
 * and opens one advanced part. It then changes a value and reopens the part, so the value shown
 * must be the one read back from the module.
 */
package com.quarevex

import android.app.NotificationManager
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.quarevex.frequency.FrequencySettingsFragment
import com.quarevex.temperature.TemperatureSettingsFragment
import com.support.AppDriver
import com.support.SerialPortStandIn
import com.support.SettingsDriver
import com.support.TslReader
import com.welnonex.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * A US50 with no Wi-Fi MAC (model "common"): the app adds its built-in "US50 AIR" reader, which
 * connects to the serial module, and the reader's advanced settings reach it.
 */
@RunWith(RobolectricTestRunner::class)
class BuiltInReaderSettingsTest {

    /**
     * Runs before each test, so the app starts with the model "common".
     */
    @Before
    fun us50() = ShadowBuild.setModel("common")

    /**
     * Runs after each test, so a reader remembered by one test is not carried into the next.
     */
    @After
    fun forgetDevices() = TslReader.forget()

    /** Settings → the US50 AIR card (connected) → Advanced settings → [part]. */
    private fun openAdvancedPart(main: MainActivity, part: Int) {
        AppDriver.openFromDrawer(main, R.id.nav_settings)
        // The card is the first child of the reader list; the test polls until its label equals
        // the connected string.
        AppDriver.waitUntil {
            val card = main.findViewById<RecyclerView?>(R.id.reader_recycler_view)?.getChildAt(0)
            card?.findViewById<TextView>(R.id.tvReaderConnect)?.text == main.getString(R.string.connected)
        }
        main.findViewById<RecyclerView>(R.id.reader_recycler_view).getChildAt(0)
            .findViewById<View>(R.id.btnAdvancedSettings).performClick()
        // Waits until the part's card is actually shown before clicking it.
        AppDriver.waitUntil { main.findViewById<View?>(part)?.isShown == true }
        main.findViewById<View>(part).performClick()
    }

    @Test
    fun frequencyChosenAndSavedIsTheModulesRegionOnReopening() {
        val main = AppDriver.logIn("basic", "basic1")
        openAdvancedPart(main, R.id.cvPartFrequency)
        SettingsDriver.waitForScreen(main, FrequencySettingsFragment::class.java)
        val regions = { main.findViewById<RadioGroup>(R.id.rgFrequency) }
        // USA checked on first opening shows the screen reads the module's current region.
        AppDriver.waitUntil { regions().checkedRadioButtonId == R.id.rbUSA }

        main.findViewById<View>(R.id.rbEurope).performClick()
        main.findViewById<View>(R.id.btnSaveFrequency).performClick()
        // Goes back and reopens the part; Europe checked on the new screen shows the saved region.
        main.onBackPressed()
        main.findViewById<View>(R.id.cvPartFrequency).performClick()
        SettingsDriver.waitForScreen(main, FrequencySettingsFragment::class.java)
        AppDriver.waitUntil { regions().checkedRadioButtonId == R.id.rbEurope }

        // the module's identifier holds no licence: the notice is shown
        val notices = shadowOf(main.getSystemService(NotificationManager::class.java))
        // Formats licence_error with an empty argument and matches by prefix, so any text the app
        // appends still matches.
        AppDriver.waitUntil { notices.allNotifications.any { shadowOf(it).contentText.startsWith(main.getString(R.string.licence_error, "")) } }
    }

    @Test
    fun temperatureScreenShowsTheModulesTemperatureAndFollowsIt() {
        // Set before logging in, so the first reading on screen is 41.
        SerialPortStandIn.module().setTemperature(41)
        val main = AppDriver.logIn("basic", "basic1")
        openAdvancedPart(main, R.id.cvPartTemperature)
        val temperature = { main.findViewById<TextView?>(R.id.tvTemperature)?.text?.toString() }
        AppDriver.waitUntil { temperature() == "41°C" }

        // Changed after the first reading; reopening the screen must show the new 44.
        SerialPortStandIn.module().setTemperature(44)
        main.onBackPressed()
        main.findViewById<View>(R.id.cvPartTemperature).performClick()
        SettingsDriver.waitForScreen(main, TemperatureSettingsFragment::class.java)
        AppDriver.waitUntil { temperature() == "44°C" }
    }
}
