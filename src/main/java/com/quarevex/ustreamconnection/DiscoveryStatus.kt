/*
 * Lists the states of device discovery as a closed set; three of them carry a device count, a
 * service name or an error message.
 */
package com.quarevex.ustreamconnection

sealed interface DiscoveryStatus {
    object Idle : DiscoveryStatus
    object Scanning : DiscoveryStatus
    data class DevicesFound(val count: Int) : DiscoveryStatus
    object NoDevicesFound : DiscoveryStatus
    data class AutoConnecting(val serviceName: String) : DiscoveryStatus
    object Stopping : DiscoveryStatus
    object ServiceLost : DiscoveryStatus
    object Stopped : DiscoveryStatus
    data class Error(val message: String) : DiscoveryStatus
    object Gathering : DiscoveryStatus
}
