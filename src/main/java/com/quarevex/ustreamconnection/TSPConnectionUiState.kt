/*
 * Bundles the network services found by discovery with connection and discovery status; the
 * defaults describe an idle, unconnected start with RFID mode on.
 */
package com.quarevex.ustreamconnection

import android.net.nsd.NsdServiceInfo

data class TSPConnectionUiState(
    val foundServices: List<NsdServiceInfo> = emptyList(),
    val isConnected: Boolean = false,
    val connectionStatusMsg: String = "",
    val discoveryStatus: DiscoveryStatus = DiscoveryStatus.Idle,
    val isRfidMode: Boolean = true,
    val isDiscoveryVisible: Boolean = false
)
