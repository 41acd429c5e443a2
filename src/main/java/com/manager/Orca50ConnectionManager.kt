/*
 * Drives a serial-attached RFID reader module and barcode scanner behind one reader-connection
 * interface, powering only one of the two modules at a time. connect() probes two candidate device
 * paths per module, opens the first that works, starts four background coroutines and then
 * switches to RFID mode; setMode flips module power under portMutex. RFID bytes go through
 * RFIDResponseParser into processRfidResponse, which publishes every event on eventFlow for
 * processCommandQueue's reply waits, buffers tag reads in pendingTags for the dispatcher loop and
 * handles the other events. Barcode bytes are split into STX/ETX frames. All listener callbacks
 * are posted to the main looper.
 */
package com.manager

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.AppApplication
import com.helper.LicenseHelper
import com.belvotia.ReaderItem
import com.listener.OnReaderResponseListener
import com.lormelor.rftt.serial.LogUtils
import com.lormelor.rftt.serial.ProtocolAnalyzer
import com.lormelor.rftt.serial.RFIDMessage
import com.lormelor.rftt.serial.RFIDResponseParser
import com.lormelor.rftt.serial.SerialPort
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.ranges.coerceAtMost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * One instance owns both ports, the coroutine scope and the parser state. After exit() cancels the
 * scope, connect() can no longer start its work in that scope.
 */
class Orca50ConnectionManager : ReaderConnectionManager, FrequencyConfigurable, TemperatureMeasure {

    /**
     * The two paths for each module are tried in order, primary first, and the first port that
     * opens wins.
     */
    companion object {
        private const val TAG = "Orca50Manager"
        private const val PATH_RFID_PRIMARY = "/dev/ttyS4"
        private const val PATH_RFID_SECONDARY = "/dev/ttyAS3"
        private const val PATH_BARCODE_PRIMARY = "/dev/ttyS1"
        private const val PATH_BARCODE_SECONDARY = "/dev/ttyAS6"

        /**
         * Raw byte sequences written as-is to the barcode port: the first by startBarcodeScan and
         * the second by stopBarcodeRead.
         */
        private val CMD_BARCODE_TRIGGER = byteArrayOf(0x1B, 0x31)
        private val CMD_BARCODE_STOP = byteArrayOf(0x1B, 0x30)
    }

    // 1 = disconnected, 2 = connecting, 3 = connected
    private var mState = 1
    /**
     * setState and getBattery post callbacks only when both this item and readerResponseListener
     * are set.
     */
    private var readerItem: ReaderItem? = null
    private var readerResponseListener: OnReaderResponseListener? = null

    /**
     * Invoked on the main thread with the value of every Temperature event that the RFID parser
     * reports.
     */
    private var temperatureListener: ((Int) -> Unit)? = null

    /**
     * Replaces any earlier listener; passing null stops temperature delivery.
     */
    override fun registerTemperatureListener(listener: ((Int) -> Unit)?) {
        temperatureListener = listener
    }

    // Dynamic Paths
    private var rfidPath: String = PATH_RFID_PRIMARY
    /**
     * Together with rfidPath, records which candidate path connect() actually opened.
     */
    private var barcodePath: String = PATH_BARCODE_PRIMARY

    // Serial Ports
    private var rfidPort: SerialPort? = null
    /**
     * Ports are null until connect() opens them and again after reset() or disconnect(); every
     * access uses ?. so a null port makes the call a no-op.
     */
    private var barcodePort: SerialPort? = null

    // Coroutines
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * These jobs are assigned by startReadingLoops and cancelled by disconnect(), which stops the
     * loops before the ports are powered off and closed.
     */
    private var rfidReadJob: Job? = null
    private var barcodeReadJob: Job? = null
    private var commandQueueJob: Job? = null
    private var tagDispatchJob: Job? = null

    // Mutex for switching modes and port operations
    private val portMutex = Mutex()

    // State
    private var isBarcodeModeActive = false
    /**
     * Set by stopBarcodeRead; startBarcodeScan ignores triggers that arrive within 200 ms of it.
     */
    private var lastStopTime: Long = 0 // Cooldown tracker for barcode scans
    /**
     * Every listener callback goes through this handler, so listeners always run on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A single parser keeps partial-frame state across reads and is shared by the RFID read loop
     * and the stop flush, which resets it afterwards.
     */
    private val rfidParser = RFIDResponseParser()
    /**
     * True from an inventory start until stopInventory or InventoryEnd; during a barcode scan it
     * is true only while the trigger write runs. It decides whether tag reads are kept and whether
     * the RFID loop sleeps 10 ms or 100 ms.
     */
    private var isScanning = AtomicBoolean(false)
    /**
     * Unlimited capacity means trySend in enqueueCommand never fails for lack of room. The channel
     * outlives disconnect(), so commands still waiting are sent once the next connect() starts
     * processCommandQueue.
     */
    private val commandQueue = Channel<SerialCommand>(Channel.UNLIMITED)

    // Event flow for waiting on specific responses
    internal val eventFlow = MutableSharedFlow<RFIDResponseParser.RFIDEvent>(extraBufferCapacity = 64)

    /**
     * expectedEvent null means the queue sends the command and moves on after its 50 ms gap;
     * otherwise it waits up to 1 s for the first event of that class.
     */
    internal class SerialCommand(
        val data: ByteArray,
        val expectedEvent: Class<out RFIDResponseParser.RFIDEvent>? = null,
        val description: String = "Command"
    )

    override fun setReaderResponseListener(onReaderResponseListener: OnReaderResponseListener?) {
        this.readerResponseListener = onReaderResponseListener
    }

