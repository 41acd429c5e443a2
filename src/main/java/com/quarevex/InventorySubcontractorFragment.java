/*
 * Runs a read session for the subcontractor actions 21 and 22 against one or more selected
 * addresses. The reader stays in barcode mode until an address is chosen, by scan or through
 * AddressActivity, and then switches to tag mode. Each new EPC goes into `epcList` and the
 * adapter, and product details are filled in from the local database or from the server in delayed
 * batches. The save button builds one SessionItem, which is stored, marks its products and may
 * start a sync. `addressItems`, `sessionItem`, `isSaved`, `isReady` and the request/response
 * counters are shared by the reader callbacks, the network callbacks and the UI posts.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.AppApplication;
import com.R;
import com.welnonex.AddressActivity;
import com.adapter.ProductTagAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.SyncHelper;
import com.helper.TimeHelper;
import com.belvotia.AddressItem;
import com.belvotia.ProductItem;
import com.belvotia.SessionItem;
import com.listener.OnReaderResponseListener;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the save button and the address area, and long clicks on the address area.
 */
public class InventorySubcontractorFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    private ProgressBar progressBar;
    private TextView tvAddressName, tvAddressData, tvTotalCount, tvWarningState;
    private ProductTagAdapter productTagAdapter;
    /**
     * EPCs accepted in this screen, used to skip repeat reads and to show the count; `clear()`
     * empties it.
     */
    private final List<String> epcList = new ArrayList<>();
    private Activity activity;
    private ListView lvTagList;
    private LinearLayout llAddressData;
    private MenuItem actClear;
    private FloatingActionButton fabSave;
    /**
     * Selected addresses. While it is empty the reader scans barcodes instead of tags, and an
     * AddressActivity result replaces the whole list.
     */
    private List<AddressItem> addressItems = new ArrayList<>();
    private final Gson gson = new Gson();
    /**
     * `isReady` is false while an online product lookup is scheduled or waiting for its reply.
     * `isSaved` becomes true once `sessionItem` is stored, so `onPause` and `sendData` never
     * insert it twice.
     */
    private boolean isReady = true, isSaved;
    /**
     * Taken when the fragment object is created and used as the session start time.
     */
    private final Date startDate = TimeHelper.getDate();
    private Date lastReadDate;
    /**
     * Null until the save button is pressed; `clear()` sets it back to null so the next save
     * builds a fresh session.
     */
    private SessionItem sessionItem = null;
    /**
     * The progress bar is hidden only when `responseCount` equals `requestCount`, that is, when
     * every product request sent has been answered.
     */
    private int actionType, requestCount = 0, responseCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, `onCreateOptionsMenu` is not called and the clear action never appears.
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

        view.findViewById(R.id.rlData).setVisibility(View.VISIBLE);
        view.findViewById(R.id.llPrintAndPhoto).setVisibility(View.GONE);

        activity = getActivity();
        // The "selectedIDs" argument holds one AddressItem as JSON. When it is missing or an empty
        // string, no address is preselected.
        if (getArguments() != null) {
            actionType = getArguments().getInt("action_type");
            String selectedIDs = getArguments().getString("selectedIDs");
            if (selectedIDs != null && !selectedIDs.equals(""))
                addressItems.add(gson.fromJson(selectedIDs, AddressItem.class));
        }

        // background color depends on the subcontractor action type
        int color = ((ColorDrawable) view.findViewById(R.id.relativeLayout).getBackground()).getColor();
        // Action types 21 and 22 override the layout's background color; any other type keeps the
        // color the layout already has.
        if (actionType == 21)
            color = Color.parseColor("#FFB2B2");
        else if (actionType == 22)
            color = Color.parseColor("#C8E6C9");
        view.findViewById(R.id.relativeLayout).setBackgroundColor(color);

        // Runs after the views are bound and the argument address is added, so the first address
        // display and reader mode match that preselection.
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tag reading is started here, but `switchReaderModule` at the end of this method switches
        // to barcodes when no address is selected.
        AppApplication.getInstance().readTag();
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String dataSource, String epc, int rssi) {
                // `rejectTag` gets a key that depends on the action type, and a true result drops
                // the tag. An EPC already in `epcList` is dropped too, so each tag is counted
                // once.
                boolean flag = false;
                if (actionType == 21)
                    flag = rejectTag(epc, "SoiledDeliveryToSubcontractorRead");
                else if (actionType == 22)
                    flag = rejectTag(epc, "CleanAcceptanceFromSubcontractorRead");
                if (flag || epcList.contains(epc))
                    return;

                // The progress bar stays visible until the product lookups triggered by
                // `onOKResponse` hide it again.
                delayForSoundAndVibrate();
                epcList.add(epc);
                lastReadDate = TimeHelper.getDate();
                setProgressUI(true);
                // Adapter and count changes are posted to the UI thread because this callback is
                // not assumed to run there.
                activity.runOnUiThread(() -> {
                    // update UI
                    tvTotalCount.setText(String.valueOf(epcList.size()));
                    productTagAdapter.addEpc(epc);
                });
            }

            @Override
            public void onBarcodeRead(String dataSource, String barcode) {
                playSound2();
                vibrate();
                // A "DA#" barcode is always resolved, even when addresses are already selected,
                // which adds to the list. Any other barcode is used only while no address is
                // chosen; otherwise it is ignored.
                if (barcode.startsWith("DA#")) {
                    getCustomer(barcode);
                } else if (addressItems == null || addressItems.size() == 0) {
                    AddressItem addressItem = databaseHelper.GetAddressByBarcode(barcode);
                    if (addressItem == null) {
                        playSoundError();
                        return;
                    }

                    if (addressItems == null)
                        addressItems = new ArrayList<>();
                    addressItems.add(addressItem);

                    // Tags read for an earlier selection are dropped before the new address is
                    // shown. `setCustomerDataUI` then switches the reader to tags.
                    clear();
                    setCustomerDataUI();
                    if (productTagAdapter != null) {
                        productTagAdapter.clearSelectedAddressIds();
                        productTagAdapter.setSelectedAddressId(addressItems.get(0).getId());
                    }
                }
            }

            @Override
            public void onOKResponse(String macAddress, String data) {
                activity.invalidateOptionsMenu();
                // Only a response whose data starts with ".iv" and does not contain "-n" starts a
                // product lookup; every response refreshes the menu and the warning and save
                // state.
                if (data.startsWith(".iv") && !data.contains("-n"))
                    getProductInfo();
                updateUI();
            }
        };
        activity.invalidateOptionsMenu();
        switchReaderModule();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A session built by `nextClick` but not stored, for example after a failed insert, gets
        // another insert here. Its EPCs are marked by `UpdateProductAsReturned` whatever the
        // insert returned, and the returned id is written back to the session.
        if (sessionItem != null && !isSaved) {
            int id = databaseHelper.InsertSession(sessionItem);
            isSaved = id != -1;
            databaseHelper.UpdateProductAsReturned(sessionItem.getEpcList(), false);
            sessionItem.setId(id);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        actClear = menu.findItem(R.id.action_clear);
        // Called once `actClear` is known, so the clear action's visibility matches the tags
        // already read.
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
        switch (v.getId()) {
            case R.id.fabSave:
                nextClick();
                break;

            case R.id.tvAddressName:
            case R.id.tvAddressData:
            case R.id.llAddressData:
                // When the permission menu contains "UseCustomerBarcode", picking from the list is
                // blocked and the user is told to scan an address barcode.
                if (getPermissionItems().getMenu().contains("UseCustomerBarcode"))
                    ShowMessageSnackBar(getString(R.string.please_scan_address_barcode));
                else {
                    Intent intent = new Intent(activity, AddressActivity.class);
                    activityLauncher.launch(intent, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            if (productTagAdapter != null)
                                productTagAdapter.clearSelectedAddressIds();
                            String addressIds = result.getData().getStringExtra("selectedIDs");
                            // The result replaces the whole selection. A null or "null" extra
                            // parses to null, so the list is reset to empty below.
                            addressItems = gson.fromJson(addressIds, new TypeToken<ArrayList<AddressItem>>() {
                            }.getType());

                            if (addressItems == null)
                                addressItems = new ArrayList<>();

                            // Tags read for the old selection are dropped, then the adapter's
                            // selected ids are set again for every returned address.
                            clear();
                            if (productTagAdapter != null)
                                for (AddressItem addressItem : addressItems)
                                    productTagAdapter.setSelectedAddressId(addressItem.getId());
                            activity.runOnUiThread(this::setCustomerDataUI);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The address dialog opens only when more than one address is selected. The long click is
        // consumed either way.
        if (addressItems.size() > 1)
            showAddressDialog(addressItems);
        return true;
    }

    private void switchReaderModule() {
        // No address means barcode mode, so the user can scan one; any selection switches to tag
        // mode.
        if (addressItems == null || addressItems.size() == 0)
            AppApplication.getInstance().readBarcode();
        else
            AppApplication.getInstance().readTag();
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
        // The adapter is created here, before `onResume` installs the reader listener that writes
        // into it.
        productTagAdapter = new ProductTagAdapter(activity, false, false, false);
        lvTagList.setAdapter(productTagAdapter);
        // The progress bar starts hidden until the first tag is read.
        setProgressUI(false);
    }

    private void updateUI() {
        activity.runOnUiThread(() -> {
            if (addressItems != null && addressItems.size() > 0)
                tvWarningState.setText(R.string.msg_start_reading);
            else
                tvWarningState.setText(R.string.please_select_customer);

            // Known and unknown EPCs both count. With any tag, the save button shows, and the
            // clear action appears only while no session is pending (`sessionItem` is null).
            if (productTagAdapter.getEpcList().size() + productTagAdapter.getUnknownEpcList().size() > 0) {
                tvWarningState.setVisibility(View.GONE);
                fabSave.setVisibility(View.VISIBLE);
                if (actClear != null && sessionItem == null) {
                    actClear.setVisible(true);
                }
            } else {
                tvWarningState.setVisibility(View.VISIBLE);
                fabSave.setVisibility(View.GONE);
                if (actClear != null)
                    actClear.setVisible(false);
            }
        });
    }

    private void nextClick() {
        // Saving needs at least one address; with none, only a snackbar is shown.
        if (addressItems.size() == 0) {
            ShowMessageSnackBar(getString(R.string.please_select_customer));
            return;
        }

        // The session is built once and reused, so pressing save again after a failed insert sends
        // the same snapshot. Customer and address fields come from the first address, and every
        // selected address id is added to `addressIds`.
        if (sessionItem == null) {
            sessionItem = new SessionItem();
            isSaved = false;

            boolean isSelected = addressItems.size() > 0;
            sessionItem.setCustomerId(isSelected ? addressItems.get(0).getCustomerId() : -1);
            sessionItem.setCustomerName(isSelected ? addressItems.get(0).getCustomerName() : "");
            sessionItem.setAddressBarcode(isSelected ? addressItems.get(0).getBarcode() : "");
            sessionItem.setAddressId(isSelected ? addressItems.get(0).getId() : -1);
            sessionItem.setAddressName(isSelected ? addressItems.get(0).getName() : "");
            sessionItem.setActionType(actionType);
            sessionItem.setLocation(AppApplication.getInstance().getCurrentLocation());
            sessionItem.setStartDate(startDate);
            // The end time is the moment of the last accepted tag read, not the moment of saving.
            sessionItem.setEndDate(lastReadDate);
            // Both EPC lists are taken from the adapter at the moment the session is first built.
            sessionItem.setEpcList(productTagAdapter.getEpcList());
            sessionItem.setUnknownEpcList(productTagAdapter.getUnknownEpcList());

            for (AddressItem addressItem : addressItems) {
                sessionItem.getAddressIds().add(addressItem.getId());
            }
        }
        sendData();
    }

    private void clear() {
        activity.runOnUiThread(() -> {
            productTagAdapter.clear();
            epcList.clear();
            // update UI
            tvTotalCount.setText(String.valueOf(epcList.size()));
            sessionItem = null;
        });
        updateUI();
    }

    private void sendData() {
        // InsertSession returns -1 on failure. A session already stored on pause is not inserted
        // again. Only a stored session updates products and triggers a sync.
        isSaved = isSaved || databaseHelper.InsertSession(sessionItem) != -1;
        if (isSaved) {
            // UpdateProductAsReturned
            databaseHelper.UpdateProductAsReturned(sessionItem.getEpcList(), false);
            if (!isOfflineDatabase())
                SyncHelper.getInstance().syncData();

            // `clear()` resets `sessionItem`, so a later save starts a new session.
            clear();
            ShowMessageSnackBarWithBack(getString(R.string.add_session_success));
        } else
            ShowMessageSnackBar(getString(R.string.add_session_failure));
    }

    private void getProductInfo() {
        // In offline mode the lookup goes straight to the database. Online, a delayed request is
        // scheduled only when the adapter has EPCs waiting for server info and no request is
        // already scheduled or pending.
        if (isOfflineDatabase()) {
            getProductFromLocal();
        } else {
            if (isReadyToGetInfo() && isReady)
                getInfoLater();
        }
    }

    private boolean isReadyToGetInfo() {
        return productTagAdapter.isReadyToGetInfo();
    }

    private void getInfoLater() {
        // Closing the gate here means at most one batch is scheduled or waiting at a time. Because
        // the EPC list is read only when the 500 ms delay ends, tags read in that time go into the
        // same request.
        if (!isReady) return;
        isReady = false;
        new Handler(Looper.getMainLooper()).postDelayed(this::getProductOnline, 500);
    }

    private void getProductOnline() {
        List<String> list = productTagAdapter.getServerEpcList();
        try {
            JSONArray jsonArray = new JSONArray(list);
            // Nothing left to ask for: the gate reopens, and the progress bar is hidden if every
            // earlier request has been answered.
            if (jsonArray.length() == 0) {
                isReady = true;
                if (responseCount == requestCount)
                    setProgressUI(false);
                return;
            }

            // Counted before sending. For example, with two requests sent, the first reply makes 1
            // of 2 and the bar stays; the second makes 2 of 2 and hides it.
            requestCount++;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ids", jsonArray);
            GetProductInfo(DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Products, Constants.HttpType.POST, jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getProductFromLocal() {
        // The EPCs waiting for server info are looked up in the database, and the result is
        // handled on the main thread. Found EPCs leave the pending list and are added as tags, and
        // the lookup repeats while the adapter still reports pending EPCs.
        Observable.fromCallable(() -> databaseHelper.GetProducts(productTagAdapter.getServerEpcList()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productItems -> {
                    if (productItems != null) {
                        for (ProductItem productItem : productItems)
                            productTagAdapter.removeServerEpc(productItem.getEpc());
                        productTagAdapter.addTag(productItems);
                        updateUI();
                        if (productTagAdapter.isReadyToGetInfo())
                            getProductFromLocal();
                    }

                    setProgressUI(false);
                }, throwable -> setProgressUI(false));
    }

    private void GetProductInfo(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, item -> {
            try {
                // Counted first, so a null reply is still counted and the `finally` block compares
                // the right totals.
                responseCount++;

                if (item == null)
                    return;
                // An "error" reply is only printed; its EPCs stay pending and can be asked for
                // again by the next batch.
                if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                    String error = item.getJsonObject().getString("error");
                    System.out.println(error);
                } else if (item.getJsonArray() != null) {
                    List<ProductItem> productItems = ConverterHelper.getProducts(item.getJsonArray());
                    for (ProductItem productItem : productItems)
                        productTagAdapter.removeServerEpc(productItem.getEpc());
                    productTagAdapter.addTag(productItems);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs for every reply, including a null one. It updates the progress bar and the
                // UI, reopens the gate, and schedules the next batch if EPCs are still waiting.
                if (responseCount == requestCount)
                    setProgressUI(false);
                updateUI();

                isReady = true;
                if (isReadyToGetInfo())
                    getInfoLater();
            }
        }, false);
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    private void setCustomerDataUI() {
        activity.runOnUiThread(() -> {
            // Zero addresses shows a prompt, and several show a count. One address shows its name
            // line with the barcode as detail if present, otherwise its extId, otherwise the
            // address name under the customer name, otherwise only the name.
            if (addressItems.size() == 0) {
                tvAddressName.setText(R.string.click_select_to_customer);
                tvAddressData.setText("");
                tvAddressData.setVisibility(View.GONE);
            } else if (addressItems.size() == 1) {
                AddressItem addressItem = addressItems.get(0);
                tvAddressData.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(addressItem.getBarcode())) {
                    if (!TextUtils.isEmpty(addressItem.getCustomerName()))
                        tvAddressName.setText(addressItem.getCustomerName() + " " + addressItem.getName());
                    else
                        tvAddressName.setText(addressItem.getName());
                    tvAddressData.setText(addressItem.getBarcode());
                } else if (!TextUtils.isEmpty(addressItem.getExtId())) {
                    if (!TextUtils.isEmpty(addressItem.getCustomerName()))
                        tvAddressName.setText(addressItem.getCustomerName() + " " + addressItem.getName());
                    else
                        tvAddressName.setText(addressItem.getName());
                    tvAddressData.setText(addressItem.getExtId());
                } else if (!TextUtils.isEmpty(addressItem.getCustomerName())) {
                    tvAddressName.setText(addressItem.getCustomerName());
                    tvAddressData.setText(addressItem.getName());
                } else {
                    tvAddressName.setText(addressItem.getName());
                    tvAddressData.setVisibility(View.GONE);
                }
            } else {
                tvAddressName.setText(getString(R.string.customers_selected, addressItems.size()));
                tvAddressData.setText("");
                tvAddressData.setVisibility(View.GONE);
            }
            // The reader mode is set again after every address display update, so it follows the
            // current selection.
            switchReaderModule();
        });
    }

    private void setProgressUI(boolean visibility) {
        activity.runOnUiThread(() -> {
            if (visibility)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.INVISIBLE);
        });
    }

    private void getCustomer(String data) {
        if (addressItems == null)
            addressItems = new ArrayList<>();

        try {
            // The id is the part after the first "#": "DA#15" gives 15. A missing or non-numeric
            // part throws, and the catch plays the error sound.
            String[] s = data.split("#");
            int id = Integer.parseInt(s[1]);

            AddressItem addressItem = databaseHelper.GetAddress(id);
            if (addressItem != null) {
                // An address already selected is ignored, as `List.contains` compares by `equals`.
                // A new address clears the tags read so far and re-marks every selected id in the
                // adapter.
                if (addressItems.contains(addressItem)) return;
                addressItems.add(addressItem);
                clear();
                if (productTagAdapter != null) {
                    for (AddressItem addressItem2 : addressItems)
                        productTagAdapter.setSelectedAddressId(addressItem2.getId());
                }
                setCustomerDataUI();
            } else {
                // The address is not in the local database, so the full scanned text is sent to
                // the server under "office".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("office", data);
                GetCustomer(DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.CustomerByQrCode, Constants.HttpType.POST, jsonObject.toString()));
            }
        } catch (Exception e) {
            playSoundError();
            e.printStackTrace();
        }
    }

    private void GetCustomer(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, item -> {
            try {
                // No reply counts as a failure and only plays the error sound.
                if (item == null) {
                    playSoundError();
                    return;
                }

                if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                    ShowMessageToast(item.getJsonObject().getString("error"));
                    playSoundError();
                } else if (item.getJsonObject() != null) {
                    // The reply object is parsed straight into an AddressItem. It is then handled
                    // like a local hit: duplicates are skipped, tags are cleared and the selected
                    // ids are set again.
                    AddressItem addressItem = gson.fromJson(item.getJsonObject().toString(), AddressItem.class);
                    if (addressItem != null) {
                        if (addressItems.contains(addressItem)) return;
                        addressItems.add(addressItem);
                        clear();
                        if (productTagAdapter != null) {
                            for (AddressItem addressItem2 : addressItems)
                                productTagAdapter.setSelectedAddressId(addressItem2.getId());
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
}
