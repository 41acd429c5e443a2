/*
 * Relays NsdManager registration callbacks to onEvent as ZeroconfEvent values and logs each one.
 * Success events carry the service info. Failure events carry only the error code.
 */
package com.quarevex.ustreamconnection.listener

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Log

import com.quarevex.ustreamconnection.manager.ZeroconfEvent

class ZeroconfRegistrationListener(
    private val onEvent: (ZeroconfEvent) -> Unit
) : NsdManager.RegistrationListener {
    
    private val tag = "ZeroconfRegistration"
    
    override fun onServiceRegistered(serviceInfo: NsdServiceInfo) {
        Log.d(tag, "Service registered: ${serviceInfo.serviceName}")
        // The service info is forwarded exactly as NsdManager delivers it.
        onEvent(ZeroconfEvent.ServiceRegistered(serviceInfo))
    }
    
    override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        Log.e(tag, "Registration failed: $errorCode")
        onEvent(ZeroconfEvent.RegistrationFailed(errorCode))
    }
    
    override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) {
        Log.d(tag, "Service unregistered")
        onEvent(ZeroconfEvent.ServiceUnregistered(serviceInfo))
    }
    
    /**
     * As with registration failures, the service info is dropped and observers get only the error
     * code.
     */
    override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        Log.e(tag, "Unregistration failed: $errorCode")
        onEvent(ZeroconfEvent.UnregistrationFailed(errorCode))
    }
}