    override fun getReaderResponseListener(): OnReaderResponseListener? = readerResponseListener

    /**
     * disconnect()'s coroutine runs with NonCancellable as its Job, so it is not a child of scope
     * and still completes its power-off and close after scope.cancel().
     */
    override fun exit() {
        disconnect()
        scope.cancel()
    }

    /**
     * Copies the phone's battery level into the item when it is set; a null item is stored without
     * that copy.
     */
    override fun setReader(readerItem: ReaderItem?) {
        this.readerItem = readerItem
        readerItem?.batteryLevel = AppApplication.getInstance().getDeviceBattery()
    }

    override fun getReader(): ReaderItem? = readerItem

    /**
     * Returns at once and runs the port work in scope. State 2 is set synchronously before the
     * launch, so a second call made while probing is still running is skipped.
     */
    override fun connect() {
        if (isConnected() || isConnecting()) {
            LogUtils.logInfo("Skipping connect: Already connected or connecting (State: $mState)")
            return
        }
        setState(2)

        scope.launch {
            // Closes ports left over from an earlier session under portMutex, and waits 200 ms,
            // before any probing starts.
            reset() // Ensure clean state before connecting

            LogUtils.logInfo("Connecting. Attempting path discovery...")

            try {
                // Connect RFID - Try all candidates
                rfidPort = null
                // If every RFID path fails, rfidPort stays null and connect continues with the
                // barcode module only.
                for (path in listOf(PATH_RFID_PRIMARY, PATH_RFID_SECONDARY)) {
                     try {
                         LogUtils.logInfo("Attempting RFID at $path")
                         // The RFID module is opened at 115200 baud, and the barcode module below
                         // at 9600.
                         val port = SerialPort(path, 115200)
                         // A failing power-off is ignored so the port can still be opened; the
                         // module is powered on later by setModeSuspend.
                         try { port.setRFIDPower(false) } catch(e: Exception) {} // Ensure power off before opening
                         delay(50) // Give it a moment
                         port.open()
                         rfidPort = port
                         rfidPath = path
                         LogUtils.logInfo("RFID SUCCESS at $path")
                         break
                     } catch (e: Exception) {
                         LogUtils.logWarning("RFID Failed at $path: ${e.message}")
                     }
                }

                // Connect Barcode - Try all candidates
                 barcodePort = null
                 // The same first-success probe as for RFID, but with the barcode paths and
                 // barcode power control.
                 for (path in listOf(PATH_BARCODE_PRIMARY, PATH_BARCODE_SECONDARY)) {
                    try {
                        LogUtils.logInfo("Attempting Barcode at $path")
                        val port = SerialPort(path, 9600)
                        try { port.setBarcodePower(false) } catch(e: Exception) {} // Ensure power off
                        delay(50)
                        port.open()
                        barcodePort = port
                        barcodePath = path
                        LogUtils.logInfo("Barcode SUCCESS at $path")
                        break
                     } catch (e: Exception) {
                        LogUtils.logWarning("Barcode Failed at $path: ${e.message}")
                    }
                }

                // Final Verification
                if (rfidPort == null && barcodePort == null) {
                    LogUtils.logError("FAILED to connect directly to any ports.")
                    setState(1)
                    return@launch
                }

                // Started before the mode switch, so the read loop picks up the replies to
                // initializeRfidSettings once the switch releases portMutex.
                isBarcodeModeActive = false
                startReadingLoops()
                // Default to RFID mode
                setModeSuspend(false)

                // Reached only after setModeSuspend returns, that is after the RFID power-on and
                // the three initializeRfidSettings writes; setState(3) also triggers
                // onReadyForProperties.
                setState(3)

            } catch (e: Exception) {
                // disconnect() does its cleanup in a separate coroutine, so state 1 is set here
                // before the ports are actually closed.
                LogUtils.logError("Critical Connection Error", e)
                disconnect()
                setState(1)
            }
        }
    }

    /**
     * Fire-and-forget. Loops are cancelled first so they stop touching the ports, both modules are
     * powered off, and then the ports are closed and nulled before state 1 is reported.
     */
    override fun disconnect() {
        scope.launch(NonCancellable) {
            LogUtils.logInfo("Disconnecting...")
            rfidReadJob?.cancel()
            barcodeReadJob?.cancel()
            commandQueueJob?.cancel()
            tagDispatchJob?.cancel()
            
            // Power off modules before closing port to save battery/ensure state
            try {
                // Both power-off calls share one try, so an exception from the RFID call skips the
                // barcode power-off; the ports are still closed below.
                rfidPort?.setRFIDPower(false)
                barcodePort?.setBarcodePower(false)
            } catch (e: Exception) {
                LogUtils.logInfo("Error powering off: ${e.message}")
            }
            delay(100) // Give it a moment to complete the power-off command

            rfidPort?.close()
            barcodePort?.close()
            rfidPort = null
            barcodePort = null
            setState(1)
        }
    }

    fun isTriggerModeActive(): Boolean {
        return false 
    }

    fun activateRFIDTriggerButton(active: Boolean) {}

    /**
     * Switches between RFID and barcode mode
     */
    fun setMode(isBarcodeMode: Boolean) {
        // The flag changes synchronously, before the power switch runs, so the read loops and the
        // RFID query methods follow the new mode at once while the hardware is still switching. A
        // repeat call with the same mode does nothing.
        if (isBarcodeModeActive == isBarcodeMode) return
        isBarcodeModeActive = isBarcodeMode
        
        scope.launch {
            setModeSuspend(isBarcodeMode)
        }
    }

