/*
 * Runs a step-by-step delivery screen that ties read tags and scanned package barcodes to one or
 * more customer addresses, then saves them as a session. An address comes from the fragment
 * arguments, from the address picker's result, or from a scanned barcode. setCustomerDataUI then
 * loads the expected products and open packages through getAddressInfo. The state field selects
 * the reader mode, the adapter shown in the list and what nextClick does. nextClick moves from the
 * initial step to tag reading, then package scanning, then an optional print-and-photo step, and
 * ends in sendData, which writes the session to the local database. onPause stores a session that
 * was built but not yet saved.
 */
package com.quarevex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.AppApplication;
import com.R;
import com.welnonex.AddressActivity;
import com.welnonex.CameraActivity;
import com.adapter.ExpectedProductAdapter;
import com.adapter.PackageAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.ImageHelper;
import com.helper.PrintHelper;
import com.helper.SyncHelper;
import com.helper.TimeHelper;
import com.belvotia.AddressItem;
import com.belvotia.ExpectedProductItem;
import com.belvotia.OfflinePackageItem;
import com.belvotia.PrinterItem;
import com.belvotia.SessionItem;
import com.listener.OnPrinterSelectListener;
import com.listener.OnReaderResponseListener;
import com.manager.ZPLCommandManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * The fragment is the click and long-click listener for its own address, save, print and photo
 * views, and onClick tells them apart by view id.
 */
