/*
 * Lists the unsent sessions stored in the local database and lets the user print a session's ZPL
 * label over Bluetooth, attach a camera photo to it, or pick several sessions in an action mode
 * and delete them. The print and photo buttons save the row index in the shared position field.
 * The printer OK callback and the camera result read that field later to find which session to
 * update. When no printer is stored, printing first runs a permission check, then a Bluetooth
 * enable request, then the printer dialog, and choosing a printer calls print again.
 */
package com.quarevex;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.welnonex.CameraActivity;
import com.adapter.SessionAdapter;
import com.helper.ImageHelper;
import com.helper.LogHelper;
import com.helper.TimeHelper;
import com.belvotia.PrinterItem;
import com.belvotia.SessionItem;
import com.listener.OnPrinterSelectListener;
import com.listener.OnSessionClickListener;
import com.manager.WrapContentLinearLayoutManager;
import com.manager.ZPLCommandManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SessionsFragment extends BaseFragment implements OnSessionClickListener {
    private Activity activity;
    private RecyclerView rvSessions;
    private SessionAdapter sessionAdapter;
    private TextView tvEmpty;
    /**
     * Row index of the session whose print or photo button was pressed last, or -1 before any
     * click. Callbacks that arrive later read this value, so a new click made before a callback
     * arrives sends that callback to the newly clicked row.
     */
    private int position = -1;
    private ActionMode actionMode = null;
    /**
     * Empty below Android 12. checkPermission fills it before asking, and the permission result
     * treats only these names as required.
     */
    private String[] bluetoothPermissionList = new String[0];

    /**
     * The contextual menu used while sessions are selected. It is started and retitled by
     * onClickAction.
     */
    private final ActionMode.Callback actionModeCallBack = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.sessions_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delete_item:
                    deleteItem();
                    return true;
                case R.id.select_all:
                    selectAll();
                    return true;
                case R.id.deselect_all:
                    deselectAll();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Clearing the field lets the next selection start a fresh action mode. Clearing the
            // selection also covers the case where the mode is closed with back instead of a menu
            // item.
            SessionsFragment.this.actionMode = null;
            sessionAdapter.clearSelectedItems();
        }
    };

    /**
     * Any denied Bluetooth permission stops the flow with a message. Result entries that are not
     * in bluetoothPermissionList are ignored. If every required permission is granted, the flow
     * goes on to the Bluetooth enable check.
     */
    private final ActivityResultLauncher<String[]> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                List<String> requiredPermissionList = new ArrayList<>(Arrays.asList(bluetoothPermissionList));
                for (Map.Entry<String, Boolean> item : result.entrySet()) {
                    if (requiredPermissionList.contains(item.getKey())) {
                        if (!item.getValue()) {
                            ShowMessageSnackBar(getString(R.string.permission_denied));
                            return;
                        }
                    }
                }
                ShowMessageSnackBar(getString(R.string.permission_granted));
                checkEnableBluetooth();
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sessions, container, false);
        rvSessions = view.findViewById(R.id.rvSessions);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        // Set before init, because init hands the activity to the adapter, the layout manager and
        // the UI-thread posts.
        activity = getActivity();
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.invalidateOptionsMenu();
    }

    /**
     * The adapter calls this each time the selection changes. The first call opens the action
     * mode, a count of zero closes it, and any other count retitles it. For example, a third
     * selected row makes the title end with " 3".
     */
    @Override
    public void onClickAction() {
        int count = sessionAdapter.getSelected().size();
        if (actionMode == null) {
            actionMode = activity.startActionMode(actionModeCallBack);

            if (actionMode != null) {
                actionMode.setTitle(getString(R.string.selected) + " " + count);
            }
        } else if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(getString(R.string.selected) + " " + count);
        }
    }

    @Override
    public void onPrintButtonClicked(int position) {
        // The index must be stored before print, because the printer callbacks read it later.
        this.position = position;
        print();
    }

    @Override
    public void onPhotoButtonClicked(int position) {
        this.position = position;
        takePhoto();
    }

    private void init() {
        // The empty-state text is shown only when the database returns no unsent sessions.
        List<SessionItem> sessions = databaseHelper.GetUnsentSessions();
        sessionAdapter = new SessionAdapter(activity, sessions);
        sessionAdapter.setOnSessionClickListener(this);
        rvSessions.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        rvSessions.setAdapter(sessionAdapter);
        if (sessionAdapter.getItemCount() > 0) tvEmpty.setVisibility(View.GONE);
        else tvEmpty.setVisibility(View.VISIBLE);

        // The listener is registered on ZPLCommandManager through a static setter. Its UI work is
        // posted with runOnUiThread, which lets these callbacks arrive on a background thread.
        onPrinterSelectListener = new OnPrinterSelectListener() {
            @Override
            public void onPrinterSelected() {
                print();
            }

            @Override
            public void onConnectionFailed() {
                activity.runOnUiThread(() -> {
                    ShowMessageSnackBar(getString(R.string.connection_failed_printer));
                    showPrinterDialog();
                });
            }

            @Override
            public void onOKResponse() {
                // Marks the clicked session as printed and stores it again through InsertSession,
                // the same call used after a photo is attached.
                sessionAdapter.getItems().get(position).setPrinted(true);
                databaseHelper.InsertSession(sessionAdapter.getItems().get(position));
                activity.runOnUiThread(() -> {
                    sessionAdapter.notifyItemChanged(position);
                    activity.invalidateOptionsMenu();
                });
            }
        };
        ZPLCommandManager.setOnPrinterSelectListener(onPrinterSelectListener);
    }

    /**
     * With no stored printer, this starts the permission and Bluetooth chain that ends in the
     * printer dialog. With stored printers, it sends the ZPL of the session at position to that
     * list.
     */
    private void print() {
        List<PrinterItem> printerList = databaseHelper.GetPrinters();
        if (printerList.size() == 0) {
            checkPermission();
            return;
        }

        String zplString = sessionAdapter.getItems().get(position).getZplString();
        ZPLCommandManager.sendZplOverBluetooth(activity, printerList, zplString);
    }

    private void takePhoto() {
        Intent intent = new Intent(activity, CameraActivity.class);
        // Only a RESULT_OK with data changes the session. The photo path is read from the
        // "selectedPhoto" extra and stored as Base64, the print date is stamped with millisecond
        // precision, and the temporary file is deleted after encoding.
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                String photoPath = result.getData().getStringExtra("selectedPhoto");
                sessionAdapter.getItems().get(position).setBase64Image(ImageHelper.toBase64(photoPath));
                sessionAdapter.getItems().get(position).setPrintDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));
                ImageHelper.deleteFileIfExist(photoPath);
                databaseHelper.InsertSession(sessionAdapter.getItems().get(position));
                sessionAdapter.notifyItemChanged(position);
            }
        });
    }

    private void selectAll() {
        // Updates the title directly with the new selected count.
        sessionAdapter.clearSelectedItems();
        sessionAdapter.selectedAll();
        if (actionMode != null) {
            actionMode.setTitle(getString(R.string.selected) + " " + sessionAdapter.getSelected().size());
        }
    }

    private void deselectAll() {
        sessionAdapter.clearSelectedItems();
        // finish triggers onDestroyActionMode, which clears the selection again and resets the
        // actionMode field.
        actionMode.finish();
    }

    private void deleteItem() {
        boolean isAllDeleted = true;
        // An explicit iterator lets each entry leave the selection while the loop runs.
        for (Iterator<SessionItem> iterator = sessionAdapter.getSelected().iterator(); iterator.hasNext(); ) {
            SessionItem sessionItem = iterator.next();

            // Removes duplicate package ids while keeping their order, so [4, 4, 7] becomes [4,
            // 7].
            List<Integer> packages = new ArrayList<>();
            for (Integer packageId : sessionItem.getPackages()) {
                if (!packages.contains(packageId))
                    packages.add(packageId);
            }

            // Clears the sent flag on the session's packages.
            databaseHelper.UpdatePackageAsSent(new JSONArray(packages), false);

            // For action types 92 and 91, the returned flag on the session's EPCs is cleared too.
            if (sessionItem.getActionType() == 92 || sessionItem.getActionType() == 91)
                databaseHelper.UpdateProductAsReturned(sessionItem.getEpcList(), false);

            if (databaseHelper.DeleteSession(sessionItem.getId()) && isAllDeleted) {
                isAllDeleted = true;
            } else {
                isAllDeleted = false;
            }

            iterator.remove();
            // The index is taken before removal, so notifyItemRemoved targets the row that held
            // the item.
            int index = sessionAdapter.getItems().indexOf(sessionItem);
            sessionAdapter.getItems().remove(sessionItem);
            sessionAdapter.notifyItemRemoved(index);
            logIfSessionDeleted(sessionItem);
        }

        // Once the last row is gone, the empty view shows the all-deleted text.
        if (sessionAdapter.getItemCount() > 0) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.all_items_deleted);
        }

        if (actionMode != null) actionMode.finish();

        activity.invalidateOptionsMenu();
    }

    private void checkPermission() {
        // From Android 12 (API level S), scan, connect and advertise are runtime permissions.
        // Older versions go straight to the Bluetooth enable check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissionList = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE
            };

            if (checkMultiPermissionGranted(bluetoothPermissionList)) {
                checkEnableBluetooth();
            } else {
                requestPermissions();
            }
        } else {
            checkEnableBluetooth();
        }
    }

    private void requestPermissions() {
        activityResultLauncher.launch(bluetoothPermissionList);
    }

    /**
     * Stops at the first permission that is not granted. An empty array returns true.
     */
    private boolean checkMultiPermissionGranted(String[] permissionList) {
        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void checkEnableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isEnabled()) {
            showPrinterDialog();
        } else {
            enableBluetooth();
        }
    }

    private void enableBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Any result other than RESULT_OK shows a prompt to enable Bluetooth, and the printer
        // dialog opens only after the user accepts.
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() != Activity.RESULT_OK) {
                ShowMessageSnackBar(getString(R.string.enable_bt));
            } else {
                showPrinterDialog();
            }
        });
    }

    private void logIfSessionDeleted(SessionItem sessionItem) {
        // Logs the session's string form, so the log shows every session that was removed.
        LogHelper.writeLogData("DELETED ITEM: " + sessionItem);
    }
}
