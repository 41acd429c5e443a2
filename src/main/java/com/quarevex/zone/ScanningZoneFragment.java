/*
 * Runs a zone scanning session. The user picks a zone from a list screen, a scanned zone QR code
 * or a numeric zone barcode. The reader then moves from barcode to tag reading, and each newly
 * read EPC is collected and, after a 500 ms debounce, posted with the zone id so the adapter can
 * sort the tags against that zone. Reader callbacks, network callbacks and menu actions all route
 * UI changes through runOnUiThread and updateUI. Saving builds one SessionItem, posts it, and
 * resets the screen to barcode mode only when the reply holds "success". Shared state is epcList,
 * selectedZone, assetZoneItems and sessionItem.
 */
package com.quarevex.zone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.AppApplication;
import com.R;
import com.welnonex.ZoneActivity;
import com.adapter.ScanningZoneAdapter;
import com.sellebex.Constants;
import com.quarevex.BaseFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.LogHelper;
import com.helper.TimeHelper;
import com.belvotia.AssetZoneItem;
import com.belvotia.SessionItem;
import com.belvotia.ZoneItem;
import com.listener.OnReaderResponseListener;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanningZoneFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the "action_type" argument; zone QR codes whose type suffix differs are ignored,
     * and the value is copied into the session.
     */
    private int actionType;
    /**
     * Set on every newly seen EPC and used as the session end date; stays null if no tag was read.
     */
    private Date lastReadDate;
    /**
     * Set when the fragment is constructed, so the session start is the creation time of the
     * fragment, not the time of the first read.
     */
    private Date startDate;
    private Activity activity;
    private ZoneItem selectedZone;
    private SessionItem sessionItem;
    private TextView tvZoneName;
    private TextView tvZoneData;
    private LinearLayout llZoneData;
    private TextView tvTotalCount;
    private TextView tvWarningState;
    private RecyclerView rvTagList;
    private ScanningZoneAdapter productTagAdapter;
    private FloatingActionButton fabSave;
    /**
     * Distinct EPCs read for the current zone; duplicates are skipped in onTagRead, the whole list
     * is posted on each product lookup, and clear and resetToScreen empty it.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * Main-looper handler and pending task used to debounce the product lookup; onDestroyView
     * removes the pending task.
     */
    private Handler productInfoHandler;
    private Runnable productInfoRunnable;
    private ProgressBar progressBar;
    /**
     * Tag reads are dropped unless this container is visible.
     */
    private RelativeLayout rlData;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateUI checks it before use.
     */
    private MenuItem actClear;
    /**
     * Products of the selected zone returned by GetZoneProducts; whether it is empty decides the
     * warning shown in updateUI.
     */
    private final List<AssetZoneItem> assetZoneItems = new ArrayList<>();
    private final Gson gson = new Gson();

    public ScanningZoneFragment() {
        startDate = TimeHelper.getDate();
        // A null sessionItem means no session has been built yet, so nextClick will build one.
        sessionItem = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so onCreateOptionsMenu is called and the clear action exists.
        this.setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanning_zone, container, false);

        progressBar = view.findViewById(R.id.progressBar);
        tvZoneName = view.findViewById(R.id.tvAddressName);
        tvZoneData = view.findViewById(R.id.tvAddressData);
        llZoneData = view.findViewById(R.id.llAddressData);
        tvTotalCount = view.findViewById(R.id.tvTotalCount);
        rvTagList = view.findViewById(R.id.rvTagList);
        tvWarningState = view.findViewById(R.id.tvWarningState);
        fabSave = view.findViewById(R.id.fabSave);
        rlData = view.findViewById(R.id.rlData);
        rlData.setVisibility(View.VISIBLE);
        activity = getActivity();
        // "selectedIDs" carries a ZoneItem as JSON; a missing or empty value leaves selectedZone
        // null, so onResume puts the reader in barcode mode.
        if (getArguments() != null) {
            actionType = getArguments().getInt("action_type");
            String zoneJson = getArguments().getString("selectedIDs");
            if (zoneJson != null && !zoneJson.equals("")) {
                selectedZone = gson.fromJson(zoneJson, ZoneItem.class);
            }
        }


        // Must run after the views are bound and selectedZone is parsed, because init fills the
        // zone header from it.
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new listener is assigned on every resume; it captures this fragment's fields, so reads
        // update the current zone state.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String macAddress, String epc, int rssi) {
                // Tags are ignored while the data area is hidden or no zone is selected.
                if (rlData.getVisibility() != View.VISIBLE) return;
                if (selectedZone != null) {

                    // The list lookup is linear; only the first read of an EPC plays the sound and
                    // records the read time.
                    if (!epcList.contains(epc)) {
                        delayForSoundAndVibrate();
                        epcList.add(epc);
                        lastReadDate = TimeHelper.getDate();

                        setProgressUI(true);
                        // The count comes from the adapter lists, not from epcList, so it only
                        // grows once a product lookup has filled the adapter.
                        activity.runOnUiThread(() -> tvTotalCount.setText(String.valueOf(productTagAdapter.returnAllEpcList().size() + productTagAdapter.returnUndefinedEpcList().size())));
                    }
                }
            }

            @Override
            public void onBarcodeRead(String macAddress, String barcode) {
                playSound2();
                vibrate();
                activity.runOnUiThread(() -> {
                    // Zone QR codes have the form "<qr>#<actionType>"
                    if (barcode.contains("#") && !barcode.startsWith("DA#") && !barcode.startsWith("CA#")) {
                        // The limit -1 keeps trailing empty parts, so "A12#3" gives qr "A12" and
                        // type 3, while "A12#" gives an empty type that parseInt rejects, and the
                        // read is dropped.
                        String[] values = barcode.split("#", -1);
                        String qr = values[0];
                        int type = 0;
                        try {
                            type = Integer.parseInt(values[1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return;
                        }
                        // A QR code made for another action type is ignored silently.
                        if (type != actionType) return;
                        // The local database is checked first; only an unknown QR goes to the
                        // server through GetZone, which stores the zone it gets back.
                        ZoneItem zone = databaseHelper.GetZoneByQr(qr);
                        if (zone != null) {
                            selectedZone = zone;
                            setZone();
                            loadSelectedZone();
                        } else {
                            GetZone(qr);
                        }
                    } else {
                        // This branch expects a plain integer zone id; "DA#" or "CA#" codes and
                        // other non-numeric text fail parseInt and return without a request.
                        if (barcode.isEmpty()) return;
                        JSONObject object = new JSONObject();
                        try {
                            object.put("zoneid", Integer.parseInt(barcode));
                        } catch (JSONException e)

                        {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return;
                        }
                        String URL = AppApplication.getInstance().getApiUrl() + APIHelper.Zones;
                        DoInBackgroundModel backgroundModel = DoInBackgroundMethod(URL, Constants.HttpType.POST, object.toString());
                        GetZoneWithBarcode(backgroundModel);
                    }
                    // Runs before any network reply arrives, so when a zone is already selected
                    // its collected tags are cleared and its name is shown again.
                    setZone();
                });
            }

            @Override
            public void onOKResponse(String macAddress, String tagId) {
                // Rebuilds the options menu so the clear action can follow the new state.
                activity.invalidateOptionsMenu();
                // Only tag ids that start with ".iv" and lack "-n" start the debounced product
                // lookup; any other id only refreshes the UI.
                if (tagId.startsWith(".iv") && !tagId.contains("-n")) {
                    getProductInfo();
                }
                updateUI();
            }
        };

        // With no zone yet the reader scans barcodes; with a zone it reads tags.
        changeReadType();


        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending debounced lookup from firing after the view is gone.
        if (productInfoHandler != null && productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        actClear = menu.findItem(R.id.action_clear);
        // Called after actClear is set so its visibility matches the current counts.
        updateUI();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            // Keeps the selected zone and drops the collected tags and any built session.
            clear();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabSave: {
                nextClick();
                break;
            }
            case R.id.tvAddressName:
            case R.id.tvAddressData:
            case R.id.llAddressData: {
                // ZoneActivity returns the chosen zone as JSON in the "selectedIDs" extra.
                Intent intent = new Intent(activity, ZoneActivity.class);
                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            // The previous zone's lists are dropped before the new zone is parsed.
                            productTagAdapter.clearAllList();
                            assetZoneItems.clear();
                            String zoneJson = result.getData().getStringExtra("selectedIDs");
                            selectedZone = gson.fromJson(zoneJson, ZoneItem.class);
                            if (selectedZone != null) {
                                // Starts the product fetch and switches to tag reading; setZone
                                // then clears the collected EPCs and shows the zone.
                                loadSelectedZone();
                                setZone();
                            }
                        }
                    }
                });
                break;
            }
            default:
                break;


        }
    }

    /**
     * Puts the zone header back in its prompt state and registers the click handlers, then fills
     * the header when a zone is already set.
     */
    private void init() {
        tvZoneName.setText(R.string.click_select_to_zone);
        tvZoneData.setText("");
        tvZoneData.setVisibility(View.GONE);
        fabSave.setOnClickListener(this);
        tvZoneName.setOnClickListener(this);
        tvZoneData.setOnClickListener(this);
        llZoneData.setOnClickListener(this);

        // A new adapter is created each time init runs, so resetToScreen also replaces the adapter
        // along with its lists.
        productTagAdapter = new ScanningZoneAdapter(activity);
        rvTagList.setAdapter(productTagAdapter);

        activity.runOnUiThread(() -> {
            if (selectedZone != null) {
                clear();
                tvZoneName.setText(selectedZone.getName());
                tvZoneData.setText(selectedZone.getQrCode());
                tvZoneData.setVisibility(View.VISIBLE);
            }
        });
        // The progress bar starts hidden; onTagRead shows it and GetZoneProductsList hides it.
        setProgressUI(false);
    }

    private void updateUI() {
        activity.runOnUiThread(() -> {
            // The total is the adapter's defined plus undefined EPC counts; for example 4 defined
            // and 1 undefined gives 5.
            int total = productTagAdapter.returnAllEpcList().size() + productTagAdapter.returnUndefinedEpcList().size();

            // No zone shows "please select"; a zone with no loaded products and zero tags shows
            // the failed message; any other case hides the warning.
            if (selectedZone == null) {
                tvWarningState.setText(R.string.please_select_zone);
                tvWarningState.setVisibility(View.VISIBLE);
            } else if (assetZoneItems.isEmpty()) {
                if (total != 0) {
                    tvWarningState.setVisibility(View.GONE);
                } else {
                    tvWarningState.setText(R.string.scanning_zone_failed_message);
                    tvWarningState.setVisibility(View.VISIBLE);
                }
            } else {
                tvWarningState.setVisibility(View.GONE);
            }

            // The save button shows only when at least one tag is listed; the clear action is made
            // visible only while no session has been built, and otherwise it keeps its current
            // visibility.
            if (total > 0) {
                fabSave.setVisibility(View.VISIBLE);
                if (actClear != null && sessionItem == null)
                    actClear.setVisible(true);
            } else {
                fabSave.setVisibility(View.GONE);
                if (actClear != null) {
                    actClear.setVisible(false);
                }
            }
            tvTotalCount.setText(String.valueOf(total));
        });

    }

    private void nextClick() {
        if (selectedZone == null) {
            // Without a zone, the save button opens the zone picker through the tvAddressData case
            // in onClick.
            tvZoneData.performClick();
            return;
        }

        // The session is built only once; a repeat save resends the same snapshot of lists and end
        // date until clear or resetToScreen sets sessionItem back to null.
        if (sessionItem == null) {
            sessionItem = new SessionItem();
            sessionItem.setZoneId(selectedZone.getId());
            sessionItem.setZoneName(selectedZone.getName());
            sessionItem.setActionType(actionType);
            sessionItem.setLocation(AppApplication.getInstance().getCurrentLocation());
            sessionItem.setStartDate(startDate);
            sessionItem.setEndDate(lastReadDate);
            sessionItem.setEpcList(productTagAdapter.returnAllEpcList());
            sessionItem.setUnknownEpcList(productTagAdapter.returnUndefinedEpcList());
            // Uses the zone's first address id, or -1 when the zone has none.
            sessionItem.setAddressId(selectedZone.getAddressIds().size() == 0 ? -1 : selectedZone.getAddressIds().get(0));
        }
        sendData();
    }

    /**
     * Empties the adapter, the session and epcList on the UI thread, then shows the counts the
     * adapter has left.
     */
    private void clear() {
        activity.runOnUiThread(() -> {
            productTagAdapter.clear();
            sessionItem = null;
            epcList.clear();
            tvTotalCount.setText(String.valueOf(productTagAdapter.returnAllEpcList().size() + productTagAdapter.returnUndefinedEpcList().size()));
            updateUI();
        });

    }

    /**
     * Like clear, and it also drops the zone, reruns init for a fresh adapter and prompt, and puts
     * the reader back into barcode mode.
     */
    private void resetToScreen() {
        activity.runOnUiThread(() -> {
            productTagAdapter.clear();
            sessionItem = null;
            epcList.clear();
            selectedZone = null;
            tvTotalCount.setText(String.valueOf(productTagAdapter.returnAllEpcList().size() + productTagAdapter.returnUndefinedEpcList().size()));
            init();
            changeReadType();
            updateUI();
        });

    }

    /**
     * Posts a JSON array that holds a single session object.
     */
    private void sendData() {
        String URL = AppApplication.getInstance().getApiUrl() + APIHelper.SaveSessions;

        JSONObject jsonObject = ConverterHelper.getSessionJson(sessionItem);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        String json = jsonArray.toString();
        DoInBackgroundModel backgroundModel = DoInBackgroundMethod(URL, Constants.HttpType.POST, json);
        sendSaveSessions(backgroundModel);
        // The screen is reset only when the response contains "success".
        updateUI();
    }


    private void getProductInfo() {
        getInfoLater();
    }

    // Debounces the product lookup so rapid reads trigger a single request
    private void getInfoLater() {
        if (productInfoHandler == null) {
            productInfoHandler = new Handler(Looper.getMainLooper());
        }
        if (productInfoHandler != null && productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
        }
        productInfoRunnable = this::getZoneProductListOnline;

        productInfoHandler.postDelayed(productInfoRunnable, 500);
    }

    /**
     * Posts the zone id with every EPC collected so far, not only the new ones, and sends nothing
     * when the list is empty.
     */
    private synchronized void getZoneProductListOnline() {
        try {
            JSONObject object = new JSONObject();
            // Takes a snapshot of epcList when the task runs.
            JSONArray jsonArray = new JSONArray(epcList);
            object.put("zoneid", selectedZone.getId());
            object.put("epcList", jsonArray);
            if (jsonArray.length() == 0) return;
            String URL = AppApplication.getInstance().getApiUrl() + APIHelper.ZoneProducts;
            DoInBackgroundModel backgroundModel = DoInBackgroundMethod(URL, Constants.HttpType.POST, object.toString());
            GetZoneProductsList(backgroundModel);
        } catch (JSONException e) {
            LogHelper.writeLogData(e);
        }
    }

    /**
     * Fetches the selected zone's products as a JSON array, appends them to assetZoneItems and
     * passes them to the adapter with the zone id; an error object is only printed.
     */
    private void GetZoneProducts(DoInBackgroundModel model) {

        NetworkTask networkTask = new NetworkTask(activity, item -> {
            if (item == null) return;
            try {
                if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                    String message = item.getJsonObject().getString("error");
                    System.out.println(message);
                } else if (item.getJsonArray() != null) {
                    // A null conversion result adds nothing.
                    assetZoneItems.addAll(ConverterHelper.getAssetZones(item.getJsonArray()) != null ? ConverterHelper.getAssetZones(item.getJsonArray()) : new ArrayList<>());
                    productTagAdapter.addZoneProductsIfSelectZone(assetZoneItems, selectedZone.getId());
                    updateUI();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, true, getString(R.string.please_wait_for_zone_products));
        TaskRunner runner = new TaskRunner();
        networkTask.setParams(model);
        runner.executeAsync(networkTask);
    }

    /**
     * The response object is the zone itself, parsed by Gson; a null reply, an error object or a
     * JSON failure plays the error sound.
     */
    private void GetZoneWithBarcode(DoInBackgroundModel model) {

        NetworkTask networkTask = new NetworkTask(activity, item -> {
            try {
                if (item == null) {
                    playSoundError();
                    return;
                }
                if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                    playSoundError();
                    String message = item.getJsonObject().getString("error");
                    System.out.println(message);
                    return;
                }
                if (item.getJsonObject() != null) {
                    productTagAdapter.clearAllList();
                    assetZoneItems.clear();
                    String zoneJson = item.getJsonObject().toString();
                    selectedZone = gson.fromJson(zoneJson, ZoneItem.class);
                    if (selectedZone != null) {
                        // Once the zone is known, its products are fetched and the reader moves
                        // from barcode to tag reading.
                        loadSelectedZone();
                        setZone();
                    }
                }
            } catch (JSONException e) {
                playSoundError();
                e.printStackTrace();
            }

        }, true, getString(R.string.please_wait_for_zones));
        TaskRunner runner = new TaskRunner();
        networkTask.setParams(model);
        runner.executeAsync(networkTask);
    }

    /**
     * An error object is shown in a snackbar; a "success" key shows the success message and resets
     * the screen, and the two checks are independent.
     */
    private void sendSaveSessions(DoInBackgroundModel model) {

        NetworkTask networkTask = new NetworkTask(activity, item -> {
            if (item == null) return;
            try {
                if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                    String message = item.getJsonObject().getString("error");
                    System.out.println(message);
                    ShowMessageSnackBar(message);
                }

                if (item.getJsonObject() != null && item.getJsonObject().has("success")) {
                    ShowMessageSnackBar(getString(R.string.add_session_success));
                    resetToScreen();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, true);
        TaskRunner runner = new TaskRunner();
        networkTask.setParams(model);
        runner.executeAsync(networkTask);
    }

    /**
     * Splits the reply's named arrays: "undefined" goes into the other list, and the remaining
     * four keys go into the current list; missing keys add nothing.
     */
    private void GetZoneProductsList(DoInBackgroundModel model) {

        NetworkTask networkTask = new NetworkTask(activity, item -> {
            if (item == null) return;
            try {
                if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                    String message = item.getJsonObject().getString("error");
                    System.out.println(message);
                } else if (item.getJsonObject() != null) {
                    List<AssetZoneItem> other = new ArrayList<>();
                    List<AssetZoneItem> current = new ArrayList<>();
                    if (item.getJsonObject().has("currentzoneproducts")) {
                        // These locals shadow the field of the same name; the adapter call below
                        // receives the field, which holds the zone products loaded by
                        // GetZoneProducts.
                        List<AssetZoneItem> assetZoneItems = ConverterHelper.getAssetZones(item.getJsonObject().getJSONArray("currentzoneproducts"));
                        if (assetZoneItems != null) {
                            current.addAll(assetZoneItems);
                        }
                    }
                    if (item.getJsonObject().has("otherzoneproducts")) {
                        List<AssetZoneItem> assetZoneItems = ConverterHelper.getAssetZones(item.getJsonObject().getJSONArray("otherzoneproducts"));
                        if (assetZoneItems != null) {
                            current.addAll(assetZoneItems);
                        }
                    }
                    if (item.getJsonObject().has("otherzonescanneds")) {
                        List<AssetZoneItem> assetZoneItems = ConverterHelper.getAssetZones(item.getJsonObject().getJSONArray("otherzonescanneds"));
                        if (assetZoneItems != null) {
                            current.addAll(assetZoneItems);
                        }
                    }
                    if (item.getJsonObject().has("undefined")) {
                        List<AssetZoneItem> assetZoneItems = ConverterHelper.getAssetZones(item.getJsonObject().getJSONArray("undefined"));
                        if (assetZoneItems != null) {
                            other.addAll(assetZoneItems);
                        }
                    }
                    if (item.getJsonObject().has("undefinedzones")) {
                        List<AssetZoneItem> assetZoneItems = ConverterHelper.getAssetZones(item.getJsonObject().getJSONArray("undefinedzones"));
                        if (assetZoneItems != null) {
                            current.addAll(assetZoneItems);
                        }
                    }
                    productTagAdapter.updateAdapter(current, other, assetZoneItems, selectedZone.getId());
                }
                // Runs after an error object as well, but not when the reply is null, where the
                // progress bar stays visible.
                setProgressUI(false);
                updateUI();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, false, getString(R.string.please_wait_for_zone_products));
        TaskRunner runner = new TaskRunner();
        networkTask.setParams(model);
        runner.executeAsync(networkTask);
    }

    /**
     * Does nothing when no zone is set; otherwise clears the tags and session, then shows the zone
     * name and QR code.
     */
    private void setZone() {
        activity.runOnUiThread(() -> {
            if (selectedZone != null) {
                clear();
                tvZoneName.setText(selectedZone.getName());
                tvZoneData.setText(selectedZone.getQrCode());
                tvZoneData.setVisibility(View.VISIBLE);
            }
        });
    }

    private void changeReadType() {
        if (selectedZone == null) {
            AppApplication.getInstance().readBarcode();
        } else {
            AppApplication.getInstance().readTag();
        }
    }

    /**
     * Clears the previous product lists, requests the zone's products and switches the reader to
     * tag mode; it needs a non-null selectedZone.
     */
    private void loadSelectedZone() {
        productTagAdapter.clearAllList();
        assetZoneItems.clear();
        JSONObject object = new JSONObject();
        try {
            object.put("zoneid", selectedZone.getId());
        } catch (JSONException e) {
            // Failing to build the request body is rethrown unchecked instead of sending an
            // incomplete request.
            throw new RuntimeException(e);
        }
        String URL = AppApplication.getInstance().getApiUrl() + APIHelper.ZoneProducts;
        GetZoneProducts(DoInBackgroundMethod(URL, Constants.HttpType.POST, object.toString()));
        changeReadType();
    }

    /**
     * Sends the QR text under "barcode" and takes the first zone in the reply array; an empty
     * array changes nothing and plays no sound.
     */
    private void GetZone(String barcode) {
        JSONObject object = new JSONObject();
        try {
            object.put("barcode", barcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String URL = AppApplication.getInstance().getApiUrl() + APIHelper.Zone;
        DoInBackgroundModel backgroundModel = DoInBackgroundMethod(URL, Constants.HttpType.POST, object.toString());
        NetworkTask networkTask = new NetworkTask(activity, item -> {
            try {
                if (item == null) {
                    playSoundError();
                    return;
                }
                if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                    String message = item.getJsonObject().getString("error");
                    ShowMessageSnackBar(message);
                    playSoundError();
                } else if (item.getJsonArray() != null && item.getJsonArray().length() > 0) {
                    ZoneItem zoneModel = ConverterHelper.getZone(item.getJsonArray().getJSONObject(0));
                    // A null conversion result replaces the current zone with null, so setZone
                    // then does nothing and no product load starts.
                    selectedZone = zoneModel;
                    if (zoneModel != null) {
                        // Saving the zone locally lets the next scan of the same QR be resolved
                        // without a request.
                        databaseHelper.InsertZone(zoneModel);
                    }
                    setZone();
                    if (zoneModel != null) {
                        loadSelectedZone();
                    }
                }
            } catch (JSONException e) {
                playSoundError();
                e.printStackTrace();
            }

        }, true, getString(R.string.please_wait_for_zone));
        TaskRunner runner = new TaskRunner();
        networkTask.setParams(backgroundModel);
        runner.executeAsync(networkTask);
    }

    private void setProgressUI(boolean show) {
        activity.runOnUiThread(() -> {
            if (show) {
                progressBar.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE rather than GONE keeps the bar's layout space, so the rows below do
                // not move.
                progressBar.setVisibility(View.INVISIBLE);
            }

        });

    }
}
