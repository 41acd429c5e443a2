/*
 * Collects scanned barcodes into an on-screen list and lets the user clear it, export it to a
 * file, or print it as a ZPL label over Bluetooth. onResume starts barcode reading and installs a
 * reader listener that appends each barcode to the adapter on the UI thread, while init wires the
 * buttons, the expandable save menu and a printer listener registered with ZPLCommandManager.
 * Printing runs only when tags exist and a printer is stored; otherwise it walks a chain of
 * Bluetooth permission check on Android 12+, adapter enabling, then the printer dialog. The
 * printer listener's onPrinterSelected callback calls print again.
 */
package com.test;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AppApplication;
import com.R;
import com.adapter.TagRecyclerAdapter;
import com.quarevex.BaseFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.helper.FileHelper;
import com.helper.TimeHelper;
import com.belvotia.PrinterItem;
import com.belvotia.TagItem;
import com.listener.OnPrinterSelectListener;
import com.listener.OnReaderResponseListener;
import com.manager.ZPLCommandManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BarcodeFragment extends BaseFragment {

    private Activity activity;

    private RecyclerView tagListView;
    private Button btnClear;
    private TextView tvTotal;

    private TextView tvPrint;
    private TextView tvExport;
    private TextView tvClose;
    private FloatingActionButton fabSave;
    private View shadowView;

    private TagRecyclerAdapter tagAdapter;

    /**
     * Starts empty and is filled only by checkPermission on API 31 and above; the
     * permission-result callback reads it to decide which denials count, so it must be set before
     * requestPermissions launches.
     */
    private String[] bluetoothPermissionList = {};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read, container, false);
        tagListView = view.findViewById(R.id.tagListView);
        btnClear = view.findViewById(R.id.btnClear);
        tvTotal = view.findViewById(R.id.tvTotal);
        tvPrint = view.findViewById(R.id.tvPrint);
        tvExport = view.findViewById(R.id.tvExport);
        tvClose = view.findViewById(R.id.tvClose);
        fabSave = view.findViewById(R.id.fabSave);
        shadowView = view.findViewById(R.id.shadowView);

        // Cached before init because init builds the adapter with it, and the listeners later use
        // it for runOnUiThread.
        activity = getActivity();

        init();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        activity.invalidateOptionsMenu();
        AppApplication.getInstance().readBarcode();

        // Replaced on every resume; adapter and view updates are posted with runOnUiThread so they
        // run on the UI thread.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onBarcodeRead(String macAddress, String barcode) {
                activity.runOnUiThread(() -> {
                    tagAdapter.addTag(barcode);
                    tvTotal.setText(String.valueOf(tagAdapter.getCount()));
                    playSound2();
                    vibrate();
                });
            }
        };
    }

    @Override
    public void onDestroyView() {
        // The static listener is cleared only while it is still this fragment's instance, so a
        // listener registered later by another screen is left in place.
        if (ZPLCommandManager.onPrinterSelectListener == onPrinterSelectListener) {
            ZPLCommandManager.setOnPrinterSelectListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void init() {
        tagAdapter = new TagRecyclerAdapter(activity);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);

        tagListView.setLayoutManager(mLayoutManager);
        tagListView.setAdapter(tagAdapter);
        // Disables item animations, so each added barcode appears without an animated change.
        tagListView.setItemAnimator(null);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
                mLayoutManager.getOrientation());
        tagListView.addItemDecoration(dividerItemDecoration);

        // After clearing, the total label is refreshed from the adapter, so it reads 0.
        btnClear.setOnClickListener(view -> {
            tagAdapter.clear();
            tvTotal.setText(String.valueOf(tagAdapter.getCount()));
        });

        fabSave.setOnClickListener(v -> {
            fabSave.setExpanded(true);
            shadowView.setVisibility(View.VISIBLE);
        });

        tvClose.setOnClickListener(v -> {
            fabSave.setExpanded(false);
            shadowView.setVisibility(View.GONE);
        });

        // The save menu collapses after printing whether or not print sent anything.
        tvPrint.setOnClickListener(v -> {
            print();

            fabSave.setExpanded(false);
            shadowView.setVisibility(View.GONE);
        });

        // As with printing, the menu collapses regardless of whether the export succeeded.
        tvExport.setOnClickListener(v -> {
            export();

            fabSave.setExpanded(false);
            shadowView.setVisibility(View.GONE);
        });

        onPrinterSelectListener = new OnPrinterSelectListener() {
            @Override
            public void onPrinterSelected() {
                // Re-enters print once a printer is chosen; print still returns early if no tags
                // remain or no printer is stored.
                print();
            }

            @Override
            public void onConnectionFailed() {
                // Posted to the UI thread, it shows the failure and reopens the printer dialog so
                // another printer can be picked.
                activity.runOnUiThread(() -> {
                    ShowMessageSnackBar(getString(R.string.connection_failed_printer));
                    showPrinterDialog();
                });
            }

            @Override
            public void onOKResponse() {
                // Refreshes the options menu on the UI thread after the printer answers OK.
                activity.runOnUiThread(() -> activity.invalidateOptionsMenu());
            }
        };

        ZPLCommandManager.setOnPrinterSelectListener(onPrinterSelectListener);
    }

    private void export() {
        if (tagAdapter.getCount() == 0) {
            ShowMessageSnackBar(getString(R.string.no_data));
        } else {
            StringBuilder dataTags = new StringBuilder();
            // Null items are skipped and each EPC is followed by a newline, so three tags give
            // three lines with a trailing newline.
            for (int i = 0; i < tagAdapter.getCount(); i++) {
                TagItem item = tagAdapter.getItem(i);
                if (item != null) {
                    dataTags.append(item.getEpc()).append("\n");
                }
            }

            // The file name is the current time in TIME_PATTERN_2 followed by " Tag List"; the
            // boolean from writeData picks the success or failure message.
            if (FileHelper.writeData(TimeHelper.getCurrentTime(TimeHelper.TIME_PATTERN_2) + " Tag List", dataTags.toString())) {
                ShowMessageSnackBar(getString(R.string.written_to_file_successfully));
            } else {
                ShowMessageSnackBar(getString(R.string.fail_write_to_file));
            }
        }
    }

    private void print() {
        if (tagAdapter.getCount() == 0) {
            ShowMessageSnackBar(getString(R.string.no_data));
            return;
        }

        // An empty printer list starts the permission and Bluetooth chain instead of printing,
        // which ends at the printer dialog.
        List<PrinterItem> mPrinters = databaseHelper.GetPrinters();
        if (mPrinters.isEmpty()) {
            checkPermission();
            return;
        }

        StringBuilder builder = ZPLCommandManager.startLine();

        // Vertical position of each label line, advanced per printed tag
        int y = 12;
        // With three non-null tags, lines are placed at y 12, 47 and 82, and y ends at 117 for
        // endLine.
        for (int position = 0; position < tagAdapter.getCount(); position++) {
            TagItem item = tagAdapter.getItem(position);

            if (item != null) {
                // Null items neither add a line nor advance y, so they leave no gap in the label.
                builder.append(ZPLCommandManager.newLine(40, y, 520, 80, item.getEpc()));
                y += 35;
            }
        }

        // endLine receives the final y, one step past the last printed line.
        String zplCommands = ZPLCommandManager.endLine(builder, y);
        ZPLCommandManager.sendZplOverBluetooth(activity, mPrinters, zplCommands);
    }

    private void checkPermission() {
        // Below Android 12 no runtime Bluetooth permissions are requested, so control goes
        // straight to the adapter check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            bluetoothPermissionList = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE
            };

            // If any of the three is missing, all three are requested together.
            if (!checkMultiPermissionGranted(bluetoothPermissionList)) {
                requestPermissions();
            } else {
                checkEnableBluetooth();
            }

        } else {
            checkEnableBluetooth();
        }
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * constructed, before it starts.
     */
    private final ActivityResultLauncher<String[]> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    mPermissionResult -> {
                        List<String> bluetoothPermission = new ArrayList<>(Arrays.asList(bluetoothPermissionList));

                        for (Map.Entry<String, Boolean> result : mPermissionResult.entrySet()) {
                            // Only denials of permissions in bluetoothPermissionList count; the
                            // first one shows a message and stops the chain before Bluetooth is
                            // checked.
                            if (bluetoothPermission.contains(result.getKey()) && !result.getValue()) {
                                ShowMessageSnackBar(getString(R.string.permission_denied));
                                return;
                            }
                        }

                        // Reached only when no listed permission was denied, so the chain
                        // continues to the adapter check.
                        ShowMessageSnackBar(getString(R.string.permission_granted));
                        checkEnableBluetooth();
                    });

    private void requestPermissions() {
        activityResultLauncher.launch(bluetoothPermissionList);
    }

    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    private boolean checkMultiPermissionGranted(String[] permissionArrays) {
        for (String permission : permissionArrays) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void checkEnableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A disabled adapter triggers the system enable request; an enabled one goes straight to
        // the printer dialog.
        if (!bluetoothAdapter.isEnabled()) {
            enableBluetooth();
        } else {
            showPrinterDialog();
        }
    }

    private void enableBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Uses the activityLauncher field; RESULT_OK continues to the printer dialog, and any
        // other result shows a message asking the user to enable Bluetooth.
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                showPrinterDialog();
            } else {
                ShowMessageSnackBar(getString(R.string.enable_bt));
            }
        });
    }

}
