/*
 * Turns NsdManager discovery callbacks into ZeroconfEvent values passed to onEvent, logging each
 * one. Found services are forwarded only when their type equals fullServiceType, while lost
 * services are forwarded unfiltered. Both failure callbacks first hand this listener to
 * onStopDiscovery and then report DiscoveryFailed. The flag is true for a failed start and false
 * for a failed stop. fullServiceType is a var, so the filter can change on a live listener.
 */
package com.quarevex.ustreamconnection.listener

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Log

import com.quarevex.ustreamconnection.manager.ZeroconfEvent

class ZeroconfDiscoveryListener(
    var fullServiceType: String,
    private val onEvent: (ZeroconfEvent) -> Unit,
    private val onStopDiscovery: (NsdManager.DiscoveryListener) -> Unit
) : NsdManager.DiscoveryListener {
    
    private val tag = "ZeroconfDiscovery"
    
    override fun onDiscoveryStarted(regType: String) {
        Log.d(tag, "Discovery started for: $regType")
        onEvent(ZeroconfEvent.DiscoveryStarted(regType))
    }
    
    override fun onServiceFound(service: NsdServiceInfo) {
        Log.d(tag, "Service found: ${service.serviceName}")
        
        // Filter for the specific service type
        if (service.serviceType == fullServiceType) {
            onEvent(ZeroconfEvent.ServiceFound(service))
        }
    }
    
    override fun onServiceLost(service: NsdServiceInfo) {
        Log.d(tag, "Service lost: ${service.serviceName}")
        onEvent(ZeroconfEvent.ServiceLost(service))
    }
    
    override fun onDiscoveryStopped(serviceType: String) {
        Log.d(tag, "Discovery stopped")
        onEvent(ZeroconfEvent.DiscoveryStopped(serviceType))
    }
    
    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        Log.e(tag, "Discovery start failed: $errorCode")
        // The listener goes to onStopDiscovery before the failure event is emitted, so observers
        // of the event run after that call.
        onStopDiscovery(this)
        onEvent(ZeroconfEvent.DiscoveryFailed(errorCode, true))
    }
    
    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        Log.e(tag, "Discovery stop failed: $errorCode")
        onStopDiscovery(this)
        onEvent(ZeroconfEvent.DiscoveryFailed(errorCode, false))
    }
}
