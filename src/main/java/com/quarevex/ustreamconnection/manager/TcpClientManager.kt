/*
 * Keeps one TCP connection to a host and port alive from coroutines on the IO dispatcher.
 * Connection attempts, sends, the keep-alive probe and delayed retries all run there and share the
 * socket, the writer, the isConnected flag and two job handles. A call to connect first tears down
 * any previous connection, then connects and starts the probe loop. A failed connect or failed
 * probe reports false to the listener and schedules another connect, so retries go on until
 * disconnect cancels the jobs.
 */
package com.quarevex.ustreamconnection.manager

import android.util.Log
import java.io.IOException
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Handles TCP socket communication:
 * - Connecting to the given IP/port
 * - Keeping socket alive
 * - Auto-reconnect after down
 * - Sending data to server
 */
class TcpClientManager {

    companion object {
        private const val TAG = "TcpClientManager"
        /**
         * After a failure, the next connect starts 3000 ms later. Since each attempt may block for
         * up to CONNECTION_TIMEOUT, a host that never answers is retried roughly every 8 seconds.
         */
        private const val RECONNECT_DELAY = 3000L        // 3 seconds
        /**
         * Passed to Socket.connect as an int in milliseconds.
         */
        private const val CONNECTION_TIMEOUT = 5000     // 5 seconds
    }

    // ====================================================================
    // STATE
    // ====================================================================
    private var socket: Socket? = null
    private var writer: PrintWriter? = null
    /**
     * Holds either the probe loop or a pending retry, since both assign this field. Cancelling it
     * stops whichever one is current.
     */
    private var reconnectJob: Job? = null
    private var connectJob: Job? = null

    /**
     * Written from IO threads and from the caller's thread without synchronization. It is a
     * snapshot rather than a guarantee that the socket still works.
     */
    var isConnected = false
        private set

    var onConnectionStatusChanged: ((Boolean) -> Unit)? = null

    /**
     * Running on the IO dispatcher keeps the blocking connect and write calls off the caller's
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    // ====================================================================
    // CONNECT TO SERVER
    // ====================================================================
    fun connect(host: String, port: Int) {
        android.util.Log.d(TAG, "connect() called with $host:$port")

        // Also reports false to the listener, even when no connection existed before.
        disconnect() // Ensure clean state before reconnect

        connectJob = scope.launch {
            android.util.Log.d(TAG, "Coroutine started for connection to $host:$port")
            try {
                attemptConnection(host, port)
                startReconnectionMonitor(host, port)
            } catch (e: Exception) {
                // A job cancelled by disconnect skips the retry, because closing its socket makes
                // the blocking connect throw while isActive is already false.
                if (isActive) handleConnectionError(host, port, e)
            }
        }
    }

    /**
     * Attempt a TCP connection to the specified host and port.
     */
    private fun attemptConnection(host: String, port: Int) {
        android.util.Log.d(TAG, "Attempting socket creation...")

        // Create unconnected socket, then connect with a timeout.
        val s = Socket()
        // Published before the blocking connect so that disconnect can close this socket and abort
        // a pending attempt.
        socket = s
        android.util.Log.d(TAG, "Socket object created. Connecting with timeout...")

        s.connect(InetSocketAddress(host, port), CONNECTION_TIMEOUT)
        android.util.Log.d(TAG, "Socket connected. Creating writer...")

        // If disconnect or a newer connect replaced the socket while this one was connecting, the
        // result is discarded. This prevents an old attempt from setting a writer or reporting
        // true.
        if (socket !== s) {
            s.close()
            throw IOException("Connection attempt no longer current")
        }

        // Create writer and set connected state.
        writer = PrintWriter(s.getOutputStream(), true)
        isConnected = true

        android.util.Log.d(TAG, "Connected to $host:$port")

        // Notify listener that connection is established.
        notifyConnectionStatus(true)
    }
    /**
     * Handles exceptions that happen during connection attempts.
     */
    private fun handleConnectionError(host: String, port: Int, e: Exception) {
        android.util.Log.e(TAG, "Connection failed: ${e.message}", e)

        isConnected = false
        notifyConnectionStatus(false)

        // Keep trying in background
        scheduleReconnect(host, port)
    }

    // ====================================================================
    // DISCONNECT
    // ====================================================================
    fun disconnect() {
        reconnectJob?.cancel()
        reconnectJob = null
        connectJob?.cancel()
        connectJob = null

        try {
            writer?.close()
            socket?.close()
        } catch (e: IOException) {
            Log.e(TAG, "Error closing connection", e)
        } finally {
            isConnected = false
            socket = null
            writer = null
            notifyConnectionStatus(false)
        }
    }

    // ====================================================================
    // SEND DATA
    // ====================================================================
    fun sendData(data: String) {
        // Checked on the caller's thread. The write itself happens later on an IO thread.
        if (!isConnected || writer == null) {
            Log.w(TAG, "Not connected, cannot send data")
            return
        }

        scope.launch {
            try {
                writer?.println(data)
                writer?.flush()
                Log.d(TAG, "Sent: $data")
            } catch (e: Exception) {
                Log.e(TAG, "Error sending data", e)
                // A send failure only marks the link down. Reconnecting is left to the probe loop
                // or to the caller.
                isConnected = false
                notifyConnectionStatus(false)
            }
        }
    }

    // ====================================================================
    // KEEP-ALIVE (detects lost link automatically)
    // ====================================================================
    private fun startReconnectionMonitor(host: String, port: Int) {
        reconnectJob = scope.launch {
            // The loop ends on cancellation or once any path sets isConnected to false. It probes
            // every 5000 ms.
            while (isActive && isConnected) {
                delay(5000)
                try {
                    // Send an application-level ping. If the write fails,
                    // the socket is considered broken and a reconnect is attempted.
                    socket?.getOutputStream()?.write(0)
                } catch (e: Exception) {
                    Log.w(TAG, "Connection lost, reconnecting...")
                    isConnected = false
                    notifyConnectionStatus(false)
                    scheduleReconnect(host, port)
                    break
                }
            }
        }
    }

    // ====================================================================
    // RECONNECT LOGIC
    // ====================================================================
    private fun scheduleReconnect(host: String, port: Int) {
        // Replaces any running probe loop or earlier retry, so only one retry is ever pending.
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            delay(RECONNECT_DELAY)
            if (isActive) {
                Log.d(TAG, "Attempting to reconnect...")
                // This re-enters connect, which runs disconnect and then launches a fresh connect
                // job.
                connect(host, port)
            }
        }
    }

    // ====================================================================
    // NOTIFY LISTENER
    // ====================================================================
    private fun notifyConnectionStatus(status: Boolean) {
        // Runs on whichever thread reports the change, often an IO worker thread, so the listener
        // must switch threads itself for any UI work.
        onConnectionStatusChanged?.invoke(status)
    }
}
