/*
 * Runs as a WorkManager job that calls the shared SyncHelper instance's syncData and reports
 * success once that call returns.
 */
package com.manager.workmanager

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.helper.SyncHelper

class BackgroundSyncWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        SyncHelper.getInstance().syncData()
        return Result.success()
    }
}
