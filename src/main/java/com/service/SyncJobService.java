/*
 * Calls four SyncHelper steps in order each time the job starts, and returns false from onStartJob
 * so the scheduler treats the job as already done.
 */
package com.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.helper.SyncHelper;

public class SyncJobService extends JobService {

    public static boolean isJobServiceRunning = false;

    @Override
    public boolean onStartJob(JobParameters params) {
        SyncHelper.getInstance().getOfflineDatabase();
        SyncHelper.getInstance().saveSoiledReading();
        SyncHelper.getInstance().saveSessions();
        SyncHelper.getInstance().sendLog();

        // Set only after all four calls have returned.
        isJobServiceRunning = true;
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        isJobServiceRunning = false;
        return false;
    }
}
