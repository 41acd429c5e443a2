package com.support

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.google.gson.JsonObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID

/**
 * A Zebra printer paired over Bluetooth, as the printer dialog lists it (its name starts with
 * "XX"). Robolectric hands every device the same socket; what the app writes to it is collected
 * here from the moment the printer is paired (the socket's pipe holds only about 1 KB).
 */
class Printer(val name: String, val mac: String) {
    val device: BluetoothDevice
    /** The socket every device hands out under Robolectric. */
    val socket: android.bluetooth.BluetoothSocket
    private val received = ByteArrayOutputStream()
    @Volatile private var draining = true

    init {
        AppDriver.app.let {
            shadowOf(it).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        device = adapter.getRemoteDevice(mac)
        shadowOf(device).setName(name)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(device))
        socket = device.createRfcommSocketToServiceRecord(SPP)
        val sink = shadowOf(socket).outputStreamSink
        Thread {
            val buffer = ByteArray(512)
            while (draining) {
                val n = sink.available()
                if (n > 0) synchronized(received) { received.write(buffer, 0, sink.read(buffer, 0, minOf(n, buffer.size))) }
                else Thread.sleep(5)
            }
        }.apply { isDaemon = true }.start()
    }

    /** Everything the app has sent to the printer so far. */
    fun text(): String = synchronized(received) { received.toString(Charsets.UTF_8) }

    /** Waits until a whole ZPL label (^XA … ^XZ) has arrived, and returns it. */
    fun label(): String {
        AppDriver.waitUntil { text().trimEnd().endsWith("^XZ") }
        draining = false
        return text()
    }

    /** Waits until a line-print job (text lines, then two blank lines) has arrived. */
    fun lines(): String {
        AppDriver.waitUntil { text().endsWith("\r\n\r\n\r\n") }
        draining = false
        return text()
    }

    companion object {
        val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}

object PrinterDriver {

    /**
     * Pairs a printer the app does not know yet. DatabaseHelper is one instance for the whole test
     * JVM, so printers an earlier test stored are dropped first.
     */
    fun pairPrinter(name: String = "XXZB-220", mac: String = "AC:3F:A4:12:34:56"): Printer {
        val db = com.database.DatabaseHelper.getInstance(AppDriver.app)
        db.GetPrinters().forEach { db.DeletePrinter(it.macAddress) }
        return Printer(name, mac)
    }

    /** The open dialog (the last one shown) that holds a view [id]. */
    fun dialogWith(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<android.view.View?>(id) != null }

    /** The printer dialog, when it is the dialog shown last. */
    fun printerDialog(): Dialog? =
        ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<android.view.View?>(R.id.printer_recycler_view) != null }

    /** Picks [printer] in the printer dialog the screen has opened. */
    fun choose(printer: Printer) {
        runCatching { AppDriver.waitUntil { printerDialog() != null } }.onFailure {
            error("no printer dialog; dialogs: " + ShadowDialog.getShownDialogs().map {
                it.javaClass.simpleName + "/" + it.isShowing + "/" + (it.findViewById<android.view.View?>(R.id.printer_recycler_view) != null)
            } + "; enabled=" + BluetoothAdapter.getDefaultAdapter().isEnabled + "; started=" +
                org.robolectric.Shadows.shadowOf(AppDriver.app).nextStartedActivity?.action)
        }
        val dialog: Dialog = printerDialog()!!
        val list = dialog.findViewById<RecyclerView>(R.id.printer_recycler_view)
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<android.widget.TextView>(R.id.printer_name_text_view).text.endsWith(":" + printer.name) }
            ?: error("${printer.name} not listed")
        row.performClick()
    }

    /** A photo as the camera would leave it: a JPEG file in the app's files. */
    fun photoFile(activity: Activity): File {
        val file = File(activity.filesDir, "photo_${System.nanoTime()}.jpg")
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /** The sessions the stub server has stored, as the app posted them. */
    fun serverSessions(): List<JsonObject> = store().let { s ->
        val d = s.javaClass.getDeclaredField("d").apply { isAccessible = true }.get(s)
        val sessions = d.javaClass.getDeclaredField("sessions").apply { isAccessible = true }.get(d) as List<*>
        sessions.map { x -> x!!.javaClass.getDeclaredField("raw").apply { isAccessible = true }.get(x) as JsonObject }
    }

    /** The packages the stub server holds: id to the EPCs in it. */
    fun serverPackages(): Map<Int, List<String>> = store().let { s ->
        val d = s.javaClass.getDeclaredField("d").apply { isAccessible = true }.get(s)
        val packs = d.javaClass.getDeclaredField("packages").apply { isAccessible = true }.get(d) as List<*>
        packs.associate { p ->
            val c = p!!.javaClass
            (c.getDeclaredField("id").apply { isAccessible = true }.get(p) as Int) to
                @Suppress("UNCHECKED_CAST") (c.getDeclaredField("epcs").apply { isAccessible = true }.get(p) as List<String>)
        }
    }

    private fun store(): Any = StubServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)!!
}