    /**
     * Holds portMutex for the whole switch, which pauses the RFID read loop and queued command
     * sends. To RFID this takes 50 + 100 ms plus 300 ms of settings writes; to barcode it takes 50
     * + 50 ms. The other module is always powered off before this one is powered on.
     */
    private suspend fun setModeSuspend(isBarcode: Boolean) {
        portMutex.withLock {
            if (!isBarcode) {
                // Switch to RFID - Turn Barcode off, then RFID on
                LogUtils.logInfo("Fast Switch: -> RFID")
                try {
                    // Power errors are only logged, and the switch goes on with the next step
                    // anyway.
                    barcodePort?.setBarcodePower(false)
                } catch (e: Exception) { 
                    Log.w(TAG, "Failed to power off Barcode: ${e.message}")
                }
                
                delay(50) 

                try {
                    rfidPort?.setRFIDPower(true)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to power on RFID: ${e.message}")
                }
                delay(100)
                // Runs inside the lock so its writes cannot interleave with queued commands; the
                // replies are parsed by the read loop once the lock is released.
                initializeRfidSettings()
                
            } else {
                // Switch to Barcode - Turn RFID off, then Barcode on
                LogUtils.logInfo("Fast Switch: -> BARCODE")
                try {
                    rfidPort?.setRFIDPower(false)
                } catch (e: Exception) { 
                    Log.w(TAG, "Failed to power off RFID: ${e.message}")
                }

                delay(50)

                try {
                    barcodePort?.setBarcodePower(true)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to power on Barcode: ${e.message}")
                }
                delay(50)
            }
        }
    }

    /**
     * Writes three commands straight to the port, 100 ms apart, without waiting for replies; the
     * Power and Temperature replies are handled like any other event. An exception skips the
     * remaining steps. Does nothing while the RFID port is not open.
     */
    private suspend fun initializeRfidSettings() {
        if (rfidPort?.isOpen != true) return
        try {
            LogUtils.logInfo("Initializing RFID Settings...")

            // 1. Set Work Antenna to 1
            val setAntCmd = RFIDMessage.buildSetWorkAntenna(1)
            rfidPort?.write(setAntCmd)
            delay(100)

            // 2. Query Output Power to confirm status
            val getPwrCmd = RFIDMessage.buildGetOutputPower()
            rfidPort?.write(getPwrCmd)
            delay(100)
            
            // 3. Query Temperature
            val getTempCmd = RFIDMessage.buildGetTemperature()
            rfidPort?.write(getTempCmd)
            delay(100)

            LogUtils.logInfo("RFID Settings Applied Successfully")
        } catch (e: Exception) {
            LogUtils.logError("Failed to init RFID settings", e)
        }
    }

    /**
     * mState uses 1 for disconnected, 2 for connecting and 3 for connected.
     */
    override fun getConnectionStatus(): Int = mState
    override fun isConnected(): Boolean = mState == 3
    override fun isConnecting(): Boolean = mState == 2

    /**
     * Reports the phone's battery level through AppApplication rather than querying the reader.
     * Nothing is posted unless both listener and readerItem are set.
     */
    override fun getBattery() {
        val batteryLevel = AppApplication.getInstance().getDeviceBattery()
        val listener = readerResponseListener
        val item = readerItem

        if (listener != null && item != null) {
            mainHandler.post {
                listener.onBatteryLevelRead(item.macAddress, batteryLevel)
            }
        }
    }

    /**
     * Writes directly to the port instead of going through commandQueue. The reply arrives as a
     * Power event, which processRfidResponse only logs. Unlike setPower, it does not check the
     * connection state.
     */
    override fun getPower() {
        if (rfidPort?.isOpen != true || isBarcodeModeActive) {
            if (isBarcodeModeActive) LogUtils.logWarning("⚠️ getPower skipped: Device is in Barcode mode")
            return
        }
        try {
            val cmd = RFIDMessage.buildGetOutputPower()
            LogUtils.logInfo("Sending: ${ProtocolAnalyzer.describePacket(cmd)}")
            rfidPort?.write(cmd)
        } catch (e: IOException) {
            Log.e(TAG, "Failed to send getPower", e)
        }
    }

    /**
     * toByte() keeps only the low 8 bits, so a value such as 30 is sent as 30. The follow-up
     * getPower runs 200 ms later in its own coroutine.
     */
    override fun setPower(power: Int) {
        if (!isConnected() || rfidPort?.isOpen != true || isBarcodeModeActive) return
        try {
            val validPower = power.toByte()
            val cmd = RFIDMessage.buildSetOutputPower(validPower)
            LogUtils.logInfo("Sending: ${ProtocolAnalyzer.describePacket(cmd)}")
            rfidPort?.write(cmd)

            // Re-query to confirm
            scope.launch {
                delay(200)
                getPower()
            }
        } catch (e: IOException) {
             Log.e(TAG, "Failed to send setPower", e)
        }
    }

    override fun setBuzzer(value: Boolean) {
        // Not implemented for Orca50
    }

    /**
     * Only switches to RFID mode; scanning itself starts with read().
     */
    override fun readTag() {
        if (!isConnected()) return
        setMode(false) // Force RFID
    }
    
    /**
     * Only switches to barcode mode; the scan is triggered by read().
     */
    override fun readBarcode() {
        if (!isConnected()) return
        setMode(true) // Force Barcode
    }
    
    override fun setVibration(value: Boolean) {
        // Not implemented for Orca50
    }

    // --- RFID Operations ---

