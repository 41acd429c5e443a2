package com.welnonex

import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.R
import com.adapter.ProductInfoAdapter
import com.support.AppDriver
import com.support.TslReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TslReaderTest {

    @After
    fun forgetDevices() = TslReader.forget()

    /**
     * A stored TSL reader gets its manager and connects over Bluetooth; the tags of a trigger
     * inventory reach the laundry's product info screen, and the inventory's OK starts their
     * lookup.
     */
    @Test
    fun tagsAndOkOfATslReaderReachTheScreen() {
        TslReader.bluetoothOn()
        TslReader.pair()
        val main = AppDriver.logIn("laundry", "laundry1")
        // connected: the app has set the trigger to run inventories
        TslReader.awaitCommand(".sa", "-sinv")

        TslReader.reply("CS: .iv", "EP: E28011700000021000001001", "RI: -45", "EP: E28011700000021000001002", "RI: -52")
        val total = main.findViewById<TextView>(R.id.tvTotalCount)
        AppDriver.waitUntil { total.text.toString() == "2" }
        val rows = (main.findViewById<ListView>(R.id.lvTagList).adapter as ProductInfoAdapter).items
        assertEquals(listOf(main.getString(R.string.in_progress)), rows.map { it.productName })

        TslReader.reply("OK:")
        AppDriver.waitUntil { rows.map { it.productName } == listOf("Scrub Top") }
    }

    /**
     * On connecting, the app sends the reader its stored buzzer and vibration settings and asks
     * for its battery, whose level then shows in the toolbar.
     */
    @Test
    fun connectingPushesTheStoredSettingsAndShowsTheBattery() {
        TslReader.bluetoothOn()
        TslReader.pair { isSound = false }
        val main = AppDriver.logIn("basic", "basic1")
        TslReader.awaitCommand(".al", "-boff")
        TslReader.awaitCommand(".al", "-von")
        TslReader.awaitCommand(".bl")

        // the toolbar leaves the battery out while the start sync runs
        AppDriver.waitUntil { !AppDriver.app.isSyncing }
        TslReader.reply("CS: .bl", "BP: 76%", "OK:")
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        AppDriver.waitUntil { toolbar.menu.findItem(R.id.action_battery).let { it.isVisible && it.title == "76%" } }
    }
}
