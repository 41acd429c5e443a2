package com.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.AppApplication;
import com.belvotia.LogItem;
import com.database.DatabaseHelper;

/**
 * Writes an error to logcat and, once init has run, as a row of the logs table, which
 * SyncHelper.sendLog later posts to the server. A failure to store is only written to logcat, so
 * logging never throws.
 */
public class LogHelper {
    private static final String TAG = "LogHelper";
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void writeLogData(String message) {
        Log.e(TAG, String.valueOf(message));
        insertLog(String.valueOf(message));
    }

    /**
     * Stores the full stack trace.
     */
    public static void writeLogData(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
        insertLog(Log.getStackTraceString(throwable));
    }

    private static void insertLog(String exception) {
        if (context == null) return;
        try {
            LogItem logItem = new LogItem();
            logItem.setException(exception);
            AppApplication application = AppApplication.getInstance();
            logItem.setVersion(application != null ? application.getDBVersion() : "");
            logItem.setDate(TimeHelper.getCurrentTime(TimeHelper.LONG_TIME_PATTERN));
            logItem.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            DatabaseHelper.getInstance(context).InsertLog(logItem);
        } catch (Exception e) {
            Log.e(TAG, "The log could not be stored", e);
        }
    }
}
