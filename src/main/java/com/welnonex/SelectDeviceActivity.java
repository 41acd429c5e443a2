/*
 * Lists paired and nearby Bluetooth devices as reader or printer rows and lets the user connect,
 * disconnect, set auto-connect, or save and forget printers. startBluetooth rebuilds the shared
 * hardwareItems list from bonded devices and the application's connection managers. doDiscovery
 * then runs classic discovery and a BLE scan together, and mBluetoothReceiver and scanSuccess pass
 * each result through createHardware to decide whether it becomes a row. onReaderResponseListener,
 * registered with the application in init, receives reader callbacks keyed by MAC address, updates
 * the matching row and writes the reader back to the application. Changes to hardwareItems are
 * paired with adapter notify calls on the UI thread.
 */
package com.welnonex;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AppApplication;
import com.R;
import com.adapter.HardwareAdapter;
import com.sellebex.Constants;
import com.helper.RxBleHelper;
import com.helper.TimeHelper;
import com.belvotia.HardwareItem;
import com.belvotia.PrinterItem;
import com.belvotia.ReaderItem;
import com.listener.OnReaderItemClickListener;
import com.listener.OnReaderResponseListener;
import com.manager.ReaderConnectionManager;
import com.manager.WrapContentLinearLayoutManager;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class SelectDeviceActivity extends BaseActivity {

    /**
     * Set in init before any use, and then read by onPause, the listener and the discovery
     * methods.
     */
    private BluetoothAdapter btAdapter;

    /**
     * The same list is handed to HardwareAdapter, so row positions in the adapter are indexes into
     * this list. Rows are found by building a ReaderItem from a MAC address alone and relying on
     * its equals.
     */
    private final ArrayList<HardwareItem> hardwareItems = new ArrayList<>();
    private HardwareAdapter hardwareAdapter;
    private SwipeRefreshLayout deviceSwipeRefresh;
    /**
     * Shown when a reader connect starts. onStateChanged cancels it for states 0, 1 and 3.
     */
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_list);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.device_list);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppApplication.getInstance().readTag(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Make sure we're not doing discovery anymore
        if (btAdapter.isDiscovering()) {
            RxBleHelper.getInstance().stopScan();
            btAdapter.cancelDiscovery();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(mBluetoothReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the bar shows only the home button. The
        // invalidateOptionsMenu calls in the listener rebuild this empty menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        // Routes reader callbacks from every connection manager to this activity's listener.
        AppApplication.getInstance().setListenerReaderConnectionManager(onReaderResponseListener);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.connection_please_wait));
        // The back key can dismiss the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        RecyclerView bluetoothRecyclerView = findViewById(R.id.reader_recycler_view);
        deviceSwipeRefresh = findViewById(R.id.device_swipe_refresh);
        // Pull to refresh clears the list and runs the whole rebuild-and-discover path again.
        deviceSwipeRefresh.setOnRefreshListener(this::startBluetooth);

        hardwareAdapter = new HardwareAdapter(this, hardwareItems);
        hardwareAdapter.setOnReaderItemClickListener(new OnReaderItemClickListener() {

            @Override
            public void onConnectClicked(int position) {
                // An empty lastSeen marks a printer that is not yet saved. The first click stamps
                // the time and stores it. A click on a saved printer deletes it and removes its
                // row.
                HardwareItem hardwareItem = hardwareItems.get(position);
                if (hardwareItem instanceof PrinterItem) {
                    PrinterItem printerItem = (PrinterItem) hardwareItem;
                    if (TextUtils.isEmpty(printerItem.getLastSeen())) {
                        printerItem.setLastSeen(TimeHelper.getCurrentTime());
                        databaseHelper.InsertPrinter(printerItem);
                    } else {
                        databaseHelper.DeletePrinter(printerItem.getMacAddress());
                        hardwareItems.remove(printerItem);
                        hardwareAdapter.notifyItemRemoved(position);
                    }

                    // Merges every stored printer back into the list. A printer already present is
                    // replaced in place, so its new lastSeen is shown; any other is appended at
                    // the end.
                    for (PrinterItem item : databaseHelper.GetPrinters()) {
                        runOnUiThread(() -> {
                            if (hardwareItems.contains(item)) {
                                int i = hardwareItems.indexOf(item);
                                hardwareItems.set(i, item);
                                hardwareAdapter.notifyItemChanged(i);
                            } else {
                                hardwareItems.add(item);
                                hardwareAdapter.notifyItemInserted(hardwareItems.indexOf(item));
                            }
                        });
                    }
                } else if (hardwareItem instanceof ReaderItem) {

                    ReaderItem readerItem = (ReaderItem) hardwareItem;
                    String MacAddress = readerItem.getMacAddress();
                    // Reader managers are kept by the application and keyed by MAC address. One is
                    // created on the first connect and then fetched again.
                    ReaderConnectionManager readerConnectionManager = AppApplication.getInstance().getReaderConnectionManager(MacAddress);
                    if (readerConnectionManager == null) {
                        AppApplication.getInstance().addReaderConnectionManager(readerItem, onReaderResponseListener);
                        readerConnectionManager = AppApplication.getInstance().getReaderConnectionManager(MacAddress);
                    }

                    // If the manager still cannot be found, no connect is tried and a snack bar
                    // reports an invalid reader.
                    if (readerConnectionManager != null) {
                        readerConnectionManager.connect();
                        runOnUiThread(() -> progressDialog.show());
                    } else
                        ShowMessageSnackBar(getString(R.string.invalid_reader));
                }
            }

            @Override
            public void onDisconnectClicked(int position) {
                HardwareItem hardwareItem = hardwareItems.get(position);
                if (hardwareItem instanceof ReaderItem) {
                    // Disconnect only applies to readers. A reader that has no manager is ignored.
                    String macAddress = ((ReaderItem) hardwareItems.get(position)).getMacAddress();
                    ReaderConnectionManager readerConnectionManager = AppApplication.getInstance().getReaderConnectionManager(macAddress);
                    if (readerConnectionManager != null)
                        readerConnectionManager.disconnect();
                }
            }

            @Override
            public void onAutoConnectClicked(int position, boolean isAutoConnected) {
                HardwareItem hardwareItem = hardwareItems.get(position);
                if (hardwareItem instanceof ReaderItem) {
                    ((ReaderItem) hardwareItems.get(position)).setAutoConnected(isAutoConnected);
                    ReaderItem readerItem = (ReaderItem) hardwareItems.get(position);
                    if (!AppApplication.getInstance().updateReaderConnectionManager(readerItem))
                        AppApplication.getInstance().addReaderConnectionManager(readerItem, onReaderResponseListener);

                    try {
                        runOnUiThread(() -> hardwareAdapter.notifyItemChanged(position));
                    } catch (Exception e) {
                        System.out.println();
                    }
                }
            }
        });

        bluetoothRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        bluetoothRecyclerView.setAdapter(hardwareAdapter);

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter();
        // ACTION_FOUND arrives once per discovered device. The started and finished actions drive
        // the swipe refresh spinner.
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mBluetoothReceiver, filter);

        // Get the local Bluetooth adapter
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Ask the user to turn Bluetooth on if it is off
        if (!btAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activityLauncher.launch(enableBtIntent, result -> {
                if (result.getResultCode() != RESULT_OK)
                    ShowMessageSnackBar(getString(R.string.enable_bt));
                else
                    startBluetooth();
            });
        } else
            startBluetooth();
    }

    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            runOnUiThread(() -> {

                // When discovery finds a device
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // Get the BluetoothDevice object from the Intent
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Found intents without a device extra are ignored.
                    if (device == null)
                        return;

                    // The first device result stops the refresh spinner, even though discovery
                    // keeps running.
                    deviceSwipeRefresh.setRefreshing(false);
                    // Devices without a name are dropped before classification, so createHardware
                    // never sees them from here.
                    if (TextUtils.isEmpty(device.getName()))
                        return;

					HardwareItem hardwareItem = createHardware(device.getAddress(), device.getName());
					// Devices that createHardware rejects, or that are already listed, are
					// skipped. This keeps repeated discovery results from adding duplicate rows.
					if (hardwareItem == null || hardwareItems.contains(hardwareItem))
						return;

					runOnUiThread(() -> {
						// Newly found devices go to the top of the list.
						hardwareItems.add(0, hardwareItem);
						hardwareAdapter.notifyItemInserted(hardwareItems.indexOf(hardwareItem));
					});

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
					runOnUiThread(() -> deviceSwipeRefresh.setRefreshing(false));
                else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
					runOnUiThread(() -> deviceSwipeRefresh.setRefreshing(true));
            });
        }
    };

    private final OnReaderResponseListener onReaderResponseListener = new OnReaderResponseListener() {

        @Override
        public void onStateChanged(String MacAddress, int state) {

            // The menu is rebuilt on every state change, even for MAC addresses that are not in
            // the list.
            invalidateOptionsMenu();
            // A state change for a reader that has no row is ignored.
            int i = hardwareItems.indexOf(new ReaderItem(MacAddress));
            if (i == -1)
				return;

			// State 0 only closes the dialog and redraws the row; the stored status is left as it
			// is. States 1 to 3 store the new status through updateReader.
			if (state == 0) {
				runOnUiThread(() -> {
					progressDialog.cancel();
					hardwareAdapter.notifyItemChanged(i);
				});
			} else if (state == 1)
				runOnUiThread(() -> {
					progressDialog.cancel();
					updateReader(i, state);
				});
			else if (state == 2) {
				// State 2 stops both the BLE scan and classic discovery before the status is
				// stored. updateReader posts itself to the UI thread, so no runOnUiThread wrapper
				// is needed here.
				if (btAdapter.isDiscovering()) {
					RxBleHelper.getInstance().stopScan();
					btAdapter.cancelDiscovery();
					runOnUiThread(() -> progressBar.setVisibility(View.GONE));
				}

				updateReader(i, state);
			} else if (state == 3)
				runOnUiThread(() -> {
					progressDialog.cancel();
					updateReader(i, state);

					// Marks the first connection so that onReadyForProperties applies saved
					// settings once. Battery level is then requested, and reading restarts in the
					// application's current read mode.
					AppApplication.getInstance().setFirstConnection(true);
					AppApplication.getInstance().getBatteryReaderConnectionManager();

					Constants.ReadMode readMode = AppApplication.getInstance().getReadMode();
					if (readMode == Constants.ReadMode.RFID)
						AppApplication.getInstance().readTag(true);
					else if (readMode == Constants.ReadMode.BARCODE)
						AppApplication.getInstance().readBarcode();
				});
        }

        @Override
        public void onBatteryLevelRead(String MacAddress, int batteryLevel) {
            runOnUiThread(() -> {
                int i = hardwareItems.indexOf(new ReaderItem(MacAddress));
                if (i != -1) {
                    hardwareItems.get(i).setBatteryLevel(batteryLevel);
                    hardwareAdapter.notifyItemChanged(i);

                    ReaderConnectionManager readerConnectionManager = AppApplication.getInstance().getReaderConnectionManager(MacAddress);
                    if (readerConnectionManager != null) {
                        readerConnectionManager.getReader().setBatteryLevel(batteryLevel);
                        AppApplication.getInstance().updateReaderConnectionManager(readerConnectionManager.getReader());
                        invalidateOptionsMenu();
                    }
                }
            });
        }

        @Override
        public void onReadyForProperties(String MacAddress) {
            // Runs once for each setFirstConnection(true) from state 3, because the flag is
            // cleared at once.
            if (!AppApplication.getInstance().isFirstConnection())
                return;
            AppApplication.getInstance().setFirstConnection(false);
            ReaderItem readerItem = databaseHelper.GetReader(MacAddress);
            // Buzzer and vibration come from the saved reader record and are skipped when none
            // exists. Power and licence are requested in either case.
            if (readerItem != null) {
                AppApplication.getInstance().setBuzzerReaderConnectionManager(readerItem.getMacAddress(), readerItem.isSound());
                AppApplication.getInstance().setVibrationReaderConnectionManager(readerItem.getMacAddress(), readerItem.isVibration());
            }

            AppApplication.getInstance().getPowerReaderConnectionManager();
            AppApplication.getInstance().getReaderLicense();
        }

        @Override
        public void onPowerRead(String MacAddress, int power) {
            runOnUiThread(() -> {
                int i = hardwareItems.indexOf(new ReaderItem(MacAddress));
                // Nothing happens when the power is unchanged, which avoids a redraw and a store
                // on repeated reads.
                if (i != -1 && ((ReaderItem) hardwareItems.get(i)).getPower() != power) {
                    ((ReaderItem) hardwareItems.get(i)).setPower(power);
                    hardwareAdapter.notifyItemChanged(i);

                    ReaderConnectionManager readerConnectionManager = AppApplication.getInstance().getReaderConnectionManager(MacAddress);
                    if (readerConnectionManager != null) {
                        readerConnectionManager.getReader().setPower(power);
                        AppApplication.getInstance().updateReaderConnectionManager(readerConnectionManager.getReader());
                        invalidateOptionsMenu();
                    }
                }
            });
        }

        @Override
        public void onPowerRead(String MacAddress, int[] antennaPower) {
            runOnUiThread(() -> {
                int i = hardwareItems.indexOf(new ReaderItem(MacAddress));
                // Arrays.equals compares the antenna values element by element. A new array with
                // the same contents therefore causes no update.
                if (i != -1 && !Arrays.equals(((ReaderItem) hardwareItems.get(i)).getAntennaPower(), antennaPower)) {
                    ((ReaderItem) hardwareItems.get(i)).setAntennaPower(antennaPower);
                    hardwareAdapter.notifyItemChanged(i);

                    ReaderConnectionManager readerConnectionManager = AppApplication.getInstance().getReaderConnectionManager(MacAddress);
                    if (readerConnectionManager != null) {
                        readerConnectionManager.getReader().setAntennaPower(antennaPower);
                        AppApplication.getInstance().updateReaderConnectionManager(readerConnectionManager.getReader());
                        invalidateOptionsMenu();
                    }
                }
            });
        }

        @Override
        public void onError(String MacAddress, String error) {
            runOnUiThread(() -> ShowMessageSnackBar(error));
        }

        @Override
        public void onLicenceError(String line) {
            // Licence problems are sent as a notification rather than shown in a snack bar.
            AppApplication.getInstance().SendNotification(getString(R.string.warning), getString(R.string.licence_error, line));
        }
    };

    private void startStopScan() {
        RxBleHelper rxBleHelper = RxBleHelper.getInstance();
        // A scan that is already running is left alone, so repeated refreshes do not start a
        // second one.
        if (rxBleHelper.isScanning())
            return;

        // Results go to scanSuccess, and updateScanState is passed as the third callback. The
        // error callback does nothing.
        rxBleHelper.startScan(this::scanSuccess, throwable -> {
        }, this::updateScanState);

        // Called right away so the spinner and progress bar match the scan state as soon as the
        // scan starts.
        updateScanState();
    }

    /**
     * Handles BLE scan results with the same null, name, classify and duplicate checks as the
     * ACTION_FOUND branch of mBluetoothReceiver.
     */
    private void scanSuccess(ScanResult bleScanResult) {
        RxBleDevice bleDevice = bleScanResult.getBleDevice();
        if (bleDevice == null)
            return;

        runOnUiThread(() -> deviceSwipeRefresh.setRefreshing(false));
        if (TextUtils.isEmpty(bleDevice.getName()))
            return;

        HardwareItem hardwareItem = createHardware(bleDevice.getMacAddress(), bleDevice.getName());
        if (hardwareItem != null && !hardwareItems.contains(hardwareItem))
            runOnUiThread(() -> {
                hardwareItems.add(0, hardwareItem);
                hardwareAdapter.notifyItemInserted(hardwareItems.indexOf(hardwareItem));
            });
    }

    private void updateScanState() {
        runOnUiThread(() -> {
            // Both the spinner and the progress bar follow isScanning, read when the posted block
            // runs.
            deviceSwipeRefresh.setRefreshing(RxBleHelper.getInstance().isScanning());
            progressBar.setVisibility(RxBleHelper.getInstance().isScanning() ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Stores the status on the row, redraws it, and then writes the reader to the application,
     * adding it if update returns false.
     */
    private void updateReader(int i, int connectionStatus) {
        runOnUiThread(() -> {
            ((ReaderItem) hardwareItems.get(i)).setConnectionStatus(connectionStatus);
            ReaderItem readerItem = (ReaderItem) hardwareItems.get(i);
            hardwareAdapter.notifyItemChanged(i);

            if (!AppApplication.getInstance().updateReaderConnectionManager(readerItem))
                AppApplication.getInstance().addReaderConnectionManager(readerItem, onReaderResponseListener);
        });
    }

    private void startBluetooth() {

        // startBluetooth runs on the UI thread (onCreate, swipe refresh and the answer to the
        // request to turn Bluetooth on). runOnUiThread therefore clears the list right away,
        // before the paired devices are added below.
        runOnUiThread(() -> {
            // The size is captured before clearing so that the removal range covers every old row.
            int size = hardwareItems.size();
            hardwareItems.clear();
            hardwareAdapter.notifyItemRangeRemoved(0, size);
        });

        // If there are paired devices, add each one to the list
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        if (pairedDevices.size() > 0)
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                // A bonded device that already has a manager reuses that manager's reader object,
                // so the row and the manager share it. Auto-connected readers go to the bottom and
                // all others to the top.
                ReaderConnectionManager readerConnectionManager = AppApplication.getInstance().getReaderConnectionManager(bluetoothDevice.getAddress());
                if (readerConnectionManager != null) {

                    if (!hardwareItems.contains(readerConnectionManager.getReader()))
                        if (readerConnectionManager.getReader().isAutoConnected())
                            hardwareItems.add(readerConnectionManager.getReader());
                        else
                            hardwareItems.add(0, readerConnectionManager.getReader());

                    // The continue skips createHardware, so managed devices are never rebuilt as
                    // new items.
                    continue;
                }

				// Other bonded devices are classified the same way as discovered ones. Devices
				// that are rejected or already listed are not added.
				HardwareItem hardwareItem = createHardware(bluetoothDevice.getAddress(), bluetoothDevice.getName());
				if (hardwareItem == null || hardwareItems.contains(hardwareItem))
					continue;

				hardwareItems.add(0, hardwareItem);
            }

        // Readers held by the application but not bonded or not yet listed are added at the top,
        // so known readers still show when they are not paired.
        for (ReaderConnectionManager readerConnectionManager : AppApplication.getInstance().connectionManagers) {
            if (!hardwareItems.contains(readerConnectionManager.getReader()))
                hardwareItems.add(0, readerConnectionManager.getReader());
        }
        // The rows added above are shown at once, whether or not discovery finds more.
        hardwareAdapter.notifyDataSetChanged();

        doDiscovery();
    }

    /**
     * Start device discover with the BluetoothAdapter
     */
    private void doDiscovery() {

        // Returns early only when classic discovery is running. The BLE scan has its own guard in
        // startStopScan.
        if (btAdapter.isDiscovering())
            return;

        startStopScan();
        // Request discover from BluetoothAdapter
        btAdapter.startDiscovery();
        runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
    }

    /**
     * A device is classed as a reader when any of these hold: isTSLReader accepts it, its
     * lowercased MAC starts with one of the listed prefixes, or it matches one of the two
     * exact-address checks. For example, AC:23:3F:01:02:03 lowercases to ac:23:3f:01:02:03,
     * matches a prefix, and becomes a ReaderItem.
     */
    private HardwareItem createHardware(String macAddress, String name) {
        HardwareItem hardwareItem = new HardwareItem();
        hardwareItem.setMacAddress(macAddress);
        // A null name becomes an empty string so that the startsWith check below cannot fail. With
        // the name checks in the callers, a null name never reaches this code from those paths.
        hardwareItem.setName((name == null) ? "" : name);

        boolean isTSLReader = AppApplication.getInstance().isTSLReader(hardwareItem);

        if (!isTSLReader
                && !hardwareItem.getMacAddress().toLowerCase().startsWith("d2:7b:f2")
                && !hardwareItem.getMacAddress().toLowerCase().startsWith("cc:00:00")
                && !hardwareItem.getMacAddress().toLowerCase().startsWith("cc:21:29")
                && !hardwareItem.getMacAddress().toLowerCase().startsWith("cc:21:b8")
                && !hardwareItem.getMacAddress().toLowerCase().startsWith("6c:15:24")
                && !hardwareItem.getMacAddress().toLowerCase().startsWith("cc:21:9b")
                && !hardwareItem.getMacAddress().toLowerCase().startsWith("74:f0:7d")
                && !hardwareItem.getMacAddress().toLowerCase().startsWith("ac:83:f3")
                && !hardwareItem.getMacAddress().toLowerCase().startsWith("c0:84:7d")
                && !hardwareItem.getMacAddress().toLowerCase().startsWith("ac:23:3f")
                && !hardwareItem.getMacAddress().toLowerCase().startsWith("c3:00:00")
                && !hardwareItem.getMacAddress().equalsIgnoreCase("26:26:26:26:26:26")
                && !(Build.MODEL.equalsIgnoreCase("c72") && hardwareItem.getMacAddress().equalsIgnoreCase("c72"))
        ) {
            // A device that is not a reader is listed as a printer only when its name starts with
            // XX. Otherwise it returns null and callers drop it.
            if (!hardwareItem.getName().startsWith("XX"))
                return null;

            // A saved printer record is preferred, so the row keeps its stored lastSeen.
            // onConnectClicked uses lastSeen to tell saved printers from new ones.
            PrinterItem printerItem = databaseHelper.GetPrinter(hardwareItem.getMacAddress());
            return (printerItem == null) ? new PrinterItem(hardwareItem.getName(), hardwareItem.getMacAddress()) : printerItem;
        }

        return new ReaderItem(hardwareItem.getName(), hardwareItem.getMacAddress(), 1);
    }
}
