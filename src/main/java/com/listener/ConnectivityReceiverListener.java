/*
 * Receives a callback saying whether the network is now connected.
 */
package com.listener;

public interface ConnectivityReceiverListener {
    void onNetworkConnectionChanged(boolean isConnected);
}
