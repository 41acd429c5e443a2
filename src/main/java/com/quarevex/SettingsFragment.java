/*
 * Settings screen that lists the stored printers, RFID readers and certificates, binds feature
 * toggles to stored booleans, and runs the Bluetooth add flows, database delete and export, and
 * the upload of unsent logs. onCreateView binds the views and shows permission-dependent rows.
 * onViewCreated then calls init, which builds the callbacks, the adapters and the switches, and
 * finally calls settingsPrinter. onResume re-merges database rows into the in-memory lists and
 * schedules one delayed printer refresh, which onPause cancels. readerItems, printerItems and
 * certificateItems are the same list objects the adapters hold, so every add, set or remove here
 * is followed by the matching notify call to keep the rows in step.
 */
package com.quarevex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.AppApplication;
import com.R;
import com.welnonex.SelectDeviceActivity;
import com.adapter.CertificateAdapter;
import com.adapter.PrinterDetailAdapter;
import com.adapter.ReaderCardAdapter;
import com.sellebex.Constants;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.helper.APIHelper;
import com.helper.LogHelper;
import com.belvotia.CertificateItem;
import com.belvotia.LogItem;
import com.belvotia.PermissionItem;
import com.belvotia.PrinterItem;
import com.belvotia.ReaderItem;
import com.listener.OnPrinterItemClickListener;
import com.listener.OnPrinterSelectListener;
import com.listener.OnReaderResponseListener;
import com.listener.OnReaderSettingClickListener;
import com.manager.WrapContentLinearLayoutManager;
import com.manager.ZPLCommandManager;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class SettingsFragment extends BaseFragment {

    private RecyclerView rvPrinter;
    private TextView tvPrinterName, tvPrinterMac;
    private Button btnPrinterAdd;

    private RecyclerView rvReader;
    private TextView tvReaderName, tvReaderMac;
    private Button btnReaderAdd;

    /**
     * Placeholder cards, shown instead of the matching RecyclerView when its list is empty.
     */
    private CardView cvPrinter, cvReader;

    /**
     * Assigned at the end of onCreateView. Every click handler and callback here dereferences it,
     * and none of them can fire before onCreateView returns.
     */
    private Activity activity;
    private BluetoothAdapter btAdapter;

    private SwitchMaterial swTheme, swWorker, swMobileSound, swMobileVibrate, swFirstScan, swMultiPackaging, swPackagingPrint, swPrintSoiled, swPrint;
    private Button btnExportDatabase, btnDeleteDatabase, btnShowDeviceInfo, btnShowLogs, btnUnsentExc;
    private LinearLayout llCert;
    private RecyclerView rvCert;
    private CertificateAdapter certificateAdapter;
    /**
     * Replaced in init by the database list before CertificateAdapter is built, so the adapter and
     * this field share one list.
     */
    private List<CertificateItem> certificateItems = new ArrayList<>();
    /**
     * Snapshot of unsent logs. The same snapshot is serialized for upload and then marked sent by
     * ID. It is re-read after a database delete and after a successful send.
     */
    private List<LogItem> unsentLogs;
    private TextView tvUnsentExcCount;
    private ReaderCardAdapter readerCardAdapter;
    /**
     * Replaced in init by the database list given to ReaderCardAdapter. onResume merges fresh rows
     * into it rather than replacing it.
     */
    private List<ReaderItem> readerItems = new ArrayList<>();
    private List<PrinterItem> printerItems = new ArrayList<>();
    private PrinterDetailAdapter printerDetailAdapter;
    /**
     * A new handler and runnable are created on every resume. onPause removes the runnable, so the
     * delayed refresh cannot fire while the fragment is paused.
     */
    private Handler printerHandler;
    private Runnable printerRunnable;
    /**
     * Stays empty until addPermissionsIfNeeded fills it on API 31+. Below that level
     * checkBluetoothPermissions loops over nothing and returns true.
     */
    private String[] bluetoothPermissionList = new String[]{};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        rvPrinter = view.findViewById(R.id.printer_recycler_view);
        tvPrinterName=  view.findViewById(R.id.tvPrinterName);
        tvPrinterMac=  view.findViewById(R.id.tvPrinterMac);
        btnPrinterAdd = view.findViewById(R.id.btnPrinterAdd);
        cvPrinter = view.findViewById(R.id.cvPrinter);

        rvReader = view.findViewById(R.id.reader_recycler_view);
        tvReaderName = view.findViewById(R.id.tvReaderName);
        tvReaderMac = view.findViewById(R.id.tvReaderMac);
        btnReaderAdd =  view.findViewById(R.id.btnReaderAdd);
        cvReader= view.findViewById(R.id.cvReader);
        swTheme =   view.findViewById(R.id.swTheme);
        swWorker =  view.findViewById(R.id.swWorker);
        swMobileSound =  view.findViewById(R.id.swMobileSound);
        swMobileVibrate =  view.findViewById(R.id.swMobileVibrate);
        swFirstScan = view.findViewById(R.id.swFirstScan);
        swPrintSoiled = view.findViewById(R.id.swPrintSoiled);
        swPrint = view.findViewById(R.id.swPrint);
        swMultiPackaging = view.findViewById(R.id.swMultiPackaging);
        swPackagingPrint = view.findViewById(R.id.swPackagingPrint);
        btnDeleteDatabase =  view.findViewById(R.id.btnDeleteDatabase);
        btnExportDatabase = view.findViewById(R.id.btnExportDatabase);
        btnShowDeviceInfo = view.findViewById(R.id.btnDeviceInfo);
        btnShowLogs = view.findViewById(R.id.btnShowLogs);
        btnUnsentExc = view.findViewById(R.id.btnUnsentExc);
        tvUnsentExcCount = view.findViewById(R.id.tvUnsentExcCount);
        llCert = view.findViewById(R.id.llCert);
        rvCert = view.findViewById(R.id.certificate_recycler_view);

        // Both rows start hidden and are shown only when the permission menu names the matching
        // fragments below.
        view.findViewById(R.id.llFirstScan).setVisibility(View.GONE);
        view.findViewById(R.id.llMultiPackaging).setVisibility(View.GONE);

        // These lambdas read the activity field, which is only assigned at the end of this method;
        // a click cannot arrive before the view is returned.
        view.findViewById(R.id.btnReadTime).setOnClickListener(view1 -> Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_read_time_settings));
        view.findViewById(R.id.btnTimeoutSettings).setOnClickListener(view1 -> Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_timeout_settings));

        PermissionItem pi = getPermissionItems();
        // The first-scan row is shown when either delivery fragment appears in getMenu(); the
        // multi-packaging row needs the packaging fragment.
        if(pi.getMenu().contains("PackageCleanDeliveryFragment") || pi.getMenu().contains("NewStockDeliveryFragment"))
            view.findViewById(R.id.llFirstScan).setVisibility(View.VISIBLE);
        if(pi.getMenu().contains("OrderPackagingFragment"))
            view.findViewById(R.id.llMultiPackaging).setVisibility(View.VISIBLE);
        // Set last. Everything that uses it runs later, in init or in user and device callbacks.
        activity = getActivity();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init runs here rather than in onCreateView because it needs the views bound there and
        // the activity field already set.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppApplication.getInstance().readTag(true);

        // Visibility here comes from a fresh database count. updateCertUI at the end of this
        // method uses the in-memory list instead.
        if(databaseHelper.GetCertificates().size() > 0)
            llCert.setVisibility(View.VISIBLE);
        else
            llCert.setVisibility(View.GONE);

        // The runnable calls updatePrinterUI once, 10000 ms (10 seconds) after resume. It is
        // posted a single time, not repeated.
        printerRunnable = this::updatePrinterUI;
        printerHandler = new Handler(Looper.getMainLooper());
        printerHandler.postDelayed(printerRunnable, 10000);

        // This merge relies on ReaderItem.equals. Rows already present are replaced in place and
        // notified as changed; new rows are appended and notified as inserted. Rows deleted from
        // the database stay in the list.
        for (ReaderItem readerItem: databaseHelper.GetReaders()){
            if (readerItems.contains(readerItem)) {
                int position = readerItems.indexOf(readerItem);
                readerItems.set(position, readerItem);
                readerCardAdapter.notifyItemChanged(position);
            } else {
                readerItems.add(readerItem);
                // indexOf finds the item just added, since contains was false, so this is the last
                // position.
                readerCardAdapter.notifyItemInserted(readerItems.indexOf(readerItem));
            }
        }

        updateReaderUI();
        updateCertUI();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes only the runnable created by the latest onResume.
        printerHandler.removeCallbacks(printerRunnable);
    }

    private void init(){

        // checkEnableBluetooth reads this adapter when an add button is pressed.
        btAdapter = BluetoothAdapter.getDefaultAdapter();

        // Reader callbacks may arrive off the main thread. Each one moves its list and adapter
        // changes into runOnUiThread.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onStateChanged(String macAddress, int connectionState) {
                activity.invalidateOptionsMenu();

                activity.runOnUiThread(() -> {
                    // Builds a ReaderItem from the MAC alone to find the matching row. An unknown
                    // MAC gives -1, and the event is ignored.
                    int index = readerItems.indexOf(new ReaderItem(macAddress));
                    if(index == -1) {
                        return;
                    }

                    readerItems.get(index).setConnectionStatus(connectionState);
                    readerCardAdapter.notifyItemChanged(index);
                });
            }
            @Override
            public void onPowerRead(String macAddress, int power) {
                activity.runOnUiThread(() -> {
                    int index = readerItems.indexOf(new ReaderItem(macAddress));
                    if(index == -1)
                        return;

                    // A repeated value returns early, so no database read or redraw happens. For
                    // example, reading 30 twice only updates the row on the first call.
                    if(readerItems.get(index).getPower() == power)
                        return;

                    readerItems.get(index).setPower(power);

                    // The in-memory row is always updated. The stored row is re-read by MAC and
                    // passed to updateReaderConnectionManager only if it exists.
                    ReaderItem readerItem = databaseHelper.GetReader(readerItems.get(index).getMacAddress());
                    if (readerItem != null) {
                        readerItem.setPower(power);
                        AppApplication.getInstance().updateReaderConnectionManager(readerItem);
                    }

                    readerCardAdapter.notifyItemChanged(index);
                });
            }

            @Override
            public void onPowerRead(String macAddress, int[] power) {
                activity.runOnUiThread(() -> {
                    int index = readerItems.indexOf(new ReaderItem(macAddress));
                    if(index == -1)
                        return;

                    // Per-antenna power is compared element by element, so {20,20} against a new
                    // {20,20} array counts as unchanged.
                    if(Arrays.equals(readerItems.get(index).getAntennaPower(), power))
                        return;

                    readerItems.get(index).setAntennaPower(power);

                    // Same pattern as the single power value: re-read the stored reader, copy the
                    // new array in, and hand it to the connection manager.
                    ReaderItem readerItem = databaseHelper.GetReader(readerItems.get(index).getMacAddress());
                    if (readerItem != null) {
                        readerItem.setAntennaPower(power);
                        AppApplication.getInstance().updateReaderConnectionManager(readerItem);
                    }

                    readerCardAdapter.notifyItemChanged(index);
                });
            }

            @Override
            public void onError(String macAddress, String message) {
                // Reader errors become a snackbar on the UI thread, with no list change.
                activity.runOnUiThread(() -> ShowMessageSnackBar(message));
            }
        };

        certificateItems = databaseHelper.GetCertificates();

        certificateAdapter = new CertificateAdapter(activity, certificateItems);
        certificateAdapter.setListener(certificateItem -> {
            // Deletes by PEM. The position is read before remove because notifyItemRemoved needs
            // the old index. updateCertUI then hides the section once the last certificate is
            // gone.
            databaseHelper.DeleteCertificate(certificateItem.getPem());
            int position = certificateItems.indexOf(certificateItem);
            certificateItems.remove(certificateItem);
            certificateAdapter.notifyItemRemoved(position);

            //update cert visibility
            updateCertUI();
        });

        rvCert.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        rvCert.setAdapter(certificateAdapter);
        // Each list is sized by WrapContentLinearLayoutManager and marked fixed-size.
        rvCert.setHasFixedSize(true);

        // Printer list shared with PrinterDetailAdapter, under the same rule as the certificate
        // list.
        printerItems = databaseHelper.GetPrinters();

        printerDetailAdapter = new PrinterDetailAdapter(activity, printerItems);
        printerDetailAdapter.setOnPrinterClicked(new OnPrinterItemClickListener() {
            @Override
            public void onPrinterClicked(PrinterItem printerItem) {
                // A printer click deletes that printer by MAC, using the same index-before-remove
                // order. updatePrinterUI then re-syncs from the database and toggles the empty
                // card.
                databaseHelper.DeletePrinter(printerItem.getMacAddress());
                int position = printerItems.indexOf(printerItem);
                printerItems.remove(printerItem);
                printerDetailAdapter.notifyItemRemoved(position);
                updatePrinterUI();
            }

            @Override
            public void onPrinterLanguage(PrinterItem printerItem, boolean isZpl) {

                // The adapter's toggle maps true to "zpl" and false to "line_print".
                ZPLCommandManager.setPrinterLanguage(printerItem, isZpl ? "zpl" : "line_print");
            }
        });

        rvPrinter.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        rvPrinter.setAdapter(printerDetailAdapter);
        rvPrinter.setHasFixedSize(true);

        // Reader list shared with ReaderCardAdapter; onResume and the reader callbacks update this
        // same instance.
        readerItems = databaseHelper.GetReaders();

        readerCardAdapter = new ReaderCardAdapter(activity, readerItems);
        readerCardAdapter.setOnActionClickListener(new OnReaderSettingClickListener() {
            @Override
            public void onClick(int position) {
                // After a reader card action, the options menu is rebuilt and the empty-card state
                // rechecked.
                activity.invalidateOptionsMenu();
                updateReaderUI();
            }

            @Override
            public void onAdvancedSettingClick(ReaderItem readerItem) {
                // Open advanced settings page
                Bundle bundle = new Bundle();
                // The reader is passed as Gson JSON under "selected_reader"; the advanced settings
                // destination reads that key.
                bundle.putString("selected_reader", new Gson().toJson(readerItem));

                Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_advanced_settings, bundle);

            }
        });

        rvReader.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        rvReader.setAdapter(readerCardAdapter);
        rvReader.setHasFixedSize(true);

        // Defaults when unset: first scan true, soiled print false, sound and vibration true,
        // packaging print true, sync worker true. print_data and multi_packaging use the
        // one-argument getter.
        boolean enable_reading_first_scan = AppApplication.getInstance().getBoolean("reading_first_scan", true);
        boolean enable_print_soiled_garment_data = AppApplication.getInstance().getBoolean("print_data_with_soiled", false);
        boolean enable_mobile_sound = AppApplication.getInstance().getBoolean(Constants.MOBILE_SOUND_ENABLE, true);
        boolean enable_mobile_vibration = AppApplication.getInstance().getBoolean(Constants.MOBILE_VIBRATION_ENABLE, true);
        boolean print_data = AppApplication.getInstance().getBoolean("print_data");
        boolean multi_packaging = AppApplication.getInstance().getBoolean("multi_packaging");
        boolean packaging_print = AppApplication.getInstance().getBoolean("PackagingPrintEnabled", true);
        boolean isSyncWorkerWorking = AppApplication.getInstance().getBoolean("isSyncWorkerWorking", true);

        // The theme switch reflects the configuration actually in use, not the stored "dark_theme"
        // flag.
        int nightModeFlags = getResources()
                .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Initial states are set before any listener is attached below, so loading them writes
        // nothing and does not restart the activity.
        swTheme.setChecked(Configuration.UI_MODE_NIGHT_YES == nightModeFlags);
        swWorker.setChecked(isSyncWorkerWorking);
        swMobileSound.setChecked(enable_mobile_sound);
        swMobileVibrate.setChecked(enable_mobile_vibration);
        swFirstScan.setChecked(enable_reading_first_scan);
        swPrintSoiled.setChecked(enable_print_soiled_garment_data);
        swPrint.setChecked(print_data);
        swMultiPackaging.setChecked(multi_packaging);
        swPackagingPrint.setChecked(packaging_print);

        swTheme.setOnCheckedChangeListener((compoundButton, isDarkTheme) -> {
            // The new switch state is not read. The mode is flipped from the current
            // configuration: NIGHT_NO goes to dark, NIGHT_YES to light, and UNDEFINED does
            // nothing.
            int nightModeFlag = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            Intent intent = activity.getIntent();

            switch (nightModeFlag) {
                case Configuration.UI_MODE_NIGHT_NO:

                    AppApplication.getInstance().putBoolean("dark_theme", true);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    // The activity is finished and restarted with its own intent so the whole
                    // screen is rebuilt in the new mode.
                    activity.finish();
                    startActivity(intent);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:

                    AppApplication.getInstance().putBoolean("dark_theme", false);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    activity.finish();
                    startActivity(intent);
                    break;
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    break;
            }
        });

        swWorker.setOnCheckedChangeListener((compoundButton, b) -> {
            // The flag is written before setSyncWorker is called.
            AppApplication.getInstance().putBoolean("isSyncWorkerWorking", b);
            AppApplication.getInstance().setSyncWorker();
        });

        swMobileSound.setOnCheckedChangeListener((compoundButton, b) ->
                AppApplication.getInstance().putBoolean(Constants.MOBILE_SOUND_ENABLE, b));

        swMobileVibrate.setOnCheckedChangeListener((compoundButton, b) ->
                AppApplication.getInstance().putBoolean(Constants.MOBILE_VIBRATION_ENABLE, b));

        swFirstScan.setOnCheckedChangeListener((compoundButton, b) ->
                AppApplication.getInstance().putBoolean("reading_first_scan", b));

        swPrintSoiled.setOnCheckedChangeListener((compoundButton, b) ->
                AppApplication.getInstance().putBoolean("print_data_with_soiled", b));

        swPrint.setOnCheckedChangeListener((compoundButton, b) ->
                AppApplication.getInstance().putBoolean("print_data", b));

        swMultiPackaging.setOnCheckedChangeListener((compoundButton, b) ->
                AppApplication.getInstance().putBoolean("multi_packaging", b));

        swPackagingPrint.setOnCheckedChangeListener((compoundButton, b) ->
                AppApplication.getInstance().putBoolean("PackagingPrintEnabled", b));

        btnDeleteDatabase.setOnClickListener(view -> {
            // Delete is refused while a sync is running.
            if(AppApplication.getInstance().isSyncing()) {
                ShowMessageSnackBar(getString(R.string.please_wait_synchronize));
                return;
            }

            // An empty or missing master password gives the plain confirm dialog; otherwise the
            // password has to be typed.
            String password = AppApplication.getInstance().getString(Constants.MASTER_PASSWORD);
            if(TextUtils.isEmpty(password)){
                deleteDatabase();
            } else{
                deleteDatabaseWithPassword();
            }
        });

        btnExportDatabase.setOnClickListener(view -> {
            if(AppApplication.getInstance().isSyncing()) {
                ShowMessageSnackBar(getString(R.string.please_wait_synchronize));
                return;
            }

            // Only a false result from exportDatabase shows a message. Success gives no feedback
            // here.
            if(!databaseHelper.exportDatabase()) {
                ShowMessageSnackBar(getString(R.string.export_fail));
            }
        });

        btnShowDeviceInfo.setOnClickListener(view -> {
            Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_info_device);
        });

        btnShowLogs.setOnClickListener(view -> {
            Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_logs);
        });

        unsentLogs = databaseHelper.GetUnsentLogs();
        // The counter is formatted with the snapshot size, for example 3 unsent logs.
        tvUnsentExcCount.setText(getString(R.string.unsent_exception, unsentLogs.size()));

        btnUnsentExc.setOnClickListener(view -> {
            // With zero unsent logs no request is made; a snackbar is shown instead.
            if(unsentLogs.size() > 0){
                sendExceptionLog();
            } else {
                ShowMessageSnackBar(getString(R.string.no_unsent_exception));
            }
        });

        // Must run last because updatePrinterUI needs printerItems and printerDetailAdapter built
        // above.
        settingsPrinter();
    }

    private void settingsPrinter() {
        updatePrinterUI();

        // Printer events refresh the list from the database on the UI thread. A successful
        // selection also re-queries properties for every printer, and a failed connection reopens
        // the printer picker.
        onPrinterSelectListener = new OnPrinterSelectListener() {
            @Override
            public void onPrinterSelected() {
                activity.runOnUiThread(() -> {
                    updatePrinterUI();
                    ZPLCommandManager.getPrinterProperties(printerItems);
                    activity.invalidateOptionsMenu();
                });
            }

            @Override
            public void onConnectionFailed() {
                activity.runOnUiThread(() -> {
                    updatePrinterUI();
                    ShowMessageSnackBar(getString(R.string.connection_failed_printer));

                    showPrinterDialog();
                });
            }

            @Override
            public void onOKResponse() {
                activity.runOnUiThread(() -> {
                    updatePrinterUI();
                    activity.invalidateOptionsMenu();
                });
            }

        };

        // The listener is handed to ZPLCommandManager through a static setter.
        ZPLCommandManager.setOnPrinterSelectListener(onPrinterSelectListener);

        // Properties are only queried when at least one printer is stored.
        if(printerItems.size() > 0) {
            ZPLCommandManager.getPrinterProperties(printerItems);
        }
    }

    /**
     * Uses the in-memory list, so it reflects deletions made on this screen immediately.
     */
    private void updateCertUI() {
        if(certificateItems.size() > 0)
            llCert.setVisibility(View.VISIBLE);
        else
            llCert.setVisibility(View.GONE);
    }

    private void addPermissionsIfNeeded() {
        // The length check fills the array at most once. For example, on API 31 it holds the three
        // Bluetooth permissions after the first add press.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && bluetoothPermissionList.length == 0) {
            bluetoothPermissionList = new String[] {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE
            };
        }
    }

    private boolean checkBluetoothPermissions() {
        // A single permission not granted returns false.
        for (String permission : bluetoothPermissionList) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }

        return true;
    }

    private void updatePrinterUI() {
        // Merges database rows using the same equality rule as the reader merge. Printers removed
        // elsewhere are not dropped here; the delete click removes its own row.
        List<PrinterItem> printerItemsList = databaseHelper.GetPrinters();
        for (PrinterItem printerItem: printerItemsList) {
            if (printerItems.contains(printerItem)) {
                int position = printerItems.indexOf(printerItem);
                printerItems.set(position, printerItem);
                printerDetailAdapter.notifyItemChanged(position);
            } else {
                printerItems.add(printerItem);
                printerDetailAdapter.notifyItemInserted(printerItems.indexOf(printerItem));
            }
        }
        // The label is the name string, ": " and the empty_string resource joined together.
        tvPrinterName.setText(getString(R.string.name) + ": " + getString(R.string.empty_string));
        tvPrinterMac.setText(getString(R.string.mac) + ": " + getString(R.string.empty_string));

        /* Set Add BT event */
        btnPrinterAdd.setOnClickListener(view -> {

            addPermissionsIfNeeded();

            if(!checkBluetoothPermissions()) {
                ShowMessageSnackBar(getString(R.string.message_for_no_bluetooth_permission));

                return;
            }

            // true selects the printer path in checkEnableBluetooth.
            checkEnableBluetooth(true);
        });

        // An empty list shows the placeholder card and hides the RecyclerView; any entries reverse
        // that.
        if(printerItems.size() == 0) {
            cvPrinter.setVisibility(View.VISIBLE);
            rvPrinter.setVisibility(View.GONE);
        } else {
            cvPrinter.setVisibility(View.GONE);
            rvPrinter.setVisibility(View.VISIBLE);
        }
    }

    private void updateReaderUI(){
        // Same label and add-button setup as the printer section, but the add path passes false.
        tvReaderName.setText(getString(R.string.name) + ": " + getString(R.string.empty_string));
        tvReaderMac.setText(getString(R.string.mac) + ": " + getString(R.string.empty_string));

        /* Set Add BT event */
        btnReaderAdd.setOnClickListener(view -> {

            addPermissionsIfNeeded();

            if(!checkBluetoothPermissions()) {
                ShowMessageSnackBar(getString(R.string.message_for_no_bluetooth_permission));

                return;
            }

            // false opens SelectDeviceActivity instead of the printer dialog.
            checkEnableBluetooth(false);
        });

        // Same empty-card toggle as for printers, driven by readerItems.
        if(readerItems.size() == 0) {
            cvReader.setVisibility(View.VISIBLE);
            rvReader.setVisibility(View.GONE);
        } else {
            cvReader.setVisibility(View.GONE);
            rvReader.setVisibility(View.VISIBLE);
        }
    }

    private void checkEnableBluetooth(boolean isPrinter) {
        // If Bluetooth is on, the chosen path opens at once; otherwise the system enable request
        // comes first.
        if (btAdapter.isEnabled()) {
            if(isPrinter)
                showPrinterDialog();
            else
                IntentToActivity(SelectDeviceActivity.class);
        } else {
            enableBluetooth(isPrinter);
        }
    }

    private void enableBluetooth(boolean isPrinter) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // RESULT_OK continues down the same printer or reader path as if Bluetooth had been on.
        // Any other result shows the enable hint and stops.
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() != Activity.RESULT_OK) {
                ShowMessageSnackBar(getString(R.string.enable_bt));
            } else {
                if(isPrinter) {
                    showPrinterDialog();
                }
                else
                    IntentToActivity(SelectDeviceActivity.class);
            }
        });
    }

    /**
     * Confirmation dialog, used only when no master password is stored.
     */
    private void deleteDatabase(){
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_alert);

        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.delete_database);
        ((TextView) dialog.findViewById(R.id.tvBody)).setText(R.string.confirm_delete_database);
        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.ok));

        Button btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(R.string.cancel);

        Button btnNeutral = dialog.findViewById(R.id.btnNeutral);
        // INVISIBLE rather than GONE, so the neutral button keeps its space in the layout.
        btnNeutral.setVisibility(View.INVISIBLE);

        btnPositive.setOnClickListener(view -> {
            // Four deletes run in this order. The unsent logs are then re-read so the counter
            // matches what is left, typically 0 after DeleteLogs.
            databaseHelper.DeleteDatabase();
            databaseHelper.DeleteLogs();
            databaseHelper.deleteOldData();
            databaseHelper.deleteAllRouteData();
            unsentLogs = databaseHelper.GetUnsentLogs();
            tvUnsentExcCount.setText(getString(R.string.unsent_exception, unsentLogs.size()));
            ShowMessageSnackBar(getString(R.string.delete_completed));

            dialog.dismiss();
            LogHelper.writeLogData("DELETED DATABASE");
        });
        btnNegative.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Password-guarded delete, used when a master password is stored.
     */
    public final void deleteDatabaseWithPassword() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_password);

        final Button btnPositive = dialog.findViewById(R.id.btnPositive);
        final Button btnNegative = dialog.findViewById(R.id.btnNegative);
        final TextInputLayout tlPassword = dialog.findViewById(R.id.tlPassword);
        final TextInputEditText etPassword = dialog.findViewById(R.id.etPassword);
        // Masks the typed characters.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Done hides the keyboard. Returning true consumes every editor action, so the IME default
        // never runs.
        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imMgr = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return true;
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears any error shown for the last attempt.
                if (tlPassword.getError() != null) {
                    tlPassword.setError(null);
                }
            }
        });

        btnPositive.setOnClickListener(view -> {
            tlPassword.setError(null);

            // Empty input is caught here, before any comparison is made.
            if (etPassword.getText() == null ||
                    TextUtils.isEmpty(etPassword.getText().toString())) {
                tlPassword.setError(getString(R.string.empty_password));
                etPassword.requestFocus();
                return;
            }

            String typedPassword = etPassword.getText().toString();
            String masterPassword = AppApplication.getInstance().getString(Constants.MASTER_PASSWORD);

            // Exact, case-sensitive comparison: "Abc" against "abc" is rejected, the error is
            // shown and the dialog stays open.
            if (!typedPassword.equals(masterPassword)) {
                tlPassword.setError(getString(R.string.wrong_password));
                etPassword.requestFocus();
                return;
            }

            // Same delete sequence as the confirm dialog, except the dialog is dismissed before
            // the snackbar.
            databaseHelper.DeleteDatabase();
            databaseHelper.DeleteLogs();
            databaseHelper.deleteOldData();
            databaseHelper.deleteAllRouteData();
            unsentLogs = databaseHelper.GetUnsentLogs();
            tvUnsentExcCount.setText(getString(R.string.unsent_exception, unsentLogs.size()));
            dialog.dismiss();
            ShowMessageSnackBar(getString(R.string.delete_completed));
            LogHelper.writeLogData("DELETED DATABASE");
        });

        btnNegative.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    private void sendExceptionLog(){
        // The request URL is the configured API base plus the SaveLogs path. The body is the
        // unsentLogs snapshot as a JSON array.
        String url = AppApplication.getInstance().getApiUrl() + APIHelper.SaveLogs;
        DoInBackgroundModel model = DoInBackgroundMethod(url, Constants.HttpType.POST, new Gson().toJson(unsentLogs));
        SendLogs(model);
    }

    private void SendLogs(DoInBackgroundModel model) {

        NetworkTask task = new NetworkTask(activity, result -> {
            try {
                // Success needs a non-null JSON object with no "error" key and "ok" present and
                // true. Every other branch shows the failure message.
                if (result != null && result.getJsonObject() != null && !result.getJsonObject().has("error")) {
                    if (!result.getJsonObject().isNull("ok") && result.getJsonObject().getBoolean("ok")) {
                        boolean isSuccess;
                        // IDs are taken from the same snapshot that was serialized, so only logs
                        // actually sent are marked.
                        int[] arrIDs = new int[unsentLogs.size()];
                        for (int i = 0; i < unsentLogs.size(); i++) {
                            arrIDs[i] = unsentLogs.get(i).getId();
                        }
                        isSuccess = databaseHelper.UpdateLog(arrIDs);
                        if (isSuccess) {
                            activity.runOnUiThread(() -> {
                                // The snapshot and counter are refreshed on the UI thread once
                                // UpdateLog succeeds.
                                unsentLogs = databaseHelper.GetUnsentLogs();
                                tvUnsentExcCount.setText(getString(R.string.unsent_exception, unsentLogs.size()));
                            });
                            ShowMessageSnackBar(getString(R.string.success));
                        } else ShowMessageSnackBar(getString(R.string.send_error_failure));
                    } else ShowMessageSnackBar(getString(R.string.send_error_failure));
                } else ShowMessageSnackBar(getString(R.string.send_error_failure));
            } catch (JSONException e) {
                // A JSONException, for example a non-boolean "ok", is only printed, and no message
                // is shown.
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_send_logs));
        TaskRunner taskRunner = new TaskRunner();
        // Parameters are set before executeAsync starts the task.
        task.setParams(model);
        taskRunner.executeAsync(task);
    }
}
