/*
 * Relays resolve outcomes from NsdManager to onEvent. A resolved service is sent as
 * ServiceResolved, and a failure as ResolveFailed with only its error code.
 */
package com.quarevex.ustreamconnection.listener

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Log

import com.quarevex.ustreamconnection.manager.ZeroconfEvent

class ZeroconfResolveListener(
    private val onEvent: (ZeroconfEvent) -> Unit
) : NsdManager.ResolveListener {
    
    private val tag = "ZeroconfResolve"
    
    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        Log.e(tag, "Resolve failed: $errorCode")
        onEvent(ZeroconfEvent.ResolveFailed(errorCode))
    }
    
    override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
        Log.d(tag, "Service resolved: ${serviceInfo.serviceName}")
        // The resolved info is forwarded as NsdManager delivers it, carrying the host and port
        // that discovery alone lacks.
        onEvent(ZeroconfEvent.ServiceResolved(serviceInfo))
    }
}
