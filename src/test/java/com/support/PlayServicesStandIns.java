package com.support;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * A driver's phone has Google Play services; Robolectric's has none (no com.google.android.gms
 * package to bind to), so the route screens would leave at once and the fused location provider
 * would never answer. These shadows stand in for it, as Robolectric's own play-services shadows do.
 * robolectric.properties applies them to every test, so that all tests share one sandbox: a test
 * class with its own shadows gets its own class loader, whose simulator reader would keep the
 * reader's port from the others.
 */
public final class PlayServicesStandIns {
    private PlayServicesStandIns() {
    }

    /** Play services are installed and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * The fused provider's last location is the device's last GPS fix, which tests set through
     * Robolectric's location shadows; null before the first fix, as on a device.
     */
    @Implements(LocationServices.class)
    public static class FusedLocation {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return client(activity);
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return client(context);
        }

        private static FusedLocationProviderClient client(Context context) {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getLastLocation") && method.getParameterCount() == 0)
                            return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                        if (method.getDeclaringClass() == Object.class)
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "fused location stand-in";
                        throw new UnsupportedOperationException(method.getName() + " is not stood in for");
                    });
        }
    }
}
