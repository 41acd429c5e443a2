/*
 * Reports whether the device has an active network connection: on API 23 and later it checks the
 * transports of the active network, and below that it checks the older NetworkInfo connected flag.
 */
package com.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkHelper {

    public boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // getActiveNetwork exists only from API 23, so older releases take the NetworkInfo
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                Network network = cm.getActiveNetwork();
                if (network == null) {
                    return false;
                }

                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null) {
                    // This checks only the transport kind, not whether the internet is reachable;
                    // other transports give false.
                    return (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    );
                }

            } else {

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    return activeNetwork.isConnected();
                }
            }
        }
        // Reached when the service, capabilities or active network info is null.
        return false;
    }
}