    private fun startRfidInventory() {
        // isScanning is set before the session command is queued, so tag reads that arrive as soon
        // as the command is sent are kept.
        if (isScanning.get()) {
            LogUtils.logInfo("🔒 isScanning BLOCKED: Already scanning, ignoring start request")
            return
        }
        
        isScanning.set(true)
        LogUtils.logInfo("✅ isScanning = TRUE (Inventory starting)")
        LogUtils.logInfo("🔄 SWITCHING TO: Session-2 Inventory (Auto-Stop)")
        
        // Session-based inventory (0x22) with session 2
        startSessionInventory()
    }

    /**
     * isScanning guards only the trigger write here: the finally block clears it once the write is
     * done, so a barcode scan is not tracked as running.
     */
    private fun startBarcodeScan() {
        if (isScanning.get()) {
            return
        }

        // Cooldown check to prevent rapid "Stop -> Start" toggling
        if (System.currentTimeMillis() - lastStopTime < 200) {
            return
        }
        
        // With the barcode port closed, the call returns silently and isScanning is left
        // unchanged.
        if (barcodePort?.isOpen == true) {
            isScanning.set(true)
            scope.launch {
                portMutex.withLock { // Lock to prevent concurrent access with stop/flush
                    try {
                        barcodePort?.write(CMD_BARCODE_TRIGGER)
                    } catch (e: IOException) {
                        Log.e(TAG, "Failed to send barcode trigger", e)
                    } finally {
                        isScanning.set(false) 
                    }
                }
            }
        }
    }

    /**
     * Powers both modules off, waits 100 ms, then closes and nulls both ports under portMutex,
     * followed by another 200 ms outside the lock. If closing the RFID port throws, the barcode
     * close and the nulling are skipped.
     */
    suspend fun reset() {
        LogUtils.logInfo("Resetting connection manager state...")
        portMutex.withLock {
            // 1. Power Off everything
            try {
                rfidPort?.setRFIDPower(false)
                barcodePort?.setBarcodePower(false)
            } catch (e: Exception) {
                Log.w(TAG, "Error powering off during reset: ${e.message}")
            }
            
            delay(100)

            // 2. Close and null everything
            try {
                rfidPort?.close()
                barcodePort?.close()
                rfidPort = null
                barcodePort = null
            } catch (e: Exception) {
                Log.w(TAG, "Error closing ports during reset: ${e.message}")
            }
        }
        delay(200) // Give OS time to clean up
        LogUtils.logInfo("Reset complete.")
    }

    /**
     * Writes the stop bytes without taking portMutex, then clears isScanning and records the time
     * for the start cooldown.
     */
    fun stopBarcodeRead() {

        // Only sends STOP in barcode mode.
        if (!isBarcodeModeActive) {
            return
        }

        if (barcodePort?.isOpen == true) {
            try {
                barcodePort?.write(CMD_BARCODE_STOP)
            } catch (e: IOException) {
                Log.e(TAG, "Failed to send barcode stop trigger", e)
            }
        }
        isScanning.set(false)
        lastStopTime = System.currentTimeMillis()
    }
    
    /**
     * In RFID mode, isScanning is cleared at once, so processRfidResponse drops tags that arrive
     * later; only tags found by the flush are added to pendingTags directly. The stop and flush
     * run in a coroutine, while the delivery of pendingTags at the end of this method runs right
     * away, so flushed tags reach the listener through the dispatcher loop.
     */
    override fun stopInventory() {
        if (!isConnected()) return

        if (isBarcodeModeActive) {
            stopBarcodeRead()
            return
        }

        LogUtils.logInfo("🛑 isScanning = FALSE (Stop requested)")
        isScanning.set(false)
        
        if (rfidPort?.isOpen == true) {
            LogUtils.logInfo("Stopping Read") 
            // Stop inventory, then flush and process any data still buffered
            scope.launch {
                portMutex.withLock {
                    try {
                        val cmd = RFIDMessage.buildStopInventory()
                        rfidPort?.write(cmd) // 0x28 Stop Inventory
                        LogUtils.logInfo("✅ STOP sent (0x28 Stop Inventory)")

                        // FLUSH BUFFER
                        delay(50)
                        // Waits 50 ms after the stop, then keeps reading while available() is
                        // above 0. Every chunk is parsed, and any tags go straight into
                        // pendingTags without the isScanning check.
                        val buffer = ByteArray(4096)
                        var totalBytes = 0
                        // Keep reading while there is data
                        while ((rfidPort?.available() ?: 0) > 0) {
                            val n = rfidPort?.read(buffer) ?: 0
                            if (n <= 0) break
                            totalBytes += n

                            // Process the data to extract any tags instead of throwing them away
                            try {
                                val events = rfidParser.processData(buffer, n)
                                LogUtils.logInfo("Flush produced ${events.size} events")

                                for (event in events) {
                                    if (event is RFIDResponseParser.RFIDEvent.TagRead) {
                                        // Found a tag in the buffer! Keep it.
                                        LogUtils.logInfo("FLUSH TAG FOUND: ${event.epc}")
                                        synchronized(pendingTags) {
                                            pendingTags.add(event)
                                        }
                                    } else {
                                        processRfidResponse(event)
                                    }
                                }
                            } catch (e: Exception) {
                                Log.w(TAG, "Error processing flushed data", e)
                            }
                        }
                        if (totalBytes > 0) {
                            LogUtils.logInfo("Flushed and Processed $totalBytes bytes during STOP")
                        }
                        // Clears any partial frame left from the stopped session so it cannot
                        // prefix the next session's data.
                        rfidParser.reset()

                        // Signal the end of the inventory to the listener
                        mainHandler.post {
                            readerResponseListener?.onOKResponse(readerItem?.macAddress, ".iv")
                        }
                    } catch (e: IOException) {
                        Log.e(TAG, "Stop command error", e)
                    }
                }
            }
        }

        // Deliver pending tags
        val remainingTags = synchronized(pendingTags) {
            val copy = ArrayList(pendingTags)
            pendingTags.clear()
            copy
        }
        if (remainingTags.isNotEmpty()) {
            mainHandler.post {
                for (tag in remainingTags) readerResponseListener?.onTagRead(readerItem?.macAddress, tag.epc, tag.rssi)
            }
        }

    }