public class PackageCleanDeliveryFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Wizard step values kept in state: 1 reads tags against expected products, 2 matches scanned
     * package barcodes, 3 is the print-and-photo panel, and 0 is the step before any address is
     * loaded.
     */
    private static final int STOCK_READ_STATE = 1;
    private static final int SESSION_READ_STATE = 2;
    private static final int PHOTO_PRINT_STATE = 3;
    private static final int INITIAL_STATE = 0;

    private LinearLayout llAddressData, llPrintAndPhoto;
    private TextView tvAddressName, tvAddressData, tvTotalCount, tvWarningState;
    private ProgressBar progressBar;
    private ListView lvTagList;
    private FloatingActionButton fabSave;
    private RelativeLayout rlData;

    private MenuItem actClear;

    /**
     * EPCs returned by databaseHelper.GetShipmentEpcList, loaded on every resume and cleared on
     * pause; onTagRead ignores any tag found here.
     */
    private final List<String> shipmentEpcList = new ArrayList<>();
    /**
     * Tags read in the current pass and not yet looked up; onOKResponse sends them in one batch to
     * getProductInfoByEPC.
     */
    private final List<String> tagList = new ArrayList<>();
    /**
     * Selected addresses; the first entry supplies the customer and address fields of the session,
     * and the whole list drives the package and product queries.
     */
    private List<AddressItem> addressItems = new ArrayList<>();
    private final Gson gson = new Gson();
    /**
     * Set once when the fragment is constructed and used as the session start date, so it includes
     * time spent choosing an address.
     */
    private final Date startDate;
    private ExpectedProductAdapter expectedProductAdapter;
    private PackageAdapter packageAdapter;
    /**
     * Stamped on each package barcode handled by readBarcode, whether or not it matched, and
     * copied into the session as its end date; it stays null if no barcode was read.
     */
    private Date lastReadDate;
    /**
     * actionType comes from the "action_type" argument, changes the header color when it is 4, and
     * is stored in the session; state holds one of the wizard step constants.
     */
    private int actionType, state;
    /**
     * Read from the "reading_first_scan" preference in init, defaulting to true; when false,
     * getAddressInfo skips the tag step and opens package scanning directly.
     */
    private boolean isFirstScan = true;
    /**
     * String flag compared with "t" in showPackageBarcodeDialog and handed to PackageAdapter; any
     * other value makes the dialog ask for the last two barcode characters.
     */
    private String isShowingAllBarcode = "f";
    /**
     * From the "print_data" preference; when true, a built session must pass the print-and-photo
     * step before sendData runs.
     */
    private boolean printData = false;
    /**
     * Built once by nextClick in the package step and set back to null by clear(); while it is
     * non-null, updateUI keeps the clear menu item hidden.
     */
    private SessionItem sessionItem = null;
    /**
     * isPrinted is set by the printer's OK response and is required by takePhoto; isSaved records
     * a successful insert so onPause does not insert the session again.
     */
    private boolean isPrinted = false, isSaved = false;
    private Activity activity;

    /**
     * Filled by checkPermission just before a request is launched, so the result callback checks
     * only the Bluetooth permissions that were asked for.
     */
    private String[] bluetoothPermissionList = new String[]{};

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the fragment is created. The callback stops with a message at the first listed permission
     * that was denied; otherwise it goes on to the Bluetooth enable check.
     */
    private final ActivityResultLauncher<String[]> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                List<String> checkingList = new ArrayList<>(Arrays.asList(bluetoothPermissionList));
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (checkingList.contains(entry.getKey())) {
                        if (!entry.getValue()) {
                            ShowMessageSnackBar(getString(R.string.permission_denied));
                            return;
                        }
                    }
                }
                ShowMessageSnackBar(getString(R.string.permission_granted));
                checkEnableBluetooth();
            });

    public PackageCleanDeliveryFragment() {
        startDate = TimeHelper.getDate();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called, and actClear would stay null.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_with_address, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        tvAddressName = view.findViewById(R.id.tvAddressName);
        tvAddressData = view.findViewById(R.id.tvAddressData);
        llAddressData = view.findViewById(R.id.llAddressData);
        tvTotalCount = view.findViewById(R.id.tvTotalCount);
        lvTagList = view.findViewById(R.id.lvTagList);
        tvWarningState = view.findViewById(R.id.tvWarningState);
        fabSave = view.findViewById(R.id.fabSave);
        rlData = view.findViewById(R.id.rlData);
        llPrintAndPhoto = view.findViewById(R.id.llPrintAndPhoto);

        LinearLayout llPrint = view.findViewById(R.id.llPrint);
        LinearLayout llPhoto = view.findViewById(R.id.llPhoto);
        ImageView ivPrint = view.findViewById(R.id.ivPrint);
        ImageView ivPhoto = view.findViewById(R.id.ivPhoto);
        TextView tvPrint = view.findViewById(R.id.tvPrint);
        TextView tvPhoto = view.findViewById(R.id.tvPhoto);

        llPrint.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        ivPrint.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);

        // The list area starts visible and the print/photo panel stays hidden until
        // moveToWizardPage enters the photo-print step.
        rlData.setVisibility(View.VISIBLE);
        llPrintAndPhoto.setVisibility(View.GONE);
        // Cached for the runOnUiThread calls made from reader, printer and Rx callbacks.
        activity = getActivity();

        // The "selectedIDs" argument holds JSON for a single AddressItem, while the address picker
        // result parsed in onClick holds a JSON list.
        if (getArguments() != null) {
            actionType = getArguments().getInt("action_type");

            if (getArguments() != null) {
                String stringData = getArguments().getString("selectedIDs");
                if (stringData != null && !stringData.equals("")) {
                    addressItems.add(gson.fromJson(stringData, AddressItem.class));
                }
            }
        }

        // The layout background must be a ColorDrawable for this cast; action type 4 replaces that
        // color with a fixed one.
        int color = ((ColorDrawable) view.findViewById(R.id.relativeLayout).getBackground()).getColor();
        if (actionType == 4) {
            color = Color.parseColor("#C8E6C9");
        }

        view.findViewById(R.id.relativeLayout).setBackgroundColor(color);
        printData = AppApplication.getInstance().getBoolean("print_data");
        // init runs after every view is bound, because it attaches listeners and adapters to those
        // views and may load address data straight away.
        init();

        return view;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();

        // Tag reading is switched on for the tag step and the photo-print step (states 1 and 3),
        // and barcode reading for the initial and package steps (states 0 and 2).
        if (state != INITIAL_STATE && state != SESSION_READ_STATE) {
            AppApplication.getInstance().readTag();
        } else {
            AppApplication.getInstance().readBarcode();
        }
        onReaderResponseListener = new OnReaderResponseListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onTagRead(String macAddress, String tag, int rssi) {
                // Tags count only in the tag step and after rejectTag passes them. A tag is
                // dropped if it is a shipment EPC, if the expected-product adapter already lists
                // it as known or unknown, or if it is already waiting in tagList. Only a new tag
                // triggers feedback and shows the progress bar.
                if (state == STOCK_READ_STATE) {
                    if (!rejectTag(tag, "PackageCleanDeliveryRead")) {
                        if (shipmentEpcList.contains(tag)) {
                            return;
                        }

                        if (expectedProductAdapter.getEpcList().contains(tag) ||
                                expectedProductAdapter.getUnknownEpcList().contains(tag)) {
                            return;
                        }

                        if (tagList.contains(tag)) {
                            return;
                        }

                        delayForSoundAndVibrate();
                        tagList.add(tag);
                        // Caps the pending list: on the 201st tag the oldest 50 are removed, which
                        // leaves 151.
                        if (tagList.size() > 200) {
                            tagList.subList(0, 50).clear();
                        }

                        setProgressUI(true);
                    }
                }
            }

            @Override
            public void onBarcodeRead(String macAddress, String barcode) {
                // Barcodes are ignored while tags are being read and on the print/photo panel.
                if (state == STOCK_READ_STATE || state == PHOTO_PRINT_STATE) {
                    return;
                }

                vibrate();
                playSound();

                // A barcode starting with "DA#" selects an address by the numeric id after the
                // '#', and it can be added even when other addresses are already chosen.
                if (barcode.startsWith("DA#")) {
                    //Customer barcode
                    getCustomer(barcode);
                    return;
                }

                // While no address is selected, any other barcode is looked up as an address
                // barcode. Once an address exists, barcodes are treated as package barcodes.
                if (addressItems == null || addressItems.size() == 0) {
                    AddressItem addressItem = databaseHelper.GetAddressByBarcode(barcode);
                    if (addressItem == null) {
                        playSoundError();
                        ShowMessageSnackBar(getString(R.string.format_error));
                    } else {
                        if (addressItems == null) {
                            addressItems = new ArrayList<>();
                        }

                        addressItems.add(addressItem);
                        setCustomerDataUI();
                        // clear(true) resets both adapters for the new address. setCustomerDataUI
                        // has already started loading that address's data.
                        clear(true);
                    }

                    return;
                }

                // A scan supplies one string, so it is passed as both the package number and the
                // full barcode.
                readBarcode(barcode, barcode);
            }

            @Override
            public void onOKResponse(String macAddress, String options) {
                activity.invalidateOptionsMenu();

                // The pending tags are looked up only for an OK response whose options start with
                // ".iv" and do not contain "-n".
                if (options.startsWith(".iv") && !options.contains("-n")) {
                    if (tagList.size() > 0) {
                        getProductInfoByEPC(tagList);
                    }
                }

                updateUI();
            }
        };

        // Reloaded on every resume; onPause clears the list, so this addAll does not pile up
        // duplicates.
        shipmentEpcList.addAll(databaseHelper.GetShipmentEpcList());

        activity.invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A session built by nextClick but not saved through sendData is inserted here, and on
        // success its packages and EPCs are updated the same way sendData does.
        if (sessionItem != null && !isSaved) {
            int sessionId = databaseHelper.InsertSession(sessionItem);
            if (sessionId != -1) {
                List<Integer> pkgs = new ArrayList<>();
                // Removes duplicate package ids and keeps the first occurrence, so [5, 5, 7]
                // becomes [5, 7] before the JSONArray is built.
                for (Integer sessionPkg : sessionItem.getPackages()) {
                    if (!pkgs.contains(sessionPkg)) {
                        pkgs.add(sessionPkg);
                    }
                }

                databaseHelper.UpdatePackageAsSent(new JSONArray(pkgs), true);
                databaseHelper.UpdateProductAsReturned(sessionItem.getEpcList(), false);
                sessionItem.setId(sessionId);
            }
        }

        shipmentEpcList.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        // Kept so updateUI and moveToWizardPage can show or hide the clear action; updateUI runs
        // here to set its first visibility.
        actClear = menu.findItem(R.id.action_clear);

        updateUI();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            // Passes false, while address changes call clear(true), to reset the adapters, the
            // pending tags and any built session.
            clear(false);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAddressName:
            case R.id.tvAddressData:
            case R.id.llAddressData:

                // When the permission menu includes "UseCustomerBarcode", the address picker is
                // blocked and the address has to be scanned.
                if (getPermissionItems().getMenu().contains("UseCustomerBarcode")) {
                    ShowMessageSnackBar(getString(R.string.please_scan_address_barcode));
                    return;
                }

                Intent intent = new Intent(activity, AddressActivity.class);

                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        if (result.getData() != null) {
                            String stringData = result.getData().getStringExtra("selectedIDs");
                            // The picker result replaces the whole selection, and a null parse
                            // falls back to an empty list so later size checks do not fail.
                            addressItems = gson.fromJson(stringData, new TypeToken<ArrayList<AddressItem>>() {
                            }.getType());
                            if (addressItems == null) {
                                addressItems = new ArrayList<>();
                            }

                            // Resets earlier reads before setCustomerDataUI reloads products and
                            // packages for the new addresses.
                            clear(true);
                            activity.runOnUiThread(this::setCustomerDataUI);
                        }
                    }
                });
                break;
            case R.id.fabSave:
                nextClick();
                break;
            case R.id.llPrint:
            case R.id.ivPrint:
            case R.id.tvPrint:
                print();
                break;
            case R.id.llPhoto:
            case R.id.ivPhoto:
            case R.id.tvPhoto:
                takePhoto();
                break;
            default:
                break;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean onLongClick(View view) {
        // The dialog is shown only when two or more addresses are selected; the long click is
        // consumed in every case.
        if (addressItems.size() > 1) {
            showAddressDialog(addressItems);
        }

        return true;
    }

    /**
     * Initialize the created variables
     */
    private void init() {
        state = INITIAL_STATE;
        // Read on every init, so a preference change applies the next time the view is created.
        isFirstScan = AppApplication.getInstance().getBoolean("reading_first_scan", true);
        isShowingAllBarcode = AppApplication.getInstance().getString(Constants.IS_SHOWING_ALL_BARCODE, "f");

        // If an address came from the arguments, this already loads its data and moves the wizard
        // out of the initial step.
        setCustomerDataUI();

        fabSave.setOnClickListener(this);
        tvAddressName.setOnClickListener(this);
        tvAddressData.setOnClickListener(this);
        llAddressData.setOnClickListener(this);

        tvAddressName.setOnLongClickListener(this);
        tvAddressData.setOnLongClickListener(this);
        llAddressData.setOnLongClickListener(this);

        expectedProductAdapter = new ExpectedProductAdapter(activity);

        // The package adapter is shown first; moveToWizardPage swaps it for the expected-product
        // adapter in the tag step.
        packageAdapter = new PackageAdapter(activity, isShowingAllBarcode);
        // Tapping a package opens a confirmation dialog that leads to readBarcode with that
        // package's numbers.
        packageAdapter.setOnPackageItemClickListener(this::showPackageBarcodeDialog);

        lvTagList.setAdapter(packageAdapter);
        lvTagList.setDivider(null);

        // Printer callbacks: after a printer is chosen, printing is retried; a failed connection
        // shows the printer dialog again; an OK response marks both the fragment and the session
        // as printed. That last step assumes sessionItem was built, because printing starts only
        // from the photo-print step.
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
                isPrinted = true;
                sessionItem.setPrinted(true);
                activity.runOnUiThread(() -> activity.invalidateOptionsMenu());
            }
        };

        ZPLCommandManager.setOnPrinterSelectListener(onPrinterSelectListener);

        setProgressUI(false);
    }

    /**
     * Updates the save button, the total count, the clear menu item
     * and the warning on the fragment
     */
    private void updateUI() {
        // Runs on the UI thread so reader and Rx callbacks can call it directly.
        activity.runOnUiThread(() -> {
            // The save/next button appears only after at least one address is selected.
            fabSave.setVisibility(addressItems.size() > 0 ? View.VISIBLE : View.GONE);

            int totalCount = 0;
            int listCount = 0;
            // Counts come from whichever adapter the current step uses; the initial and
            // photo-print steps show 0.
            if (state == SESSION_READ_STATE) {
                totalCount = packageAdapter.getReadTotalCount();
                listCount = packageAdapter.getCount();
            } else if (state == STOCK_READ_STATE) {
                totalCount = expectedProductAdapter.getReadTotalCount();
                listCount = expectedProductAdapter.getCount();
            }

            tvTotalCount.setText(String.valueOf(totalCount));

            // Clearing is offered only when something has been read and no session has been built,
            // so a prepared session cannot be wiped from the menu.
            if (totalCount > 0) {
                if (actClear != null && sessionItem == null) {
                    actClear.setVisible(true);
                }
            } else {
                if (actClear != null) {
                    actClear.setVisible(false);
                }
            }

            // The warning text shows whenever the active list has no rows.
            if (listCount > 0) {
                tvWarningState.setVisibility(View.GONE);
            } else {
                tvWarningState.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * This is the nextClick function for Next button click method
     */
    private void nextClick() {
        // Runs when the save button is pressed, and again at the end of takePhoto; what it does
        // depends on the current step.
        switch (state) {
            case INITIAL_STATE:
                moveToWizardPage(STOCK_READ_STATE);
                break;
            case SESSION_READ_STATE:
                // A session needs at least one read package. It is built only on the first pass,
                // so later presses reuse the same object and its print state.
                if (packageAdapter.getReadTotalCount() > 0) {
                    if (sessionItem == null) {
                        sessionItem = new SessionItem();
                        // Customer and address fields come from the first selected address only;
                        // every selected address id is appended further down.
                        sessionItem.setCustomerId(addressItems.get(0).getCustomerId());
                        sessionItem.setCustomerName(addressItems.get(0).getCustomerName());
                        sessionItem.setAddressBarcode(addressItems.get(0).getBarcode());
                        sessionItem.setAddressId(addressItems.get(0).getId());
                        sessionItem.setAddressName(addressItems.get(0).getName());
                        sessionItem.setActionType(actionType);
                        sessionItem.setLocation(AppApplication.getInstance().getCurrentLocation());
                        sessionItem.setStartDate(startDate);
                        sessionItem.setEndDate(lastReadDate);
                        sessionItem.setEpcList(packageAdapter.getEpcList());
                        sessionItem.setPackages(packageAdapter.getSessionIds());
                        sessionItem.setFirstScanList(expectedProductAdapter.getEpcList());
                        sessionItem.setUnknownEpcList(expectedProductAdapter.getUnknownEpcList());

                        // The ZPL label is rendered once from the session and the product names,
                        // and stored on the session for print() to send.
                        String zplString = PrintHelper.getInstance(activity)
                                .getTemplateFromSession(sessionItem, expectedProductAdapter.getProductNames());
                        sessionItem.setZplString(zplString);

                        for (AddressItem item : addressItems) {
                            sessionItem.getAddressIds().add(item.getId());
                        }
                    }

                    // When printing is on, the wizard stops at the print-and-photo panel;
                    // otherwise the session is saved straight away.
                    if (printData) {
                        moveToWizardPage(PHOTO_PRINT_STATE);
                    } else {
                        sendData();
                    }
                } else {
                    ShowMessageSnackBar(getString(R.string.can_not_proceed_package));
                }
                break;
            case STOCK_READ_STATE:
                moveToWizardPage(SESSION_READ_STATE);
                break;
            case PHOTO_PRINT_STATE:
                // When printing is on, a session can be sent only after the printer has confirmed
                // and a photo has been attached.
                if (printData) {
                    if (!sessionItem.isPrinted()) {
                        ShowMessageSnackBar(getString(R.string.can_not_send_data));
                        return;
                    }

                    if (TextUtils.isEmpty(sessionItem.getBase64Image())) {
                        ShowMessageSnackBar(getString(R.string.take_photo_before_send));
                        return;
                    }

                    sendData();
                } else {
                    sendData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * This is the moveToWizardPage function for moving to proper page.
     * It updates the FAB/FragmentView with proper data showing
     */
    private void moveToWizardPage(int newState) {
        // Each step switches the reader mode, the state and the list adapter together. The
        // photo-print step instead hides the list and shows the print/photo panel; it relies on
        // actClear, so the options menu must already exist.
        switch (newState) {
            case STOCK_READ_STATE:
                AppApplication.getInstance().readTag();

                state = STOCK_READ_STATE;
                lvTagList.setAdapter(expectedProductAdapter);
                updateUI();
                break;
            case SESSION_READ_STATE:
                AppApplication.getInstance().readBarcode();

                state = SESSION_READ_STATE;
                lvTagList.setAdapter(packageAdapter);
                updateUI();
                break;
            case PHOTO_PRINT_STATE:
                state = PHOTO_PRINT_STATE;
                actClear.setVisible(false);
                rlData.setVisibility(View.GONE);
                llPrintAndPhoto.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * This is the clear function
     * It resets the page Objects
     */
    private void clear(boolean isChanged) {
        // runOnUiThread runs the reset at once on the main thread and queues it otherwise. In both
        // cases it runs before the updateUI that follows, so the counts shown are the reset ones.
        activity.runOnUiThread(() -> {
            packageAdapter.clear(isChanged);
            expectedProductAdapter.clear(isChanged);
            tagList.clear();
            sessionItem = null;
        });

        updateUI();
    }

    /**
     * Saves the session in the local database, marks its packages as sent
     * and syncs when the database is online
     */
    private void sendData() {
        // Success means the insert did not return -1; that result also stops onPause from
        // inserting the session again.
        isSaved = databaseHelper.InsertSession(sessionItem) != -1;

        if (isSaved) {
            List<Integer> pkgs = new ArrayList<>();
            for (Integer sessionPkg : sessionItem.getPackages()) {
                if (!pkgs.contains(sessionPkg)) {
                    pkgs.add(sessionPkg);
                }
            }

            databaseHelper.UpdatePackageAsSent(new JSONArray(pkgs), true);
            databaseHelper.UpdateProductAsReturned(sessionItem.getEpcList(), false);

            // Pending records are pushed only when the database is not in offline mode.
            if (!isOfflineDatabase()) {
                // Let's sync unsynced records
                SyncHelper.getInstance().syncData();
            }

            // Only the adapter for the current step is emptied, together with the pending tags.
            activity.runOnUiThread(() -> {
                if (state == SESSION_READ_STATE) {
                    packageAdapter.clear(false);
                } else {
                    expectedProductAdapter.clear(false);
                }
                tagList.clear();
            });

            updateUI();
            ShowMessageSnackBarWithBack(getString(R.string.add_session_success));
        } else {
            ShowMessageSnackBar(getString(R.string.add_session_failure));
        }
    }

    /**
     * With no saved printer, it goes through the Bluetooth permission and enable checks to the
     * printer dialog, whose selection calls print() again. With saved printers, the session's ZPL
     * is sent, and the outcome arrives through onPrinterSelectListener.
     */
    private void print() {
        List<PrinterItem> printerItemList = databaseHelper.GetPrinters();
        if (printerItemList.size() == 0) {
            checkPermission();
            return;
        }

        ZPLCommandManager.sendZplOverBluetooth(activity, printerItemList, sessionItem.getZplString());
    }

    private void takePhoto() {
        // A photo is allowed only after the printer has confirmed a print.
        if (!isPrinted) {
            ShowMessageSnackBar(getString(R.string.can_not_take_photo));
            return;
        }

        Intent intent = new Intent(activity, CameraActivity.class);

        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // There are no request codes
                if (result.getData() != null) {
                    String photoPath = result.getData().getStringExtra("selectedPhoto");
                    // The photo is stored on the session as Base64 along with a print timestamp.
                    // The file is then deleted, and nextClick runs the photo-print checks and
                    // sends the data.
                    sessionItem.setBase64Image(ImageHelper.toBase64(photoPath));
                    sessionItem.setPrintDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));

                    ImageHelper.deleteFileIfExist(photoPath);
                    nextClick();
                }
            }
        });
    }

    /**
     * Nothing here calls subscribeOn, so the query runs on the subscribing thread and the results
     * are handled on the main thread. Errors are ignored.
     */
    private void getExpectedProduct() {
        Observable.fromCallable(() -> databaseHelper.GetProductOfAddress(addressItems))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productList -> {
                    if (productList != null) {
                        for (ExpectedProductItem item : productList) {
                            expectedProductAdapter.addProduct(item);
                        }

                        updateUI();
                    }
                }, e -> {
                });
    }

    /**
     * Opens the tag step and loads the expected products when isFirstScan is set; otherwise it
     * opens package scanning. In both cases it loads the packages for the selected addresses.
     */
    private void getAddressInfo() {
        if (isFirstScan) {
            moveToWizardPage(STOCK_READ_STATE);
            getExpectedProduct();
        } else {
            moveToWizardPage(SESSION_READ_STATE);
        }

        activity.runOnUiThread(() -> {

        });

        // Packages already referenced by an unsent session are left out, so they cannot be
        // delivered twice.
        Observable.fromCallable(() -> {
            List<OfflinePackageItem> packages = databaseHelper.GetPackagesByAddress(addressItems);
            List<SessionItem> sessions = databaseHelper.GetUnsentSessions();
            return hidePackagesIfReadyToSend(packages, sessions);
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(packages -> {
                    if (packages != null) {
                        packageAdapter.addItems(packages);

                        updateUI();
                    }
                }, e -> {
                    e.printStackTrace();
                    ShowMessageSnackBar(e.toString());
                });
    }

    /**
     * Drops each package whose session id appears in any unsent session. For example, sessions
     * holding [3, 4] and [4, 9] and packages with session ids 3, 5 and 9 leave only the package
     * with id 5.
     */
    private List<OfflinePackageItem> hidePackagesIfReadyToSend(List<OfflinePackageItem> packages, List<SessionItem> sessions) {
        Set<Integer> addedIds = new HashSet<>();

        for (SessionItem item : sessions) {
            addedIds.addAll(item.getPackages());
        }

        List<OfflinePackageItem> list = new ArrayList<>();
        for (OfflinePackageItem p : packages) {
            if (!addedIds.contains(p.getSessionId())) {
                list.add(p);
            }
        }

        return list;
    }

    private void showPackageBarcodeDialog(String pkgBarcode, String barcode) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_input);
        dialog.setCancelable(false);

        final TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final TextInputLayout tvBody = dialog.findViewById(R.id.tvBody);
        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        Button btnNegative = dialog.findViewById(R.id.btnNegative);

        // With the "t" flag, the user only confirms the shown package barcode with yes or no, and
        // no text is entered.
        if (isShowingAllBarcode.equalsIgnoreCase("t")) {
            tvTitle.setText(getString(R.string.info_barcode, pkgBarcode));
            tvBody.setVisibility(View.GONE);
            btnPositive.setText(getString(R.string.yes));
            btnNegative.setText(getString(R.string.no));
            btnPositive.setOnClickListener(v -> {
                readBarcode(pkgBarcode, barcode);

                dialog.dismiss();
            });
            btnNegative.setOnClickListener(v -> dialog.dismiss());

            dialog.show();

            return;
        }


        tvTitle.setText(getString(R.string.barcode));
        tvBody.setHint(getString(R.string.last_two_digits_barcode));
        final TextInputEditText etInput = dialog.findViewById(R.id.etInput);
        btnPositive.setText(getString(R.string.ok));
        btnNegative.setText(getString(R.string.cancel));
        btnPositive.setOnClickListener(v -> {
            String text = "";
            if (etInput.getText() != null) {
                text = etInput.getText().toString();
            }

            // An empty entry hides the keyboard and shows an error, and the dialog stays open.
            if (TextUtils.isEmpty(text)) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                tvBody.setError(getString(R.string.empty_package_barcode));

                return;
            }

            // The entry is compared, ignoring case, with the last two characters of the package
            // barcode and then with those of the full barcode. For "123456" and "ABC78", both "56"
            // and "78" are accepted.
            String replaced = pkgBarcode.substring(pkgBarcode.length() - 2, pkgBarcode.length());
            String secondBarcode = "";
            // The full barcode's suffix is used only when it is longer than two characters;
            // otherwise it stays empty, and an empty entry was already rejected above.
            if (barcode.length() > 2) {
                secondBarcode = barcode.substring(barcode.length() - 2, barcode.length());
            }

            if (replaced.equalsIgnoreCase(text)) {
                readBarcode(pkgBarcode, barcode);
            } else if (secondBarcode.equalsIgnoreCase(text)) {
                readBarcode(pkgBarcode, barcode);
            } else {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                tvBody.setError(getString(R.string.invalid_package_barcode));

                return;
            }

            dialog.dismiss();
        });

        btnNegative.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Turns the package number into an int and lets the package adapter decide whether it matches,
     * with a success or error sound.
     */
    private void readBarcode(String pkgBarcode, String barcode) {
        try {
            if (pkgBarcode.startsWith("0")) {
                pkgBarcode.replaceFirst("0", "");
            }

            // A value that is not numeric becomes -1 so the parse inside the UI runnable does not
            // throw. For example, "PK12" is sent as -1.
            if (!isParsableToInt(pkgBarcode)) {
                pkgBarcode = "-1";
            }

            lastReadDate = TimeHelper.getDate();
            String finalPkgBarcode = pkgBarcode;
            activity.runOnUiThread(() -> {
                try {
                    // This inner catch handles failures inside the runnable, such as an exception
                    // thrown by the adapter.
                    if (packageAdapter.readPackage(Integer.parseInt(finalPkgBarcode), barcode)) {
                        playSound2();
                    } else {
                        playSoundError();
                    }
                } catch (Exception e) {
                    playSoundError();
                    ShowMessageSnackBar(getString(R.string.format_error));
                }

                updateUI();
            });
        } catch (Exception e) {
            e.printStackTrace();
            playSoundError();
            ShowMessageSnackBar(getString(R.string.format_error));
        }

        updateUI();
    }

    /**
     * Looks up the pending tags in one query, which returns a map from EPC to product, and adds
     * each entry to the expected-product adapter. The progress bar is hidden on both success and
     * failure.
     */
    private void getProductInfoByEPC(List<String> epcList) {
        // The array is built from tagList when the callable runs, so it includes every tag added
        // up to that moment.
        Observable.fromCallable(() -> databaseHelper.GetExpectedProducts(epcList.toArray(new String[0])))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(products -> {
                    if (products != null) {
                        for (Map.Entry<String, ExpectedProductItem> product : products.entrySet()) {
                            expectedProductAdapter.addEpc(product.getKey(), product.getValue());
                        }

                        updateUI();
                    }

                    setProgressUI(false);
                }, e -> activity.runOnUiThread(() -> setProgressUI(false)));

    }

    /**
     * With no address, it shows a prompt. With one, it shows the name and prefers the barcode,
     * then the external id, then the customer name as the second line. With several, it shows only
     * their count. Both non-empty cases reload the data through getAddressInfo.
     */
    private void setCustomerDataUI() {
        activity.runOnUiThread(() -> {
            if (addressItems.size() == 0) {
                tvAddressName.setText(R.string.click_select_to_customer);
                tvAddressData.setText("");
                tvAddressData.setVisibility(View.GONE);
            } else if (addressItems.size() == 1) {
                AddressItem address = addressItems.get(0);
                tvAddressData.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(address.getBarcode())) {
                    if (!TextUtils.isEmpty(address.getCustomerName())) {
                        tvAddressName.setText(address.getCustomerName() + " " + address.getName());
                    } else {
                        tvAddressName.setText(address.getName());
                    }
                    tvAddressData.setText(address.getBarcode());
                } else if (!TextUtils.isEmpty(address.getExtId())) {
                    if (!TextUtils.isEmpty(address.getCustomerName())) {
                        tvAddressName.setText(address.getCustomerName() + " " + address.getName());
                    } else {
                        tvAddressName.setText(address.getName());
                    }
                    tvAddressData.setText(address.getExtId());
                } else if (!TextUtils.isEmpty(address.getCustomerName())) {
                    tvAddressName.setText(address.getCustomerName());
                    tvAddressData.setText(address.getName());
                } else {
                    tvAddressName.setText(address.getName());
                    tvAddressData.setVisibility(View.GONE);
                }

                getAddressInfo();
            } else {
                tvAddressName.setText(getString(R.string.customers_selected, addressItems.size()));
                tvAddressData.setText("");
                tvAddressData.setVisibility(View.GONE);

                getAddressInfo();
            }
        });
    }

    private void setProgressUI(boolean isVisible) {
        activity.runOnUiThread(() -> {
            if (isVisible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Takes the text after the first '#' as an address id, so "DA#42" looks up address 42. An
     * address already in the list is ignored, and a number that fails to parse plays the error
     * sound.
     */
    private void getCustomer(String barcode) {
        if (addressItems == null) {
            addressItems = new ArrayList<>();
        }

        try {
            int addressId = Integer.parseInt(barcode.split("#")[1]);
            AddressItem addressItem = databaseHelper.GetAddress(addressId);

            if (addressItem != null) {
                if (addressItems.contains(addressItem)) return;
                addressItems.add(addressItem);
            } else {
                // Try to clear whitespaces
                if (barcode.contains(" ")) {
                    getCustomer(barcode.replaceAll("\\s+", ""));
                }

                return;
            }

            // Only a newly added address resets the reads and refreshes the header.
            clear(true);
            setCustomerDataUI();
        } catch (Exception e) {
            playSoundError();
            e.printStackTrace();
        }
    }

    /**
     * From Android 12 (API S), the Bluetooth scan, connect and advertise permissions are requested
     * at runtime when any of them is missing; on older versions it goes straight to the enable
     * check.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissionList = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};

            if (checkMultiPermissionGranted(bluetoothPermissionList)) {
                checkEnableBluetooth();

                return;
            }

            requestPermissions();
        } else {
            checkEnableBluetooth();
        }
    }

    private void requestPermissions() {
        activityResultLauncher.launch(bluetoothPermissionList);
    }

    /**
     * Returns true only when every listed permission is granted; an empty list returns true.
     */
    private boolean checkMultiPermissionGranted(String[] permissionList) {
        for (String item : permissionList) {
            if (ContextCompat.checkSelfPermission(requireContext(), item) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * If Bluetooth is already on, the printer dialog opens; otherwise the system enable prompt is
     * shown first.
     */
    private void checkEnableBluetooth() {
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showPrinterDialog();
        } else {
            enableBluetooth();
        }
    }

    private void enableBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

        // Only RESULT_OK continues to printer selection; any other result asks the user to turn on
        // Bluetooth.
        activityLauncher.launch(intent, result -> {
            // There are no request codes
            if (result.getResultCode() == Activity.RESULT_OK) {
                showPrinterDialog();
            } else {
                ShowMessageSnackBar(getString(R.string.enable_bt));
            }
        });
    }

    /**
     * Reports whether Integer.parseInt accepts the text: "12" gives true, "12a" gives false, and
     * null also gives false because parseInt throws NumberFormatException for it.
     */
    private boolean isParsableToInt(String i) {
        try {
            Integer.parseInt(i);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}
