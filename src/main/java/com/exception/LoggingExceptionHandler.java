package com.exception;

import androidx.annotation.NonNull;

import com.AppApplication;
import com.helper.LogHelper;

/**
 * Installs itself as the default handler for uncaught exceptions. Each crash is stored through
 * LogHelper in the logs table, which SyncHelper sends to /apiv2/logs on a later run, and is then
 * handed on to the handler that was installed before, so the process still ends as usual.
 */
public class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public LoggingExceptionHandler(AppApplication application) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A process that creates the application again (as tests do) keeps one logging handler,
        // not a chain that would store each crash several times.
        if (previous instanceof LoggingExceptionHandler) {
            previous = ((LoggingExceptionHandler) previous).defaultHandler;
        }
        defaultHandler = previous;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        try {
            LogHelper.writeLogData(throwable);
        } catch (Throwable ignored) {
            // Logging must never stop the crash from reaching the previous handler.
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