    /**
     * Starts a scan in the mode currently set; it does not switch modes.
     */
    fun read() {
        if (isBarcodeModeActive) startBarcodeScan() else startRfidInventory()
    }

    fun getReaderIdentifier() {
        // Like the other query methods, this one is skipped unless connected, the RFID port is
        // open and RFID mode is active.
        if (!isConnected() || rfidPort?.isOpen != true || isBarcodeModeActive) {
            if (isBarcodeModeActive) LogUtils.logWarning("⚠️ getReaderIdentifier skipped: Device is in Barcode mode")
            return
        }
        try {
            // ADR 0xFF
            val cmd = RFIDMessage.buildGetReaderIdentifier(0xFF.toByte())
            // Queued with Handshake as the expected reply; that event triggers the licence check
            // in processRfidResponse.
            enqueueCommand(cmd, RFIDResponseParser.RFIDEvent.Handshake::class.java, "Get Reader ID")
        } catch (e: IOException) {
            Log.e(TAG, "Failed to send getReaderIdentifier", e)
        }
    }

    override fun getTemperature() {
        if (!isConnected() || rfidPort?.isOpen != true || isBarcodeModeActive) {
            if (isBarcodeModeActive) LogUtils.logWarning("⚠️ getTemperature skipped: Device is in Barcode mode")
            return
        }
        try {
            val cmd = RFIDMessage.buildGetTemperature()
            // The Temperature reply is passed on to temperatureListener by processRfidResponse.
            enqueueCommand(cmd, RFIDResponseParser.RFIDEvent.Temperature::class.java, "Get Temperature")
        } catch (e: IOException) {
            Log.e(TAG, "Failed to send getTemperature", e)
        }
    }

    override fun getFrequencyRegion() {
        if (!isConnected() || rfidPort?.isOpen != true || isBarcodeModeActive) {
            if (isBarcodeModeActive) LogUtils.logWarning("⚠️ getFrequencyRegion skipped: Device is in Barcode mode")
            return
        }
        try {
            val cmd = RFIDMessage.buildGetFrequencyRegion()
            // The reply updates frequencySettings and calls onFrequencyRegionRead.
            enqueueCommand(cmd, RFIDResponseParser.RFIDEvent.FrequencyRegion::class.java, "Get Frequency Region")
        } catch (e: IOException) {
            Log.e(TAG, "Failed to send getFrequencyRegion", e)
        }
    }

    /**
     * The local region is updated right after the write, without waiting for the reader to
     * confirm.
     */
    override fun setFrequencyRegion(region: Byte) {
        if (!isConnected() || rfidPort?.isOpen != true || isBarcodeModeActive) return
        try {
            val cmd = RFIDMessage.buildSetFrequencyRegion(region)
            rfidPort?.write(cmd)
            
            // Update local tracking
            frequencySettings.currentRegion = region
            
            LogUtils.logInfo("Set Frequency Region: $region")
        } catch (e: IOException) {
            Log.e(TAG, "Failed to send setFrequencyRegion", e)
        }
    }

    /**
     * Writes directly and records region 0x04 together with the three values. The start frequency
     * is logged in KHz.
     */
    override fun setUserDefinedFrequency(startFreq: Int, interval: Byte, channelQuantity: Byte) {
        if (!isConnected() || rfidPort?.isOpen != true || isBarcodeModeActive) return
        try {
             val cmd = RFIDMessage.buildSetUserDefinedFrequency(startFreq, interval, channelQuantity)
             rfidPort?.write(cmd)

             // USER mode is byte 0x04
             val currentRegion = 0x04.toByte() 
             
             // Update local tracking
             frequencySettings.currentRegion = currentRegion
             frequencySettings.userDefineStartFreq = startFreq
             frequencySettings.userDefineInterval = interval
             frequencySettings.userDefineQuantity = channelQuantity
             
             LogUtils.logInfo("Set User Defined Frequency: $startFreq KHz, Interval: $interval, Qty: $channelQuantity")
        } catch (e: IOException) {
             Log.e(TAG, "Failed to send setUserDefinedFrequency", e)
        }
    }

    /**
     * Example: after setUserDefinedFrequency(915000, …), this returns 915000; in any other region
     * it returns 0.
     */
    override fun getFrequencyStart(): Int {
        // If USER mode, return start freq
        if (frequencySettings.currentRegion == 0x04.toByte()) {
            return frequencySettings.userDefineStartFreq
        }
        return 0
    }

    /**
     * Guarded by synchronized on the list itself. The read loop and the stop flush add to it; the
     * dispatcher loop and stopInventory drain it.
     */
    private val pendingTags = ArrayList<RFIDResponseParser.RFIDEvent.TagRead>()
    /**
     * Region bytes follow the mapping in processRfidResponse: 0x01 FCC, 0x02 CHN, 0x03 ETSI and
     * 0x04 USER.
     */
    private val frequencySettings = object {
        var currentRegion: Byte = 0
        var userDefineStartFreq: Int = 0
        var userDefineInterval: Byte = 0
        var userDefineQuantity: Byte = 0
    }
    
