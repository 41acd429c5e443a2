package com.support

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import com.belvotia.ReaderItem
import com.database.DatabaseHelper
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.io.InputStream
import java.util.UUID

/**
 * A TSL reader as Robolectric's Bluetooth shadows serve it: bonded to the phone and answering on
 * its serial (SPP) socket. Robolectric hands every RFCOMM socket of a test out as one socket, so
 * the reader's side is that socket's feeder (lines the reader sends) and sink (what the app sent).
 */
object TslReader {
    const val ADDRESS = "88:6B:0F:12:34:56"
    const val NAME = "1128-012345"
    private val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    private val adapter: BluetoothAdapter get() = BluetoothAdapter.getDefaultAdapter()
    private val socket: BluetoothSocket get() = adapter.getRemoteDevice(ADDRESS).createRfcommSocketToServiceRecord(SPP)
    private val sent = StringBuffer()

    @Volatile
    private var sink: InputStream? = null

    private val db: DatabaseHelper get() = DatabaseHelper.getInstance(AppDriver.app)

    /**
     * Bluetooth on with its permissions granted, the reader bonded and listening; [others]
     * (address to name) bonded besides it. No reader is stored yet (the database outlives a test
     * in this JVM).
     */
    fun bluetoothOn(vararg others: Pair<String, String>) {
        forget()
        shadowOf(AppDriver.app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE
        )
        shadowOf(adapter).setEnabled(true)
        val bonded = (listOf(ADDRESS to NAME) + others).map { (address, name) ->
            adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }
        }
        shadowOf(adapter).setBondedDevices(bonded.toSet())
        listen()
    }

    /** The reader stored as pairing stores it, auto-connecting (store before logging in). */
    fun pair(configure: ReaderItem.() -> Unit = {}) {
        val reader = ReaderItem(NAME, ADDRESS, 1)
        reader.isAutoConnected = true
        reader.configure()
        db.InsertReader(reader)
    }

    /** Drops the stored readers and printers, so that later tests don't meet them. */
    fun forget() {
        db.GetReaders().forEach { db.DeleteReader(it.macAddress) }
        db.GetPrinters().forEach { db.DeletePrinter(it.macAddress) }
    }

    /** Collects what the app writes, so that its writes never wait for the reader. */
    private fun listen() {
        sent.setLength(0)
        val input = shadowOf(socket).outputStreamSink
        sink = input
        Thread({
            val buffer = ByteArray(512)
            while (sink === input) {
                try {
                    val n = input.read(buffer)
                    if (n < 0) break
                    sent.append(String(buffer, 0, n, Charsets.US_ASCII))
                } catch (e: IOException) {
                    // a pipe whose last writer thread has ended; the next write revives it
                    Thread.sleep(50)
                }
            }
        }, "TSL reader").apply { isDaemon = true; start() }
    }

    /** The command lines the app has sent to the reader. */
    fun commands(): List<String> = sent.toString().split("\r\n").filter { it.isNotBlank() }

    /** The parameters of a command line (e.g. "-o25"), however they are separated. */
    fun parametersOf(command: String): List<String> = Regex("-[^\\s-]+").findAll(command).map { it.value }.toList()

    /**
     * Waits until the app has sent [name] (e.g. ".iv") with all of [parameters], or with just
     * those if [exact]; returns that line.
     */
    fun awaitCommand(name: String, vararg parameters: String, exact: Boolean = false): String {
        var line: String? = null
        AppDriver.waitUntil {
            line = commands().lastOrNull {
                it.startsWith("$name ") && parametersOf(it).let { sent -> if (exact) sent == parameters.toList() else sent.containsAll(parameters.toList()) }
            }
            line != null
        }
        return line!!
    }

    /** Lines the reader sends, each ended with CR LF. */
    fun reply(vararg lines: String) {
        val feeder = shadowOf(socket).inputStreamFeeder
        feeder.write(lines.joinToString("") { "$it\r\n" }.toByteArray(Charsets.US_ASCII))
        feeder.flush()
    }

    /** Whether the app holds the reader's link open. */
    val isConnected: Boolean get() = socket.isConnected
}
