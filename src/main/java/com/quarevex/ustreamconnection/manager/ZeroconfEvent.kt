/*
 * Immutable event values describing Android network service discovery and registration, with
 * found, lost, resolved and registered services carrying NsdServiceInfo and failures carrying
 * integer error codes.
 */
package com.quarevex.ustreamconnection.manager

import android.net.nsd.NsdServiceInfo

/**
 * Being sealed, a when over these events can cover every subtype without an else branch.
 */
sealed class ZeroconfEvent {
    data class DiscoveryStarted(val regType: String) : ZeroconfEvent()
    /**
     * Unlike DiscoveryStarted, the service type here is nullable.
     */
    data class DiscoveryStopped(val serviceType: String?) : ZeroconfEvent()
    data class ServiceFound(val serviceInfo: NsdServiceInfo) : ZeroconfEvent()
    data class ServiceLost(val serviceInfo: NsdServiceInfo) : ZeroconfEvent()
    data class ServiceResolved(val serviceInfo: NsdServiceInfo) : ZeroconfEvent()
    data class DiscoveryFailed(val errorCode: Int, val isStart: Boolean) : ZeroconfEvent()
    data class ResolveFailed(val errorCode: Int) : ZeroconfEvent()

    data class ServiceRegistered(val serviceInfo: NsdServiceInfo) : ZeroconfEvent()
    data class ServiceUnregistered(val serviceInfo: NsdServiceInfo) : ZeroconfEvent()
    data class RegistrationFailed(val errorCode: Int) : ZeroconfEvent()
    data class UnregistrationFailed(val errorCode: Int) : ZeroconfEvent()
}
