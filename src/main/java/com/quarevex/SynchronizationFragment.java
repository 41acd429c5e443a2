/*
 * Shows a synchronization screen where the user can start a data sync or wipe the local database.
 * onCreateView looks up the views, and init then fills them from values stored on the application
 * object, registers a listener with it and wires the two buttons. Sync progress comes back through
 * that listener, which turns each status event into text and colour on one of three result rows
 * (database, sessions, soiled sessions) and swaps the start button for a spinner. The listener is
 * cleared in onDetach so events stop reaching the fragment once it leaves its activity. Deleting
 * the database goes through a plain confirm dialog, or through a password dialog when a master
 * password is stored.
 */
package com.quarevex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.AppApplication;
import com.R;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.helper.LogHelper;
import com.helper.SyncHelper;
import com.helper.TimeHelper;
import com.listener.SynchronizationListener;

public class SynchronizationFragment extends BaseFragment {

    /**
     * Labels for the stored last-sync dates, the server time, the two versions and the three
     * result rows that the listener rewrites during a sync.
     */
    private TextView tvLastSyncDate, tvLastReadSyncDate, tvServerTime, tvSyncResult, tvLastSoiledSyncDate, tvSoiledResult, tvCountResult, tvAppVersion, tvDatabaseVersion;
    /**
     * Row containers that init shows or hides according to the permitted menu and whether the
     * database is offline.
     */
    private LinearLayout llLastSync, llLastSoiledSync, llSoiledSync, llDbSync;
    private Activity activity;
    /**
     * A progress spinner, not a button: syncButtonUI shows it in place of btnStartSync while a
     * sync runs.
     */
    private ProgressBar fabStartSync;
    private ExtendedFloatingActionButton btnStartSync, btnDeleteDatabase;
    /**
     * Set by the first STARTED event of a run, so the button is swapped only once. It is cleared
     * by a COMPLETED or ERROR event once the application reports that no sync is running.
     */
    private boolean startedSync = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_synchronization, container, false);

        // Cached for the dialogs and for the runOnUiThread call in the listener.
        activity = getActivity();

        tvLastSyncDate = view.findViewById(R.id.tvLastSyncDate);
        tvLastReadSyncDate = view.findViewById(R.id.tvLastReadSyncDate);
        tvLastSoiledSyncDate = view.findViewById(R.id.tvLastSoiledSyncDate);
        tvServerTime = view.findViewById(R.id.tvServerTime);
        tvAppVersion = view.findViewById(R.id.tvAppVersion);
        tvDatabaseVersion = view.findViewById(R.id.tvDatabaseVersion);
        tvSyncResult = view.findViewById(R.id.tvSyncResult);
        tvCountResult = view.findViewById(R.id.tvCountResult);
        tvSoiledResult = view.findViewById(R.id.tvSoiledResult);
        llLastSync = view.findViewById(R.id.llLastSync);
        llDbSync = view.findViewById(R.id.llDbSync);
        llSoiledSync = view.findViewById(R.id.llSoiledSync);
        llLastSoiledSync = view.findViewById(R.id.llLastSoiledSync);
        btnStartSync = view.findViewById(R.id.btnStartSync);
        fabStartSync = view.findViewById(R.id.fabStartSync);
        btnDeleteDatabase = view.findViewById(R.id.btnDeleteDatabase);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init runs here, not in onCreateView, so that it works on a view that has been fully
        // created and whose views are already looked up.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks the activity to rebuild its options menu each time the fragment resumes.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unregisters the listener so sync events stop calling into a fragment that has left its
        // activity; init registers it again when the view is next created.
        AppApplication.getInstance().setSynchronizationListener(null);
    }

    private void init() {

        // Registered before the labels are filled; every event it receives is then handled on the
        // UI thread.
        AppApplication.getInstance().setSynchronizationListener(synchronizationListener);

        // Stays empty if the package lookup fails, leaving the version label blank. For example,
        // versionName 1.2 with versionCode 7 is shown as "1.2 - 7".
        String version = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionName + " - " + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvAppVersion.setText(version);
        // The database version shown is a fixed literal, not a value read from the database.
        tvDatabaseVersion.setText(String.valueOf(24));


        // Each stored date is an empty string when it was never recorded, and that case shows the
        // unknown-date text instead. The same pattern repeats for the session and soiled dates.
        String lastSync = AppApplication.getInstance().getString(Constants.LAST_SYNC);
        lastSync = lastSync.equals("") ? getString(R.string.sync_date_unknown) : lastSync;
        tvLastSyncDate.setText(lastSync);

        String lastSessionSync = AppApplication.getInstance().getString(Constants.LAST_SESSION_SYNC);
        lastSessionSync = lastSessionSync.equals("") ? getString(R.string.sync_date_unknown) : lastSessionSync;
        tvLastReadSyncDate.setText(lastSessionSync);

        String lastSoiledSync = AppApplication.getInstance().getString(Constants.LAST_SOILED_SYNC);
        lastSoiledSync = lastSoiledSync.equals("") ? getString(R.string.sync_date_unknown) : lastSoiledSync;
        tvLastSoiledSyncDate.setText(lastSoiledSync);

        // A stored server date of 0 means not synced. Any other value displays the device's
        // current time, not the stored number.
        long differenceFromServerTime = AppApplication.getInstance().getLong(Constants.SERVER_DATE, 0);
        if (differenceFromServerTime == 0)
            tvServerTime.setText(R.string.not_synced);
        else {
            String date = TimeHelper.getCurrentTime("dd MMMM yyyy HH:mm");
            tvServerTime.setText(date);
        }

        // All three result rows reset to pending on every init, and events from a running sync
        // overwrite them as they arrive.
        tvSyncResult.setText(R.string.pending);
        tvCountResult.setText(R.string.pending);
        tvSoiledResult.setText(R.string.pending);

        // The soiled rows appear only when the permitted menu list contains that fragment name.
        if (getPermissionItems().getMenu().contains("SoiledInLaundryFragment")) {
            llSoiledSync.setVisibility(View.VISIBLE);
            llLastSoiledSync.setVisibility(View.VISIBLE);
        } else {
            llSoiledSync.setVisibility(View.GONE);
            llLastSoiledSync.setVisibility(View.GONE);
        }

        // The database sync rows appear only when the database is offline.
        if (isOfflineDatabase()) {
            llDbSync.setVisibility(View.VISIBLE);
            llLastSync.setVisibility(View.VISIBLE);
        } else {
            llDbSync.setVisibility(View.GONE);
            llLastSync.setVisibility(View.GONE);
        }

        // Keep the sync button in step with a sync that may already be running
        tvSyncResult.getViewTreeObserver().addOnGlobalLayoutListener(() -> syncButtonUI(AppApplication.getInstance().isSyncing()));

        // Taps are ignored while a sync runs. Otherwise the button is hidden behind the spinner
        // before syncData is called, so it cannot be tapped again during the start.
        btnStartSync.setOnClickListener(v -> {
            if (AppApplication.getInstance().isSyncing())
                return;

            syncButtonUI(true);

            SyncHelper.getInstance().syncData();
        });

        // Deletion is refused with a snackbar while a sync runs. Otherwise an empty or null master
        // password leads to the plain confirmation, and any other value leads to the password
        // dialog.
        btnDeleteDatabase.setOnClickListener(v -> {
            if (AppApplication.getInstance().isSyncing()) {
                ShowMessageSnackBar(getString(R.string.please_wait_synchronize));
                return;
            }

            if (TextUtils.isEmpty(AppApplication.getInstance().getString(Constants.MASTER_PASSWORD)))
                deleteDatabase();
            else
                deleteDatabaseWithPassword();
        });
    }

    /**
     * Builds a confirm dialog from the shared alert layout. OK deletes the database, resets the
     * three last-sync labels, dismisses the dialog and logs the action. Cancel only dismisses.
     */
    public final void deleteDatabase() {
        Dialog yesNoMsg = new Dialog(activity);
        yesNoMsg.setContentView(R.layout.popup_alert);
        TextView tvDialogTitle = yesNoMsg.findViewById(R.id.tvTitle);
        tvDialogTitle.setText(R.string.delete_database);
        TextView tvDialogBody = yesNoMsg.findViewById(R.id.tvBody);
        tvDialogBody.setText(R.string.confirm_delete_database);

        Button btnOk = yesNoMsg.findViewById(R.id.btnPositive);
        btnOk.setText(getString(R.string.ok));
        Button btnCancel = yesNoMsg.findViewById(R.id.btnNegative);
        btnCancel.setText(R.string.cancel);
        Button btnInfo = yesNoMsg.findViewById(R.id.btnNeutral);
        // INVISIBLE rather than GONE keeps the neutral button's space in the layout.
        btnInfo.setVisibility(View.INVISIBLE);

        btnOk.setOnClickListener(view -> {
            databaseHelper.DeleteDatabase();
            ShowMessageSnackBar(getString(R.string.delete_completed));

            // The labels are reset by hand because the stored dates are not read again after the
            // delete.
            tvLastSyncDate.setText(getString(R.string.sync_date_unknown));
            tvLastReadSyncDate.setText(getString(R.string.sync_date_unknown));
            tvLastSoiledSyncDate.setText(getString(R.string.sync_date_unknown));
            yesNoMsg.dismiss();
            LogHelper.writeLogData("DELETED DATABASE");
        });

        btnCancel.setOnClickListener(view -> yesNoMsg.dismiss());

        yesNoMsg.show();
    }

    /**
     * Performs the same deletion as deleteDatabase, but OK proceeds only when the typed text
     * matches the stored master password. On an empty or wrong entry the dialog stays open and
     * shows an error on the field.
     */
    public final void deleteDatabaseWithPassword() {
        Dialog yesNoMsg = new Dialog(activity);
        yesNoMsg.setContentView(R.layout.popup_password);

        Button btnOk = yesNoMsg.findViewById(R.id.btnPositive);
        Button btnCancel = yesNoMsg.findViewById(R.id.btnNegative);
        TextInputLayout tlPassword = yesNoMsg.findViewById(R.id.tlPassword);
        TextInputEditText etPassword = yesNoMsg.findViewById(R.id.etPassword);
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The Done key only hides the keyboard. Returning true consumes every editor action, so
        // none of them reaches the default handling.
        etPassword.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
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
                // Clears any shown error as soon as the user edits, so an old wrong-password
                // message does not stay on screen while they retype.
                if (tlPassword.getError() != null)
                    tlPassword.setError(null);
            }
        });

        btnOk.setOnClickListener(view -> {
            // Clears the previous error first, so each tap shows only the current result.
            tlPassword.setError(null);
            // getText on the edit field may return null, so null is checked before the empty test.
            if (etPassword.getText() == null || TextUtils.isEmpty(etPassword.getText().toString())) {
                tlPassword.setError(getString(R.string.empty_password));
                etPassword.requestFocus();
                return;
            }

            // The comparison is exact and case-sensitive; for example, a stored "Abc" rejects the
            // input "abc".
            if (etPassword.getText().toString().equals(AppApplication.getInstance().getString(Constants.MASTER_PASSWORD))) {
                databaseHelper.DeleteDatabase();
                tvLastSyncDate.setText(getString(R.string.sync_date_unknown));
                tvLastReadSyncDate.setText(getString(R.string.sync_date_unknown));
                tvLastSoiledSyncDate.setText(getString(R.string.sync_date_unknown));
                yesNoMsg.dismiss();
                ShowMessageSnackBar(getString(R.string.delete_completed));
                LogHelper.writeLogData("DELETED DATABASE");
            } else {
                tlPassword.setError(getString(R.string.wrong_password));
                etPassword.requestFocus();
            }
        });

        btnCancel.setOnClickListener(view -> yesNoMsg.dismiss());

        yesNoMsg.show();
    }

    /**
     * Shows either the start button or the spinner, never both. It is called from the click
     * handler, from the layout observer and from listener events.
     */
    private void syncButtonUI(boolean isSyncing) {

        if(isSyncing) {
            // hide and show on the extended FAB animate it, while the spinner's visibility
            // switches at once.
            btnStartSync.hide();
            fabStartSync.setVisibility(View.VISIBLE);
            return;
        }

        btnStartSync.show();
        fabStartSync.setVisibility(View.GONE);
    }

    /**
     * Created with the fragment, so every call to init registers the same instance.
     */
    private final SynchronizationListener synchronizationListener = new SynchronizationListener() {
        @Override
        public void syncStatusChanged(Constants.SyncEnum statusEnum, Object data) {
            // Sync events may arrive off the UI thread, and every branch touches views, so all
            // handling is posted to the UI thread. An event posted just before the screen is left
            // finds the fragment detached and is dropped.
            activity.runOnUiThread(() -> {
                if (!isAdded()) return;
                switch (statusEnum) {
                    // Repeats the server-time logic from init: 0 means not synced, otherwise the
                    // device's current time is shown.
                    case GETTING_SERVER_DATE:
                        if (AppApplication.getInstance().getLong(Constants.SERVER_DATE, 0) == 0)
                            tvServerTime.setText(R.string.not_synced);
                        else {
                            String date = TimeHelper.getCurrentTime("dd MMMM yyyy HH:mm");
                            tvServerTime.setText(date);
                        }
                        break;
                    // Each of the three STARTED events swaps the button once per run. Black text
                    // replaces any red left from an earlier error.
                    case STARTED_DATABASE_SYNC:
                        if (!startedSync) {
                            startedSync = true;
                            syncButtonUI(true);
                        }
                        tvSyncResult.setTextColor(Color.BLACK);
                        // data is joined by string concatenation, so a null value prints as "null"
                        // above the stage text.
                        String syncRes = data + "\n" + getString(R.string.synchronizing);
                        tvSyncResult.setText(syncRes);
                        break;
                    case STARTED_SESSION_SYNC:
                        if (!startedSync) {
                            startedSync = true;
                            syncButtonUI(true);
                        }
                        tvCountResult.setTextColor(Color.BLACK);
                        tvCountResult.setText(R.string.synchronizing);
                        break;
                    case STARTED_SOILED_SESSION_SYNC:
                        if (!startedSync) {
                            startedSync = true;
                            syncButtonUI(true);
                        }
                        tvSoiledResult.setTextColor(Color.BLACK);
                        tvSoiledResult.setText(R.string.synchronizing);
                        break;
                    // The GETTING and SAVING stages only replace the database result text, with
                    // data on the first line and the stage label below it. The colour stays as
                    // STARTED_DATABASE_SYNC set it.
                    case DATA_GETTING:
                        String checkData = data + "\n" + getString(R.string.checking_data);
                        tvSyncResult.setText(checkData);
                        break;
                    case CUSTOMER_GETTING:
                        String checkCustomer = data + "\n" + getString(R.string.checking_customer);
                        tvSyncResult.setText(checkCustomer);
                        break;
                    case CUSTOMER_SAVING:
                        String savingCustomer = data + "\n" + getString(R.string.saving_customer);
                        tvSyncResult.setText(savingCustomer);
                        break;
                    case SESSION_GETTING:
                        String checkSession = data + "\n" + getString(R.string.checking_sessions);
                        tvSyncResult.setText(checkSession);
                        break;
                    case SESSION_SAVING:
                        String savingSession = data + "\n" + getString(R.string.saving_sessions);
                        tvSyncResult.setText(savingSession);
                        break;
                    case PRODUCT_GETTING:
                        String checkingProduct = data + "\n" + getString(R.string.checking_products);
                        tvSyncResult.setText(checkingProduct);
                        break;
                    case PRODUCT_SAVING:
                        String savingProduct = data + "\n" + getString(R.string.saving_products);
                        tvSyncResult.setText(savingProduct);
                        break;
                    case PRODUCT_TYPE_GETTING:
                        String checkingProdType = data + "\n" + getString(R.string.checking_product_types);
                        tvSyncResult.setText(checkingProdType);
                        break;
                    case PRODUCT_TYPE_SAVING:
                        String savingProdType = data + "\n" + getString(R.string.saving_product_types);
                        tvSyncResult.setText(savingProdType);
                        break;
                    // Reads the stored LAST_SYNC date again instead of using data, and falls back
                    // to the unknown-date text when it is empty.
                    case COMPLETED_DATABASE_SYNC:
                        String syncDate = AppApplication.getInstance().getString(Constants.LAST_SYNC);
                        syncDate = syncDate.equals("") ? getString(R.string.sync_date_unknown) : syncDate;
                        tvLastSyncDate.setText(syncDate);
                        tvSyncResult.setText(R.string.sync_completed);
                        // The button comes back only when the application reports that no sync is
                        // left running, since one run can send several COMPLETED and ERROR events.
                        // startedSync is reset with it, so the first STARTED event of the next run
                        // swaps the button again.
                        if (!AppApplication.getInstance().isSyncing()) {
                            syncButtonUI(false);
                            startedSync = false;
                        }
                        break;
                    case COMPLETED_SESSION_SYNC:
                        String syncSessionDate = AppApplication.getInstance().getString(Constants.LAST_SESSION_SYNC);
                        syncSessionDate = syncSessionDate.equals("") ? getString(R.string.sync_date_unknown) : syncSessionDate;
                        tvLastReadSyncDate.setText(syncSessionDate);
                        // data is unboxed as an Integer count: a count above zero shows in green,
                        // while zero or a negative count shows in black.
                        tvCountResult.setText(getString(R.string.sessions_successfully_sent, data));
                        if ((int) data > 0)
                            tvCountResult.setTextColor(Color.GREEN);
                        else
                            tvCountResult.setTextColor(Color.BLACK);
                        // The menu is rebuilt after session results change.
                        activity.invalidateOptionsMenu();
                        if (!AppApplication.getInstance().isSyncing()) {
                            syncButtonUI(false);
                            startedSync = false;
                        }
                        break;
                    // Same handling as COMPLETED_SESSION_SYNC, applied to the soiled row and the
                    // LAST_SOILED_SYNC date.
                    case COMPLETED_SOILED_SESSION_SYNC:
                        String soiledSyncDate = AppApplication.getInstance().getString(Constants.LAST_SOILED_SYNC);
                        soiledSyncDate = soiledSyncDate.equals("") ? getString(R.string.sync_date_unknown) : soiledSyncDate;
                        tvLastSoiledSyncDate.setText(soiledSyncDate);
                        tvSoiledResult.setText(getString(R.string.sessions_successfully_sent, data));
                        if ((int) data > 0)
                            tvSoiledResult.setTextColor(Color.GREEN);
                        else
                            tvSoiledResult.setTextColor(Color.BLACK);
                        activity.invalidateOptionsMenu();
                        if (!AppApplication.getInstance().isSyncing()) {
                            syncButtonUI(false);
                            startedSync = false;
                        }
                        break;
                    case ERROR_DATABASE_SYNC:
                        tvSyncResult.setTextColor(Color.RED);
                        // For this event data must be a CharSequence holding the message itself,
                        // shown in red.
                        tvSyncResult.setText((CharSequence) data);
                        if (!AppApplication.getInstance().isSyncing()) {
                            syncButtonUI(false);
                            startedSync = false;
                        }
                        break;
                    case ERROR_SESSION_SYNC:
                        // A String payload is shown as it is and keeps the current colour. Any
                        // other payload is formatted into the failure text in red as a count, and
                        // the menu is rebuilt.
                        if (data instanceof String)
                            tvCountResult.setText(data.toString());
                        else {
                            tvCountResult.setTextColor(Color.RED);
                            tvCountResult.setText(getString(R.string.sessions_unsuccessfully_sent, data));
                            activity.invalidateOptionsMenu();
                        }
                        if (!AppApplication.getInstance().isSyncing()) {
                            syncButtonUI(false);
                            startedSync = false;
                        }
                        break;
                    // Same handling as ERROR_SESSION_SYNC, applied to the soiled row.
                    case ERROR_SOILED_SESSION_SYNC:
                        if (data instanceof String)
                            tvSoiledResult.setText(data.toString());
                        else {
                            tvSoiledResult.setTextColor(Color.RED);
                            tvSoiledResult.setText(getString(R.string.sessions_unsuccessfully_sent, data));
                            activity.invalidateOptionsMenu();
                        }
                        if (!AppApplication.getInstance().isSyncing()) {
                            syncButtonUI(false);
                            startedSync = false;
                        }
                        break;

                }
            });
        }
    };
}
