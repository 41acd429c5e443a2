package com.lormelor.rftt.serial

import java.io.File
import java.io.IOException

class SerialPort(
    private val devicePath: String,
    private val baudRate: Int = 9600,
    private val dataBits: Int = 8,
    private val stopBits: Int = 1,
    private val parity: Parity = Parity.NONE,
    private val flowControl: FlowControl = FlowControl.NONE
) {

    /**
     * isOpen reads fd without taking the lock, so volatile keeps the value from close() visible
     * to other threads. Any negative value means closed.
     */
    @Volatile
    private var fd: Int = -1

    /**
     * These numbers are what nativeOpen receives, so changing them changes the port configuration.
     */
    enum class Parity(val value: Int) { NONE(0), ODD(1), EVEN(2) }
    enum class FlowControl(val value: Int) { NONE(0), HARDWARE(1), SOFTWARE(2) }

    companion object {
        // Set once the native library proves missing (no serial hardware), at load or at the first
        // native call; ports then fail with an IOException, which callers treat as a port that
        // cannot be opened.
        @Volatile
        private var loadError: UnsatisfiedLinkError? = null

        private fun unavailable(e: UnsatisfiedLinkError): IOException {
            loadError = e
            return IOException("Native serial library unavailable", e)
        }

        /**
         * Runs when the class is first initialized, before any external method can be called.
         */
        init {
            try {
                System.loadLibrary("serialport")
            } catch (e: UnsatisfiedLinkError) {
                loadError = e
            }
        }
    }

    init {
        loadError?.let { throw unavailable(it) }
    }

    // --- Native Methods ---
    private external fun nativeOpen(path: String, baudRate: Int, dataBits: Int, stopBits: Int, parity: Int, flowControl: Int): Int
    private external fun nativeWrite(fd: Int, data: ByteArray, length: Int): Int
    private external fun nativeRead(fd: Int, buffer: ByteArray, length: Int): Int
    private external fun nativeClose(fd: Int)
    private external fun nativeAvailable(fd: Int): Int
    external fun setBarcodePower(on: Boolean): Int
    private external fun rfidPower(value: Int): Int
    /**
     * Takes no fd, so it does not require the port to be open.
     */
    fun setRFIDPower(on: Boolean): Int {
        try {
            return rfidPower(if (on) 1 else 0)
        } catch (e: UnsatisfiedLinkError) {
            throw unavailable(e)
        }
    }
    // --- Core Operations ---

    /**
     * Opens the serial port connection.
     * @throws IOException if the port cannot be opened.
     */
    @Synchronized
    @Throws(IOException::class)
    fun open() {
        if (isOpen) {
            LogUtils.logDebug("Serial port $devicePath is already open")
            return
        }

        LogUtils.logInfo("Opening serial port: $devicePath (Baud: $baudRate)")
        
        // Only warns; the open is attempted regardless of the device node's permissions
        val file = File(devicePath)
        if (!file.canRead() || !file.canWrite()) {
            LogUtils.logWarning("Missing Read/Write permissions for $devicePath. This might fail.")
        }

        fd = try {
            nativeOpen(devicePath, baudRate, dataBits, stopBits, parity.value, flowControl.value)
        } catch (e: UnsatisfiedLinkError) {
            throw unavailable(e)
        }

        if (fd < 0) {
            LogUtils.logError("Failed to open serial port: $devicePath (fd: $fd)")
            throw IOException("Failed to open serial port: $devicePath")
        }
        
        LogUtils.logInfo("Successfully opened serial port: $devicePath (fd: $fd)")
    }

    /**
     * Writes data to the serial port.
     * @param data The byte array to send.
     * @return The number of bytes written.
     */
    @Synchronized
    @Throws(IOException::class)
    fun write(data: ByteArray): Int {
        if (!isOpen) throw IOException("Serial port is not open")
        
        val bytesWritten = nativeWrite(fd, data, data.size)
        if (bytesWritten < 0) {
            LogUtils.logError("Write operation failed")
            throw IOException("Write failed")
        }
        // A count below data.size is passed back unchanged; no retry happens here.
        return bytesWritten
    }

    /**
     * Reads data from the serial port into the provided buffer.
     * @param buffer The pre-allocated byte array to fill.
     * @return The number of bytes read, or a negative error code from the native layer.
     */
    @Synchronized
    @Throws(IOException::class)
    fun read(buffer: ByteArray): Int {
        if (!isOpen) throw IOException("Serial port is not open")
        
        val bytesRead = nativeRead(fd, buffer, buffer.size)
        // Unlike write(), a negative count is returned rather than thrown, so callers must check
        // it before using the buffer.
        if (bytesRead < 0) {
             LogUtils.logWarning("Read returned error code: $bytesRead")
        }
        return bytesRead
    }

    /**
     * Returns the number of bytes available to read.
     */
    @Synchronized
    fun available(): Int {
        // A closed port reports 0 instead of throwing.
        return if (isOpen) nativeAvailable(fd) else 0
    }

    /**
     * Closes the serial port connection.
     */
    @Synchronized
    fun close() {
        if (fd >= 0) {
            LogUtils.logInfo("Closing serial port: $devicePath (fd: $fd)")
            try {
                nativeClose(fd)
            } finally {
                // Reset in finally so the port is marked closed even if nativeClose throws, and a
                // second close() does nothing.
                fd = -1
            }
            LogUtils.logInfo("Serial port closed successfully")
        }
    }

    val isOpen: Boolean get() = fd >= 0
}
