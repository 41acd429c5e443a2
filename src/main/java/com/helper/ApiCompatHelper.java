/*
 * Wraps platform calls that need a newer API level than the app's minimum behind
 * @SuppressLint("NewApi"), so lint does not flag the call sites. None of the wrappers checks
 * Build.VERSION itself, so each caller must do that before calling.
 */
package com.helper;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentActivity;

import com.soltezo.service.LocationForegroundService;

public final class ApiCompatHelper {

    @SuppressLint("NewApi")
    public static android.app.Notification.Builder newBuilder(
            android.content.Context context,
            String channelId
    ) {
        // The channel-id Notification.Builder constructor and NotificationChannel exist only from
        // API 26, so these calls fail at run time on older devices.
        return new android.app.Notification.Builder(context, channelId);
    }

    @SuppressLint("NewApi")
    public static android.app.NotificationChannel createChannel(
            String channelId,
            CharSequence name,
            int importance
    ) {
        return new android.app.NotificationChannel(channelId, name, importance);
    }

    @SuppressLint("NewApi")
    public static Object getSystemService(
            LocationForegroundService locationForegroundService,
            Class serviceClass
    ) {
        // The Class-based getSystemService overload exists only from API 23.
        return locationForegroundService.getSystemService(serviceClass);
    }

    @SuppressLint("NewApi")
    public static void placeholder() {
        // No-op
    }

    @SuppressLint("NewApi")
    public static void overrideTransition(
            FragmentActivity fragmentActivity,
            int overrideType,
            int firstActivityAnim,
            int secondActivityAnim
    ) {
        // overrideActivityTransition exists only from API 34.
        fragmentActivity.overrideActivityTransition(overrideType, firstActivityAnim, secondActivityAnim);
    }

    @SuppressLint("NewApi")
    public static void placeholder2() {
        // No-op
    }
}
