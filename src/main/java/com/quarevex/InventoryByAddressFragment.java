/*
 * Collects RFID tag reads for one or more selected addresses and saves them as a session in the
 * local database. An address arrives through the fragment arguments, through the address picker,
 * or by scanning a barcode; once one is known, the reader switches from barcode mode to tag mode.
 * Each new EPC goes into epcList and the adapter. When the reader replies to an inventory command,
 * product details are looked up either locally or through a debounced POST, and any that remain
 * pending are looked up again. Saving builds a SessionItem once; when printing is required, the
 * sequence is print, then photo, then send. onPause stores a built session that was never sent.
 */
package com.quarevex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.AppApplication;
import com.R;
import com.welnonex.AddressActivity;
import com.welnonex.CameraActivity;
import com.adapter.ProductTagAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.ImageHelper;
import com.helper.PrintHelper;
import com.helper.SyncHelper;
import com.helper.TimeHelper;
import com.belvotia.AddressItem;
import com.belvotia.PrinterItem;
import com.belvotia.ProductItem;
import com.belvotia.ProductTagItem;
import com.belvotia.SessionItem;
import com.listener.OnPrinterSelectListener;
import com.listener.OnReaderResponseListener;
import com.listener.SwipeDeleteListener;
import com.manager.ZPLCommandManager;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, long-click and swipe-delete listener, so onClick and onLongClick
 * dispatch on view ids and adapter row swipes arrive in onSwipe.
 */
public class InventoryByAddressFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, SwipeDeleteListener<ProductTagItem> {

    // UI Components
    private ProgressBar progressBar;
    private TextView tvAddressName, tvAddressData, tvTotalCount, tvWarningState;
    private LinearLayout llAddressData, llPrintAndPhoto;
    private ListView lvTagList;
    private FloatingActionButton fabSave;
    /**
     * rlData holds the read list and llPrintAndPhoto the print and photo buttons; saveData swaps
     * them, and onTagRead accepts tags only while rlData is visible, so tag collection stops once
     * the print stage begins.
     */
    private RelativeLayout rlData;

    // Adapters and Handlers
    private ProductTagAdapter productTagAdapter;
    /**
     * The handler and runnable are kept as fields so getInfoLater can replace a pending lookup and
     * onDestroyView can cancel it.
     */
    private Handler productInfoHandler;
    private Runnable productInfoRunnable;

    /**
     * Holds the distinct EPCs read in this session, and its size is the shown total; onTagRead
     * adds an EPC only if it is not already here, while onSwipe and validProducts remove entries.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * Holds the selected addresses: the first one supplies the session's customer fields, and
     * every id goes into the session and the adapter's address filter; the address picker result
     * replaces the whole list.
     */
    private List<AddressItem> addressItems = new ArrayList<>();
    /**
     * Read from the arguments; it picks the background color, the print requirement, the adapter
     * flags, the tag rejection keys for types 3 and 4, and the return filtering for types 91 and
     * 92.
     */
    private int actionType;
    private final Gson gson = new Gson();
    /**
     * Lets only one product lookup be scheduled or in flight: getInfoLater clears it, and it is
     * set again when a request finishes, fails, or finds nothing to ask.
     */
    private boolean isReady = true;
    /**
     * When true, the first save shows the print panel instead of sending, and sending then waits
     * for a printed session with a photo.
     */
    private boolean printData = false;
    /**
     * Captured when the fragment is constructed and used as the session start date.
     */
    private final Date startDate = TimeHelper.getDate();
    /**
     * Time of the most recent new tag, stored as the session end date; it stays null if no tag was
     * read.
     */
    private Date lastReadDate;
    /**
     * Stays null until the first save attempt and is then reused by the print and photo steps;
     * updateUI shows the clear menu item only while this is null.
     */
    private SessionItem sessionItem = null;

    /**
     * Set by the printer's OK reply; takePhoto refuses to run until it is true.
     */
    private boolean isPrinted = false;
    /**
     * Set from the insert result in sendData so that onPause does not insert the same session a
     * second time.
     */
    private boolean isSaved = false;
    private Activity activity;
    /**
     * The progress bar is hidden only when every product request sent so far has been answered;
     * for example, after two requests and one reply, 1 differs from 2 and the bar stays.
     */
    private int requestCount = 0, responseCount = 0;
    private Integer driverRouteId = null;
    private Integer driverOfficeId = null;
    private String note = "";


