/*
 * Reads the active network's capabilities through ConnectivityManager and maps its transport to
 * one of three status codes; isConnected reduces that code to a yes-or-no answer. A missing
 * service, active network or capability set counts as offline.
 */
package com.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Network state as the app reads it: getConnectivityStatus gives 0 when offline, 1 on
 * Wi-Fi or Ethernet and 2 on mobile data.
 */
public class ConnectivityHelper {
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return TYPE_NOT_CONNECTED;
        Network network = cm.getActiveNetwork();
        if (network == null) return TYPE_NOT_CONNECTED;
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        if (capabilities == null) return TYPE_NOT_CONNECTED;
        // Ethernet is reported as TYPE_WIFI, so callers treat a wired link the same as Wi-Fi.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return TYPE_WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return TYPE_MOBILE;
        }
        // Any other transport counts as TYPE_WIFI only when the network claims internet access;
        // otherwise it counts as offline.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ? TYPE_WIFI : TYPE_NOT_CONNECTED;
    }

    public static boolean isConnected(Activity activity) {
        return getConnectivityStatus(activity) != TYPE_NOT_CONNECTED;
    }
}
