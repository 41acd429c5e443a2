/*
 * Collects tag EPCs from a reader, asks a server which of them are already registered products,
 * and saves the unregistered ones as a new asset tied to a chosen zone and/or customer address and
 * a product type. onResume installs a reader listener. Each new EPC is deduplicated into epcList
 * and queued in serverEpcList. A reader status that starts with ".iv" then schedules a batched
 * lookup through getInfoLater and getZoneProductListOnline. GetProductInfo sorts each answered EPC
 * into definedTags or undefinedTags, re-arms the isReady gate and reschedules if EPCs are still
 * queued. updateUI renders counts and selections, and the save button posts undefinedTags with the
 * current selections.
 */
package com.quarevex.zone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.AppApplication;
import com.R;
import com.welnonex.AddressActivity;
import com.welnonex.ProductTypeActivity;
import com.welnonex.ZoneActivity;
import com.sellebex.Constants;
import com.quarevex.BaseFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.belvotia.AddressItem;
import com.belvotia.AssetItem;
import com.belvotia.ProductItem;
import com.belvotia.ProductType;
import com.belvotia.ZoneItem;
import com.listener.OnReaderResponseListener;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAssetFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView; the reader callbacks, updateUI and the result handlers all go
     * through it, so they expect the view to have been created first.
     */
    private Activity activity;
    private FloatingActionButton fabSave;
    private TextView tvTagTitle, tvTagCount, tvDefinedTagCount, tvUndefinedTagCount, tvPool, tvAddress, tvProductType;
    private ImageView ivUpDown;
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private EditText etWashCount;
    private Switch switchButton;
    private final Gson gson = new Gson();

    /**
     * One-lookup-at-a-time gate: getInfoLater clears it before scheduling, and only the
     * GetProductInfo callback sets it back to true.
     */
    private boolean isReady = true;

    /**
     * Guards serverEpcList, which the reader callback appends to while the lookup snapshots it and
     * the response handler removes from it.
     */
    private final Object mServerLock = new Object();
    /**
     * EPCs still waiting for a server answer; an entry leaves only when a lookup response names
     * that EPC, so EPCs from an unanswered or failed lookup stay queued for the next batch.
     */
    private final List<String> serverEpcList = new ArrayList<>();
    /**
     * Every distinct EPC read since the last clear; it serves as the duplicate filter and the
     * shown tag count, and is guarded by its own monitor.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * Split of looked-up EPCs; GetProductInfo removes an EPC from one list before adding it to the
     * other, so an EPC sits in at most one of them.
     */
    private final List<String> definedTags = new ArrayList<>();
    private final List<String> undefinedTags = new ArrayList<>();

    /**
     * Current selections; addProduct needs a pool or an address, plus a product type.
     */
    private ZoneItem selectedPool = null;
    private AddressItem selectedAddress = null;
    private ProductType selectedProductType = null;
    /**
     * repaired only picks the background tint; isSwitchEnable mirrors the switch and is sent as
     * the asset's saving-in-zone flag.
     */
    private boolean repaired = false, isSwitchEnable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu, which the reader callbacks refresh through
        // invalidateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_asset, container, false);

        activity = getActivity();

        int color;

        // Arguments may carry a repaired flag and a JSON AddressItem under "selectedIDs"; a null
        // or empty string leaves no preselected address.
        if (getArguments() != null) {
            repaired = getArguments().getBoolean("repaired_value");
            String selectedIds = getArguments().getString("selectedIDs");
            if (selectedIds != null && !selectedIds.equals("")) {
                selectedAddress = gson.fromJson(selectedIds, AddressItem.class);
            }
        }

        // One background colour for repaired assets and another for the rest.
        if (repaired)
            color = Color.parseColor("#C8E6C9");
        else
            color = Color.parseColor("#FFE0B2");

        view.findViewById(R.id.relativeLayout).setBackgroundColor(color);

        switchButton = view.findViewById(R.id.switchZone);

        fabSave = view.findViewById(R.id.fabSave);
        fabSave.setOnClickListener(this);

        // Hidden until updateUI finds at least one undefined tag.
        fabSave.setVisibility(View.GONE);

        view.findViewById(R.id.ivDeletePool).setOnClickListener(this);
        view.findViewById(R.id.ivDeleteAddress).setOnClickListener(this);
        view.findViewById(R.id.ivDeleteProductType).setOnClickListener(this);
        view.findViewById(R.id.ivDeleteWashCount).setOnClickListener(this);

        tvPool = view.findViewById(R.id.tvPool);
        tvPool.setOnClickListener(this);

        tvAddress = view.findViewById(R.id.tvAddress);
        tvAddress.setOnClickListener(this);

        tvProductType = view.findViewById(R.id.tvProductType);
        tvProductType.setOnClickListener(this);

        etWashCount = view.findViewById(R.id.etWashCount);

        FrameLayout bottomSheet = view.findViewById(R.id.bottom_sheet_behavior_id);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // Keeps the handle icon in step with the sheet: hidden, half-expanded and settling show
        // the remove icon, expanded shows down and collapsed shows up; dragging leaves the icon as
        // it is.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        ivUpDown.setImageResource(R.drawable.remove);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        ivUpDown.setImageResource(R.drawable.down);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        ivUpDown.setImageResource(R.drawable.up);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        ivUpDown.setImageResource(R.drawable.remove);
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Toggling stores the flag for addProduct and re-renders.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                isSwitchEnable = isChecked;
                updateUI();
            }
        });

        bottomSheet.findViewById(R.id.ivUpDown).setOnClickListener(this);
        bottomSheet.findViewById(R.id.ivClearTags).setOnClickListener(this);

        // Assigned before the setState call below, because the state callback dereferences
        // ivUpDown.
        ivUpDown = bottomSheet.findViewById(R.id.ivUpDown);

        tvTagTitle = bottomSheet.findViewById(R.id.tvTagTitle);
        tvTagCount = bottomSheet.findViewById(R.id.tvTagCount);
        tvDefinedTagCount = bottomSheet.findViewById(R.id.tvDefinedTagCount);
        tvUndefinedTagCount = bottomSheet.findViewById(R.id.tvUndefinedTagCount);

        ivUpDown.setImageResource(R.drawable.down);

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // First render: hides the save button (no tags yet) and shows any address passed in the
        // arguments.
        updateUI();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh listener is installed on every resume, so reader events always reach this
        // fragment instance.
        onReaderResponseListener = new OnReaderResponseListener() {

            @Override
            public void onTagRead(String macAddress, String epc, int rssi) {

                // A repeat read returns here before any sound, count update or queueing. For
                // example, reads A, B, A give epcList [A, B], serverEpcList [A, B] and a shown
                // count of 2.
                synchronized (epcList) {
                    if (epcList.contains(epc))
                        return;

                    epcList.add(epc);
                }

                // Feedback is given only for EPCs not seen before.
                delayForSoundAndVibrate();

                activity.runOnUiThread(() -> {
                    tvTagTitle.setText(getString(R.string.tags));
                    tvTagCount.setText(String.valueOf(epcList.size()));
                });

                // Queued for lookup only; the lookup itself is started from onOKResponse, not from
                // here.
                synchronized (mServerLock) {
                    serverEpcList.add(epc);
                }
            }

            @Override
            public void onOKResponse(String macAddress, String status) {

                activity.invalidateOptionsMenu();

                // A lookup is scheduled only for a ".iv" status without "-n", with at least one
                // EPC queued and no lookup in flight. A second qualifying status during the 500 ms
                // delay is therefore ignored.
                if (status.startsWith(".iv") && !status.contains("-n") && isReadyToGetInfo() && isReady) {
                    getInfoLater();
                }

                updateUI();
            }
        };

        // Starts reading only after the listener above is in place, so no early reads are missed.
        AppApplication.getInstance().readTag();

        activity.invalidateOptionsMenu();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fabSave:
                addProduct();
                break;

            // Clears the read and classified lists but not serverEpcList, so EPCs already queued
            // can still land in definedTags or undefinedTags when their answer arrives. Cleared
            // EPCs count as new on their next read.
            case R.id.ivClearTags:
                definedTags.clear();
                undefinedTags.clear();
                synchronized (epcList) {
                    epcList.clear();
                }

                activity.runOnUiThread(() -> {
                    tvTagTitle.setText(getString(R.string.tags));
                    tvTagCount.setText(String.valueOf(epcList.size()));
                });

                updateUI();
                break;

            // Toggles only between expanded and collapsed; taps in any other state do nothing.
            case R.id.ivUpDown:
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    ivUpDown.setImageResource(R.drawable.up);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    ivUpDown.setImageResource(R.drawable.down);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                break;

            case R.id.ivDeletePool:
                selectedPool = null;
                updateUI();
                break;

            case R.id.ivDeleteAddress:
                selectedAddress = null;
                updateUI();
                break;

            // No updateUI call, since updateUI does not render the wash count.
            case R.id.ivDeleteWashCount:
                etWashCount.setText("");
                break;
            case R.id.ivDeleteProductType:
                selectedProductType = null;
                updateUI();
                break;

            case R.id.tvPool:
                getZones();
                break;

            case R.id.tvAddress:
                getAddresses();
                break;

            // Product types are looked up per customer, so an address is required; a pool alone is
            // not enough.
            case R.id.tvProductType:
                if (selectedAddress == null)
                    ShowMessageSnackBar(getString(R.string.select_customer_to_see_product_types));
                else
                    getProductTypes();
                break;
        }
    }


    /**
     * Runs on the UI thread and is the single place that renders tag counts, selections and
     * save-button visibility from the fields.
     */
    private void updateUI() {
        activity.runOnUiThread(() -> {
            int definedTagCount = definedTags.size();
            int undefinedTagCount = undefinedTags.size();

            tvDefinedTagCount.setText(definedTagCount + "");
            tvUndefinedTagCount.setText(undefinedTagCount + "");

            // The save button shows only when there is something to save: for example, 2 undefined
            // tags show it, 0 hide it.
            if (undefinedTagCount > 0)
                fabSave.setVisibility(View.VISIBLE);
            else
                fabSave.setVisibility(View.GONE);

            // A product type needs a pool or an address, so clearing both through the delete
            // buttons also drops the product type on the next render.
            if (selectedAddress == null && selectedPool == null)
                selectedProductType = null;


            // Each empty field is shown as blank text with its hint.
            if (selectedPool != null)
                tvPool.setText(selectedPool.getName());
            else {
                tvPool.setText("");
                tvAddress.setHint(getString(R.string.click_select_to_customer));
            }

            if (selectedAddress != null)
                tvAddress.setText(selectedAddress.getName());
            else {
                tvAddress.setText("");
                tvPool.setHint(getString(R.string.click_select_to_zone));
            }

            if (selectedProductType != null)
                tvProductType.setText(selectedProductType.getName());
            else
                tvProductType.setText("");
        });
    }


    /**
     * True while any EPC is still waiting for a server answer.
     */
    private boolean isReadyToGetInfo() {
        return serverEpcList.size() > 0;
    }

    /**
     * The 500 ms delay on the main looper lets reads arriving meanwhile join the same batch.
     * isReady is cleared at once so repeated statuses cannot stack timers.
     */
    private void getInfoLater() {
        if (!isReady)
            return;

        isReady = false;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::getZoneProductListOnline, 500);
    }

    /**
     * Builds an AssetItem from whichever of pool and address are set, the required product type,
     * the optional wash count and the switch flag. Only undefinedTags are sent, so EPCs the server
     * already knows are never re-saved.
     */
    private void addProduct() {
        if (selectedPool == null && selectedAddress == null) {
            ShowMessageSnackBar(getString(R.string.please_select_pool_customer));
            return;
        }

        if (selectedProductType == null) {
            ShowMessageSnackBar(getString(R.string.please_select_product_type));
            return;
        }

        AssetItem assetItem = new AssetItem();

        if (selectedPool != null) {
            assetItem.setPoolId(selectedPool.getId());
            assetItem.setPoolName(selectedPool.getName());
        }

        if (selectedAddress != null) {
            assetItem.setAddressId(selectedAddress.getId());
            assetItem.setAddressName(selectedAddress.getName());
        }

        assetItem.setProductTypeId(selectedProductType.getId());
        assetItem.setProductTypeName(selectedProductType.getName());

        String washCount = etWashCount.getText().toString();

        // An empty wash count is left unset rather than sent as an empty string.
        if (!TextUtils.isEmpty(washCount))
            assetItem.setDetailProductType(washCount);

        assetItem.setSavingInZone(isSwitchEnable);

        JSONObject jsonObject = ConverterHelper.getAssetJson(assetItem, undefinedTags);

        // A null JSON from the converter is reported as a format error and nothing is sent.
        if (jsonObject != null) {
            String apiUrl = AppApplication.getInstance().getApiUrl();
            DoInBackgroundModel model = DoInBackgroundMethod(apiUrl + APIHelper.AddProductToAddress, Constants.HttpType.POST, jsonObject.toString());
            AddProduct(model);
        } else {
            ShowMessageSnackBar(getString(R.string.format_error));
        }
    }

    /**
     * The zone picker returns a single ZoneItem as JSON under "selectedIDs", which replaces the
     * current pool.
     */
    private void getZones() {
        Intent intent = new Intent(activity, ZoneActivity.class);

        activityLauncher.launch(intent,

                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultIntent = result.getData();

                        if (resultIntent != null) {
                            String selectedIDs = resultIntent.getStringExtra("selectedIDs");
                            selectedPool = gson.fromJson(selectedIDs, ZoneItem.class);
                            updateUI();
                        }
                    }
                });
    }

    /**
     * The address picker returns a JSON array under "selectedIDs"; only the first entry is used. A
     * null or empty result keeps the previous address.
     */
    private void getAddresses() {
        Intent intent = new Intent(activity, AddressActivity.class);


        activityLauncher.launch(intent,

                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultIntent = result.getData();

                        if (resultIntent != null) {
                            String selectedIDs = resultIntent.getStringExtra("selectedIDs");
                            List<AddressItem> addresses = gson.fromJson(selectedIDs, new TypeToken<ArrayList<AddressItem>>(){}.getType());

                            if (addresses == null)
                                addresses = new ArrayList<>();

                            if (addresses.size() > 0)
                            {
                                selectedAddress = addresses.get(0);
                                updateUI();
                            }
                        }
                    }
                });
    }

    /**
     * Passes the chosen address to the picker and reads a single ProductType back under the key
     * "selectedID".
     */
    private void getProductTypes() {
        Intent intent = new Intent(activity, ProductTypeActivity.class);

        if (selectedAddress != null) {
            intent.putExtra("selected_address", gson.toJson(selectedAddress));
            intent.putExtra("isAddAssetFragment", true);
            activityLauncher.launch(intent,

                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent resultIntent = result.getData();

                            if (resultIntent != null) {
                                String selectedIDs = resultIntent.getStringExtra("selectedID");
                                selectedProductType = gson.fromJson(selectedIDs, ProductType.class);
                                updateUI();
                            }
                        }
                    });
        }
        else
            ShowMessageSnackBar(getString(R.string.please_select_pool_customer));
    }

    /**
     * Runs on the main looper via getInfoLater. It snapshots the whole queue under the lock and
     * posts it as {"ids": [...]} to the products endpoint. The queue itself is not cleared here,
     * so EPCs read after the snapshot stay queued for a later batch.
     */
    private synchronized void getZoneProductListOnline() {
        try {
            JSONArray jsonArray;
            synchronized (mServerLock) {
                jsonArray = new JSONArray(serverEpcList);
            }
            if (jsonArray.length() == 0)
                return;

            JSONObject paramsObject = new JSONObject();
            paramsObject.put("ids", jsonArray);

            String apiUrl = AppApplication.getInstance().getApiUrl();
            DoInBackgroundModel model = DoInBackgroundMethod(apiUrl + APIHelper.Products, Constants.HttpType.POST, paramsObject.toString());

            GetProductInfo(model);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any of these counts as failure: a null result, a missing JSON object, or an "error" key.
     * Success needs a non-null "ok" that is true.
     */
    private void AddProduct(DoInBackgroundModel model) {
        NetworkTask networkTask = new NetworkTask(
                activity,

                resultModel -> {
                    try {
                        if (resultModel == null || resultModel.getJsonObject() == null || resultModel.getJsonObject().has("error")) {
                            ShowMessageSnackBar(getString(R.string.add_product_failure));
                            return;
                        }

                        if (!resultModel.getJsonObject().isNull("ok") && resultModel.getJsonObject().getBoolean("ok")) {

                            // ERR_TAGS_ALREADY_SAVED only changes the message; the form is still
                            // reset as on a normal save.
                            if (!resultModel.getJsonObject().isNull("msg") && resultModel.getJsonObject().getString("msg").equals("ERR_TAGS_ALREADY_SAVED"))
                                ShowMessageSnackBar(getString(R.string.tags_already_saved));
                            else
                                ShowMessageSnackBar(getString(R.string.add_product_success));

                            // After a save, tags and selections are cleared so the next asset
                            // starts from an empty form.
                            definedTags.clear();
                            undefinedTags.clear();
                            synchronized (epcList) {
                                epcList.clear();
                            }
                            selectedPool = null;
                            selectedAddress = null;
                            selectedProductType = null;

                            activity.runOnUiThread(() -> {
                                tvTagTitle.setText(getString(R.string.tags));
                                tvTagCount.setText(String.valueOf(epcList.size()));
                                etWashCount.setText("");
                                // Unchecking fires the switch listener if it was checked, which
                                // also clears isSwitchEnable and re-renders.
                                switchButton.setChecked(false);
                                isSwitchEnable = false;
                            });

                            updateUI();

                        }
                        else
                            ShowMessageSnackBar(getString(R.string.add_product_failure));

                    }
                    catch (JSONException je) {
                        je.printStackTrace();
                    }
                    }, true, getString(R.string.please_wait_for_add_product));

            TaskRunner taskRunner = new TaskRunner();
            // Params are set before executeAsync so the background task has its request when it
            // starts.
            networkTask.setParams(model);

            taskRunner.executeAsync(networkTask);
    }

    /**
     * Handles the lookup answer. An "error" object is only printed. Otherwise each returned
     * product moves its EPC between the two lists. For example, EPC X previously undefined that
     * now comes back as existing with product type id 3 leaves undefinedTags and joins
     * definedTags. A product that does not exist, or has a negative type id, counts as undefined.
     */
    private void GetProductInfo(DoInBackgroundModel model) {
        NetworkTask networkTask = new NetworkTask(

                activity,

                resultModel -> {
                    // A null result resets isReady and returns.
                    if (resultModel == null) {
                        isReady = true;
                        return;
                    }

                    // A JSONException falls through to the re-arm step after the catch, so a bad
                    // payload does not leave lookups blocked.
                    try {
                        if (resultModel.getJsonObject() != null && resultModel.getJsonObject().has("error")) {
                            String msg = resultModel.getJsonObject().getString("error");
                            System.out.println(msg);
                        }
                        else if (resultModel.getJsonArray()!= null)
                        {
                            List<ProductItem> productItems = ConverterHelper.getProducts(resultModel.getJsonArray());

                            if (productItems != null)
                            {
                                for (ProductItem productItem : productItems) {

                                    if (productItem.isExist() && productItem.getProductTypeId() >= 0) {
                                        undefinedTags.remove(productItem.getEpc());
                                        if (!definedTags.contains(productItem.getEpc()))
                                            definedTags.add(productItem.getEpc());
                                    }
                                    else {
                                        definedTags.remove(productItem.getEpc());
                                        if (!undefinedTags.contains(productItem.getEpc()))
                                            undefinedTags.add(productItem.getEpc());
                                    }

                                    synchronized (mServerLock) {
                                        // The server has answered for this epc, so remove it from the server list
                                        serverEpcList.remove(productItem.getEpc());
                                    }
                                }
                            }

                            // Re-render only after the whole batch is sorted, so the counts update
                            // once per response.
                            updateUI();
                        }

                    }
                    catch (JSONException je)
                    {
                        je.printStackTrace();
                    }

                    // Make ready again
                    isReady = true;

                    // Check if any tag is waiting
                    if (isReadyToGetInfo())
                        getInfoLater();
                },
                false
        );

        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(model);
        taskRunner.executeAsync(networkTask);
    }
}
