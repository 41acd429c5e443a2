package com.welnonex

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.support.AppDriver
import com.support.TslReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectDeviceActivityTest {

    @After
    fun forgetDevices() = TslReader.forget()

    /** Logs in, taps the toolbar's connect and waits for the reader and the printer to be listed. */
    private fun openDeviceList(): Pair<MainActivity, RecyclerView> {
        val main = AppDriver.logIn("basic", "basic1")
        shadowOf(main).clickMenuItem(R.id.action_connect)
        val devices = AppDriver.follow(main, SelectDeviceActivity::class.java).get()
        val list = devices.findViewById<RecyclerView>(R.id.reader_recycler_view)
        AppDriver.waitUntil { list.childCount == 2 }
        return main to list
    }

    private fun row(list: RecyclerView, name: String) =
        list.children.first { it.findViewById<TextView>(R.id.device_name_text_view).text == name }

    /**
     * The toolbar's connect opens the device list: of the bonded devices the TSL reader and the
     * "XX" printer are listed, a headset is not. Connecting the reader stores it and opens its
     * link; adding the printer stores the printer.
     */
    @Test
    fun listsTheBondedReaderAndPrinterAndStoresThePickedOnes() {
        TslReader.bluetoothOn("00:11:22:33:44:55" to "XX-Printer", "11:22:33:44:55:66" to "Headphones")
        val (main, list) = openDeviceList()
        fun row(name: String) = row(list, name)
        assertTrue(list.children.none { it.findViewById<TextView>(R.id.device_name_text_view).text == "Headphones" })

        row(TslReader.NAME).findViewById<View>(R.id.connect_button).performClick()
        AppDriver.waitUntil { row(TslReader.NAME).findViewById<View>(R.id.disconnect_button).visibility == View.VISIBLE }
        assertTrue(TslReader.isConnected)
        assertEquals(TslReader.NAME, AppDriver.app.databaseHelper.GetReader(TslReader.ADDRESS).name)

        val printerButton = row("XX-Printer").findViewById<Button>(R.id.connect_button)
        assertEquals(main.getString(R.string.add), printerButton.text.toString())
        printerButton.performClick()
        AppDriver.waitUntil { row("XX-Printer").findViewById<Button>(R.id.connect_button).text.toString() == main.getString(R.string.remove) }
        assertNotNull(AppDriver.app.databaseHelper.GetPrinter("00:11:22:33:44:55"))
    }

    /** A printer added and removed again leaves the list, and Connect on the reader then acts on the reader. */
    @Test
    fun aPrinterRemovedAgainLeavesTheList() {
        TslReader.bluetoothOn("00:11:22:33:44:55" to "XX-Printer")
        val (main, list) = openDeviceList()
        row(list, "XX-Printer").findViewById<View>(R.id.connect_button).performClick()
        AppDriver.waitUntil { row(list, "XX-Printer").findViewById<Button>(R.id.connect_button).text.toString() == main.getString(R.string.remove) }
        row(list, "XX-Printer").findViewById<View>(R.id.connect_button).performClick()
        AppDriver.waitUntil { list.childCount == 1 }

        row(list, TslReader.NAME).findViewById<View>(R.id.connect_button).performClick()
        AppDriver.waitUntil { TslReader.isConnected }
        assertNull(AppDriver.app.databaseHelper.GetPrinter("00:11:22:33:44:55"))
    }

    /** Bluetooth turned off as the list opens: the list asks to turn it on; once the user agrees, the bonded devices are listed. */
    @Test
    fun theBondedDevicesAreListedOnceBluetoothIsTurnedOn() {
        TslReader.bluetoothOn("00:11:22:33:44:55" to "XX-Printer")
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val main = AppDriver.logIn("basic", "basic1")
        shadowOf(main).clickMenuItem(R.id.action_connect)
        shadowOf(adapter).setEnabled(false)
        val devices = AppDriver.follow(main, SelectDeviceActivity::class.java).get()
        val request = shadowOf(devices).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.action)

        shadowOf(adapter).setEnabled(true)
        shadowOf(devices).receiveResult(request.intent, Activity.RESULT_OK, null)
        val list = devices.findViewById<RecyclerView>(R.id.reader_recycler_view)
        AppDriver.waitUntil { list.childCount == 2 }
    }

    /** The closed device list no longer hears of discoveries. */
    @Test
    fun theClosedListStopsListeningForDiscoveries() {
        TslReader.bluetoothOn()
        val main = AppDriver.logIn("basic", "basic1")
        shadowOf(main).clickMenuItem(R.id.action_connect)
        AppDriver.follow(main, SelectDeviceActivity::class.java).pause().stop().destroy()
        assertTrue(shadowOf(AppDriver.app).registeredReceivers.none {
            it.broadcastReceiver.javaClass.name.startsWith(SelectDeviceActivity::class.java.name)
        })
    }
}