    /**
     * Writes directly, and unlike the other queries it does not check for barcode mode.
     */
    fun getAntenna() {
        if (!isConnected() || rfidPort?.isOpen != true) return
        try {
            val cmd = RFIDMessage.buildGetWorkAntenna()
            LogUtils.logInfo("Querying active antenna...")
            rfidPort?.write(cmd)
        } catch (e: IOException) {
            Log.e(TAG, "Failed to send getAntenna", e)
        }
    }

    /**
     * Simply runs stopInventory.
     */
    fun disableAllState() {
        stopInventory()
    }

    override fun shouldHasBluetoothConnection(): Boolean = false
    override fun hasBarcode(): Boolean = true

    /**
     * mState is updated synchronously, but the callback is posted and reads readerItem when it
     * runs. If the listener or the item is null at call time, nothing is posted for this change.
     */
    private fun setState(state: Int) {
        mState = state
        if (readerResponseListener != null && readerItem != null) {
            mainHandler.post {
                readerResponseListener?.onStateChanged(readerItem?.macAddress, state)
                if (state == 3) {
                    readerResponseListener?.onReadyForProperties(readerItem?.macAddress)
                }
            }
        }
    }

    private fun startReadingLoops() {
        // Command Queue Processor
        commandQueueJob = scope.launch { processCommandQueue() }

        // RFID Loop
        rfidReadJob = scope.launch {
            // Polls under portMutex and reads only when bytes are available, so it pauses during
            // mode switches and stop flushes. While data keeps arriving it loops without delay;
            // when idle it sleeps 10 ms during a scan and 100 ms otherwise.
            var readCount = 0
            var totalBytesRead = 0L
            var consecutiveIdleCount = 0
            var freezeSuspectCounter = 0
            val buffer = ByteArray(4096)

            while (isActive) {
                var error: Exception? = null
                var loopIsIdle = true

                // In barcode mode, or with no open RFID port, the pass counts as idle and nothing
                // is read.
                if (!isBarcodeModeActive && rfidPort?.isOpen == true) {
                    try {
                        portMutex.withLock {
                        // Only read when data is available
                        val available = rfidPort?.available() ?: 0

                        // Detect if we're stuck with no data but scanning is active
                        if (available == 0 && isScanning.get()) {
                            freezeSuspectCounter++
                            if (freezeSuspectCounter % 1000 == 0) { // Every 10 seconds at 10ms loop
                                LogUtils.logInfo("⚠️ FREEZE SUSPECT: 0 bytes available for ${freezeSuspectCounter * 10}ms while scanning")
                            }
                        } else {
                            freezeSuspectCounter = 0
                        }

                        if (available > 0) {
                            val n = rfidPort?.read(buffer) ?: 0
                            if (n > 0) {
                                loopIsIdle = false
                                readCount++
                                totalBytesRead += n

                                // LOG RAW INCOMING DATA (HEX)
                                val sb = StringBuilder()
                                // At most 200 bytes are logged, with a line break after every 21.
                                val logLimit = n.coerceAtMost(200)
                                for (i in 0 until logLimit) sb.append(String.format("%02X ", buffer[i].toInt() and 0xFF)).let { if ((i + 1) % 21 == 0) sb.append("\n") }
                                LogUtils.logInfo("🔍 RAW READ ($n bytes):\n$sb")

                                try {
                                    val events = rfidParser.processData(buffer, n)

                                    // Log progress every 100 reads
                                    if (readCount % 100 == 0) {
                                        LogUtils.logInfo("📊 Read Stats: $readCount reads, ${totalBytesRead / 1024}KB total")
                                    }

                                    // Events are handled while portMutex is still held, so writes
                                    // made from processRfidResponse also happen inside the lock.
                                    for (event in events) processRfidResponse(event)
                                } catch (e: Exception) {
                                    Log.e(TAG, "⚠️ PARSER EXCEPTION (potential freeze cause)", e)
                                    LogUtils.logInfo("❌ Parser failed on $n bytes: ${e.message}")
                                }
                            }
                        }
                        }
                    } catch (e: Exception) {
                        error = e
                    }
                }

                // After an error the loop sleeps 1000 ms here and then the idle sleep below as
                // well, so an error during a scan costs 1010 ms.
                if (error != null) {
                    Log.e(TAG, "⚠️ FREEZE SUSPECT: Error in RFID loop", error)
                    LogUtils.logInfo("❌ RFID Read Exception: ${error.message} (readCount: $readCount)")
                    delay(1000)
                } else if (loopIsIdle) {
                    consecutiveIdleCount++

                    // Log idle state periodically
                    if (consecutiveIdleCount % 100 == 0 && isScanning.get()) {
                        LogUtils.logInfo("⛔ RFID Loop IDLE while scanning! barcode=$isBarcodeModeActive, portOpen=${rfidPort?.isOpen}, idleCount=$consecutiveIdleCount")
                    }
                }

                if (error != null || loopIsIdle) {
                    // Example: an idle pass during a scan sleeps 10 ms, and otherwise 100 ms.
                    val sleepTime = if (isScanning.get()) 10L else 100L
                    delay(sleepTime)
                }
            }
        }

        // Tag Dispatcher Loop
        tagDispatchJob = scope.launch {
            // Every 50 ms the loop swaps pendingTags out under its lock and posts the whole batch
            // as one main-thread runnable, so the lock is held only for the copy.
            var dispatchCount = 0
            while (isActive) {
                val cycleStart = System.currentTimeMillis()
                var batchSize = 0

                val tagsToDispatch = synchronized(pendingTags) {
                    batchSize = pendingTags.size
                    val copy = ArrayList(pendingTags)
                    pendingTags.clear()
                    copy
                }

                if (tagsToDispatch.isNotEmpty()) {
                    dispatchCount++
                    LogUtils.logInfo("Dispatch #$dispatchCount: ${tagsToDispatch.size} tags (pending was: $batchSize)")
                    mainHandler.post {
                        for (tag in tagsToDispatch) {
                            readerResponseListener?.onTagRead(readerItem?.macAddress, tag.epc, tag.rssi)
                        }
                    }
                    // Measures the copy and post only; the listener calls run later on the main
                    // thread.
                    val cycleTime = System.currentTimeMillis() - cycleStart
                    if (cycleTime > 30) {
                        LogUtils.logInfo("⚠️ Dispatch took ${cycleTime}ms (slow!)")
                    }
                }
                delay(50) // ~20 FPS UI update rate
            }
        }
        
        // Barcode Loop
        barcodeReadJob = scope.launch {
            // Collects bytes in accumulator until a complete STX…ETX frame is present, then posts
            // the bytes between the markers as a UTF-8 string.
            val buffer = ByteArray(1024)
            val accumulator = ArrayList<Byte>(1024)
            while (isActive) {
                var error: Exception? = null
                // The port is read only in barcode mode; otherwise the loop sleeps 100 ms.
                val portReady = isBarcodeModeActive && barcodePort?.isOpen == true
                if (portReady) {
                   try {
                       val n = barcodePort?.read(buffer) ?: 0
                       if (n > 0) {
                           for (i in 0 until n) accumulator.add(buffer[i])
                           
                           // Frames are delimited by STX (0x02) and ETX (0x03)
                           while (accumulator.isNotEmpty()) {
                               // Example: one stray byte, then 0x02, two code bytes and 0x03 — the
                               // stray byte is dropped, the two code bytes are posted, and the
                               // accumulator ends up empty.
                               val stxIdx = accumulator.indexOf(0x02.toByte())
                               if (stxIdx == -1) {
                                   // With no STX anywhere, up to 10 bytes are kept and more than
                                   // 10 are discarded.
                                   if (accumulator.size > 10) accumulator.clear()
                                   break
                               }
                               if (stxIdx > 0) accumulator.subList(0, stxIdx).clear()
                               // STX now sits at index 0, so any ETX found is at index 1 or
                               // higher; at index 1 an empty string is posted.
                               val etxIdx = accumulator.indexOf(0x03.toByte())
                               // The frame is not complete yet; the loop waits for more bytes.
                               if (etxIdx == -1) break 

                               val codeBytes = accumulator.subList(1, etxIdx).toByteArray()
                               val barcodeValue = String(codeBytes, Charsets.UTF_8)
                               mainHandler.post {
                                   readerResponseListener?.onBarcodeRead(readerItem?.macAddress, barcodeValue)
                               }
                               // Removes the frame including its ETX, then looks for another frame
                               // in the remaining bytes.
                               accumulator.subList(0, etxIdx + 1).clear()
                           }
                       } else {
                           // A read of 0 or fewer bytes sleeps 10 ms before the next try.
                           delay(10)
                       }
                   } catch (e: Exception) { error = e }
                } 
                if (error != null) {
                    Log.e(TAG, "Error in Barcode loop", error)
                    delay(1000)
                } else if (!portReady) {
                    delay(100)
                }
            }
        }
    }

