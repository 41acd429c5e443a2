/*
 * Builds the connection view model with its zeroconf and TCP managers for a ViewModelProvider.
 */
package com.quarevex.ustreamconnection.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quarevex.ustreamconnection.TSPConnectionViewModel
import com.quarevex.ustreamconnection.manager.TcpClientManager
import com.quarevex.ustreamconnection.manager.ZeroconfManager

class TSPConnectionViewModelFactory(
    private val zeroconfManager: ZeroconfManager,
    private val tcpClientManager: TcpClientManager
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True when the requested class is TSPConnectionViewModel or one of its supertypes, so a
        // request for ViewModel also gets this model. Any other class throws.
        if (modelClass.isAssignableFrom(TSPConnectionViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TSPConnectionViewModel(zeroconfManager, tcpClientManager) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
