/*
 * Acts as the process-wide hub for preferences, background sync, HTTPS trust and a list of RFID
 * and barcode reader connection managers. onCreate prepares the shared helpers, schedules the
 * periodic sync job and captures the platform's default trust manager. init, which must run after
 * onCreate, loads the stored readers and adds a built-in reader recognised from the device's wlan0
 * address or model. It then maps each reader to a manager class by address prefix or name,
 * registers the Bluetooth and network receivers, and starts a connect loop every 3 seconds on its
 * own thread and a battery poll every 5 minutes on the main thread. Reader state comes back
 * through the ACL receiver and the shared onReaderResponseListener, which persist it through
 * databaseHelper. Methods that change a reader stop the connect loop, edit the list and database,
 * reload readerItems and restart the loop.
 */
package com;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.sellebex.Constants;
import com.database.DatabaseHelper;
import com.exception.LoggingExceptionHandler;
import com.google.gson.Gson;
import com.helper.ConnectivityHelper;
import com.helper.ConverterHelper;
import com.helper.GPSHelper;
import com.helper.LogHelper;
import com.helper.NotificationHelper;
import com.helper.SoundHelper;
import com.helper.TimeHelper;
import com.belvotia.CertificateItem;
import com.belvotia.HardwareItem;
import com.belvotia.ReaderItem;
import com.belvotia.UserItem;
import com.listener.ConnectivityReceiverListener;
import com.listener.OnReaderResponseListener;
import com.listener.SynchronizationListener;
import com.listener.TrustSSLListener;
import com.manager.ATIDConnectionManager;
import com.manager.C72ConnectionManager;
import com.manager.Orca50ConnectionManager;
import com.manager.PreferenceManager;
import com.manager.R6ConnectionManager;
import com.manager.ReaderConnectionManager;
import com.manager.SimulatorConnectionManager;
import com.manager.SpiderConnectionManager;
import com.manager.TSLConnectionManager;
import com.manager.t30.T30ConnectionManager;
import com.manager.workmanager.BackgroundSyncWorker;

