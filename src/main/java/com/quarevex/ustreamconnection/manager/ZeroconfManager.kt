/*
 * Wraps Android NsdManager so a caller can register one DNS-SD service, discover services of a
 * type and resolve the ones found, with every listener callback merged into one SharedFlow.
 * Listeners report back through handleEvent, which updates discovery and registration state
 * separately, releases the multicast lock when discovery ends, then emits the event. Each
 * discovery listener is tagged with a generation number, and callbacks from a replaced discovery
 * are dropped. A network callback registered at construction restarts discovery for the last
 * requested type when a network becomes available. Call cleanup to stop discovery, unregister the
 * service and remove that callback.
 */
package com.quarevex.ustreamconnection.manager

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log

import com.quarevex.ustreamconnection.listener.ZeroconfDiscoveryListener
import com.quarevex.ustreamconnection.listener.ZeroconfRegistrationListener
import com.quarevex.ustreamconnection.listener.ZeroconfResolveListener

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Core Zeroconf management class.
 *
 * Observes discovery and registration events via [events] and controls lifecycle of
 * discovery and registration using Android [NsdManager].
 *
 * @param nsdManager Android [NsdManager].
 */
class ZeroconfManager(
    private val nsdManager: NsdManager?,
    private val wifiManager: WifiManager?,
    private val connectivityManager: ConnectivityManager?,
) {

    /**
     * With no replay, a collector sees only events emitted after it subscribes, and events emitted
     * while nobody collects are lost. tryEmit never suspends: once 10 events are pending for a
     * slow collector, the oldest is discarded.
     */
    private val _events = MutableSharedFlow<ZeroconfEvent>(
        replay = 0,
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<ZeroconfEvent> = _events.asSharedFlow()

    private sealed class InternalState {
        object Idle : InternalState()
        object Discovering : InternalState()
        object Registering : InternalState()
        object Registered : InternalState()
    }

    /**
     * Holds only Idle or Discovering. Registration is tracked in registrationState, so a service
     * can be registered while discovery runs.
     */
    private var state: InternalState = InternalState.Idle
    private var registrationState: InternalState = InternalState.Idle
    /**
     * The last type passed to discoverServices, or null after stopDiscovery. While it is non-null,
     * a newly available network restarts discovery.
     */
    private var targetServiceType: String? = null

    /**
     * One shared instance is used for both registering and unregistering, because NsdManager
     * identifies the registration to remove by its listener.
     */
    private val registrationListener by lazy {
        ZeroconfRegistrationListener(::handleEvent)
    }

    private var currentDiscoveryListener: ZeroconfDiscoveryListener? = null
    /**
     * Incremented by each discoverServices call and captured by that call's listener.
     */
    private var discoveryGeneration = 0

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            Log.d(TAG, "Network available")
            // Locks the same monitor as the @Synchronized methods. Because the lock is reentrant,
            // the nested discoverServices call does not deadlock.
            synchronized(this@ZeroconfManager) {
                targetServiceType?.let {
                    Log.d(TAG, "Auto-restarting discovery for $it")
                    // Stops any running discovery and starts a fresh one with a new generation.
                    discoverServices(it)
                }
            }
        }

        override fun onLost(network: Network) {
            Log.d(TAG, "Network lost")
        }
    }

    private var multicastLock: WifiManager.MulticastLock? = null

    init {
        // The lock is reference counted, so it stays held until every acquire has a matching
        // release.
        multicastLock = wifiManager?.createMulticastLock(TAG)
        multicastLock?.setReferenceCounted(true)

        try {
            // API 24 and later follow the default network. Older versions use a request with
            // default capabilities.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager?.registerDefaultNetworkCallback(networkCallback)
            } else {
                val request = NetworkRequest.Builder().build()
                connectivityManager?.registerNetworkCallback(request, networkCallback)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error registering network callback", e)
        }
    }

    /**
     * Register the service to the Zeroconf network.
     *
     * @param port Port number of the service to expose.
     * @param serviceName Name of the service.
     * @param serviceType Type of the service.
     */
    @Synchronized
    fun registerService(port: Int, serviceName: String, serviceType: String) {
        // Repeated calls are ignored while a registration is pending or active. Only
        // ServiceUnregistered or RegistrationFailed reset this state.
        if (registrationState is InternalState.Registered || registrationState is InternalState.Registering) return

        val serviceInfo = NsdServiceInfo().apply {
            setServiceName(serviceName)
            setServiceType(serviceType)
            setPort(port)
        }

        // Set before the call, so a failure callback from the listener can move it back to Idle.
        registrationState = InternalState.Registering
        nsdManager?.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener)
    }

    /**
     * Unregister the service from the Zeroconf network.
     */
    @Synchronized
    fun unregisterService() {
        // State is left unchanged here. It returns to Idle when the listener reports
        // ServiceUnregistered.
        if (registrationState is InternalState.Registered || registrationState is InternalState.Registering) {
            try {
                nsdManager?.unregisterService(registrationListener)
            } catch (e: Exception) {
                Log.e(TAG, "Error unregistering service", e)
            }
        }
    }

    /**
     * Resolve a service to get its details.
     *
     * @param service Service information to be resolved.
     */
    fun resolveService(
        service: NsdServiceInfo
    ) {
        // Each resolve gets its own listener. Its events pass through handleEvent, whose else
        // branch emits them without changing state.
        nsdManager?.resolveService(service, ZeroconfResolveListener(::handleEvent))
    }

    /**
     * Start discovering services on the Zeroconf network.
     *
     * @param serviceType Type of the service to search for.
     */
    @Synchronized
    fun discoverServices(serviceType: String) {
        targetServiceType = serviceType
        // For example, "_http._tcp" becomes "_http._tcp.", and that dotted form is what both the
        // listener and NsdManager receive.
        val fixedServiceType =
            if (serviceType.endsWith(".")) serviceType else "$serviceType."

        // Check if already discovering
        if (state is InternalState.Discovering) {
            // Runs before the generation bump, so the old listener's DiscoveryStopped callback is
            // dropped and cannot reset state or release the lock for the new discovery.
            internalStopDiscovery()
        }

        // For example, a second call sets this to 2, and events from the listener that captured 1
        // are ignored in handleDiscoveryEvent.
        val generation = ++discoveryGeneration
        val listener = ZeroconfDiscoveryListener(
            fullServiceType = fixedServiceType,
            onEvent = { event -> handleDiscoveryEvent(generation, event) },
            onStopDiscovery = { l ->
                try {
                    nsdManager?.stopServiceDiscovery(l)
                } catch (e: Exception) {
                    Log.e(TAG, "Error forcing stop discovery", e)
                }
            }
        )
        currentDiscoveryListener = listener

        try {
            // The lock is acquired so multicast replies reach the app. State is set to Discovering
            // before DiscoveryStarted arrives.
            multicastLock?.acquire()
            state = InternalState.Discovering
            nsdManager?.discoverServices(fixedServiceType, NsdManager.PROTOCOL_DNS_SD, listener)
        } catch (e: Exception) {
            Log.e(TAG, "Error starting discovery", e)
            state = InternalState.Idle
            currentDiscoveryListener = null
            // Emitted straight to the flow instead of through handleEvent, because state has
            // already been reset above.
            _events.tryEmit(ZeroconfEvent.DiscoveryFailed(-1, isStart = true))
        }
    }

    /**
     * Stop the ongoing service discovery.
     */
    @Synchronized
    fun stopDiscovery() {
        // Clearing the target keeps the network callback from restarting discovery.
        targetServiceType = null
        internalStopDiscovery()
    }

    private fun internalStopDiscovery() {
        // State stays Discovering until the listener's DiscoveryStopped event arrives.
        if (state is InternalState.Discovering) {
            try {
                currentDiscoveryListener?.let {
                    nsdManager?.stopServiceDiscovery(it)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping discovery", e)
            }
        }
        try {
            // Releasing a lock that is not held throws, so release is attempted only when isHeld
            // is true.
            if (multicastLock?.isHeld == true) {
                multicastLock?.release()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing lock", e)
        }
    }

    /**
     * Clean up resources and stop any ongoing operations.
     */
    fun cleanup() {
        // This method is not synchronized itself, but each call it makes takes the manager's lock.
        stopDiscovery()
        unregisterService()
        try {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            Log.e(TAG, "Error unregistering network callback", e)
        }
    }

    /**
     * Handle Zeroconf events and emit them to the shared flow.
     *
     * @param event The Zeroconf event to handle.
     */
    @Synchronized
    private fun handleEvent(event: ZeroconfEvent) {
        when (event) {
            is ZeroconfEvent.DiscoveryStarted ->
                state = InternalState.Discovering

            is ZeroconfEvent.DiscoveryStopped -> {
                state = InternalState.Idle
                releaseLock()
            }

            is ZeroconfEvent.DiscoveryFailed -> {
                state = InternalState.Idle
                releaseLock()
            }

            is ZeroconfEvent.ServiceRegistered ->
                registrationState = InternalState.Registered

            is ZeroconfEvent.ServiceUnregistered ->
                registrationState = InternalState.Idle

            is ZeroconfEvent.RegistrationFailed ->
                registrationState = InternalState.Idle

            is ZeroconfEvent.UnregistrationFailed -> {
                // The current state is kept
            }

            else -> Unit
        }
        // Emitted after the state update, so a collector that reacts to the event sees the updated
        // state.
        _events.tryEmit(event)
    }

    /**
     * Both this method and handleEvent lock the manager, so the generation check and the state
     * update happen atomically.
     */
    @Synchronized
    private fun handleDiscoveryEvent(generation: Int, event: ZeroconfEvent) {
        if (generation == discoveryGeneration) handleEvent(event)
    }

    /**
     * Same guarded release as in internalStopDiscovery, used when discovery ends through a
     * listener event.
     */
    private fun releaseLock() {
        try {
            if (multicastLock?.isHeld == true) {
                multicastLock?.release()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing lock in listener", e)
        }
    }

    companion object {
        private const val TAG = "ZeroconfManager"
    }
}
