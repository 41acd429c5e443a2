/*
 * Lets a user pick one customer address, read RFID tags against it, and store the accepted tags as
 * a session in the local database. The address comes from the fragment arguments, the address
 * picker or a scanned barcode, and the reader stays in barcode mode until an address is set. Each
 * accepted EPC goes into epcList and the adapter, and an OK response to an ".iv" command resolves
 * those EPCs to products, keeping only types that are green for the address. nextClick builds the
 * SessionItem once; when the print_data setting is on, a Bluetooth ZPL print and then a photo must
 * succeed before sendData runs. onPause stores a built session that was not yet sent.
 */
package com.quarevex;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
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
import com.helper.ImageHelper;
import com.helper.PrintHelper;
import com.helper.TimeHelper;
import com.belvotia.AddressItem;
import com.belvotia.PrinterItem;
import com.belvotia.ProductItem;
import com.belvotia.ProductType;
import com.belvotia.SessionItem;
import com.listener.OnPrinterSelectListener;
import com.listener.OnReaderResponseListener;
import com.manager.ZPLCommandManager;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GreenGarmentFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout llAddressData, llPrintAndPhoto;
    private TextView tvAddressData, tvAddressName, tvTotalCount, tvWarningState;
    private ProgressBar progressBar;
    private FloatingActionButton fabSave;
    private RelativeLayout rlData;
    private ListView lvTagList;
    private MenuItem actClear;
    private Date lastReadDate;
    private Activity activity;
    private ProductTagAdapter productTagAdapter;
    /**
     * EPCs accepted in this read; it is guarded by its own monitor in the tag callback and in
     * clear, and its size is what tvTotalCount shows.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * Selected addresses. The picker result replaces the whole list, and tags are accepted only
     * when it holds exactly one entry; index 0 supplies the session's customer fields and the
     * green product types.
     */
    private List<AddressItem> addressItems = new ArrayList<>();
    private final Gson gson = new Gson();
    /**
     * EPCs returned by GetShipmentEpcList, refilled whenever setCustomerDataUI runs with at least
     * one address; tags in this list are ignored.
     */
    private final List<String> shipmentEpcList = new ArrayList<>();
    /**
     * Read once from the app setting "print_data"; when true, a session must be printed and
     * photographed before it can be sent.
     */
    private boolean printData = false;
    /**
     * Captured when the fragment object is built and used as the session start date.
     */
    private final Date startDate = TimeHelper.getDate();
    /**
     * Null until the first nextClick and reset by clear; while it is set, updateUI keeps the clear
     * action hidden.
     */
    private SessionItem sessionItem = null;
    /**
     * isPrinted is set by the printer OK callback and gates takePhoto; isSaved is set by sendData
     * so that onPause does not insert the session again.
     */
    private boolean isPrinted = false, isSaved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the clear action is added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_inventory_with_address, container, false);
        progressBar = fragmentView.findViewById(R.id.progressBar);

        tvAddressName = fragmentView.findViewById(R.id.tvAddressName);
        tvAddressData = fragmentView.findViewById(R.id.tvAddressData);
        llAddressData = fragmentView.findViewById(R.id.llAddressData);

        tvTotalCount = fragmentView.findViewById(R.id.tvTotalCount);
        lvTagList = fragmentView.findViewById(R.id.lvTagList);
        tvWarningState = fragmentView.findViewById(R.id.tvWarningState);
        fabSave = fragmentView.findViewById(R.id.fabSave);
        rlData = fragmentView.findViewById(R.id.rlData);

        llPrintAndPhoto = fragmentView.findViewById(R.id.llPrintAndPhoto);
        LinearLayout llPrint = fragmentView.findViewById(R.id.llPrint);
        LinearLayout llPhoto = fragmentView.findViewById(R.id.llPhoto);

        ImageView ivPrint = fragmentView.findViewById(R.id.ivPrint);
        ImageView ivPhoto = fragmentView.findViewById(R.id.ivPhoto);
        TextView tvPrint = fragmentView.findViewById(R.id.tvPrint);
        TextView tvPhoto = fragmentView.findViewById(R.id.tvPhoto);

        llPrint.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        ivPrint.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);

        // The screen starts in the reading view; the print and photo panel appears only after
        // nextClick in print mode.
        rlData.setVisibility(View.VISIBLE);
        llPrintAndPhoto.setVisibility(View.GONE);

        activity = getActivity();

        // The "selectedIDs" argument carries a single AddressItem as JSON, unlike the picker
        // result, which is a JSON list.
        if (getArguments() != null) {
            String selectedIDs = getArguments().getString("selectedIDs");
            if (selectedIDs != null && !selectedIDs.equals("")) {
                addressItems.add(gson.fromJson(selectedIDs, AddressItem.class));
            }
        }
        printData = AppApplication.getInstance().getBoolean("print_data");
        int color = Color.parseColor("#00FF00");
        fragmentView.findViewById(R.id.relativeLayout).setBackgroundColor(color);

        // Runs after every view is bound, because setCustomerDataUI and the adapter setup use
        // those views.
        init();

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is rebuilt on each resume and assigned to the inherited field that receives
        // reader events.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String source, String tagId, int rssi) {
                // Returns early when rejectTag refuses the tag for this read context.
                if (rejectTag(tagId, "GreenGarmentsRead"))
                    return;

                // Reads count only while the reading view is shown; once the print and photo panel
                // replaces it, tags are ignored.
                if (rlData.getVisibility() == View.VISIBLE) {
                    boolean added;
                    // The check and the add share one lock, so two concurrent reads of the same
                    // EPC add it once. With zero or two addresses selected, no tag is accepted.
                    synchronized (epcList) {
                        added = addressItems.size() == 1 && !shipmentEpcList.contains(tagId) && !epcList.contains(tagId);
                        if (added) {
                            epcList.add(tagId);
                        }
                    }
                    if (added) {
                        delayForSoundAndVibrate();
                        lastReadDate = TimeHelper.getDate();

                        setProgressUI(true);

                        // The adapter receives only the raw EPC; product details are filled in
                        // later by getProductFromLocal.
                        activity.runOnUiThread(() -> {
                            tvTotalCount.setText(String.valueOf(epcList.size()));
                            productTagAdapter.addEpc(tagId);
                        });
                    }
                }
            }

            @Override
            public void onBarcodeRead(String source, String barcode) {
                playSound2();
                vibrate();

                // A "DA#" barcode names an address by id. Any other barcode is tried as an address
                // barcode in the local database, but only while no address is selected.
                if (barcode.startsWith("DA#")) {
                    getCustomer(barcode);
                } else {
                    if (addressItems == null || addressItems.size() == 0) {
                        AddressItem addressItem = databaseHelper.GetAddressByBarcode(barcode);
                        if (addressItem != null) {
                            if (addressItems == null)
                                addressItems = new ArrayList<>();

                            addressItems.add(addressItem);

                            // Clearing first keeps tags read for an earlier address out of the new
                            // one.
                            clear();
                            setCustomerDataUI();
                        }
                    }
                }
            }

            @Override
            public void onOKResponse(String source, String command) {
                activity.invalidateOptionsMenu();

                // Only an ".iv" command without the "-n" flag starts product resolution for the
                // EPCs read so far.
                if (command.startsWith(".iv") && !command.contains("-n")) {
                    getProductFromLocal();
                }

                updateUI();
            }
        };

        activity.invalidateOptionsMenu();

        switchReaderModule();
    }

    /**
     * Barcode mode is used until an address is chosen, then tag mode. setCustomerDataUI calls this
     * again after each address change.
     */
    private void switchReaderModule() {
        if (addressItems == null || addressItems.size() == 0) {
            AppApplication.getInstance().readBarcode();
        } else {
            AppApplication.getInstance().readTag();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Covers a session that was built but not sent, for example when the user leaves during
        // the print or photo step; it is inserted and its EPCs are passed to
        // UpdateProductAsReturned with false.
        if (sessionItem != null && !isSaved) {
            int id = databaseHelper.InsertSession(sessionItem);
            databaseHelper.UpdateProductAsReturned(sessionItem.getEpcList(), false);
            sessionItem.setId(id);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        // Kept so that updateUI can show or hide the action as the tag count changes.
        actClear = menu.findItem(R.id.action_clear);
        updateUI();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            clear();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvAddressData:
            case R.id.tvAddressName:
            case R.id.llAddressData:
                // With the "UseCustomerBarcode" permission the picker is blocked, and the address
                // must come from a scan.
                if (getPermissionItems().getMenu().contains("UseCustomerBarcode")) {
                    ShowMessageSnackBar(getString(R.string.please_scan_address_barcode));
                    return;
                }

                Intent intent = new Intent(activity, AddressActivity.class);
                // The picker returns a JSON list under "selectedIDs"; a null parse becomes an
                // empty list, and the tags read so far are cleared.
                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            String returnString = result.getData().getStringExtra("selectedIDs");
                            Type type = new TypeToken<ArrayList<AddressItem>>() {}.getType();
                            addressItems = gson.fromJson(returnString, type);
                            if (addressItems == null) {
                                addressItems = new ArrayList<>();
                            }

                            clear();
                            activity.runOnUiThread(this::setCustomerDataUI);
                        }
                    }
                });
                break;
            case R.id.fabSave:
                nextClick();
                break;
            case R.id.ivPrint:
            case R.id.llPrint:
            case R.id.tvPrint:
                print();
                break;
            case R.id.ivPhoto:
            case R.id.llPhoto:
            case R.id.tvPhoto:
                takePhoto();
                break;
        }
    }

    /**
     * Binds the remaining click listeners, creates the tag adapter and registers the printer
     * callbacks, then hides the progress bar.
     */
    private void init() {
        setCustomerDataUI();

        fabSave.setOnClickListener(this);
        tvAddressName.setOnClickListener(this);
        tvAddressData.setOnClickListener(this);
        llAddressData.setOnClickListener(this);

        productTagAdapter = new ProductTagAdapter(activity, false);
        lvTagList.setAdapter(productTagAdapter);

        // A selected printer retries print, a failed connection reopens the printer dialog, and an
        // OK reply marks both the flag and the session as printed, which unlocks takePhoto.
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
     * The warning text depends on whether an address is selected, while visibility depends on the
     * combined known and unknown EPC counts in the adapter; for example 0 + 0 shows the warning
     * and hides the save button.
     */
    private void updateUI() {
        activity.runOnUiThread(() ->{
            if (addressItems != null && addressItems.size() > 0) {
                tvWarningState.setText(R.string.msg_start_reading);
            } else {
                tvWarningState.setText(R.string.please_select_customer);
            }

            if (productTagAdapter.getEpcList().size() + productTagAdapter.getUnknownEpcList().size() > 0) {
                tvWarningState.setVisibility(View.GONE);
                fabSave.setVisibility(View.VISIBLE);
                // The clear action stays hidden once a session exists, so a built session cannot
                // be wiped from the menu.
                if (actClear != null && sessionItem == null)
                    actClear.setVisible(true);
            } else {
                tvWarningState.setVisibility(View.VISIBLE);
                fabSave.setVisibility(View.GONE);
                if (actClear != null)
                    actClear.setVisible(false);
            }
        });
    }

    /**
     * In print mode this runs in two phases. The first call builds the session and swaps to the
     * print and photo panel. Later calls, including the one made after a photo, check the printed
     * flag and the image and then send. Without print mode, the first call builds and sends at
     * once.
     */
    private void nextClick() {
        if (addressItems.size() == 0) {
            ShowMessageSnackBar(getString(R.string.please_select_customer));
            return;
        }

        if (sessionItem == null) {
            sessionItem = new SessionItem();
            boolean addressSelected = addressItems.size() > 0;
            sessionItem.setCustomerId(addressSelected ? addressItems.get(0).getCustomerId() : -1);
            sessionItem.setCustomerName(addressSelected ? addressItems.get(0).getCustomerName() : "");
            sessionItem.setAddressBarcode(addressSelected ? addressItems.get(0).getBarcode() : "");
            sessionItem.setAddressId(addressSelected ? addressItems.get(0).getId() : -1);
            sessionItem.setAddressName(addressSelected ? addressItems.get(0).getName() : "");
            sessionItem.setActionType(4);
            sessionItem.setLocation(AppApplication.getInstance().getCurrentLocation());
            sessionItem.setStartDate(startDate);
            // The end date is the time of the last accepted tag read.
            sessionItem.setEndDate(lastReadDate);
            sessionItem.setGreen(true);
            // The ZPL label is built from the session and the adapter's product names and stored
            // so that print can resend it without rebuilding.
            sessionItem.setEpcList(productTagAdapter.getEpcList());
            sessionItem.setUnknownEpcList(productTagAdapter.getUnknownEpcList());
            String zplString = PrintHelper.getInstance(activity)
                    .getTemplateFromSession(sessionItem, productTagAdapter.getProductNames());
            sessionItem.setZplString(zplString);

            // Every selected address id is recorded, though only the first supplies the customer
            // fields above.
            for (AddressItem addressItem : addressItems) {
                sessionItem.getAddressIds().add(addressItem.getId());
            }

            if (printData) {
                actClear.setVisible(false);
                rlData.setVisibility(View.GONE);
                llPrintAndPhoto.setVisibility(View.VISIBLE);
                return;
            }
        }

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
    }

    /**
     * Both this block and updateUI go through runOnUiThread, so the cleared state is in place
     * before updateUI recalculates visibility.
     */
    private void clear() {
        activity.runOnUiThread(() -> {
            productTagAdapter.clear();
            synchronized (epcList) {
                epcList.clear();
            }
            tvTotalCount.setText(String.valueOf(epcList.size()));
            sessionItem = null;
        });

        updateUI();
    }

    private void sendData() {
        // InsertSession returning -1 is treated as failure. On success the EPCs are marked with
        // UpdateProductAsReturned(false) and the list is emptied.
        isSaved = databaseHelper.InsertSession(sessionItem) != -1;
        if (isSaved) {
            databaseHelper.UpdateProductAsReturned(sessionItem.getEpcList(), false);

            productTagAdapter.clear();
            updateUI();

            ShowMessageSnackBarWithBack(getString(R.string.add_session_success));
        } else {
            ShowMessageSnackBar(getString(R.string.add_session_failure));
        }
    }

    /**
     * With no stored printers, control goes through the permission and Bluetooth checks to the
     * printer dialog. Otherwise the stored ZPL goes to the saved printers, and the outcome arrives
     * through onPrinterSelectListener.
     */
    private void print() {
        List<PrinterItem> printerItems = databaseHelper.GetPrinters();
        if (printerItems.size() == 0) {
            checkPermission();
        } else {
            ZPLCommandManager.sendZplOverBluetooth(activity, printerItems, sessionItem.getZplString());
        }
    }

    /**
     * The camera returns a file path under "selectedPhoto". The file is stored on the session as
     * base64, the print date is stamped, and the file is deleted. nextClick then runs again,
     * passes both checks and sends.
     */
    private void takePhoto() {
        if (!isPrinted) {
            ShowMessageSnackBar(getString(R.string.can_not_take_photo));
            return;
        }

        Intent intent = new Intent(activity, CameraActivity.class);
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    String savedFile = result.getData().getStringExtra("selectedPhoto");
                    sessionItem.setBase64Image(ImageHelper.toBase64(savedFile));
                    sessionItem.setPrintDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));
                    ImageHelper.deleteFileIfExist(savedFile);

                    nextClick();
                }
            }
        });
    }

    private void getProductFromLocal() {
        // fromCallable has no subscribeOn, so the database query runs on the thread that
        // subscribes, and results are delivered on the main thread. Known products that pass
        // validProducts leave the adapter's server EPC list and are added as tags; the query
        // repeats while isReadyToGetInfo reports more work. An error only hides the progress bar.
        Observable.fromCallable(() -> (databaseHelper.GetProducts(productTagAdapter.getServerEpcList())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productItems -> {
                    if (productItems != null) {
                        List<ProductItem> newItems = validProducts(productItems);
                        for (ProductItem productItem : newItems) {
                            productTagAdapter.removeServerEpc(productItem.getEpc());
                        }
                        productTagAdapter.addTag(newItems);

                        updateUI();

                        if (productTagAdapter.isReadyToGetInfo()) {
                            getProductFromLocal();
                        }
                    }

                    setProgressUI(false);
                }, throwable -> {
                    setProgressUI(false);
                });
    }

    // Products whose type is not a green type of the selected address are listed as unknown tags
    private synchronized List<ProductItem> validProducts(List<ProductItem> result) {
        // Every returned EPC leaves the server list. A missing product, or one whose type is not
        // among the first address's green types, becomes an EPC-only unknown tag. The snackbar
        // fires once per invalid type per call, so three tags of the same rejected type give three
        // unknown tags and one message. The contains checks rely on ProductType equality.
        List<ProductItem> newItems = new ArrayList<>();
        List<ProductType> invalidItems = new ArrayList<>();
        for (ProductItem productItem : result) {
            productTagAdapter.removeServerEpc(productItem.getEpc());

            if (!productItem.isExist()) {
                productTagAdapter.addTag(new ProductItem(productItem.getEpc()));
            } else {
                // The green types are queried again for each existing product in the result.
                List<ProductType> greenProductTypes = databaseHelper.GetGreenProductType(addressItems.get(0).getId());

                ProductType productType = new ProductType();
                productType.setId(productItem.getProductTypeId());
                productType.setName(productItem.getProductTypeName());

                if (!greenProductTypes.contains(productType)) {
                    productTagAdapter.addTag(new ProductItem(productItem.getEpc()));
                    if (!invalidItems.contains(productType)) {
                        invalidItems.add(productType);
                        activity.runOnUiThread(() ->
                                ShowMessageSnackBar(getString(R.string.invalid_product, productType.getName()))
                        );
                    }
                } else {
                    newItems.add(productItem);
                }
            }
        }

        return newItems;
    }

    /**
     * With one address: when it has a barcode or an ext id, the name line shows the customer name
     * plus the address name, and the data line shows that barcode, or the ext id if there is no
     * barcode. With neither, the customer name sits over the address name, or the address name
     * stands alone. Several addresses show a count. The shipment list is refreshed whenever any
     * address is set.
     */
    private void setCustomerDataUI() {
        activity.runOnUiThread(() -> {
            if (addressItems.size() == 0) {
                tvAddressName.setText(R.string.click_select_to_customer);

                tvAddressData.setText("");
                tvAddressData.setVisibility(View.GONE);
            } else if (addressItems.size() == 1) {
                AddressItem addressItem = addressItems.get(0);
                tvAddressData.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(addressItem.getBarcode())) {
                    if (!TextUtils.isEmpty(addressItem.getCustomerName())) {
                        tvAddressName.setText(addressItem.getCustomerName() + " " + addressItem.getName());
                    } else {
                        tvAddressName.setText(addressItem.getName());
                    }

                    tvAddressData.setText(addressItem.getBarcode());
                } else if (!TextUtils.isEmpty(addressItem.getExtId())) {
                    if (!TextUtils.isEmpty(addressItem.getCustomerName())) {
                        tvAddressName.setText(addressItem.getCustomerName() + " " + addressItem.getName());
                    } else {
                        tvAddressName.setText(addressItem.getName());
                    }

                    tvAddressData.setText(addressItem.getExtId());
                } else {
                    if (!TextUtils.isEmpty(addressItem.getCustomerName())) {
                        tvAddressName.setText(addressItem.getCustomerName());
                        tvAddressData.setText(addressItem.getName());
                    } else {
                        tvAddressName.setText(addressItem.getName());
                        tvAddressData.setVisibility(View.GONE);
                    }
                }

                shipmentEpcList.clear();
                shipmentEpcList.addAll(databaseHelper.GetShipmentEpcList());
            } else {
                tvAddressName.setText(getString(R.string.customers_selected, addressItems.size()));
                tvAddressData.setText("");
                tvAddressData.setVisibility(View.GONE);

                shipmentEpcList.clear();
                shipmentEpcList.addAll(databaseHelper.GetShipmentEpcList());
            }

            switchReaderModule();
        });
    }

    private void setProgressUI(final boolean isStart) {
        activity.runOnUiThread(() -> {
            if (isStart) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the bar's layout space so the layout does not shift.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    // Customer barcodes carry the address id after '#'; unknown ids are looked up on the server
    private void getCustomer(String barcode) {
        // For "DA#42" the id is 42. A barcode with no part after '#', or with a non-numeric part,
        // throws and is caught with an error sound. An address already selected is ignored, while
        // a different one is appended, leaving two selected, so onTagRead accepts no tags.
        if (addressItems == null) {
            addressItems = new ArrayList<>();
        }

        try {
            String idString = barcode.split("#")[1];
            int id = Integer.parseInt(idString);

            AddressItem addressItem = databaseHelper.GetAddress(id);
            if (addressItem != null) {
                if (addressItems.contains(addressItem)) return;
                addressItems.add(addressItem);

                clear();
                setCustomerDataUI();
            } else {
                // The server request posts the whole scanned barcode under "office".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("office", barcode);

                DoInBackgroundModel inputModel = DoInBackgroundMethod(
                        AppApplication.getInstance().getApiUrl() + APIHelper.CustomerByQrCode,
                        Constants.HttpType.POST,
                        jsonObject.toString()
                );
                GetCustomer(inputModel);
            }
        } catch (Exception e) {
            playSoundError();
            e.printStackTrace();
        }
    }

    /**
     * Runs the request with a progress message. A null result plays the error sound, and an
     * "error" key shows that text as a toast. Otherwise the JSON is parsed as an AddressItem and
     * goes through the same duplicate check and add as a local match.
     */
    private void GetCustomer(DoInBackgroundModel inputModel) {
        NetworkTask networkTask = new NetworkTask(activity, resultItem -> {
            try {
                if (resultItem == null) {
                    playSoundError();
                    return;
                }

                if (resultItem.getJsonObject() != null && resultItem.getJsonObject().has("error")) {
                    ShowMessageToast(resultItem.getJsonObject().getString("error"));
                    playSoundError();
                } else if (resultItem.getJsonObject() != null) {
                    AddressItem addressItem = gson.fromJson(resultItem.getJsonObject().toString(), AddressItem.class);
                    if (addressItem != null) {
                        if (addressItems.contains(addressItem)) return;
                        addressItems.add(addressItem);

                        clear();
                        setCustomerDataUI();
                    }
                }
            } catch (JSONException e) {
                playSoundError();
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_address));

        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(inputModel);
        taskRunner.executeAsync(networkTask);
    }

    /**
     * Filled by checkPermission on Android 12 and later; the result callback reports a denial only
     * for entries in this list.
     */
    private String[] bluetoothPermissionList = new String[]{};
    /**
     * Registered as a field initializer so that registration happens before the fragment is
     * created, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<String[]> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                // Any listed permission that was denied stops the flow with a message; otherwise
                // it moves on to enabling Bluetooth.
                List<String> permissionList = new ArrayList<>(Arrays.asList(bluetoothPermissionList));
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (permissionList.contains(entry.getKey()) && !entry.getValue()) {
                        ShowMessageSnackBar(getString(R.string.permission_denied));
                        return;
                    }
                }
                ShowMessageSnackBar(getString(R.string.permission_granted));
                checkEnableBluetooth();
            }
    );

    private void checkPermission() {
        // From Android 12 the scan, connect and advertise permissions must be granted at runtime;
        // older versions go straight to the Bluetooth check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissionList = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE};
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
     * Stops at the first permission that is not granted; an empty array returns true.
     */
    private boolean checkMultiPermissionGranted(final String[] permissions) {
        boolean check = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                check = false;
                break;
            }
        }
        return check;
    }

    private void checkEnableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // An enabled adapter leads directly to the printer dialog; otherwise the user is asked to
        // turn Bluetooth on first.
        if (bluetoothAdapter.isEnabled()) {
            showPrinterDialog();
        } else {
            enableBluetooth();
        }
    }

    private void enableBluetooth() {
        // Asks the system to turn Bluetooth on; a refusal shows a message, and acceptance opens
        // the printer dialog.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activityLauncher.launch(enableBtIntent, result -> {
            if (result.getResultCode() != Activity.RESULT_OK) {
                ShowMessageSnackBar(getString(R.string.enable_bt));
            } else {
                showPrinterDialog();
            }
        });
    }
}