import java.net.NetworkInterface;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AppApplication extends Application implements SynchronizationListener {
    /**
     * Only one listener is held at a time, set through setConnectivityListener; networkReceiver
     * reports each connectivity change to it.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;
    /**
     * Assigned in onCreate, so getInstance returns null before the application object has been
     * created.
     */
    private static AppApplication mInstance;
    /**
     * A copy-on-write list lets the connect loop iterate on its own thread while other threads add
     * or remove managers; each iteration works on a snapshot, so it never throws
     * ConcurrentModificationException, and a change shows up on the next pass.
     */
    public List<ReaderConnectionManager> connectionManagers = new CopyOnWriteArrayList<>();
    public DatabaseHelper databaseHelper;
    public SoundHelper soundHelper;
    /**
     * Reported by isReturnSync only while the current user has an offline database; otherwise that
     * getter returns false whatever is stored here.
     */
    private boolean isReturnSync = false;
    /**
     * These three flags are set true by a STARTED status and false by the matching ERROR or
     * COMPLETED status in syncStatusChanged; while any of them is true, the connect loop only
     * reschedules itself.
     */
    private boolean isSyncingSoiledSession = false;
    private boolean isSyncingSession = false;
    private boolean isSyncingDatabase = false;
    private NotificationHelper notificationHelper;
    private PreferenceManager prefManager;
    /**
     * Both handler and runnable pairs are created in init, so startAutoConnect, stopAutoConnect,
     * addHandler and removeHandler must not run before init.
     */
    private Handler connectHandler;
    private Runnable connectRunnable;
    private Handler batteryHandler;
    private Runnable batteryRunnable;
    private TrustSSLListener sslListener;
    private SynchronizationListener synchronizationListener = null;
    private String apiUrl;
    /**
     * Both runnables check this flag before doing any work, so clearing it in removeHandler also
     * stops a run that is already executing from doing anything after its next repost.
     */
    private boolean isActiveHandler = false;
    /**
     * periodicWorkRequest is rebuilt on every setSyncWorker call and enqueued under the unique
     * name "syncWork".
     */
    private PeriodicWorkRequest periodicWorkRequest, routesWorker;
    /**
     * readBarcode and readTag record the last requested mode here, and onStateChanged uses it to
     * resume the same kind of reading when a reader connects.
     */
    private Constants.ReadMode readMode = Constants.ReadMode.RFID;
    /**
     * Cached copy of the stored readers, reloaded from databaseHelper after every add, update or
     * removal.
     */
    private List<ReaderItem> readerItems;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Default X509 trust manager built from the system key store; the trust manager installed by
     * trustAllCerts delegates every standard check to it.
     */
    private X509TrustManager standardTrustManager = null;
    /**
     * Set true whenever a reader reports state 3 and cleared by onReadyForProperties, so stored
     * reader properties are pushed once per connection event.
     */
    private boolean firstConnection = true;
    private boolean appStarted = false;

    @Override
    public void onCreate() {
        // prefManager is created before apiUrl, setSyncWorker and the theme lookup, because all
        // three read preferences through it. Reader managers are not created here; that waits for
        // init.
        super.onCreate();
        new LoggingExceptionHandler(this);
        mInstance = this;
        LogHelper.init(getApplicationContext());
        ConverterHelper.init(getApplicationContext());
        databaseHelper = DatabaseHelper.getInstance(this);
        prefManager = new PreferenceManager(this);
        soundHelper = new SoundHelper(this);
        notificationHelper = new NotificationHelper(this);
        // Reads the preference stored under the key Constants.API_URL with "" as the default;
        // setApiUrl writes to the same key, so a saved URL survives restarts.
        apiUrl = getString(Constants.API_URL);
        setSyncWorker();
        // A null KeyStore makes TrustManagerFactory fall back to the platform's default trust
        // store.
        getStandardTrustManager(null);

        // The night mode applies app-wide and is chosen from the stored "dark_theme" flag each
        // time the process starts.
        if (getBoolean("dark_theme")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    public void setSyncWorker() {
        // The job only runs while a network connection is available; 15 minutes is also the
        // shortest interval WorkManager allows for periodic work.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        periodicWorkRequest = new PeriodicWorkRequest.Builder(BackgroundSyncWorker.class, 15, TimeUnit.MINUTES).setConstraints(constraints).build();
        // The flag defaults to true, so background sync is on unless "isSyncWorkerWorking" has
        // been stored as false.
        if (getBoolean("isSyncWorkerWorking", true)) {
            startSyncWorker();
        } else {
            stopSyncWorker();
        }
    }

    public void startSyncWorker() {
        // With the KEEP policy, an already scheduled "syncWork" keeps its existing schedule, so
        // calling this on every start does not reset the 15-minute period.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("syncWork", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }

    public void stopSyncWorker() {
        // Cancels by the same unique name used in startSyncWorker; cancelling when nothing is
        // scheduled has no effect.
        WorkManager.getInstance(this).cancelUniqueWork("syncWork");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        System.exit(0);
        removeHandler();
        for (int i = 0; i < connectionManagers.size(); i++) {
            connectionManagers.get(i).getReader().setConnectionStatus(1);
            connectionManagers.get(i).exit();
            databaseHelper.InsertReader(connectionManagers.get(i).getReader());
        }
        try {
            unregisterReceiver(connectionReceiver);
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isReturnSync = false;
        databaseHelper.close();
    }

    public void init() {
        // Called once after onCreate. Each call appends a new manager for every reader, starts
        // another HandlerThread and registers the receivers again.
        readerItems = databaseHelper.GetReaders();
        // Detects a reader built into the device from the lowercase wlan0 address: for example
        // "cc:21:29:…" matches the first branch and becomes a reader named after the local
        // Bluetooth name. Only the first matching branch runs, and a device matching none adds
        // nothing here.
        if (getMacAddress().toLowerCase().startsWith("cc:00:00") || getMacAddress().toLowerCase().startsWith("cc:21:29") || getMacAddress().toLowerCase().startsWith("cc:21:b8") || getMacAddress().toLowerCase().startsWith("6c:15:24") || getMacAddress().toLowerCase().startsWith("cc:21:9b")) {
            ReaderItem item = new ReaderItem(getMacAddress());
            // getLocalBluetoothName returns null on Android 12 and later when the Bluetooth
            // permissions are missing, so the name then falls back to "C72".
            item.setName(getLocalBluetoothName() != null ? getLocalBluetoothName() : "C72");
            item.setConnectionStatus(1);
            item.setAutoConnected(true);
            // contains and indexOf rely on ReaderItem equality. An existing entry is replaced by
            // this freshly built item, so values held only on the stored copy are not carried
            // over.
            if (!readerItems.contains(item)) {
                readerItems.add(item);
            } else {
                int index = readerItems.indexOf(item);
                readerItems.set(index, item);
            }
        } else if (getMacAddress().toLowerCase().startsWith("ac:83:f3")) {
            ReaderItem item = new ReaderItem(getMacAddress());
            item.setName("US50");
            item.setConnectionStatus(1);
            item.setAutoConnected(true);
            if (!readerItems.contains(item)) {
                readerItems.add(item);
            } else {
                int index = readerItems.indexOf(item);
                readerItems.set(index, item);
            }
        } else if (getMacAddress().toLowerCase().startsWith("c0:84:7d")) {
            ReaderItem item = new ReaderItem(getMacAddress());
            item.setName(Build.PRODUCT != null ? Build.PRODUCT : "Spider");
            item.setConnectionStatus(1);
            item.setAutoConnected(true);
            // The battery level is fixed at 100 for this built-in reader.
            item.setBatteryLevel(100);
            if (!readerItems.contains(item)) {
                readerItems.add(item);
            } else {
                int index = readerItems.indexOf(item);
                readerItems.set(index, item);
            }
        } else if (Build.MODEL.equalsIgnoreCase("common") && (getMacAddress().equalsIgnoreCase("") || getMacAddress().equalsIgnoreCase("02:00:00:00:00:00"))) {
            ReaderItem item = new ReaderItem("26:26:26:26:26:26");
            item.setName("US50 AIR");
            item.setConnectionStatus(1);
            item.setAutoConnected(true);
            if (!readerItems.contains(item)) {
                readerItems.add(item);
            } else {
                int index = readerItems.indexOf(item);
                readerItems.set(index, item);
            }
        } else if (Build.MODEL.equalsIgnoreCase("c72") && (getMacAddress().equalsIgnoreCase("") || getMacAddress().equalsIgnoreCase("02:00:00:00:00:00"))) {
            // With no usable address, the model string "c72" itself becomes the reader address,
            // and the last else branch of the loop below matches it back to a C72 manager.
            ReaderItem item = new ReaderItem(Build.MODEL);
            item.setName(getLocalBluetoothName() != null ? getLocalBluetoothName() : "C72");
            item.setConnectionStatus(1);
            item.setAutoConnected(true);
            if (!readerItems.contains(item)) {
                readerItems.add(item);
            } else {
                int index = readerItems.indexOf(item);
                readerItems.set(index, item);
            }
        }

        for (ReaderItem item : readerItems) {
            String macAddress = item.getMacAddress().toLowerCase();

            // Every reader starts with status 1 (the value the ACL receiver sets on disconnect),
            // whatever was stored before.
            item.setConnectionStatus(1);
            // the simulator reader is not stored
            if (!macAddress.equals("82:cf:9d:7d:10:fb")) {
                databaseHelper.InsertReader(item);
            }
            ReaderConnectionManager readerConnectionManager = null;
            // The TSL check runs first and also matches by name, so a reader whose name matches
            // wins over any address-prefix rule below.
            if (isTSLReader(item)) {
                readerConnectionManager = new TSLConnectionManager();
            } else if (macAddress.startsWith("d2:7b:f2")) {
                readerConnectionManager = new R6ConnectionManager(this.getApplicationContext());
            } else if (macAddress.startsWith("cc:00:00") || macAddress.startsWith("cc:21:29") || macAddress.startsWith("cc:21:b8") || macAddress.startsWith("6c:15:24") || macAddress.startsWith("cc:21:9b")) {
                readerConnectionManager = new C72ConnectionManager(this.getApplicationContext());
            } else if (macAddress.startsWith("74:f0:7d")) {
                readerConnectionManager = new ATIDConnectionManager();
            } else if (macAddress.startsWith("ac:83:f3")) {
                readerConnectionManager = new Orca50ConnectionManager();
            } else if (macAddress.startsWith("c0:84:7d")) {
                readerConnectionManager = new SpiderConnectionManager(this.getApplicationContext());
            } else if (macAddress.startsWith("ac:23:3f") || macAddress.startsWith("c3:00:00")) {
                readerConnectionManager = new T30ConnectionManager();
            } else if (macAddress.equals("82:cf:9d:7d:10:fb")) {
                readerConnectionManager = new SimulatorConnectionManager();
            } else if (macAddress.equalsIgnoreCase("26:26:26:26:26:26")) {
                readerConnectionManager = new Orca50ConnectionManager();
            } else {
                if (macAddress.equalsIgnoreCase(Build.MODEL) && Build.MODEL.equalsIgnoreCase("c72")) {
                    readerConnectionManager = new C72ConnectionManager(this.getApplicationContext());
                }
            }
            // A reader that matches no rule stays stored and in readerItems but gets no manager,
            // so it is never connected.
            if (null == readerConnectionManager) continue;
            readerConnectionManager.setReader(item);
            connectionManagers.add(readerConnectionManager);
        }

        // The battery poll runs on the main looper. It asks only managers with connection status 3
        // for their battery and repeats every 300,000 ms, which is 5 minutes.
        batteryHandler = new Handler(Looper.getMainLooper());
        batteryRunnable = () -> {
            if (!isActiveHandler) {
                return;
            }

            for (int i = 0; i < connectionManagers.size(); i++) {
                if (connectionManagers.get(i).getConnectionStatus() == 3) {
                    connectionManagers.get(i).getBattery();
                }
            }

            // The runnable reposts itself, so the poll continues until removeHandler clears
            // isActiveHandler and removes the pending post.
            batteryHandler.postDelayed(batteryRunnable, 300_000);
        };

        HandlerThread handlerThread = new HandlerThread("ConnectionThread");
        handlerThread.start();
        // Connect attempts run on this dedicated background thread, so blocking connect calls do
        // not stall the main thread.
        connectHandler = new Handler(handlerThread.getLooper());

        // Every 3000 ms, each auto-connect manager that is not already connecting gets a connect
        // call. A manager that needs Bluetooth is tried only while the default adapter is enabled.
        // During a sync the whole pass is skipped and only rescheduled.
        connectRunnable = () -> {
            if (!isActiveHandler) {
                return;
            }

            if (isSyncing()) {
                connectHandler.postDelayed(connectRunnable, 3000);
                return;
            }
            for (ReaderConnectionManager manager : connectionManagers) {
                if (manager.shouldHasBluetoothConnection()) {
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        if (!manager.isConnecting() && manager.getReader().isAutoConnected()) {
                            manager.connect();
                        }
                    }
                } else if (!manager.isConnecting() && manager.getReader().isAutoConnected()) {
                    manager.connect();
                }
            }
            connectHandler.postDelayed(connectRunnable, 3000);
        };
        // The same receiver is registered once per action, so it receives connect, disconnect and
        // disconnect-requested events.
        this.registerReceiver(connectionReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
        this.registerReceiver(connectionReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        this.registerReceiver(connectionReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED));
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Every manager created above gets the listener before the connect loop starts, so no
        // connection event goes unheard.
        setListenerReaderConnectionManager(onReaderResponseListener);
        addHandler();
    }

    public static synchronized AppApplication getInstance() {
        return mInstance;
    }

    public boolean isFirstConnection() {
        return firstConnection;
    }

    public void setFirstConnection(boolean firstConnection) {
        this.firstConnection = firstConnection;
    }

    public boolean isAppStarted() {
        return appStarted;
    }

    public void setAppStarted(boolean appStarted) {
        this.appStarted = appStarted;
    }

    public final void SendNotification(String title, String message) {
        // Every notification sent here uses id 1100, so a later notification with that id takes
        // the place of an earlier one.
        Notification notification = notificationHelper.getNotification2(title, message);
        notificationHelper.notify(1100, notification);
    }

    public void setSslListener(TrustSSLListener sslListener) {
        // Receives the failure message and certificate details whenever the installed trust
        // manager rejects a server certificate.
        this.sslListener = sslListener;
    }

    private void getStandardTrustManager(KeyStore keyStore) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Takes the first trust manager returned by the factory. Any failure, including an
            // empty array, is only printed and leaves standardTrustManager as it was.
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length == 0) {
                throw new NoSuchAlgorithmException("no trust manager found");
            }
            standardTrustManager = (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trustAllCerts() {
        // getAcceptedIssuers and checkClientTrusted pass straight through to the standard trust
        // manager; only checkServerTrusted adds its own rules.
        final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return standardTrustManager.getAcceptedIssuers();
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                standardTrustManager.checkClientTrusted(certs, authType);

            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                // Only the leaf certificate, certs[0], is compared with stored certificates; the
                // rest of the chain matters only when the standard check runs.
                if (certs != null && certs.length > 0) {
                    // The lookup key is the Base64 of the DER encoding. Base64.DEFAULT inserts
                    // line breaks, so a stored value must have been encoded the same way to match.
                    String pem = Base64.encodeToString(certs[0].getEncoded(), Base64.DEFAULT);
                    try {
                        CertificateItem item = databaseHelper.GetCertificate(pem);
                        if (item != null) {
                            // A stored certificate is accepted when it is within its validity
                            // dates, without chain validation. An expired stored certificate
                            // throws CertificateExpiredException, a CertificateException, and goes
                            // to the catch block below.
                            certs[0].checkValidity();
                        } else {
                            standardTrustManager.checkServerTrusted(certs, authType);
                        }
                    } catch (CertificateException e) {
                        // On failure the leaf's PEM, serial number, issuer and subject are
                        // collected for the listener. The standard check then runs again, so the
                        // handshake goes on only if that check passes.
                        CertificateItem certificateItem = new CertificateItem();
                        certificateItem.setPem(pem);
                        certificateItem.setSerialNumber(certs[0].getSerialNumber().toString());
                        certificateItem.setIssuer(certs[0].getIssuerDN().toString());
                        certificateItem.setSubject(certs[0].getSubjectDN().toString());
                        if (sslListener != null) {
                            sslListener.trustSSLDialog(e.getMessage(), certificateItem);
                        }
                        standardTrustManager.checkServerTrusted(certs, authType);
                    }
                } else {
                    // A null or empty chain is left entirely to the standard trust manager's own
                    // handling.
                    standardTrustManager.checkServerTrusted(certs, authType);
                }
            }
        }};

        // Install the trust manager as the default for HTTPS connections
        try {
            // The custom trust manager replaces the default SSLSocketFactory for every
            // HttpsURLConnection opened afterwards in the process; connections opened earlier keep
            // their factory.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public Constants.ReadMode getReadMode() {
        return readMode;
    }

    public void setSynchronizationListener(SynchronizationListener synchronizationListener) {
        this.synchronizationListener = synchronizationListener;
    }

    public boolean isReturnSync() {
        // getCurrentUser parses the stored JSON on each call, so this method deserializes the user
        // twice.
        if (getCurrentUser() != null && getCurrentUser().isOfflineDatabase()) {
            return isReturnSync;
        } else {
            return false;
        }
    }

    public void setReturnSync(boolean returnSync) {
        isReturnSync = returnSync;
    }

    public boolean isSyncing() {
        // True while any of the three sync kinds is running.
        return isSyncingDatabase || isSyncingSession || isSyncingSoiledSession;
    }

    public boolean isSyncingDatabase() {
        return isSyncingDatabase;
    }

    public boolean isSyncingSession() {
        return isSyncingSession;
    }

    public boolean isSyncingSoiledSession() {
        return isSyncingSoiledSession;
    }

    public boolean containsKey(String key) {
        return prefManager.contains(key);
    }

    public void remove(String key) {
        prefManager.remove(key);
    }

    public void clear() {
        prefManager.clear();
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        putString(Constants.API_URL, this.apiUrl);
    }

    public String getAccessToken() {
        // Returns "" when no token is stored, because getString supplies "" as the default.
        return getString(Constants.TOKEN);
    }

    public void setUser(UserItem user) {
        // The user is stored as JSON under Constants.USER. getCurrentUser builds a new object from
        // it on every call, so changes to a returned user are not saved until setUser is called
        // with it.
        Gson gson = new Gson();
        prefManager.putString(Constants.USER, gson.toJson(user));
    }

    public UserItem getCurrentUser() {
        Gson gson = new Gson();
        String json = prefManager.getString(Constants.USER);
        // A missing or empty preference means no user is signed in, and null is returned.
        if (TextUtils.isEmpty(json)) return null;
        return gson.fromJson(json, UserItem.class);
    }

    public boolean isFirstTimeLaunch() {
        return prefManager.isFirstTimeLaunch();
    }

    public void putFirstTimeLaunch(boolean isFirstTime) {
        prefManager.putFirstTimeLaunch(isFirstTime);
    }

    public String getString(String key) {
        // Supplies "" as the default, so callers get an empty string rather than null for a
        // missing key.
        return prefManager.getString(key, "");
    }

    public String getString(String key, String def) {
        return prefManager.getString(key, def);
    }

    public void putString(String key, String value) {
        prefManager.putString(key, value);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        return prefManager.getStringSet(key, defaultValues);
    }

    public void putStringSet(String key, Set<String> values) {
        prefManager.putStringSet(key, values);
    }

    public void putBoolean(String key, Boolean value) {
        prefManager.putBoolean(key, value);
    }

    public Boolean getBoolean(String key) {
        return prefManager.getBoolean(key);
    }

    public Boolean getBoolean(String key, boolean def) {
        return prefManager.getBoolean(key, def);
    }

    public void putInt(String key, int value) {
        prefManager.putInt(key, value);
    }

    public int getInt(String key, int def) {
        return prefManager.getInt(key, def);
    }

    public void putImage(String key, Bitmap bitmap) {
        prefManager.putImage(key, bitmap);
    }

    public Bitmap getImage(String key) {
        return prefManager.getImage(key);
    }

    public void putLong(String key, long value) {
        prefManager.putLong(key, value);
    }

    public long getLong(String key, int def) {
        // The int default is widened to long before the lookup.
        return prefManager.getLong(key, def);
    }

    public String getDBVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For example, versionName "2.3" and versionCode 45 give "v2.3-45-24". If the package
            // lookup fails, the result is "v" followed by the exception message.
            return "v" + pInfo.versionName + "-" + pInfo.versionCode + "-24";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "v" + e.getMessage();
        }
    }

    public String getLocalBluetoothName() {
        // From Android 12 on, the name is read only when all three Bluetooth permissions are
        // granted; otherwise the method returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean hasPermissions = checkBluetoothPermissions();
            if (!hasPermissions) {
                return null;
            }
        }

        if (mBluetoothAdapter == null) {
            // The adapter is looked up lazily and cached for later calls.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        String name = mBluetoothAdapter.getName();
        // A null adapter name falls back to the adapter's address.
        if (name == null) {
            name = mBluetoothAdapter.getAddress();
        }
        return name;
    }

    private boolean checkBluetoothPermissions() {
        // The check fails as soon as any one of the three permissions is missing.
        Set<String> permissions = new HashSet<String>();
        permissions.add(Manifest.permission.BLUETOOTH_SCAN);
        permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        permissions.add(Manifest.permission.BLUETOOTH_ADVERTISE);

        for (String item : permissions) {
            if (ContextCompat.checkSelfPermission(this, item) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public String getDeviceIdLikeString() {
        // Returns the platform's per-device ANDROID_ID string from secure settings.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getMacAddress() {
        try {
            // Searches the network interfaces for one named "wlan0" and returns the first match.
            // It returns "" when that interface has no hardware address or when an exception is
            // thrown, and "02:00:00:00:00:00" when no such interface exists.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Bytes are signed, so the mask maps them into 0–255; for example -1 becomes
                    // 255, which formats as "ff".
                    int i = b & 0xFF;
                    // Single-digit values get a leading zero, so 0x0A becomes "0a" and every octet
                    // has two lowercase hex digits.
                    if (Integer.toHexString(i).length() == 1) {
                        mac.append("0");
                        mac.append(Integer.toHexString(i));
                        mac.append(":");
                    } else {
                        mac.append(Integer.toHexString(i));
                        mac.append(":");
                    }
                }

                if (mac.length() > 0) {
                    // Removes the trailing colon left by the loop, so six bytes give
                    // "aa:bb:cc:dd:ee:ff".
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
            return "02:00:00:00:00:00";
        } catch (Exception ex) {
            LogHelper.writeLogData(ex);
        }
        return "";
    }

    public int getDeviceBattery() {
        BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
        // Returns the device's own battery charge as a percentage, not any reader's.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public Location getCurrentLocation() {
        return GPSHelper.getInstance().getCurrentLocation();
    }

    public void removeHandler() {
        if (isActiveHandler) {
            // Clearing the flag first means that a runnable which is running right now and reposts
            // itself returns at once on its next run.
            isActiveHandler = false;
            connectHandler.removeCallbacks(connectRunnable);
            batteryHandler.removeCallbacks(batteryRunnable);
        }
    }

    public void addHandler() {
        // Does nothing when the loops are already active, so repeated calls do not start a second
        // chain of either runnable.
        if (!isActiveHandler) {
            isActiveHandler = true;
            connectHandler.post(connectRunnable);
            batteryHandler.postDelayed(batteryRunnable, 7000);
        }
    }

    public boolean isReportingPortal() {
        // A missing preference reads as "", which counts as not the reporting portal.
        return getString(Constants.PORTAL_VERSION).equals("reporting");
    }

    public boolean isTSLReader(HardwareItem hardwareItem) {
        String macAddress = hardwareItem.getMacAddress().toLowerCase();
        String name = hardwareItem.getName().toLowerCase();
        // Address checks use contains rather than startsWith, so the fragment may appear anywhere
        // in the address; name checks also match any substring, such as "1128" inside a longer
        // name.
        return macAddress.contains("88:6b:0f")
                || macAddress.contains("00:07:80")
                || name.contains("1128")
                || name.contains("1153")
                || name.contains("1166")
                || name.contains("2128")
                || name.contains("ih21")
                || name.contains("2166")
                || name.contains("2173")
                || name.contains("1119")
                || name.contains("1126");
    }

    public void getBatteryReaderConnectionManager() {
        // Only managers that report isConnected are asked; the results come back through their
        // listener.
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (connectionManagers.get(i).isConnected()) {
                connectionManagers.get(i).getBattery();
            }
        }
    }

    public void setBuzzerReaderConnectionManager(String macAddress, boolean isBuzzer) {
        // Pauses the connect loop while the reader is changed. The address is compared without
        // regard to case, and only a connected matching manager gets the buzzer setting and the
        // database write. The loop restarts 300 ms later through startAutoConnect.
        stopAutoConnect();
        for (int i = 0; i < connectionManagers.size(); i++) {
            ReaderItem connectionReaderItem = connectionManagers.get(i).getReader();
            if (!macAddress.equalsIgnoreCase(connectionReaderItem.getMacAddress())) {
                continue;
            }
            if (connectionManagers.get(i).isConnected()) {
                connectionReaderItem.setSound(isBuzzer);
                connectionManagers.get(i).setBuzzer(isBuzzer);
                connectionManagers.get(i).setReader(connectionReaderItem);
                databaseHelper.InsertReader(connectionReaderItem);
            }
        }
        readerItems = databaseHelper.GetReaders();
        startAutoConnect();
    }

    public void setVibrationReaderConnectionManager(String macAddress, boolean isVibration) {
        // Follows the same steps as setBuzzerReaderConnectionManager, but for the vibration
        // setting.
        stopAutoConnect();
        for (int i = 0; i < connectionManagers.size(); i++) {
            ReaderItem connectionReaderItem = connectionManagers.get(i).getReader();
            if (!macAddress.equalsIgnoreCase(connectionReaderItem.getMacAddress())) {
                continue;
            }
            if (connectionManagers.get(i).isConnected()) {
                connectionReaderItem.setVibration(isVibration);
                connectionManagers.get(i).setVibration(isVibration);
                connectionManagers.get(i).setReader(connectionReaderItem);
                databaseHelper.InsertReader(connectionReaderItem);
            }
        }
        readerItems = databaseHelper.GetReaders();
        startAutoConnect();
    }

    public void setPowerReaderConnectionManager(int power) {
        // Sends the same power value to every connected manager.
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (connectionManagers.get(i).isConnected()) {
                connectionManagers.get(i).setPower(power);
            }
        }
    }

    public void getPowerReaderConnectionManager() {
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (connectionManagers.get(i).isConnected()) {
                connectionManagers.get(i).getPower();
            }
        }
    }

    public void readBarcode() {
        // The mode is recorded before any command is sent, so a reader that connects later resumes
        // barcode reading.
        readMode = Constants.ReadMode.BARCODE;
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (connectionManagers.get(i).isConnected()) {
                connectionManagers.get(i).readBarcode();
            }
        }
    }

    public void readTag(boolean ignoreSpider) {
        readMode = Constants.ReadMode.RFID;
        for (int i = 0; i < connectionManagers.size(); i++) {
            // With ignoreSpider, managers of SpiderConnectionManager type are left out;
            // onStateChanged uses this when a reader connects.
            if (ignoreSpider && connectionManagers.get(i) instanceof SpiderConnectionManager)
                continue;
            if (connectionManagers.get(i).isConnected()) {
                connectionManagers.get(i).readTag();
            }
        }
    }

    public void readTag() {
        readTag(false);
    }

    public void stopInventory() {
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (connectionManagers.get(i).isConnected()) {
                connectionManagers.get(i).stopInventory();
            }
        }
    }

    public void resetInventoryParameter() {
        // Only connected TSLConnectionManager instances take part; every other manager type is
        // skipped.
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (
                    connectionManagers.get(i) instanceof TSLConnectionManager &&
                            connectionManagers.get(i).isConnected()
            ) {
                ((TSLConnectionManager) connectionManagers.get(i)).resetParameter();
            }
        }
    }

    public void setInventoryParameter() {
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (
                    connectionManagers.get(i) instanceof TSLConnectionManager &&
                            connectionManagers.get(i).isConnected()
            ) {
                ((TSLConnectionManager) connectionManagers.get(i)).setInventoryParameters();
            }
        }
    }

    public void disableAllState() {
        // Only connected Orca50ConnectionManager instances take part.
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (
                    connectionManagers.get(i) instanceof Orca50ConnectionManager &&
                            connectionManagers.get(i).isConnected()
            ) {
                ((Orca50ConnectionManager) connectionManagers.get(i)).disableAllState();
            }
        }
    }

    public void activateTriggerButton(boolean active) {
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (
                    connectionManagers.get(i) instanceof Orca50ConnectionManager &&
                            connectionManagers.get(i).isConnected()
            ) {
                ((Orca50ConnectionManager) connectionManagers.get(i)).activateRFIDTriggerButton(active);
            }
        }
    }

    public void getReaderLicense() {
        // Only Orca50 and T30 managers support the identifier request; other connected managers
        // are skipped.
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (connectionManagers.get(i).isConnected()) {
                if (connectionManagers.get(i) instanceof Orca50ConnectionManager) {
                    ((Orca50ConnectionManager) connectionManagers.get(i)).getReaderIdentifier();
                } else if (connectionManagers.get(i) instanceof T30ConnectionManager) {
                    ((T30ConnectionManager) connectionManagers.get(i)).getReaderIdentifier();
                }
            }
        }
    }

    public void setListenerReaderConnectionManager(OnReaderResponseListener onReaderResponseListener) {
        // Only managers already in the list get the listener; a manager created later gets its
        // listener in addReaderConnectionManager.
        for (int i = 0; i < connectionManagers.size(); i++) {
            connectionManagers.get(i).setReaderResponseListener(onReaderResponseListener);
        }
    }

    public ReaderConnectionManager getReaderConnectionManager(String macAddress) {
        // Returns the first manager whose reader address matches without regard to case, or null
        // when none does.
        for (int i = 0; i < connectionManagers.size(); i++) {
            ReaderConnectionManager readerConnectionManager = connectionManagers.get(i);
            if (readerConnectionManager.getReader().getMacAddress().equalsIgnoreCase(macAddress)) {
                return readerConnectionManager;
            }
        }
        return null;
    }

    public void addReaderConnectionManager(ReaderItem readerItem, OnReaderResponseListener onReaderResponseListener) {
        // Both short overloads pass true, so the connect loop is restarted afterwards.
        addReaderConnectionManager(readerItem, onReaderResponseListener, true);
    }

    public boolean updateReaderConnectionManager(ReaderItem readerItem) {
        return updateReaderConnectionManager(readerItem, true);
    }

    public void removeReaderConnectionManager(String macAddress) {
        removeReaderConnectionManager(macAddress, true);
    }

    public void addReaderConnectionManager(ReaderItem readerItem, OnReaderResponseListener onReaderResponseListener, boolean startConnect) {
        // Uses the same address rules as init, apart from the simulator. When no rule matches,
        // nothing is added or stored. No check is made for an existing manager with the same
        // address; onStateChanged tries updateReaderConnectionManager first for that reason.
        stopAutoConnect();
        String macAddress = readerItem.getMacAddress().toLowerCase();
        ReaderConnectionManager readerConnectionManager = null;
        if (isTSLReader(readerItem)) {
            readerConnectionManager = new TSLConnectionManager();
        } else if (macAddress.startsWith("d2:7b:f2")) {
            readerConnectionManager = new R6ConnectionManager(this.getApplicationContext());
        } else if (macAddress.startsWith("cc:00:00") || macAddress.startsWith("cc:21:29") || macAddress.startsWith("cc:21:b8") || macAddress.startsWith("6c:15:24") || macAddress.startsWith("cc:21:9b")) {
            readerConnectionManager = new C72ConnectionManager(this.getApplicationContext());
        } else if (macAddress.startsWith("74:f0:7d")) {
            readerConnectionManager = new ATIDConnectionManager();
        } else if (macAddress.startsWith("ac:83:f3")) {
            readerConnectionManager = new Orca50ConnectionManager();
        } else if (macAddress.startsWith("c0:84:7d")) {
            readerConnectionManager = new SpiderConnectionManager(this.getApplicationContext());
        } else if (macAddress.startsWith("ac:23:3f") || macAddress.startsWith("c3:00:00")) {
            readerConnectionManager = new T30ConnectionManager();
        } else if (macAddress.equalsIgnoreCase("26:26:26:26:26:26")) {
            readerConnectionManager = new Orca50ConnectionManager();
        } else {
            if (macAddress.equalsIgnoreCase(Build.MODEL) && Build.MODEL.equalsIgnoreCase("c72")) {
                readerConnectionManager = new C72ConnectionManager(this.getApplicationContext());
            }
        }
        if (null != readerConnectionManager) {
            readerConnectionManager.setReader(readerItem);
            readerConnectionManager.setReaderResponseListener(onReaderResponseListener);
            // The new manager is asked for its battery right away, before it is added to the list
            // or connected.
            readerConnectionManager.getBattery();
            connectionManagers.add(readerConnectionManager);
            databaseHelper.InsertReader(readerItem);
            readerItems = databaseHelper.GetReaders();
            if (startConnect) {
                startAutoConnect();
            }
        }
    }

    public boolean updateReaderConnectionManager(ReaderItem readerItem, boolean startConnect) {
        // Stops at the first matching manager, and writes the reader to the database only then. It
        // returns false when no manager holds that address, which onStateChanged takes as the cue
        // to add one.
        boolean isReaderInList = false;
        stopAutoConnect();
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (connectionManagers.get(i).getReader().getMacAddress().toLowerCase().equalsIgnoreCase(readerItem.getMacAddress())) {
                connectionManagers.get(i).setReader(readerItem);
                databaseHelper.InsertReader(readerItem);
                isReaderInList = true;
                break;
            }
        }
        readerItems = databaseHelper.GetReaders();
        if (startConnect) {
            startAutoConnect();
        }
        return isReaderInList;
    }

    public void removeReaderConnectionManager(String macAddress, boolean reconnect) {
        // The index is found first so that the manager can be disconnected before it leaves the
        // list. Clearing autoConnected first keeps any pass of the connect loop that still holds
        // it from reconnecting.
        int index = -1;
        stopAutoConnect();
        for (int i = 0; i < connectionManagers.size(); i++) {
            if (connectionManagers.get(i).getReader().getMacAddress().toLowerCase().equals(macAddress.toLowerCase())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            connectionManagers.get(index).getReader().setAutoConnected(false);
            if (connectionManagers.get(index).isConnected()) {
                connectionManagers.get(index).disconnect();
            }
            connectionManagers.remove(index);
            // The stored reader is deleted only when a matching manager was found.
            databaseHelper.DeleteReader(macAddress);
        }
        readerItems = databaseHelper.GetReaders();
        if (reconnect) {
            startAutoConnect();
        }
    }

    /**
     * When the handlers were removed (logout), they are added again, which restarts the connect
     * loop and the battery poll.
     */
    public void startAutoConnect() {
        // In every shown caller, stopAutoConnect runs first, so the 300 ms post here leaves a
        // single chain of connectRunnable queued.
        if (!isActiveHandler) {
            addHandler();
            return;
        }
        connectHandler.postDelayed(connectRunnable, 300);
    }

    public void stopAutoConnect() {
        // Removes only queued connect runs. The battery poll and isActiveHandler stay as they are,
        // so startAutoConnect can simply post again.
        connectHandler.removeCallbacks(connectRunnable);
    }

    public void setConnectivityListener(ConnectivityReceiverListener listener) {
        connectivityReceiverListener = listener;
    }

    @Override
    public void syncStatusChanged(Constants.SyncEnum status, Object object) {
        // Each COMPLETED status also stores the current time as "yyyy-MM-dd HH:mm:ss" under its
        // own LAST_* key; ERROR statuses only clear the flag.
        switch (status) {
            case STARTED_SESSION_SYNC:
                isSyncingSession = true;
                break;
            case STARTED_SOILED_SESSION_SYNC:
                isSyncingSoiledSession = true;
                break;
            case STARTED_DATABASE_SYNC:
                isSyncingDatabase = true;
                break;
            case ERROR_DATABASE_SYNC:
                isSyncingDatabase = false;
                break;
            case COMPLETED_DATABASE_SYNC:
                //Sync completed, set isSyncing to false.
                isSyncingDatabase = false;
                putString(Constants.LAST_SYNC, TimeHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                break;
            case ERROR_SESSION_SYNC:
                isSyncingSession = false;
                break;
            case COMPLETED_SESSION_SYNC:
                //Sync completed, set isSyncing to false.
                isSyncingSession = false;
                putString(Constants.LAST_SESSION_SYNC, TimeHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                break;
            case ERROR_SOILED_SESSION_SYNC:
                isSyncingSoiledSession = false;
                break;
            case COMPLETED_SOILED_SESSION_SYNC:
                //Sync completed, set isSyncing to false.
                isSyncingSoiledSession = false;
                putString(Constants.LAST_SOILED_SYNC, TimeHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                break;
            default:
                break;
        }
        // The status is forwarded after the flags are updated, so the external listener already
        // sees isSyncing reflect it.
        if (synchronizationListener != null) {
            synchronizationListener.syncStatusChanged(status, object);
        }
    }

    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Events for devices without a manager in connectionManagers are ignored. The first
            // manager whose address matches without regard to case is updated, stored and ends the
            // search.
            BluetoothDevice bondedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (bondedDevice != null) {
                for (int i = 0; i < connectionManagers.size(); i++) {
                    String macAddress = connectionManagers.get(i).getReader().getMacAddress().toLowerCase();
                    if (bondedDevice.getAddress().toLowerCase().equals(macAddress)) {
                        if (action == null) {
                            return;
                        }
                        switch (action) {
                            case BluetoothDevice.ACTION_ACL_CONNECTED:
                                // An ACL connect sets status 3 and asks that manager for its
                                // power; a disconnect or a disconnect request sets status 1.
                                connectionManagers.get(i).getReader().setConnectionStatus(3);
                                connectionManagers.get(i).getPower();
                                break;
                            case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED:
                            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                                connectionManagers.get(i).getReader().setConnectionStatus(1);
                                break;
                        }
                        databaseHelper.InsertReader(connectionManagers.get(i).getReader());
                        return;
                    }
                }
            }
        }
    };

    private final OnReaderResponseListener onReaderResponseListener = new OnReaderResponseListener() {
        @Override
        public void onStateChanged(String macAddress, int state) {
            // The reader is re-read from the database by address, so a reader that is not stored
            // is ignored and its state change is lost.
            ReaderItem readerItem = databaseHelper.GetReader(macAddress);
            if (readerItem != null) {
                readerItem.setConnectionStatus(state);
                // On state 3 the one-time property push is re-armed, all connected managers report
                // battery, and reading resumes in the last mode. RFID resumes with Spider managers
                // left out.
                if (state == 3) {
                    setFirstConnection(true);
                    getBatteryReaderConnectionManager();
                    Constants.ReadMode readMode = getReadMode();
                    if (readMode == Constants.ReadMode.RFID) {
                        readTag(true);
                    } else if (readMode == Constants.ReadMode.BARCODE) {
                        readBarcode();
                    }
                }
                // The database copy with the new state replaces the manager's reader, which also
                // restarts the connect loop. When no manager holds it, a new one is created with
                // this same listener.
                if (!updateReaderConnectionManager(readerItem)) {
                    addReaderConnectionManager(readerItem, this);
                }
            }
        }

        @Override
        public void onReadyForProperties(String macAddress) {
            // Runs only for the first ready event after a connection. Stored sound and vibration
            // settings are pushed to that reader, and each of those two calls stops and restarts
            // the connect loop.
            if (!isFirstConnection()) return;

            setFirstConnection(false);
            ReaderItem readerItem = databaseHelper.GetReader(macAddress);
            if (readerItem != null) {
                setBuzzerReaderConnectionManager(readerItem.getMacAddress(), readerItem.isSound());
                setVibrationReaderConnectionManager(readerItem.getMacAddress(), readerItem.isVibration());
            }
            // Power and licence requests go to every connected manager, not only the reader that
            // became ready.
            getPowerReaderConnectionManager();
            getReaderLicense();
        }

        @Override
        public void onLicenceError(String error) {
            // Sent through SendNotification, so it shares id 1100 with every other notification
            // from this class.
            SendNotification(getString(R.string.warning), getString(R.string.licence_error, error));
        }
    };

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The status is read before the action is checked, although only CONNECTIVITY_ACTION
            // broadcasts are registered for this receiver.
            int status = ConnectivityHelper.getConnectivityStatus(context);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // A status of TYPE_NOT_CONNECTED from ConnectivityHelper counts as offline, and any
                // other value as online. Only one static listener receives this.
                boolean isConnected = status != ConnectivityHelper.TYPE_NOT_CONNECTED;
                if (connectivityReceiverListener != null) {
                    connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
                }
            }
        }
    };
}
