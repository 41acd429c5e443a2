/*
 * Checks whether the app may post notifications and opens the system page where the user can
 * change that for this app.
 */
package com.helper;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Checks whether the app may post notifications and opens the app's notification settings.
 */
public class NotificationSettingsHelper {
    private final Context context;

    public NotificationSettingsHelper(Context context) {
        this.context = context;
    }

    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The package extra selects this app's page rather than a general settings list.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Without NEW_TASK, starting an activity from a non-activity context such as the
        // application context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