    /**
     * Stays empty below Android S; checkPermission fills it with the three Bluetooth permissions
     * that the result callback checks.
     */
    private String[] bluetoothPermissionList = new String[0];
    private MenuItem actClear;

    /**
     * Registered during field initialization because AndroidX requires registerForActivityResult
     * to be called before the fragment is created; an empty result map is treated as a denial.
     */
    final private ActivityResultLauncher<String[]> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), isGranted -> {
        if (isGranted.isEmpty()) {
            ShowMessageSnackBar(getString(R.string.permission_denied));
            return;
        }
        // Lists the permissions that were requested; only result entries for these are checked,
        // and a single false stops the flow before the Bluetooth check.
        List<String> granted = new ArrayList<>(Arrays.asList(bluetoothPermissionList));
        for (Map.Entry<String, Boolean> entry : isGranted.entrySet()) {
            if (granted.contains(entry.getKey())) {
                if (!entry.getValue()) {
                    ShowMessageSnackBar(getString(R.string.permission_denied));
                    return;
                }
            }
        }
        ShowMessageSnackBar(getString(R.string.permission_granted));
        checkEnableBluetooth();
    });

    public InventoryByAddressFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the clear item can be added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inventory_with_address, container, false);
        progressBar = v.findViewById(R.id.progressBar);
        tvAddressName = v.findViewById(R.id.tvAddressName);
        tvAddressData = v.findViewById(R.id.tvAddressData);
        llAddressData = v.findViewById(R.id.llAddressData);
        tvTotalCount = v.findViewById(R.id.tvTotalCount);
        lvTagList = v.findViewById(R.id.lvTagList);
        tvWarningState = v.findViewById(R.id.tvWarningState);
        fabSave = v.findViewById(R.id.fabSave);
        rlData = v.findViewById(R.id.rlData);
        llPrintAndPhoto = v.findViewById(R.id.llPrintAndPhoto);

        LinearLayout llPrint = v.findViewById(R.id.llPrint);
        LinearLayout llPhoto = v.findViewById(R.id.llPhoto);
        ImageView ivPrint = v.findViewById(R.id.ivPrint);
        ImageView ivPhoto = v.findViewById(R.id.ivPhoto);
        TextView tvPrint = v.findViewById(R.id.tvPrint);
        TextView tvPhoto = v.findViewById(R.id.tvPhoto);

        llPrint.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        ivPrint.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);

        rlData.setVisibility(View.VISIBLE);
        llPrintAndPhoto.setVisibility(View.GONE);

        activity = getActivity();
        // The address may arrive either as JSON under "selectedIDs" or as a parcelable, and both
        // are added, so the list can start with two entries; a null or empty JSON string is
        // skipped.
        if (getArguments() != null) {
            actionType = requireArguments().getInt("action_type");
            String addressIds = requireArguments().getString("selectedIDs");
            if (addressIds != null && !addressIds.equals("")) {
                addressItems.add(gson.fromJson(addressIds, AddressItem.class));
            }
            AddressItem addressItem = requireArguments().getParcelable("selectedAddressItem");
            if (addressItem != null) {
                addressItems.add(addressItem);
            }
            // getInt returns 0 for a missing key, so an id is set only when its key is present.
            // Otherwise it stays null and setReadingsForRouteApp skips the write.
            driverOfficeId = requireArguments().containsKey("office_id") ? requireArguments().getInt("office_id") : null;
            driverRouteId = requireArguments().containsKey("route_id") ? requireArguments().getInt("route_id") : null;
        }

        // This is the default print requirement, and the action type checks below may override it.
        printData = AppApplication.getInstance().getBoolean("print_data");

        // Starts from the layout's current background color, so action types not listed below keep
        // it; the cast requires that background to be a ColorDrawable.
        int color = ((ColorDrawable) v.findViewById(R.id.relativeLayout).getBackground()).getColor();
        // Type 3 sets its own color and print setting here and matches nothing in the chain below,
        // so it keeps them; type 13 keeps the default color but never requires printing.
        if (actionType == 3) {
            color = Color.parseColor("#FFB2B2");
            printData = AppApplication.getInstance().getBoolean("print_data_with_soiled");
        }
        if (actionType == 20) {
            color = Color.parseColor("#FFB2B2");
        } else if (actionType == 4) {
            color = Color.parseColor("#C8E6C9");
        } else if (actionType == 92) {
            color = Color.parseColor("#E4E066");
        } else if (actionType == 91) {
            color = Color.parseColor("#a9e499");
        } else if (actionType == 13) {
            printData = false;
        }
        v.findViewById(R.id.relativeLayout).setBackgroundColor(color);

        // init runs after the views are bound and actionType is known, because the adapter flags
        // and the address filter depend on both.
        init();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume and assigned to the listener field the reader uses, so reads
        // always reach the current view state.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String macAddress, String epc, int rssi) {
                // For action types 4 and 3, a tag for which rejectTag returns true under the given
                // key is dropped before it is counted.
                if ((actionType == 4 && rejectTag(epc, "CleanDeliveryReadEnabled")) || (actionType == 3 && rejectTag(epc, "SoiledReturnRead"))) {
                    return;
                }
                // Repeated reads of the same EPC are ignored; the counter and adapter are updated
                // through runOnUiThread so the views are changed on the UI thread.
                if (rlData.getVisibility() == View.VISIBLE && !epcList.contains(epc)) {
                    delayForSoundAndVibrate();
                    epcList.add(epc);
                    lastReadDate = TimeHelper.getDate();
                    setProgressUI(true);
                    activity.runOnUiThread(() -> {
                        tvTotalCount.setText(String.valueOf(epcList.size()));
                        productTagAdapter.addEpc(epc);
                    });
                }
            }

            @Override
            public void onBarcodeRead(String macAddress, String barcode) {
                playSound2();
                vibrate();
                // A barcode starting with "DA#" carries an address id and may add to addresses
                // already selected; any other barcode is matched by barcode only while no address
                // is selected yet.
                if (barcode.startsWith("DA#")) {
                    getCustomer(barcode);
                } else {
                    if (addressItems == null || addressItems.size() == 0) {
                        AddressItem addressItem = databaseHelper.GetAddressByBarcode(barcode);
                        if (addressItem == null) {
                            playSoundError();
                            return;
                        }
                        if (addressItems == null) {
                            addressItems = new ArrayList<>();
                        }
                        addressItems.add(addressItem);
                        // Resets reads and any built session before the label is refreshed;
                        // setCustomerDataUI then switches the reader to tag mode.
                        clear();
                        setCustomerDataUI();
                        if (productTagAdapter != null) {
                            productTagAdapter.clearSelectedAddressIds();
                            productTagAdapter.setSelectedAddressId(addressItems.get(0).getId());
                        }
                    }
                }
            }

            @Override
            public void onOKResponse(String macAddress, String data) {
                activity.invalidateOptionsMenu();
                // Only a reply starting with ".iv" that does not contain "-n" triggers a product
                // lookup; every reply refreshes the menu and the warning and save views.
                if (data.startsWith(".iv") && !data.contains("-n")) {
                    getProductInfo();
                }
                updateUI();
            }
        };
        activity.invalidateOptionsMenu();
        switchReaderModule();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a pending delayed lookup so getProductOnline does not run after the view is
        // gone.
        if (productInfoHandler != null && productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A session built by saveData but not sent, for example one waiting for print or photo, is
        // still stored and its products marked when the fragment pauses.
        if (sessionItem != null && !isSaved) {
            int id = databaseHelper.InsertSession(sessionItem);
            // Action types 91 and 92 pass true for removeAll, and sendData applies the same rule.
            boolean removeAll = actionType == 92 || actionType == 91;
            databaseHelper.UpdateProductAsReturned(sessionItem.getEpcList(), removeAll);
            sessionItem.setId(id);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        // Kept so updateUI can toggle the item; updateUI runs here because tags may already have
        // been read before the menu was created.
        actClear = menu.findItem(R.id.action_clear);
        updateUI();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_clear) {
            clear();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddressData:
            case R.id.tvAddressName:
            case R.id.llAddressData:

                // When the permission menu contains "UseCustomerBarcode", the picker is blocked
                // and an address can only come from a scanned barcode.
                if (getPermissionItems().getMenu().contains("UseCustomerBarcode")) {
                    ShowMessageSnackBar(getString(R.string.please_scan_address_barcode));
                    return;
                }
                Intent intent = new Intent(activity, AddressActivity.class);
                // The picker returns a JSON array that replaces the whole selection; a null parse
                // becomes an empty list, the reads are reset, and each new id is added back to the
                // adapter filter.
                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {

                            if (productTagAdapter != null) {
                                productTagAdapter.clearSelectedAddressIds();
                            }
                            String value = result.getData().getStringExtra("selectedIDs");

                            addressItems = gson.fromJson(value, new TypeToken<ArrayList<AddressItem>>() {
                            }.getType());
                            if (addressItems == null) {
                                addressItems = new ArrayList<>();
                            }
                            clear();
                            if (productTagAdapter != null) {
                                for (AddressItem item : addressItems) {
                                    productTagAdapter.setSelectedAddressId(item.getId());
                                }
                            }
                            activity.runOnUiThread(() -> setCustomerDataUI());
                        }
                    }
                });
                break;

            case R.id.ivPhoto:
            case R.id.tvPhoto:
            case R.id.llPhoto:
                takePhoto();
                break;

            case R.id.ivPrint:
            case R.id.tvPrint:
            case R.id.llPrint:
                print();
                break;
            case R.id.fabSave:
                nextClick();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The address list dialog is shown only for more than one address; returning true consumes
        // the long press so the click handler does not also run.
        if (addressItems.size() > 1) {
            showAddressDialog(addressItems);
        }
        return true;
    }

    /**
     * Called from onResume and at the end of every setCustomerDataUI: tag mode once an address
     * exists, otherwise barcode mode so that an address can be scanned.
     */
    private void switchReaderModule() {
        if (addressItems != null && addressItems.size() != 0) {
            AppApplication.getInstance().readTag();
        } else {
            AppApplication.getInstance().readBarcode();
        }
    }

    private void init() {

        setCustomerDataUI();
        fabSave.setOnClickListener(this);
        tvAddressName.setOnClickListener(this);
        tvAddressData.setOnClickListener(this);
        llAddressData.setOnClickListener(this);

        tvAddressName.setOnLongClickListener(this);
        tvAddressData.setOnLongClickListener(this);
        llAddressData.setOnLongClickListener(this);
        // The three adapter flags depend on whether the app runs as a reporting portal and, there,
        // on whether the action type is 13.
        if (AppApplication.getInstance().isReportingPortal()) {
            if (actionType == 13) {
                productTagAdapter = new ProductTagAdapter(activity, false, false, false);
            } else {
                productTagAdapter = new ProductTagAdapter(activity, true, false, false);
            }
        } else {
            productTagAdapter = new ProductTagAdapter(activity, false, true, true);
        }
        lvTagList.setAdapter(productTagAdapter);
        // Addresses passed in as arguments filter the tags as a picked or scanned address does.
        for (AddressItem item : addressItems) {
            productTagAdapter.setSelectedAddressId(item.getId());
        }
        // Swipe deletion is unlocked so rows can be removed, and each removal is reported to
        // onSwipe.
        productTagAdapter.setIsSwipeEventLock(false);
        productTagAdapter.setSwipeDeleteListener(this);

        // The printer callbacks work as follows: a chosen printer retries print, a failed
        // connection reopens the printer dialog, and an OK reply marks the session printed, which
        // unlocks the photo step.
        onPrinterSelectListener = new OnPrinterSelectListener() {
            @SuppressLint("MissingPermission")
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
        // Registered with the static ZPL manager so that replies to the sends made in print reach
        // this fragment.
        ZPLCommandManager.setOnPrinterSelectListener(onPrinterSelectListener);
        setProgressUI(false);
    }

    private void updateUI() {
        activity.runOnUiThread(() -> {
            // The hint asks to start reading when an address exists and to select a customer
            // otherwise; it is shown only while the adapter holds no known or unknown EPCs.
            if (addressItems != null && addressItems.size() > 0) {
                tvWarningState.setText(R.string.msg_start_reading);
            } else {
                tvWarningState.setText(R.string.please_select_customer);
            }
            // For example, with 0 EPCs the hint is visible and save is hidden; with 1 or more,
            // save appears, and the clear item appears only if no session has been built yet.
            if (productTagAdapter.getEpcList().size() + productTagAdapter.getUnknownEpcList().size() > 0) {

                tvWarningState.setVisibility(View.GONE);
                fabSave.setVisibility(View.VISIBLE);
                if (actClear != null && sessionItem == null) {
                    actClear.setVisible(true);
                }
            } else {
                tvWarningState.setVisibility(View.VISIBLE);
                fabSave.setVisibility(View.GONE);
                if (actClear != null) {
                    actClear.setVisible(false);
                }
            }
        });
    }

    private void nextClick() {
        // Saving needs at least one address; both dialog buttons lead to saveData, and the note is
        // reset first so that the path without a note saves an empty one.
        if (addressItems.size() == 0) {
            ShowMessageSnackBar(getString(R.string.please_select_customer));
            return;
        }

        note = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.add_note_question));
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.add_note), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The note reaches the session only when saveData first builds it, so a note typed
                // on a later prompt, after the photo, is not applied.
                note = input.getText().toString();
                saveData();
            }
        });
        builder.setNegativeButton(getString(R.string.continue_without_note), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                saveData();
            }
        });

        builder.show();
    }

    private void saveData() {
        // The session is built only on the first call; later calls from the photo step reuse it
        // and go straight to the send checks below.
        if (sessionItem == null) {
            sessionItem = new SessionItem();
            boolean isAddressValid = addressItems.size() > 0;
            // Customer and address fields come from the first selected address only, with -1 or an
            // empty string when the list is empty.
            sessionItem.setCustomerId(isAddressValid ? addressItems.get(0).getCustomerId() : -1);
            sessionItem.setCustomerName(isAddressValid ? addressItems.get(0).getCustomerName() : "");
            sessionItem.setAddressBarcode(isAddressValid ? addressItems.get(0).getBarcode() : "");
            sessionItem.setAddressId(isAddressValid ? addressItems.get(0).getId() : -1);
            sessionItem.setAddressName(isAddressValid ? addressItems.get(0).getName() : "");

            sessionItem.setNote(note);
            sessionItem.setActionType(actionType);
            sessionItem.setLocation(AppApplication.getInstance().getCurrentLocation());
            sessionItem.setStartDate(startDate);
            sessionItem.setEndDate(lastReadDate);
            // The EPC lists are taken from the adapter at this moment, so tags swiped or added
            // afterwards do not change the session.
            sessionItem.setEpcList(productTagAdapter.getEpcList());
            sessionItem.setUnknownEpcList(productTagAdapter.getUnknownEpcList());

            
            // The label template is built from the session and the adapter's product names, so
            // print sends this snapshot of the session.
            String zplString = PrintHelper.getInstance(activity).getTemplateFromSession(sessionItem, productTagAdapter.getProductNames());
            sessionItem.setZplString(zplString);

            // Every selected address id is recorded, not only the first one that supplied the
            // customer fields.
            for (AddressItem addressItem : addressItems) {
                sessionItem.getAddressIds().add(addressItem.getId());
            }

            // Hiding rlData stops tag collection, because onTagRead checks its visibility, and the
            // clear item is hidden so the built session stays in place.
            if (printData) {
                actClear.setVisible(false);
                rlData.setVisibility(View.GONE);
                llPrintAndPhoto.setVisibility(View.VISIBLE);
                return;
            }
        }

        // For example, with printing required, a printed session with no photo asks for a photo,
        // an unprinted one is refused, and only a printed one with a photo is sent.
        if (printData) {
            if (!sessionItem.isPrinted()) {
                ShowMessageSnackBar(getString(R.string.can_not_send_data));
            } else if (TextUtils.isEmpty(sessionItem.getBase64Image())) {
                ShowMessageSnackBar(getString(R.string.take_photo_before_send));
            } else {
                sendData();
            }
        } else {
            sendData();
        }

    }

    /**
     * Drops the built session as well as the reads, so the next save rebuilds it from the current
     * adapter contents.
     */
    private void clear() {
        activity.runOnUiThread(() -> {
            productTagAdapter.clear();
            epcList.clear();
            tvTotalCount.setText(String.valueOf(epcList.size()));
            sessionItem = null;
        });
        updateUI();
    }

    private void sendData() {
        // An id of -1 counts as failure; on success the products are marked, route readings
        // written, and a sync is started unless the database is offline.
        int id = databaseHelper.InsertSession(sessionItem);
        isSaved = id != -1;
        if (isSaved) {
            boolean removeAll = actionType == 92 || actionType == 91;
            databaseHelper.UpdateProductAsReturned(sessionItem.getEpcList(), removeAll);
            setReadingsForRouteApp();
            if (!isOfflineDatabase()) {
                SyncHelper.getInstance().syncData();
            }

            // The adapter is emptied after a successful save so updateUI hides the save button
            // before the snackbar returns to the previous screen.
            productTagAdapter.clear();
            updateUI();
            ShowMessageSnackBarWithBack(getString(R.string.add_session_success));
        } else {
            ShowMessageSnackBar(getString(R.string.add_session_failure));
        }
    }

    @SuppressLint("MissingPermission")
    private void print() {
        // With no stored printer, the flow goes through permissions, Bluetooth and the printer
        // dialog, whose selection calls print again; otherwise the session's label is sent to the
        // stored printers.
        List<PrinterItem> printerItems = databaseHelper.GetPrinters();
        if (printerItems.size() == 0) {
            checkPermission();
        } else {
            ZPLCommandManager.sendZplOverBluetooth(activity, printerItems, sessionItem.getZplString());
        }
    }

    private void takePhoto() {
        // The photo step opens only after the printer confirmed; the returned file is converted to
        // Base64 and stamped with the print time, the file is deleted, and the flow re-enters
        // nextClick to send.
        if (!isPrinted) {
            ShowMessageSnackBar(getString(R.string.can_not_take_photo));
        } else {
            Intent intent = new Intent(activity, CameraActivity.class);
            activityLauncher.launch(intent, result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null) {
                        String value = result.getData().getStringExtra("selectedPhoto");
                        sessionItem.setBase64Image(ImageHelper.toBase64(value));
                        sessionItem.setPrintDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));
                        ImageHelper.deleteFileIfExist(value);
                        nextClick();
                    }
                }
            });
        }
    }

    private void getProductInfo() {
        // An offline database is queried directly; otherwise an online lookup is scheduled only
        // when the adapter reports EPCs waiting and no lookup is pending.
        if (isOfflineDatabase()) {
            getProductFromLocal();
        } else if (isReadyToGetInfo()) {
            if (isReady) {
                getInfoLater();
            }
        }
    }

    private boolean isReadyToGetInfo() {
        return productTagAdapter.isReadyToGetInfo();
    }

    /**
     * Debounces lookups: tags read within the 500 ms delay are sent in one request, for example
     * reads at 0, 100 and 300 ms all go out in a single POST at about 500 ms.
     */
    private void getInfoLater() {
        if (!isReady) {
            return;
        }
        isReady = false;
        if (productInfoHandler == null) {
            productInfoHandler = new Handler(Looper.getMainLooper());
        }
        // Any earlier pending runnable is removed so at most one delayed lookup is queued.
        if (productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
        }
        productInfoRunnable = this::getProductOnline;
        productInfoHandler.postDelayed(productInfoRunnable, 500);
    }

    private void getProductOnline() {
        // Sends whatever pending EPCs the adapter reports as {"ids": [...]}; an empty list resets
        // isReady and sends nothing.
        List<String> serverEpcList = productTagAdapter.getServerEpcList();
        JSONArray epcArray;
        try {
            epcArray = new JSONArray(serverEpcList);
            if (epcArray.length() == 0) {
                isReady = true;
                return;
            }
            // Counted before sending so the response handler can compare its count against it.
            requestCount++;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ids", epcArray);


            String urlString = AppApplication.getInstance().getApiUrl() + APIHelper.Products;
            GetProductInfo(DoInBackgroundMethod(urlString, Constants.HttpType.POST, jsonObject.toString()));

        } catch (Exception e) {
            // Any failure while building the request resets isReady so later reads can schedule a
            // new lookup.
            isReady = true;
            e.printStackTrace();
        }

    }

    private void getProductFromLocal() {
        List<String> serverEpcList = productTagAdapter.getServerEpcList();
        // The database query runs inside fromCallable and its result is handled on the main
        // thread.
        Observable.fromCallable(() -> databaseHelper.GetProducts(serverEpcList))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productItems -> {
                    if (productItems != null) {
                        List<ProductItem> products = validProducts(productItems);
                        // Products found are removed from the adapter's pending list before being
                        // added as tags.
                        for (ProductItem productItem : products) {
                            productTagAdapter.removeServerEpc(productItem.getEpc());
                        }
                        productTagAdapter.addTag(products);
                        updateUI();
                        // Queries again while the adapter still reports EPCs waiting for info, and
                        // the progress bar is hidden after each pass or on error.
                        if (productTagAdapter.isReadyToGetInfo()) {
                            getProductFromLocal();
                        }
                    }
                    setProgressUI(false);

                }, throwable -> {
                    setProgressUI(false);
                });
    }

    private void GetProductInfo(DoInBackgroundModel doInBackgroundModel) {

        NetworkTask networkTask = new NetworkTask(activity, result -> {
            try {
                responseCount++;
                if (result != null) {
                    // An error object from the server is only printed, while a JSON array is
                    // converted to products.
                    if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                        String error = result.getJsonObject().getString("error");
                        System.out.println(error);
                    } else if (result.getJsonArray() != null) {
                        List<ProductItem> productItemsResult = ConverterHelper.getProducts(result.getJsonArray());
                        // An empty result clears the pending list so the same unknown EPCs are not
                        // requested again and again.
                        if (productItemsResult.isEmpty()) {
                            productTagAdapter.clearServerEpcList();
                        }
                        List<ProductItem> products = validProducts(productItemsResult);
                        for (ProductItem productItem : products) {
                            productTagAdapter.removeServerEpc(productItem.getEpc());
                        }
                        productTagAdapter.addTag(products);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs for every reply, so isReady is always restored and a new
                // lookup is scheduled if the adapter still has EPCs waiting.
                if (responseCount == requestCount) {
                    setProgressUI(false);
                }
                updateUI();
                isReady = true;
                if (isReadyToGetInfo()) {
                    getInfoLater();
                }
            }
        }, false);
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);

        taskRunner.executeAsync(networkTask);
    }

    private void setCustomerDataUI() {
        activity.runOnUiThread(() -> {
            // Label choice: with no address, a prompt to select; with one address, the customer
            // name and address name over the barcode, else over the external id, else name only;
            // with several, a count.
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
            } else {
                tvAddressName.setText(getString(R.string.customers_selected, addressItems.size()));
                tvAddressData.setText("");
                tvAddressData.setVisibility(View.GONE);
            }
            // Ends by choosing the reader mode, because the address count shown here also decides
            // between tag and barcode reading.
            switchReaderModule();
        });
    }

    private void setProgressUI(boolean show) {
        activity.runOnUiThread(() -> {
            if (show) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the bar's space in the layout, so the views
                // around it do not shift.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void getCustomer(String barcode) {
        if (addressItems == null) {
            addressItems = new ArrayList<>();
        }
        try {
            // Takes the part after the first '#' as an integer id, so "DA#12" gives 12; a missing
            // or non-numeric part throws and plays the error sound.
            int addressId = Integer.parseInt(barcode.split("#")[1]);
            AddressItem addressItem = databaseHelper.GetAddress(addressId);
            if (addressItem != null) {
                // An address already selected, as judged by AddressItem equality, is ignored so
                // repeated scans do not reset the reads.
                if (addressItems.contains(addressItem)) return;
                addressItems.add(addressItem);
                // Adding a new address resets the reads and session, then re-applies the filter
                // for all selected ids before the label refreshes.
                clear();
                if (productTagAdapter != null) {
                    for (AddressItem item : addressItems) {
                        productTagAdapter.setSelectedAddressId(item.getId());
                    }
                }
                setCustomerDataUI();
            } else {
                // Not found locally, ask the server
                JSONObject jsonObject = new JSONObject();
                // The server request carries the whole scanned barcode under "office", not just
                // the parsed id.
                jsonObject.put("office", barcode);
                String urlString = AppApplication.getInstance().getApiUrl() + APIHelper.CustomerByQrCode;
                GetCustomer(DoInBackgroundMethod(urlString, Constants.HttpType.POST, jsonObject.toString()));
            }
        } catch (Exception e) {
            playSoundError();
            e.printStackTrace();
        }
    }

    private void GetCustomer(DoInBackgroundModel doInBackgroundModel) {
        // A null result or an error object plays the error sound and leaves the selection
        // unchanged; the error text is also shown as a toast.
        NetworkTask networkTask = new NetworkTask(activity, result -> {
            try {
                if (result == null) {
                    playSoundError();
                    return;
                }
                if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                    ShowMessageToast(result.getJsonObject().getString("error"));
                    playSoundError();
                    return;
                }
                if (result.getJsonObject() != null) {
                    // The reply object is parsed as an AddressItem and goes through the same
                    // duplicate check and reset path as a local match.
                    AddressItem addressItem = gson.fromJson(result.getJsonObject().toString(), AddressItem.class);
                    if (addressItem != null) {
                        if (addressItems.contains(addressItem)) return;
                        addressItems.add(addressItem);
                        clear();
                        if (productTagAdapter != null) {
                            for (AddressItem item : addressItems) {
                                productTagAdapter.setSelectedAddressId(item.getId());
                            }
                        }
                        setCustomerDataUI();
                    }
                }
            } catch (JSONException e) {
                playSoundError();
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_address));
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    /**
     * Synchronized because both the network callback and the local query pass results through it.
     */
    private synchronized List<ProductItem> validProducts(List<ProductItem> productItems) {
        // Only for action types 91 and 92: an unknown product is added as a bare EPC tag, a
        // returned one is dropped and uncounted, and the rest are returned.
        if (actionType == 91 || actionType == 92) {
            List<ProductItem> newProductList = new ArrayList<>();
            List<ProductItem> backToSellList = new ArrayList<>();
            for (ProductItem productItem : productItems) {
                productTagAdapter.removeServerEpc(productItem.getEpc());
                if (!productItem.isExist()) {
                    // Products not found in the database are still shown, as tags built from the
                    // EPC alone.
                    productTagAdapter.addTag(new ProductItem(productItem.getEpc()));
                } else if (productItem.isReturned()) {
                    activity.runOnUiThread(() -> {
                        // A returned product is taken out of the count; for example, three
                        // products with one unknown and one returned give a list of one, and the
                        // total drops by one.
                        epcList.remove(productItem.getEpc());
                        tvTotalCount.setText(String.valueOf(epcList.size()));
                    });

                    // The warning is shown once per distinct returned product within this call.
                    if (!backToSellList.contains(productItem)) {
                        backToSellList.add(productItem);
                        activity.runOnUiThread(() -> ShowMessageSnackBar(getString(R.string.invalid_return_product, productItem.getProductTypeName())));
                    }
                } else {
                    newProductList.add(productItem);
                }
            }
            return newProductList;
        }

        // Other action types keep every product as delivered.
        return productItems;
    }

    private void checkPermission() {
        // From Android S, three Bluetooth runtime permissions must be granted first; on earlier
        // versions the Bluetooth check runs directly.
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

    private boolean checkMultiPermissionGranted(String[] permissions) {
        // Returns false at the first permission not granted, so all of them must be held.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void checkEnableBluetooth() {
        // When Bluetooth is enabled, the printer dialog opens directly; otherwise the system
        // enable request is shown first.
        boolean isBtEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (isBtEnabled) {
            showPrinterDialog();
        } else {
            enableBluetooth();
        }
    }

    private void enableBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Declining the enable request shows a message, and accepting it opens the printer dialog.
        activityLauncher.launch(enableBtIntent, result -> {
            boolean resultOk = result.getResultCode() == Activity.RESULT_OK;
            if (!resultOk) {
                ShowMessageSnackBar(getString(R.string.enable_bt));
            } else {
                showPrinterDialog();
            }
        });
    }

    @Override
    public void onSwipe(ProductTagItem itemToRemove) {
        // A null product name becomes an empty string so the snackbar text still builds.
        String productName = itemToRemove.getProductName() != null ? itemToRemove.getProductName() : "";
        ShowMessageSnackBar(productName + " " + getString(R.string.deleted));
        // Every EPC of the swiped product type is removed from the count, not only the one on the
        // row.
        epcList.removeAll(itemToRemove.getSameTypeEpcList());
        productTagAdapter.clearItemList(itemToRemove);
        activity.runOnUiThread(() -> tvTotalCount.setText(String.valueOf(epcList.size())));
        updateUI();
    }

    private void setReadingsForRouteApp() {
        // Route readings are written only when both ids are set, which happens when both keys
        // were present in the arguments.
        if (driverOfficeId != null && driverRouteId != null) {
            databaseHelper.updateRouteAddressReadings(driverOfficeId, driverRouteId, actionType);
        }
    }
}
