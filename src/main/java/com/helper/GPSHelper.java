package com.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.AppApplication;

/**
 * The device location for sessions, address distances and the GPS time fallback. setSettings
 * starts updates from the GPS and network providers; getCurrentLocation returns the newest fix
 * from those updates or, before the first one, the newest last known fix.
 */
public class GPSHelper implements LocationListener {
    private static final long MIN_TIME_MS = 10_000;
    private static final float MIN_DISTANCE_M = 10f;

    private static GPSHelper instance;

    private final LocationManager locationManager;
    private Location location;
    private boolean isUpdating = false;

    private GPSHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GPSHelper getInstance() {
        if (instance == null) {
            instance = new GPSHelper(AppApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * True when the GPS or the network location provider is switched on.
     */
    public boolean isCanGetLocation() {
        if (locationManager == null) return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Starts location updates once, if the location permission is granted.
     */
    public void setSettings() {
        if (isUpdating || locationManager == null || !hasPermission()) return;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                    isUpdating = true;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when no fix is available or the permission is missing.
     */
    public Location getCurrentLocation() {
        if (location != null) return location;
        if (locationManager == null || !hasPermission()) return null;
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return best;
    }

    private boolean hasPermission() {
        Context context = AppApplication.getInstance();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }
}
