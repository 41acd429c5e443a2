package com;

import android.os.BatteryManager;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.database.DatabaseHelper;
import com.helper.GPSHelper;
import com.helper.RxBleHelper;
import com.helper.SyncHelper;
import com.manager.ReaderConnectionManager;
import com.quarevex.BaseFragment;
import com.support.SerialPortStandIn;

import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

/**
 * Robolectric runs every test with this class in place of {@link AppApplication} (it picks the
 * "Test" + name class of the manifest's application), to stand in for what a device does and
 * Robolectric doesn't:
 * <ul>
 * <li>each run of the app is a new process; Robolectric keeps static fields from one test to the
 * next, so the singletons made on the previous test's application are dropped;</li>
 * <li>before Application.onCreate, androidx.startup's provider initialises WorkManager, which
 * AppApplication.onCreate uses; Robolectric creates no provider first;</li>
 * <li>a device never calls onTerminate, but Robolectric calls it at the end of each test, and
 * AppApplication.onTerminate ends the process with System.exit, which would end the test run;
 * what the process's end stops is stopped instead;</li>
 * <li>a US50/Orca50's serial module is there to open ({@link SerialPortStandIn}); each run of the
 * app gets a new one;</li>
 * <li>the device has a battery, whose level a built-in reader reports; Robolectric's battery
 * reports none.</li>
 * </ul>
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        DatabaseHelper previous = (DatabaseHelper) takeStatic(DatabaseHelper.class, "instance");
        if (previous != null) previous.close();
        takeStatic(GPSHelper.class, "instance");
        takeStatic(RxBleHelper.class, "instance");
        takeStatic(SyncHelper.class, "soSyncHelper");
        takeStatic(BaseFragment.class, "baseFragment");
        try {
            // the previous test's last snackbar, whose dismissal would take its screen back
            takeStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        StubServer.start(0);
        SerialPortStandIn.newDevice();
        Shadows.shadowOf((BatteryManager) getSystemService(BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 100);
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(this, new Configuration.Builder().build());
        super.onCreate();
    }

    /**
     * The process ends here: its connect loop stops and its reader links close, so that the next
     * test's application alone takes the simulator's port and the readers' events.
     */
    @Override
    public void onTerminate() {
        removeHandler();
        setListenerReaderConnectionManager(null);
        for (ReaderConnectionManager manager : connectionManagers) {
            manager.exit();
        }
    }

    private static Object takeStatic(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            field.set(null, null);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