    /**
     * Every event is emitted first, then handled by type: tags go to pendingTags, and the other
     * events update state or notify listeners.
     */
    private suspend fun processRfidResponse(event: RFIDResponseParser.RFIDEvent) {
        // Publish every event for commands waiting on a response
        eventFlow.tryEmit(event)

        // TAG READS ALWAYS ADDED TO PENDINGTAGS IF SCANNING
        if (event is RFIDResponseParser.RFIDEvent.TagRead) {
            // Tags that arrive while no scan is active are logged and dropped.
            if (isScanning.get()) {
                synchronized(pendingTags) {
                    pendingTags.add(event)
                    val size = pendingTags.size
                    // Log periodically to detect runaway growth
                    if (size > 200 && size % 50 == 0) {
                        LogUtils.logInfo("⚠️ LARGE BATCH: pendingTags size = $size (potential freeze risk)")
                    }
                }
            } else {
                 LogUtils.logInfo("⚠️ TAG IGNORED: isScanning = FALSE, tag dropped: ${event.epc}")
            }
        }

        // PROCESS OTHER EVENTS
        if (event is RFIDResponseParser.RFIDEvent.InventoryEnd) {
             LogUtils.logInfo("Inventory End Received")
             // The session inventory stops on its own; tags already in pendingTags are still
             // delivered by the dispatcher within about 50 ms.
             isScanning.set(false)
             mainHandler.post {
                 readerResponseListener?.onOKResponse(readerItem?.macAddress, ".iv")
             }
        } else if (event is RFIDResponseParser.RFIDEvent.Power) {
             LogUtils.logInfo("Current RFID Power: ${event.power} dBm")
        } else if (event is RFIDResponseParser.RFIDEvent.FrequencyRegion) {
             LogUtils.logInfo("Frequency Region: ${event.region}, Start: ${event.startFreq}, End: ${event.endFreq}")
             // A region name is mapped to its byte; any other value is parsed as a number, and 0
             // is used if parsing fails. Example: "3" gives 3, while "XYZ" gives 0.
             val regionByte = when(event.region) {
                 "FCC" -> 0x01.toByte()
                 "CHN" -> 0x02.toByte()
                 "ETSI" -> 0x03.toByte()
                 "USER" -> 0x04.toByte() 
                 else -> event.region.toByteOrNull() ?: 0x00.toByte()
             }
             
             frequencySettings.currentRegion = regionByte
             if (regionByte == 0x04.toByte()) {
                  // A start frequency that does not parse as a number is stored as 0.
                  val freqVal = event.startFreq.toIntOrNull() ?: 0
                  frequencySettings.userDefineStartFreq = freqVal
             }

             mainHandler.post {
                 readerResponseListener?.onFrequencyRegionRead(readerItem?.macAddress, regionByte)
             }
        } else if (event is RFIDResponseParser.RFIDEvent.Unknown) {
             // cmd is formatted as two uppercase hex digits.
             val cmdHex = String.format("%02X", event.cmd)
             LogUtils.logInfo("Unknown RFID packet: CMD=$cmdHex DATA=${event.data}")
        } else if (event is RFIDResponseParser.RFIDEvent.Temperature) {
             LogUtils.logInfo("Temperature: ${event.value}°C")
             mainHandler.post { temperatureListener?.invoke(event.value) }
        } else if (event is RFIDResponseParser.RFIDEvent.Handshake) {
             LogUtils.logInfo("Reader ID: ${event.identifier}")
             
             // Verify License
             val deviceItem = readerItem
             // The check runs only when readerItem is set. A failure posts onLicenceError with
             // "name (mac)"; a pass writes the buildInitA1 command straight to the port.
             if (deviceItem != null) {
                 val checkResult = LicenseHelper.checkDevice(deviceItem, event.identifier)
                 if (!checkResult) {
                     val name = deviceItem.name + " (" + deviceItem.macAddress + ")"
                     mainHandler.post {
                         readerResponseListener?.onLicenceError(name)
                     }
                     Log.e(TAG, "License Check Failed for $name")
                 } else {
                     LogUtils.logInfo("License Check Passed")
                     try {
                          val ackCmd = RFIDMessage.buildInitA1()
                          rfidPort?.write(ackCmd)
                      } catch (e: Exception) {
                          Log.e(TAG, "Failed to send Legacy Ack", e)
                      }
                 }
             }
        }
    }

