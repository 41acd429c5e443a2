/*
 * Finds reader services of one fixed type via zeroconf discovery, connects to one over TCP, and
 * exposes the progress as a single UI state flow. Zeroconf events collected from init update a
 * deduplicated list of found services. If one service is seen within a two-second gathering
 * window, it is resolved automatically, and each resolved service with a host and a positive port
 * leads to a TCP connect. A 15-second timeout ends a scan that found nothing. The connection flag
 * comes back through a callback on the TCP manager and gates the tag and barcode lines sent to the
 * peer.
 */
package com.quarevex.ustreamconnection

import android.net.nsd.NsdServiceInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarevex.ustreamconnection.manager.TcpClientManager
import com.quarevex.ustreamconnection.manager.ZeroconfEvent
import com.quarevex.ustreamconnection.manager.ZeroconfManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TSPConnectionViewModel(
    val zeroconfManager: ZeroconfManager,
    private val tcpClientManager: TcpClientManager
) : ViewModel() {

    companion object {
        private const val SERVICE_TYPE = "_ustream-reader._tcp."
        /**
         * Milliseconds that must pass between accepted calls to toggleReadingMode.
         */
        private const val MODE_CHANGE_COOLDOWN = 3000L
        private const val SERVICE_DISPLAY_NAME = "UStream"
    }

    // UI State
    private val _uiState = MutableStateFlow(TSPConnectionUiState())
    val uiState: StateFlow<TSPConnectionUiState> = _uiState.asStateFlow()

    /**
     * Keyed by serviceName, in arrival order; the UI state only ever receives copies of it.
     */
    private val foundServicesList = mutableListOf<NsdServiceInfo>()
    private var discoveryTimeoutJob: kotlinx.coroutines.Job? = null
    private var lastModeChangeTime: Long = 0
    private var gatheringJob: kotlinx.coroutines.Job? = null

    init {
        setupManagerCallbacks()
        observeZeroconfEvents()
    }

    private fun setupManagerCallbacks() {
        // The flag from this callback is the only source of isConnected, which connectToService,
        // sendTag and sendBarcode read.
        tcpClientManager.onConnectionStatusChanged = { isConnected ->
            _uiState.update { it.copy(isConnected = isConnected) }
        }
    }

    private fun observeZeroconfEvents() {
        viewModelScope.launch {
            zeroconfManager.events.collect { event ->
                when (event) {
                    is ZeroconfEvent.ServiceFound -> onServiceFound(event.serviceInfo)
                    is ZeroconfEvent.ServiceLost -> onServiceLost(event.serviceInfo)
                    is ZeroconfEvent.ServiceResolved -> onServiceResolved(event.serviceInfo)
                    is ZeroconfEvent.ResolveFailed -> onDiscoveryFailed("Resolve failed: ${event.errorCode}")
                    is ZeroconfEvent.DiscoveryFailed -> {
                        val operation = if (event.isStart) "Start" else "Stop"
                        onDiscoveryFailed("$operation failed: ${event.errorCode}")
                    }
                    is ZeroconfEvent.DiscoveryStarted -> _uiState.update { it.copy(discoveryStatus = DiscoveryStatus.Scanning) }
                    is ZeroconfEvent.DiscoveryStopped -> _uiState.update { it.copy(discoveryStatus = DiscoveryStatus.Stopped) }
                    is ZeroconfEvent.ServiceRegistered,
                    is ZeroconfEvent.RegistrationFailed,
                    is ZeroconfEvent.ServiceUnregistered,
                    is ZeroconfEvent.UnregistrationFailed -> { /* no-op */ }
                }
            }
        }
    }

    fun startDiscovery() {
        foundServicesList.clear()
        // The list stays hidden until updateServicesList sees at least one service.
        _uiState.update { it.copy(foundServices = emptyList(), discoveryStatus = DiscoveryStatus.Scanning, isDiscoveryVisible = false) }
        
        zeroconfManager.discoverServices(SERVICE_TYPE)

        // Cancelling the old timeout gives a restarted scan its full 15 seconds.
        discoveryTimeoutJob?.cancel()
        discoveryTimeoutJob = viewModelScope.launch {
            delay(15000)
            // The timeout only acts if nothing was found; one earlier find leaves the scan
            // running.
            if (foundServicesList.isEmpty()) {
                stopDiscovery()
                // Set after stopDiscovery, so it replaces the Stopping status that call writes.
                _uiState.update { it.copy(discoveryStatus = DiscoveryStatus.NoDevicesFound) }
            }
        }
    }

    fun stopDiscovery() {
        discoveryTimeoutJob?.cancel()
        _uiState.update { it.copy(discoveryStatus = DiscoveryStatus.Stopping) }
        zeroconfManager.stopDiscovery()
    }

    fun restartDiscovery() {
        stopDiscovery()
        viewModelScope.launch {
            // Waits 500 ms after the stop request before scanning again.
            delay(500)
            startDiscovery()
        }
    }

    fun connectToService(service: NsdServiceInfo) {
        // While connected, a tap on any service disconnects rather than switching to it.
        if (_uiState.value.isConnected) {
            disconnect()
            return
        }
        // The connect happens later, when the ServiceResolved event reaches onServiceResolved.
        zeroconfManager.resolveService(service)
    }

    private fun connect(host: String, port: Int) {
        tcpClientManager.connect(host, port)
    }

    fun disconnect() {
        tcpClientManager.disconnect()
    }

    fun toggleReadingMode(requestedState: Boolean) {
        val currentTime = System.currentTimeMillis()
        // Ignored calls leave the timer unchanged; with the last change at t=0, a call at t=1000
        // is dropped and one at t=3000 passes.
        if (currentTime - lastModeChangeTime < MODE_CHANGE_COOLDOWN) return
        lastModeChangeTime = currentTime
        // The stored mode is the inverse of the requested flag.
        _uiState.update { it.copy(isRfidMode = !requestedState) }
    }

    private fun onServiceFound(serviceInfo: NsdServiceInfo) {
        if (foundServicesList.any { it.serviceName == serviceInfo.serviceName }) return
        foundServicesList.add(serviceInfo)
        updateServicesList()

        // Only the first service starts the window; later ones just join the list it checks.
        if (foundServicesList.size == 1) {
            startGatheringTimer()
        }
    }

    private fun onServiceLost(serviceInfo: NsdServiceInfo) {
        foundServicesList.removeAll { it.serviceName == serviceInfo.serviceName }
        updateServicesList()
        if (foundServicesList.isEmpty()) {
            // Only removing the last service marks the scan as lost.
            _uiState.update { it.copy(discoveryStatus = DiscoveryStatus.ServiceLost, isDiscoveryVisible = false) }
        }
    }

    private fun onServiceResolved(serviceInfo: NsdServiceInfo) {
        val host = serviceInfo.host?.hostAddress
        val port = serviceInfo.port
        // A missing host or a port of zero or less gives an Error status instead of a connect.
        if (host != null && port > 0) connect(host, port)
        else onDiscoveryFailed("Invalid Service: Host/Port missing")
    }

    private fun onDiscoveryFailed(error: String) {
        _uiState.update { it.copy(discoveryStatus = DiscoveryStatus.Error(error)) }
    }

    private fun updateServicesList() {
        _uiState.update { state ->
            state.copy(
                foundServices = foundServicesList.toList(),
                isDiscoveryVisible = foundServicesList.isNotEmpty(),
                discoveryStatus = if (foundServicesList.size > 1 || (foundServicesList.isNotEmpty() && state.discoveryStatus is DiscoveryStatus.DevicesFound)) DiscoveryStatus.DevicesFound(foundServicesList.size) else state.discoveryStatus
            )
        }
    }

    fun sendTag(tag: String, rssi: Int) {
        if (tag.isNotBlank() && _uiState.value.isConnected) {
            // Newline-terminated line; blank tags and calls made while disconnected are dropped
            // without notice.
            tcpClientManager.sendData("EX: ep=$tag an=1 rs=$rssi\n")
        }
    }

    fun sendBarcode(barcode: String) {
        if (barcode.isNotBlank() && _uiState.value.isConnected) {
            tcpClientManager.sendData("BC:$barcode\n")
        }
    }

    /**
     * Startet einen 2-Sekunden Timer, um sicherzustellen, dass keine weiteren Geräte schnell folgen.
     */
    private fun startGatheringTimer() {
        gatheringJob?.cancel()
        gatheringJob = viewModelScope.launch {
            _uiState.update { it.copy(discoveryStatus = DiscoveryStatus.Gathering) }
            delay(2000) // 2 Sekunden warten
            
            // Nach der Wartezeit Aktion einleiten
            val currentList = foundServicesList.toList()
            // Exactly one service triggers auto-connect; if all were lost during the wait, the
            // status is left alone.
            if (currentList.size == 1) {
                val target = currentList.first()
                _uiState.update { it.copy(
                    discoveryStatus = DiscoveryStatus.AutoConnecting(target.serviceName ?: "Unknown")
                )}
                zeroconfManager.resolveService(target)
            } else if (currentList.size > 1) {
                _uiState.update { it.copy(discoveryStatus = DiscoveryStatus.DevicesFound(currentList.size)) }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The TCP link is closed before the zeroconf manager is cleaned up.
        tcpClientManager.disconnect()
        zeroconfManager.cleanup()
    }
}
