/*
 * Runs a per-zone tag count: the user picks a zone (from the fragment arguments, the zone list
 * screen or a scanned barcode), and each new tag read is added once to the adapter while product
 * details are looked up from the local database or through a delayed POST to the products
 * endpoint. The save button builds a session from the adapter's lists and stores it, then syncs it
 * when the database is not offline. When print_data applies, the first save only switches to a
 * print-and-photo panel. The session must then be printed over Bluetooth and photographed before
 * the photo result calls nextClick again to send it. selectedZone, sessionItem, epcList and the
 * isReady/requestCount/responseCount lookup gate are shared by the reader, printer and network
 * callbacks.
 */
package com.quarevex;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.welnonex.CameraActivity;
import com.welnonex.ZoneActivity;
import com.adapter.ProductTagAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.ImageHelper;
import com.helper.PrintHelper;
import com.helper.SyncHelper;
import com.helper.TimeHelper;
import com.belvotia.PrinterItem;
import com.belvotia.ProductItem;
import com.belvotia.SessionItem;
import com.belvotia.ZoneItem;
import com.listener.OnPrinterSelectListener;
import com.listener.OnReaderResponseListener;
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

public class InventoryInZoneFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvZoneData,tvZoneName,tvTotalCount, tvWarningState;
    private LinearLayout llPrintAndPhoto, llZoneData;
    private RelativeLayout rlData;
    private ListView lvTagList;
    private ProductTagAdapter productTagAdapter;
    private ProgressBar progressBar;
    private FloatingActionButton fabSave;
    private Activity activity;
    private MenuItem actClear;
    private int actionType;
    private ZoneItem selectedZone;
    /**
     * Tags already seen in this count, used to drop repeated reads and to drive the total counter;
     * clear() empties it so the same tags can be counted again.
     */
    private final List<String> epcList = new ArrayList<>();
    private final Gson gson = new Gson();
    private Date lastReadDate;
    /**
     * isReady lets only one product lookup be scheduled or in flight: getInfoLater sets it false,
     * and it is set true again when a response is handled or the pending list turns out empty.
     * printData comes from the app setting and is forced off for action types 13 and 23.
     */
    private boolean isReady = true, printData = false;
    /**
     * Taken when the fragment object is constructed and used as the session start date.
     */
    private final Date startDate = TimeHelper.getDate();
    private SessionItem sessionItem = null;
    /**
     * isPrinted is set by the printer's OK response and unlocks takePhoto; isSaved is set by
     * sendData and keeps onPause from storing the session again.
     */
    private boolean isPrinted = false,isSaved = false;
    /**
     * The progress bar is hidden only when these match, i.e. every lookup sent has been answered.
     */
    private int requestCount = 0,responseCount = 0;
    private Handler productInfoHandler;
    private Runnable productInfoRunnable;
    /**
     * Empty until checkPermission fills it on API 31 and later; the permission callback checks
     * only the entries in this list.
     */
    private String[] bluetoothPermissionList = new String[]{};

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. If any permission in bluetoothPermissionList is denied, the
     * callback shows the denial message and stops, and entries outside the list are ignored. If
     * none is denied, it goes on to the Bluetooth enable check.
     */
    private final ActivityResultLauncher<String[]> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                List<String> listNeed = new ArrayList<>(Arrays.asList(bluetoothPermissionList));
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (listNeed.contains(entry.getKey())) {
                        if (!entry.getValue()) {
                            ShowMessageSnackBar(getString(R.string.permission_denied));
                            return;
                        }
                    }
                }
                ShowMessageSnackBar(getString(R.string.permission_granted));
                checkEnableBluetooth();
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the clear item is added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inventory_with_address, container, false);

        progressBar = rootView.findViewById(R.id.progressBar);
        tvZoneName = rootView.findViewById(R.id.tvAddressName);
        tvZoneData = rootView.findViewById(R.id.tvAddressData);
        llZoneData = rootView.findViewById(R.id.llAddressData);
        tvTotalCount = rootView.findViewById(R.id.tvTotalCount);
        lvTagList = rootView.findViewById(R.id.lvTagList);
        tvWarningState = rootView.findViewById(R.id.tvWarningState);
        fabSave = rootView.findViewById(R.id.fabSave);
        rlData = rootView.findViewById(R.id.rlData);
        llPrintAndPhoto = rootView.findViewById(R.id.llPrintAndPhoto);
        LinearLayout llPrint = rootView.findViewById(R.id.llPrint), llPhoto = rootView.findViewById(R.id.llPhoto);
        ImageView ivPrint = rootView.findViewById(R.id.ivPrint), ivPhoto = rootView.findViewById(R.id.ivPhoto);
        TextView tvPrint = rootView.findViewById(R.id.tvPrint),tvPhoto = rootView.findViewById(R.id.tvPhoto);

        llPrint.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        ivPrint.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);

        // The view starts on the reading panel; the print and photo panel is shown only by
        // nextClick when printData is on.
        rlData.setVisibility(View.VISIBLE);
        llPrintAndPhoto.setVisibility(View.GONE);

        activity = getActivity();

        // action_type picks the header color and the print behaviour; selectedIDs holds a ZoneItem
        // as JSON, and a null or empty value leaves no zone, so one must be picked or scanned.
        if (getArguments() != null) {
            actionType = getArguments().getInt("action_type");
            String selectedIDs = getArguments().getString("selectedIDs");
            if (selectedIDs != null) {
                if (!selectedIDs.equals("")) {
                    selectedZone = gson.fromJson(selectedIDs, ZoneItem.class);
                }
            }
        }

        printData = AppApplication.getInstance().getBoolean("print_data");

        View viewBackground = rootView.findViewById(R.id.relativeLayout);
        // The layout's own background color is the default, kept for action types not matched
        // below.
        ColorDrawable viewColor = (ColorDrawable) viewBackground.getBackground();
        int colorId = viewColor.getColor();

        // For example, action type 41 gets the menu2 color with the print setting unchanged, 13
        // keeps the default color but turns printing off, and 23 does both.
        if (actionType == 40){
            colorId = getResources().getColor(R.color.menu1);
        }
        else if (actionType == 41){
            colorId = getResources().getColor(R.color.menu2);
        }
        else if (actionType == 44){
            colorId = getResources().getColor(R.color.menu3);
        }
        else if (actionType == 46){
            colorId = getResources().getColor(R.color.menu4);
        }
        else if (actionType == 13){
            printData = false;
        }
        else if (actionType == 23){
            colorId = getResources().getColor(R.color.menu7);
            printData = false;
        }

        rootView.findViewById(R.id.relativeLayout).setBackgroundColor(colorId);

        // Runs after selectedZone is parsed so a zone passed in the arguments is shown at once.
        init();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String from, String epc, int rssi) {
                // Tags count only while the reading panel is visible, so reads stop mattering once
                // nextClick switches to the print panel; reads without a zone and repeated tags
                // are also dropped.
                if (rlData.getVisibility() == View.VISIBLE){
                    if (selectedZone == null) {
                        return;
                    }
                    if (epcList.contains(epc)) {
                        return;
                    }
                    // For a new tag, the time is kept as the session end date and the progress bar
                    // stays on until product lookups finish.
                    delayForSoundAndVibrate();
                    epcList.add(epc);
                    lastReadDate = TimeHelper.getDate();
                    setProgressUI(true);
                    // View and adapter changes are posted to the UI thread.
                    activity.runOnUiThread(() -> {
                        tvTotalCount.setText(String.valueOf(epcList.size()));
                        productTagAdapter.addEpc(epc);
                    });
                }
            }

            @Override
            public void onBarcodeRead(String from, String barcode) {
                playSound2();
                vibrate();

                activity.runOnUiThread(() -> {
                    // barcode of the form "<zone qr>#<action type>"
                    if (barcode.contains("#") && !barcode.startsWith("DA#") && !barcode.startsWith("CA#")) {
                        String[] strings = barcode.split("#", -1);
                        String zoneQr = strings[0];
                        int actionId;
                        try {
                            actionId = Integer.parseInt(strings[1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (actionId != actionType){
                            return;
                        }

                        ZoneItem zone = databaseHelper.GetZoneByQr(zoneQr);
                        if (zone != null) {
                            selectedZone = zone;
                            setZone();
                        } else {
                            GetZone(zoneQr);
                        }
                    }
                    else {
                        // Any other barcode is looked up directly as a zone QR; no match leaves
                        // selectedZone null.
                        selectedZone = databaseHelper.GetZoneByQr(barcode);
                    }

                    // setZone does nothing while selectedZone is null.
                    setZone();
                });
            }

            @Override
            public void onOKResponse(String from, String command) {
                activity.invalidateOptionsMenu();

                // Commands starting with ".iv" start a product lookup unless they contain "-n";
                // the menu and warning state are refreshed for every command.
                if (command.startsWith(".iv")) {
                    if (!command.contains("-n"))
                    getProductInfo();
                }

                updateUI();
            }
        };

        // Without a zone the reader is put in barcode mode so a zone code can be scanned; setZone
        // switches it to tag mode once a zone is chosen.
        if (selectedZone == null) {
            AppApplication.getInstance().readBarcode();
        } else {
            AppApplication.getInstance().readTag();
        }

        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a lookup still waiting in the 500 ms delay so getProductOnline does not run after
        // the view is gone.
        if (productInfoHandler != null) {
            if (productInfoRunnable != null)
            productInfoHandler.removeCallbacks(productInfoRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A session built by nextClick but not yet saved is stored when the fragment pauses, and
        // its new id is kept on the item.
        if (sessionItem != null) {
            if (!isSaved) {
                int id = databaseHelper.InsertSession(sessionItem);
                sessionItem.setId(id);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        actClear = menu.findItem(R.id.action_clear);
        // Called once actClear exists so the clear item's visibility matches the current list.
        updateUI();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            clear();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fabSave:
                nextClick();
                break;

            // click to select zone
            case R.id.tvAddressName:
            case R.id.llAddressData:
            case R.id.tvAddressData:
                // The zone list returns the chosen ZoneItem as JSON in selectedIDs; the previous
                // zone's address ids are cleared before the new zone is applied.
                Intent intent = new Intent(activity, ZoneActivity.class);
                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            productTagAdapter.clearSelectedAddressIds();

                            String selectedIDs = result.getData().getStringExtra("selectedIDs");
                            selectedZone = gson.fromJson(selectedIDs, ZoneItem.class);
                            if (selectedZone != null) {
                                setZone();
                            }
                        }
                    }
                });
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
        }
    }

    private void init() {
        tvZoneName.setText(R.string.click_select_to_zone);
        tvZoneData.setText("");
        tvZoneData.setVisibility(View.GONE);

        fabSave.setOnClickListener(this);
        tvZoneName.setOnClickListener(this);
        tvZoneData.setOnClickListener(this);
        llZoneData.setOnClickListener(this);

        productTagAdapter = new ProductTagAdapter(activity, false);
        lvTagList.setAdapter(productTagAdapter);

        // A zone given in the arguments is shown straight away, and its address ids are handed to
        // the adapter.
        activity.runOnUiThread(() -> {
            if (selectedZone != null) {
                clear();
                tvZoneName.setText(selectedZone.getName());
                tvZoneData.setText(selectedZone.getQrCode());
                tvZoneData.setVisibility(View.VISIBLE);
                productTagAdapter.setSelectedAddressId(selectedZone.getAddressIds());
            }
        });

        // onPrinterSelected retries print after a printer is chosen, and a failed connection
        // reopens the printer dialog. The OK response marks the session printed, which unlocks
        // takePhoto.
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

    private void updateUI() {
        activity.runOnUiThread(() -> {
            if (selectedZone != null) {
                tvWarningState.setText(R.string.msg_start_reading);
            } else {
                tvWarningState.setText(R.string.please_select_zone);
            }

            // The save button and the clear item show only when the adapter holds at least one
            // known or unknown tag. The clear item stays hidden once a session exists.
            if (productTagAdapter.getEpcList().size() + productTagAdapter.getUnknownEpcList().size() > 0) {
                fabSave.setVisibility(View.VISIBLE);
                tvWarningState.setVisibility(View.GONE);

                if (actClear != null && sessionItem == null) {
                    actClear.setVisible(true);
                }
            }
            else {
                fabSave.setVisibility(View.GONE);
                tvWarningState.setVisibility(View.VISIBLE);

                if (actClear != null) {
                    actClear.setVisible(false);
                }
            }
        });
    }

    private void nextClick() {
        // Without a zone, save opens the zone picker by clicking the zone data view.
        if (selectedZone == null) {
            tvZoneData.performClick();
            return;
        }

        // The first call snapshots the count into a session: zone, action type, location, start
        // date, the last read time as end date, known and unknown tag lists, and a label template
        // built from the adapter's product names.
        if (sessionItem == null) {
            sessionItem = new SessionItem();
            sessionItem.setZoneId(selectedZone.getId());
            sessionItem.setZoneName(selectedZone.getName());
            sessionItem.setActionType(actionType);
            sessionItem.setLocation(AppApplication.getInstance().getCurrentLocation());
            sessionItem.setStartDate(startDate);
            sessionItem.setEndDate(lastReadDate);
            sessionItem.setEpcList(productTagAdapter.getEpcList());
            sessionItem.setUnknownEpcList(productTagAdapter.getUnknownEpcList());

            String template = PrintHelper.getInstance(activity).getTemplateFromSession(sessionItem,
                    productTagAdapter.getProductNames());
            sessionItem.setZplString(template);

            // With printData on, the first call only swaps to the print and photo panel; the photo
            // result calls nextClick again and reaches the checks below.
            if (printData) {
                actClear.setVisible(false);
                rlData.setVisibility(View.GONE);
                llPrintAndPhoto.setVisibility(View.VISIBLE);

                return;
            }
        }

        // With printData on, sending needs both a confirmed print and a photo, and each missing
        // step shows its own message. Without printData, the session is sent on the first call.
        if (printData) {
            if (sessionItem.isPrinted()) {
                if (!TextUtils.isEmpty(sessionItem.getBase64Image())) {
                    sendData();
                }
                else {
                    ShowMessageSnackBar(getString(R.string.take_photo_before_send));
                }
            }
            else {
                ShowMessageSnackBar(getString(R.string.can_not_send_data));
            }
        }
        else {
            sendData();
        }
    }

    private void clear() {
        // Also drops the session, so the next save builds a fresh one from the current reads.
        activity.runOnUiThread(() -> {
            productTagAdapter.clear();
            sessionItem = null;

            epcList.clear();
            tvTotalCount.setText(String.valueOf(epcList.size()));

            updateUI();
        });
    }

    private void sendData() {
        // A return of -1 from InsertSession is treated as a failed save.
        isSaved = databaseHelper.InsertSession(sessionItem) != -1;

        if (isSaved) {
            // The local save happens either way; syncing to the server is skipped in offline
            // database mode.
            if (!isOfflineDatabase())
            SyncHelper.getInstance().syncData();

            productTagAdapter.clear();
            updateUI();

            ShowMessageSnackBarWithBack(getString(R.string.add_session_success));
        }
        else {
            ShowMessageSnackBar(getString(R.string.add_session_failure));
        }
    }

    private void print() {
        List<PrinterItem> printerItemList = databaseHelper.GetPrinters();
        // With no stored printers, the permission and Bluetooth checks run and end in the printer
        // dialog, whose selection calls print again; otherwise the session's template string is
        // sent to the stored printers.
        if (printerItemList.size() == 0) {
            checkPermission();
            return;
        }

        ZPLCommandManager.sendZplOverBluetooth(activity, printerItemList, sessionItem.getZplString());
    }

    private void takePhoto() {
        // A photo is allowed only after the printer has answered OK for this session.
        if (!isPrinted) {
            ShowMessageSnackBar(getString(R.string.can_not_take_photo));
            return;
        }

        Intent intent = new Intent(activity, CameraActivity.class);
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    String photo = result.getData().getStringExtra("selectedPhoto");
                    // The returned file path is stored as base64 with a print timestamp, and the
                    // file is deleted. nextClick then passes the print and photo checks and sends
                    // the session.
                    sessionItem.setBase64Image(ImageHelper.toBase64(photo));
                    sessionItem.setPrintDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));

                    ImageHelper.deleteFileIfExist(photo);

                    nextClick();
                }
            }
        });
    }

    private void getProductInfo() {
        // Offline mode reads products locally. Online, a lookup is scheduled only when the adapter
        // reports pending tags and no other lookup is waiting or running.
        if (isOfflineDatabase()) {
            getProductFromLocal();
            return;
        }

        if (!isReadyToGetInfo()) return;
        if (!isReady) return;
        getInfoLater();
    }

    private boolean isReadyToGetInfo() {
        return productTagAdapter.isReadyToGetInfo();
    }

    private void getInfoLater() {
        if (!isReady) return;

        // Debounces lookups: the request runs on the main looper 500 ms later, and any earlier
        // posted runnable is removed first.
        isReady = false;
        if (productInfoHandler == null) {
            productInfoHandler = new Handler(Looper.getMainLooper());
        }
        if (productInfoRunnable != null) productInfoHandler.removeCallbacks(productInfoRunnable);

        productInfoRunnable = this::getProductOnline;
        productInfoHandler.postDelayed(productInfoRunnable, 500L);
    }

    private synchronized void getProductOnline() {
        try {
            // Builds a body of the form {"ids": [...]} from the adapter's pending tag list. An
            // empty list reopens the gate and hides the progress bar without sending.
            JSONArray array = new JSONArray(productTagAdapter.getServerEpcList());
            if (array.length() == 0) {
                isReady = true;
                setProgressUI(false);
                return;
            }

            // Counted before sending; the response callback counts the reply so the progress bar
            // can tell when all replies are in.
            requestCount++;

            JSONObject job = new JSONObject();
            job.put("ids", array);

            DoInBackgroundModel model = DoInBackgroundMethod(
                    AppApplication.getInstance().getApiUrl() + APIHelper.Products,
                    Constants.HttpType.POST, job.toString());

            GetProductInfo(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getProductFromLocal() {
        // The results are handled on the main thread. Found products are removed from the
        // adapter's pending list and added as tags. The query repeats while the adapter still
        // reports pending tags, and an error only hides the progress bar.
        Observable.fromCallable(() -> databaseHelper.GetProducts(productTagAdapter.getServerEpcList()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(products -> {
                    if (products != null) {
                        for (ProductItem product : products) {
                            productTagAdapter.removeServerEpc(product.getEpc());
                        }
                        productTagAdapter.addTag(products);

                        updateUI();

                        if (productTagAdapter.isReadyToGetInfo()) {
                            getProductFromLocal();
                        }
                    }

                    setProgressUI(false);
                }, throwable -> setProgressUI(false));
    }

    private void GetProductInfo(DoInBackgroundModel model) {
        NetworkTask networkTask = new NetworkTask(activity, result -> {
            try {
                responseCount++;

                if (result != null) {
                    // An error object is only printed. An empty product array clears the whole
                    // pending list, so unknown tags stop triggering lookups. Otherwise only the
                    // returned tags leave the pending list, and any others are tried again by the
                    // follow-up lookup.
                    if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                        String error = result.getJsonObject().getString("error");
                        System.out.println(error);
                    } else if (result.getJsonArray() != null) {
                        List<ProductItem> items = ConverterHelper.getProducts(result.getJsonArray());
                        if (items.isEmpty()){
                            productTagAdapter.clearServerEpcList();
                        }
                        for (ProductItem productItem : items){
                            productTagAdapter.removeServerEpc(productItem.getEpc());
                        }

                        productTagAdapter.addTag(items);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // For example, with 3 requests sent and 2 answered, the progress bar stays visible
                // until the third reply.
                if (responseCount == requestCount) {
                    setProgressUI(false);
                }

                updateUI();
                // Reopens the gate and schedules another lookup while tags are still pending,
                // including after a failed or null response.
                isReady = true;
                if (isReadyToGetInfo())
                getInfoLater();
            }
        }, false);
        TaskRunner runner = new TaskRunner();
        networkTask.setParams(model);
        runner.executeAsync(networkTask);
    }

    private void setZone() {
        // Switching zones clears earlier reads, replaces the adapter's address ids with the new
        // zone's, and puts the reader in tag mode.
        activity.runOnUiThread(() -> {
            if (selectedZone != null) {
                clear();

                tvZoneName.setText(selectedZone.getName());
                tvZoneData.setText(selectedZone.getQrCode());
                tvZoneData.setVisibility(View.VISIBLE);

                productTagAdapter.clearSelectedAddressIds();
                productTagAdapter.setSelectedAddressId(selectedZone.getAddressIds());
                AppApplication.getInstance().readTag();
            }
        });
    }

    private void GetZone(String barcode) {
        // Posts {"barcode": qr} to the zone endpoint. A null result or an error plays the error
        // sound, and an error also shows its message; an empty array changes nothing.
        JSONObject job = new JSONObject();
        try {
            job.put("barcode", barcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DoInBackgroundModel model = DoInBackgroundMethod(
                AppApplication.getInstance().getApiUrl() + APIHelper.Zone,
                Constants.HttpType.POST, job.toString());

        NetworkTask networkTask = new NetworkTask(activity, result -> {
            if (result == null) {
                playSoundError();
                return;
            }
            try {
                if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                    String error = result.getJsonObject().getString("error");
                    ShowMessageSnackBar(error);
                    playSoundError();
                }
                else {
                    if (result.getJsonArray() != null && result.getJsonArray().length() > 0) {
                        JSONObject object = result.getJsonArray().getJSONObject(0);
                        // The first array element becomes the zone and is stored locally, so a
                        // later scan of the same code is found by GetZoneByQr without a request.
                        selectedZone = ConverterHelper.getZone(object);
                        if (selectedZone != null)
                            databaseHelper.InsertZone(selectedZone);

                        setZone();
                    }
                }
            } catch (JSONException e) {
                playSoundError();
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_zone));
        TaskRunner runner = new TaskRunner();
        networkTask.setParams(model);
        runner.executeAsync(networkTask);
    }

    private void setProgressUI(boolean isLoading) {
        activity.runOnUiThread(() -> {
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the bar's space in the layout, unlike GONE.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void checkPermission() {
        // From API 31 the scan, connect and advertise permissions must be granted at runtime;
        // older versions go straight to the Bluetooth check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissionList = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
            };

            if (checkMultiPermissionGranted(bluetoothPermissionList)) {
                checkEnableBluetooth();
            }
            else {
                requestPermissions();
            }
        }
        else {
            checkEnableBluetooth();
        }
    }

    private void requestPermissions() {
        activityResultLauncher.launch(bluetoothPermissionList);
    }

    private boolean checkMultiPermissionGranted(String[] permissions) {
        // Returns false at the first permission not granted; an empty array gives true.
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED)
                return false;

        return true;
    }

    private void checkEnableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // An enabled adapter goes straight to the printer dialog; otherwise the system is asked to
        // turn Bluetooth on.
        if (bluetoothAdapter.isEnabled()) {
            showPrinterDialog();
        }
        else {
            enableBluetooth();
        }
    }

    private void enableBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activityLauncher.launch(intent, result -> {
            // Declining the request only shows a message; accepting opens the printer dialog.
            if (result.getResultCode() != Activity.RESULT_OK) {
                ShowMessageSnackBar(getString(R.string.enable_bt));
            }
            else {
                showPrinterDialog();
            }
        });
    }
}