    /**
     * The lock is held only to check the port and queue the command; the write itself happens
     * later in processCommandQueue. A closed port clears isScanning.
     */
    private fun startSingleInventory() {
        scope.launch {
            portMutex.withLock {
                if (rfidPort?.isOpen == true) {
                    try {
                        LogUtils.logInfo("Starting Standard Real-Time Inventory (0x89)")
                        val cmd = RFIDMessage.buildRealTimeInventory(0xFF.toByte())
                        enqueueCommand(cmd, null, "Start Inventory")
                    } catch (e: IOException) {
                        Log.e(TAG, "Failed to send read command", e)
                        isScanning.set(false)
                    }
                } else {
                    isScanning.set(false)
                }
            }
        }
    }

    /**
     * Queues a session-2 inventory with no expected reply, so the queue moves on after its 50 ms
     * gap; the scan ends on InventoryEnd or on stopInventory. A closed port clears isScanning.
     */
    private fun startSessionInventory() {
        scope.launch {
            portMutex.withLock {
                if (rfidPort?.isOpen == true) {
                    try {
                        LogUtils.logInfo("🎯 Starting Session-2 Inventory (0x22) - Auto-stop enabled")
                        val cmd = RFIDMessage.buildSessionInventory(2)
                        enqueueCommand(cmd, null, "Start Session Inventory")
                    } catch (e: IOException) {
                        Log.e(TAG, "Failed to send session inventory command", e)
                        isScanning.set(false)
                    }
                } else {
                    isScanning.set(false)
                }
            }
        }
    }

    /**
     * Handles one command at a time: it writes under portMutex, releases the lock, waits up to
     * 1000 ms for the first matching event if one is expected, then leaves a 50 ms gap. The loop
     * ends when its job is cancelled.
     */
    private suspend fun processCommandQueue() {
        for (cmd in commandQueue) {
            try {
                 // 1. Send
                 var sent = false
                 portMutex.withLock {
                     if (rfidPort?.isOpen == true) {
                         rfidPort?.write(cmd.data)
                         sent = true
                     } else {
                         LogUtils.logWarning("Port closed, skipping command: ${cmd.description}")
                     }
                 }
                 
                 // A command that finds the port closed is dropped, with no wait and no gap.
                 if (!sent) continue

                 // 2. Wait for response if expected
                 if (cmd.expectedEvent != null) {
                     try {
                         withTimeout(1000) { // 1 second timeout
                             eventFlow.first { event -> 
                                 cmd.expectedEvent.isInstance(event)
                             }
                         }
                         LogUtils.logInfo("Response received for ${cmd.description}")
                     } catch (e: TimeoutCancellationException) {
                         LogUtils.logWarning("Timeout waiting for response to ${cmd.description}")
                     }
                 }

                 delay(50) // Safety gap

            } catch (e: Exception) {
                // Any other error is logged, and the loop goes on to the next command.
                Log.e(TAG, "Error processing command queue", e)
            }
        }
    }

    /**
     * Does not suspend and never writes to the port itself; the result of trySend is ignored.
     */
    private fun enqueueCommand(data: ByteArray, expectedEvent: Class<out RFIDResponseParser.RFIDEvent>? = null, description: String = "Command") {
        commandQueue.trySend(SerialCommand(data, expectedEvent, description))
    }

}
