/*
 * Wraps RxAndroidBle in a process-wide singleton that runs at most one scan and holds the
 * subscriptions of one device connection. A caller scans, calls connect(), and once onConnected
 * hands over the RxBleConnection, passes it to write() and setupNotification(). Each of those
 * finds its characteristic again through service discovery. Every connection subscription,
 * in-flight writes included, sits in one CompositeDisposable, so release() or the next connect()
 * tears down the link and its traffic together.
 */
package com.helper;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.AppApplication;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * BLE access through RxAndroidBle: one scan and one device connection at a time. Readers talk
 * over a serial-like GATT service, so the first writable characteristic and the first notifying
 * characteristic outside the standard Bluetooth SIG services are used for data.
 */
public class RxBleHelper {
    private static final String TAG = "RxBleHelper";
    private static final long SCAN_SECONDS = 10;

    private static RxBleHelper instance;

    private final RxBleClient client;
    private Disposable scanDisposable;
    /**
     * Volatile because doFinally clears it on the scan's callback thread while isScanning() may
     * read it from another thread.
     */
    private volatile boolean scanning = false;
    /**
     * Emptied with clear(), never disposed. clear() disposes the members but leaves the container
     * usable for the next connect(), while a disposed container would dispose anything added later
     * at once.
     */
    private final CompositeDisposable connectionDisposables = new CompositeDisposable();

    private RxBleHelper() {
        // Errors that arrive after a subscription ended (e.g. a link dropping after release())
        // would otherwise crash the app.
        if (RxJavaPlugins.getErrorHandler() == null) {
            // Installed only when no handler is set yet, so a handler installed elsewhere is kept.
            RxJavaPlugins.setErrorHandler(e -> Log.w(TAG, "Undelivered BLE error", e));
        }
        client = RxBleClient.create(AppApplication.getInstance().getApplicationContext());
    }

    public static synchronized RxBleHelper getInstance() {
        if (instance == null) {
            instance = new RxBleHelper();
        }
        return instance;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Scans for SCAN_SECONDS unless stopped earlier. onFinish runs whenever the scan ends,
     * including after an error or stopScan().
     */
    public synchronized void startScan(Consumer<ScanResult> onResult, Consumer<Throwable> onError, Action onFinish) {
        if (scanning) return;
        scanning = true;
        try {
            // take() completes the scan after SCAN_SECONDS. doFinally runs on completion, on error
            // and on disposal by stopScan(), so every path resets the flag and calls onFinish.
            scanDisposable = client.scanBleDevices(new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .build())
                    .take(SCAN_SECONDS, TimeUnit.SECONDS)
                    .doFinally(() -> {
                        scanning = false;
                        onFinish.run();
                    })
                    .subscribe(onResult, onError);
        } catch (Exception e) {
            // The chain never subscribed, so doFinally won't run; the flag and onFinish are
            // handled here, and an exception from the callbacks themselves is dropped.
            scanning = false;
            try {
                onError.accept(e);
                onFinish.run();
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized void stopScan() {
        if (scanDisposable != null) {
            // Disposing fires the doFinally above, so onFinish also runs for a stopped scan.
            scanDisposable.dispose();
            scanDisposable = null;
        }
        scanning = false;
    }

    /**
     * Replaces any earlier connection. The connection stays open until release().
     */
    public synchronized void connect(String macAddress,
                                     Consumer<RxBleConnection.RxBleConnectionState> onStateChanged,
                                     Consumer<RxBleConnection> onConnected,
                                     Consumer<Throwable> onError) {
        // Disposes the previous device's state observer and connection first, which closes that
        // GATT link.
        release();
        try {
            // Android's address check accepts only upper-case hex digits, so lower-case input is
            // normalised; a null or malformed address throws here and goes to onError.
            com.polidea.rxandroidble2.RxBleDevice device = client.getBleDevice(macAddress.toUpperCase());
            connectionDisposables.add(device.observeConnectionStateChanges()
                    .subscribe(onStateChanged, e -> Log.w(TAG, "State observation failed", e)));
            // autoConnect false asks for a direct connection, and the link stays up only while
            // this subscription lives in connectionDisposables.
            connectionDisposables.add(device.establishConnection(false)
                    .subscribe(onConnected, onError));
        } catch (Exception e) {
            try {
                onError.accept(e);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes in chunks that fit the link's MTU.
     */
    public void write(RxBleConnection connection, byte[] data) {
        // Uses a DisposableObserver so it can remove itself when the write ends. delete() drops it
        // without disposing, which keeps finished writes from piling up in the container.
        DisposableObserver<byte[]> observer = new DisposableObserver<byte[]>() {
            @Override
            public void onNext(byte[] bytes) {
            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "Write failed", e);
                connectionDisposables.delete(this);
            }

            @Override
            public void onComplete() {
                connectionDisposables.delete(this);
            }
        };
        // Added before subscribing, so a release() during discovery or during the write cancels
        // it.
        connectionDisposables.add(observer);
        // The long-write builder splits data into MTU-sized chunks. With the default MTU of 23
        // there are 20 payload bytes per write, so a 50-byte message goes out as 20 + 20 + 10.
        findCharacteristic(connection, true)
                .flatMapObservable(characteristic -> connection.createNewLongWriteBuilder()
                        .setCharacteristic(characteristic)
                        .setBytes(data)
                        .build())
                .subscribe(observer);
    }

    public void setupNotification(RxBleConnection connection, Consumer<byte[]> onData) {
        // setupNotification emits one inner Observable once the notification is enabled; flatMap
        // flattens it into the payload stream, which lasts until release().
        connectionDisposables.add(findCharacteristic(connection, false)
                .flatMapObservable(connection::setupNotification)
                .flatMap(observable -> observable)
                .subscribe(onData, e -> Log.w(TAG, "Notification failed", e)));
    }

    /**
     * Ends the connection and its writes and notifications.
     */
    public synchronized void release() {
        connectionDisposables.clear();
    }

    private Single<BluetoothGattCharacteristic> findCharacteristic(RxBleConnection connection, boolean writable) {
        int properties = writable
                ? BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                : BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
        // Services are walked in the order discovery reports them. The first characteristic in a
        // non-standard service that shares any bit with the mask wins, and firstOrError fails with
        // NoSuchElementException when none matches.
        return connection.discoverServices()
                .map(RxBleDeviceServices::getBluetoothGattServices)
                .flatMapObservable(Observable::fromIterable)
                .filter(service -> !isStandardService(service.getUuid()))
                .flatMap(service -> Observable.fromIterable(service.getCharacteristics()))
                .filter(characteristic -> (characteristic.getProperties() & properties) != 0)
                .firstOrError();
    }

    /**
     * Services 0x1800-0x18FF on the SIG base UUID (GAP, GATT, device information, battery, ...).
     */
    private static boolean isStandardService(UUID uuid) {
        // For example, Battery 0000180F-0000-1000-8000-00805F9B34FB has the base low half, and its
        // high half 0x0000180F00001000 shifted right 32 gives 0x180F, inside the range, so it is
        // skipped. A vendor UUID with a different low half returns false here.
        if (uuid.getLeastSignificantBits() != 0x800000805F9B34FBL) return false;
        long shortId = (uuid.getMostSignificantBits() >>> 32) & 0xFFFFFFFFL;
        return shortId >= 0x1800 && shortId <= 0x18FF;
    }
}
