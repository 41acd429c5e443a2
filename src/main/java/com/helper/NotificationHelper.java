/*
 * Builds and posts notifications on two channels, one at default importance and one at high
 * importance. As a ContextWrapper around the given context, its constructor registers both
 * channels on API 26 and later. After that, getNotification1 or getNotification2 builds a
 * notification for one channel, and notify posts it through a NotificationManager that is fetched
 * once and cached. Below API 26 there are no channels, so the compat builder sets an explicit
 * priority that mirrors each channel's importance.
 */
package com.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.R;

public class NotificationHelper extends ContextWrapper {
    /**
     * These IDs must match between the channels created in the constructor and the builders,
     * because on API 26 and later a notification whose channel ID is not registered is not shown.
     */
    public final static String PRIMARY_CHANNEL = "default";
    public final static String SECONDARY_CHANNEL = "second";

    private NotificationManager manager;

    public NotificationHelper (Context context){
        super(context);

        // Channels exist only from API 26. Creating a channel whose ID already exists keeps the
        // importance the user may have changed, so building this helper again does not reset those
        // settings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel1 = new NotificationChannel(PRIMARY_CHANNEL,"Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel1.setLightColor(Color.GREEN);
            // VISIBILITY_PRIVATE hides the content on a secure lock screen, while the secondary
            // channel's VISIBILITY_PUBLIC shows it in full.
            channel1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(channel1);

            NotificationChannel channel2 = new NotificationChannel(SECONDARY_CHANNEL,"Secondary Channel", NotificationManager.IMPORTANCE_HIGH);
            channel2.setLightColor(Color.BLUE);
            channel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(channel2);
        }
    }

    /**
     * Builds an auto-cancelling notification whose body expands through BigTextStyle. On API 26
     * and later the small icon is the app logo, and on older versions it is the system warning
     * icon.
     */
    public Notification getNotification1(String title, String body){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), PRIMARY_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.logo)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(body))
                    .setAutoCancel(true)
                    .build();
        }
        else {
            // The compat builder ignores the channel ID before API 26, so PRIORITY_DEFAULT stands
            // in for the primary channel's IMPORTANCE_DEFAULT.
            return new NotificationCompat.Builder(getApplicationContext(), PRIMARY_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(android.R.drawable.stat_sys_warning)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(body))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
        }
    }

    /**
     * Same as getNotification1, but on the secondary channel and with PRIORITY_HIGH below API 26.
     */
    public Notification getNotification2(String title, String body){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), SECONDARY_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.logo)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(body))
                    .setAutoCancel(true)
                    .build();
        }
        else {
            return new NotificationCompat.Builder(getApplicationContext(), SECONDARY_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(android.R.drawable.stat_sys_warning)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(body))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .build();
        }
    }

    /**
     * Posting again with the same id replaces the earlier notification.
     */
    public void notify(int id, Notification notification){
        getManager().notify(id, notification);
    }

    /**
     * The constructor calls this only after super(context), because getSystemService needs the
     * base context to be set.
     */
    private NotificationManager getManager(){
        if (manager == null){
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

}
