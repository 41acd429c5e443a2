package com;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

/**
 * Robolectric runs every test with this class in place of {@link AppApplication} (it picks the
 * "Test" + name class of the manifest's application), to stand in for two things a device does:
 * <ul>
 * <li>before Application.onCreate, androidx.startup's provider initialises WorkManager, which
 * AppApplication.onCreate uses; Robolectric creates no provider first;</li>
 * <li>a device never calls onTerminate, but Robolectric calls it at the end of each test, and
 * AppApplication.onTerminate ends the process with System.exit, which would end the test run.</li>
 * </ul>
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        // each test has a new application: drop the WorkManager of the one before
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(this, new Configuration.Builder().build());
        super.onCreate();
    }

    @Override
    public void onTerminate() {
    }
}
