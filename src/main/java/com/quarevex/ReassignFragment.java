/*
 * Lets the user pick a pool or a customer address, a product type and, on the reporting portal, a
 * manufacturer and a specification, then posts a reassignment for the products behind scanned
 * tags. Tag EPCs from the reader listener are deduplicated in epcList and queued in serverEpcList.
 * A matching OK response from the reader schedules a 500 ms delayed product lookup. The reply
 * removes resolved EPCs from the queue and feeds the adapter in the bottom sheet, and isReady
 * keeps at most one lookup scheduled or in flight. updateUI redraws every selection field, so each
 * state change ends by calling it.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.navigation.fragment.NavHostFragment;

import com.AppApplication;
import com.R;
import com.welnonex.AddressActivity;
import com.welnonex.PoolActivity;
import com.welnonex.ProductTypeActivity;
import com.adapter.ProductAdapter;
import com.sellebex.Constants;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.belvotia.AddressItem;
import com.belvotia.PoolItem;
import com.belvotia.ProductItem;
import com.belvotia.ProductType;
import com.listener.OnReaderResponseListener;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick dispatches every registered view by id. The fields below hold the selection state
 * that updateUI draws and reassign sends.
 */
public class ReassignFragment extends BaseFragment implements View.OnClickListener {
    private final Gson gson = new Gson();
    private Activity activity;
    private LinearLayout llPool;
    private TextView tvPool, tvAddress, tvProductType, tvTagCount, tvManufacturerType, tvSpecificationType;
    private TextView tvManufacturerTitle, tvSpecificationTitle;
    private CardView cvManufacturer, cvSpec;
    /**
     * Through the UI only one of pool or address gets picked, because each picker opens only while
     * the other is null. The navigation argument can still preset the address.
     */
    private PoolItem selectedPool = null;
    private AddressItem selectedAddress = null;
    private ProductType selectedProductType = null;
    private FloatingActionButton fabSave;
    /**
     * Read once when the view is created and used only for the manufacturer and specification
     * views; updateUI reads the portal flag again for the pool row.
     */
    private boolean isReportingProject = false;

    private TextView tvIncludeUndefined;
    /**
     * Sent with the reassignment request; the tvIncludeUndefined click flips it and shows yes or
     * no.
     */
    private boolean includeUndefined = false;
    private ProductAdapter productAdapter;

    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private ImageView ivUpDown;

    /**
     * A null value means not chosen and is passed as is to the request; a value is set from the
     * manufacturer/specification fragment result.
     */
    private String manufacturerType = null;
    private String specificationType = null;

    /**
     * Becomes false when getInfoLater schedules a lookup and true again in the GetProductInfo
     * reply, so further OK responses do not stack lookups.
     */
    private boolean isReady = true;
    private Handler productInfoHandler;
    private Runnable productInfoRunnable;
    /**
     * Guards serverEpcList, which reader callbacks append to while the lookup copies it and the
     * reply removes from it.
     */
    private final Object mServerLock = new Object();
    /**
     * epcList holds every distinct EPC since the last clear and drives deduplication and the
     * count; serverEpcList holds the EPCs still waiting for product info.
     */
    private final List<String> serverEpcList = new ArrayList<>(), epcList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment contribute to the options menu, which invalidateOptionsMenu later
        // redraws.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reassign, container, false);
        activity = getActivity();

        // A non-empty "selectedIDs" argument is parsed as a single AddressItem JSON to preselect
        // the customer; a missing or empty one leaves no address chosen.
        if (getArguments() != null) {
            String selectedIDs = getArguments().getString("selectedIDs");
            if (selectedIDs != null && !selectedIDs.equals("")) {
                selectedAddress = gson.fromJson(selectedIDs, AddressItem.class);
            }
        }

        isReportingProject = AppApplication.getInstance().isReportingPortal();

        fabSave = v.findViewById(R.id.fabSave);
        fabSave.setOnClickListener(this);
        // Hidden until the adapter holds items; updateUI decides its visibility from then on.
        fabSave.setVisibility(View.GONE);

        v.findViewById(R.id.ivDeletePool).setOnClickListener(this);
        v.findViewById(R.id.ivDeleteAddress).setOnClickListener(this);
        v.findViewById(R.id.ivDeleteProductType).setOnClickListener(this);
        v.findViewById(R.id.ivDeleteManufacturerType).setOnClickListener(this);
        v.findViewById(R.id.ivDeleteSpecType).setOnClickListener(this);

        llPool = v.findViewById(R.id.llPool);
        tvPool = v.findViewById(R.id.tvPool);
        tvPool.setOnClickListener(this);
        tvAddress = v.findViewById(R.id.tvAddress);
        tvAddress.setOnClickListener(this);
        tvProductType = v.findViewById(R.id.tvProductType);
        tvProductType.setOnClickListener(this);
        tvIncludeUndefined = v.findViewById(R.id.tvIncludeUndefined);
        tvIncludeUndefined.setOnClickListener(this);

        //For reporting portal
        tvManufacturerType = v.findViewById(R.id.tvManufacturerType);
        tvSpecificationType = v.findViewById(R.id.tvSpecType);
        tvManufacturerTitle = v.findViewById(R.id.tvManufacturerTitle);
        tvSpecificationTitle = v.findViewById(R.id.tvSpecTitle);
        cvManufacturer = v.findViewById(R.id.cvManufacturer);
        cvSpec = v.findViewById(R.id.cvSpec);
        tvManufacturerType.setOnClickListener(this);
        tvSpecificationType.setOnClickListener(this);

        //bottom sheet setup
        FrameLayout bottomSheetLayout = v.findViewById(R.id.bottom_sheet_behavior_id);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        //bottom sheet callbacks
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // Dragging snaps the sheet straight to expanded, so it never rests partly
                        // open; collapsing happens through the header taps in onClick.
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        ivUpDown.setImageResource(R.drawable.down);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        ivUpDown.setImageResource(R.drawable.up);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                    case BottomSheetBehavior.STATE_HIDDEN:
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        // Intermediate and hidden states show a neutral icon instead of an arrow.
                        ivUpDown.setImageResource(R.drawable.remove);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        bottomSheetLayout.findViewById(R.id.ivUpDown).setOnClickListener(this);
        bottomSheetLayout.findViewById(R.id.rlTitle).setOnClickListener(this);
        bottomSheetLayout.findViewById(R.id.tvTagTitle).setOnClickListener(this);
        bottomSheetLayout.findViewById(R.id.tvTagCount).setOnClickListener(this);
        bottomSheetLayout.findViewById(R.id.ivClearTags).setOnClickListener(this);
        ivUpDown = bottomSheetLayout.findViewById(R.id.ivUpDown);
        tvTagCount = bottomSheetLayout.findViewById(R.id.tvTagCount);
        //bottom sheet setup completed

        if (productAdapter == null) productAdapter = new ProductAdapter(activity);
        ListView listView = bottomSheetLayout.findViewById(R.id.lvProducts);
        listView.setAdapter(productAdapter);

        // Draws the preset address and the current selections before the portal-specific views are
        // shown or hidden.
        updateUI();
        setVisibilityOfViewsForManuAndSpec();

        return v;
    }

    //If reporting portal then show it otherwise hide
    private void setVisibilityOfViewsForManuAndSpec() {
        if (isReportingProject) {
            cvManufacturer.setVisibility(View.VISIBLE);
            cvSpec.setVisibility(View.VISIBLE);
            tvManufacturerTitle.setVisibility(View.VISIBLE);
            tvSpecificationTitle.setVisibility(View.VISIBLE);
        } else {
            cvManufacturer.setVisibility(View.GONE);
            cvSpec.setVisibility(View.GONE);
            tvManufacturerTitle.setVisibility(View.GONE);
            tvSpecificationTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is replaced on each resume, and readTag is started after it is set.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String macAddress, String epc, int rssi) {
                // A repeated EPC is dropped before sound, queueing and adapter work. For example,
                // one tag read 30 times gives a count of 1 until the tags are cleared.
                if (epcList.contains(epc)) return;
                delayForSoundAndVibrate();//make sound and vibrate
                epcList.add(epc);
                // The append is under the lock because getProductInfo copies this list into its
                // request on the main looper.
                synchronized (mServerLock) {
                    serverEpcList.add(epc);
                }
                // Adapter and count changes go through runOnUiThread so the views are touched only
                // on the UI thread.
                activity.runOnUiThread(() -> {
                    productAdapter.addEpc(epc);
                    tvTagCount.setText(String.valueOf(epcList.size()));
                });
            }

            @Override
            public void onOKResponse(String macAddress, String msg) {
                activity.invalidateOptionsMenu();
                // A lookup is scheduled only for messages starting ".iv" that lack "-n", and only
                // while EPCs are pending and no lookup is scheduled or running.
                if (msg.startsWith(".iv")) {
                    if (!msg.contains("-n"))
                        if (isReadyToGetInfo() && isReady)
                            getInfoLater();
                }
                updateUI();
            }
        };

        AppApplication.getInstance().readTag();
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a lookup still waiting on its 500 ms delay so it does not run against a destroyed
        // view.
        if (productInfoHandler != null && productInfoRunnable != null)
            productInfoHandler.removeCallbacks(productInfoRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddress:
                // The address picker opens only while no pool is set; the user must delete the
                // pool first.
                if (selectedPool == null)
                    getAddresses();
                break;
            case R.id.tvPool:
                if (selectedAddress == null)
                    getPools();
                break;
            case R.id.ivDeletePool:
                selectedPool = null;
                updateUI();
                break;
            case R.id.ivDeleteAddress:
                selectedAddress = null;
                updateUI();
                break;
            case R.id.ivDeleteProductType:
                selectedProductType = null;
                updateUI();
                break;
            case R.id.tvProductType:
                // The product type picker needs a pool or a customer, because one of them is
                // passed to it.
                if (selectedPool == null && selectedAddress == null)
                    ShowMessageSnackBar(getString(R.string.please_select_pool_customer));
                else getProductTypes();
                break;
            case R.id.tvIncludeUndefined:
                includeUndefined = !includeUndefined;
                tvIncludeUndefined.setText(getString(includeUndefined ? R.string.yes : R.string.no));
                break;
            case R.id.fabSave:
                reassign();
                break;
            case R.id.ivClearTags:
                // Clears the adapter and epcList so the same tags can be counted again; updateUI
                // then hides save because the adapter is empty.
                productAdapter.clear();
                epcList.clear();
                activity.runOnUiThread(() -> tvTagCount.setText(String.valueOf(epcList.size())));
                updateUI();
                break;

            case R.id.ivUpDown:
            case R.id.rlTitle:
            case R.id.tvTagTitle:
            case R.id.tvTagCount:
                // Taps toggle only between expanded and collapsed; taps during other states do
                // nothing.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    ivUpDown.setImageResource(R.drawable.up);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    ivUpDown.setImageResource(R.drawable.down);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            case R.id.ivDeleteManufacturerType: //for reporting portal
                manufacturerType = null;
                updateUI();
                break;
            case R.id.tvManufacturerType: //for reporting portal
                navigateToManufacturerOrSpecFragment(true);
                break;
            case R.id.ivDeleteSpecType: //for reporting portal
                specificationType = null;
                updateUI();
                break;
            case R.id.tvSpecType://for reporting portal
                navigateToManufacturerOrSpecFragment(false);
                break;
        }
    }

    private void navigateToManufacturerOrSpecFragment(boolean isManufacturer) {
        // The listener is registered before navigating, and the returned "product_info_value"
        // string goes into whichever field this call chose. Registering again for the same key
        // replaces the earlier listener.
        getParentFragmentManager().setFragmentResultListener("product_info_listener", this, (requestKey, bundle) -> {
            String value = bundle.getString("product_info_value");
            if (isManufacturer)
                manufacturerType = value;
            else
                specificationType = value;
            updateUI();
        });
        Bundle bundle = new Bundle();
        // The destination receives the code of the requested kind under "product_info".
        if (isManufacturer)
            bundle.putInt("product_info", Constants.ProductInfo.MANUFACTURER.getCode());
        else bundle.putInt("product_info", Constants.ProductInfo.SPECIFICATION.getCode());
        NavHostFragment.findNavController(ReassignFragment.this)
                .navigate(R.id.action_nav_reassign_to_nav_manufacturer_or_spec, bundle);
    }

    private boolean isReadyToGetInfo() {
        return serverEpcList.size() > 0;
    }

    /**
     * Clears isReady, creates the main-looper handler on first use and replaces any earlier
     * runnable. The 500 ms delay lets tags read meanwhile join one request; for example, 20 tags
     * read within that window go out as one request with 20 ids.
     */
    private void getInfoLater() {
        if (!isReady) return;
        isReady = false;
        if (productInfoHandler == null) productInfoHandler = new Handler(Looper.getMainLooper());
        if (productInfoRunnable != null) productInfoHandler.removeCallbacks(productInfoRunnable);
        productInfoRunnable = this::getProductInfo;
        productInfoHandler.postDelayed(productInfoRunnable, 500L);//half sec delay
    }


    /**
     * Runs through runOnUiThread, so reader and network callbacks can call it directly.
     */
    private void updateUI() {
        activity.runOnUiThread(() -> {
            //for reporting portal
            boolean flag = AppApplication.getInstance().isReportingPortal();
            // The pool row is hidden on the reporting portal.
            llPool.setVisibility(flag ? View.GONE : View.VISIBLE);

            tvIncludeUndefined.setText(getString(includeUndefined ? R.string.yes : R.string.no));
            int c = productAdapter.getItems().size();
            // Save depends on the adapter's item count, not on epcList.
            fabSave.setVisibility(c > 0 ? View.VISIBLE : View.GONE);
            // The product type is tied to a pool or customer, so removing both also drops it. For
            // example, deleting the pool after picking a type empties the type field on this
            // redraw.
            if (selectedAddress == null && selectedPool == null) selectedProductType = null;

            if (selectedPool != null) {
                tvPool.setText(selectedPool.getName());
                // Choosing a pool blanks the address hint, and choosing an address blanks the pool
                // hint, so the other field no longer invites a selection.
                tvAddress.setHint(getString(R.string.empty_string));
            } else {
                tvPool.setText("");
                tvAddress.setHint(getString(R.string.click_select_to_customer));
            }
            if (selectedAddress != null) {
                tvAddress.setText(selectedAddress.getName());
                tvPool.setHint(getString(R.string.empty_string));
            } else {
                tvAddress.setText("");
                tvPool.setHint(getString(R.string.click_select_to_pool));
            }
            if (selectedProductType != null)
                tvProductType.setText(selectedProductType.getName());
            else tvProductType.setText("");

            //for reporting portal
            if (manufacturerType != null)
                tvManufacturerType.setText(manufacturerType);
            else {
                tvManufacturerType.setText("");
                tvManufacturerType.setHint(R.string.click_to_select_manufacturer_type);
            }

            //for reporting portal
            if (specificationType != null)
                tvSpecificationType.setText(specificationType);
            else {
                tvSpecificationType.setText("");
                tvSpecificationType.setHint(R.string.click_to_select_specifications_type);
            }
        });
    }

    /**
     * Validates the choices, then builds the request from the adapter's EPC list and the chosen
     * ids. A null JSON from the converter shows a format error and nothing is sent.
     */
    private void reassign() {
        if (selectedPool == null && selectedAddress == null) {
            ShowMessageSnackBar(getString(R.string.please_select_pool_customer));
            return;
        }
        if (selectedProductType == null) {
            ShowMessageSnackBar(getString(R.string.please_select_product_type));
            return;
        }
        // A value of -1 marks a side that was not chosen. For example, pool 7 with no customer
        // sends poolId 7 and customerId -1.
        int poolId = selectedPool == null ? -1 : selectedPool.getId();
        int customerId = selectedAddress == null ? -1 : selectedAddress.getId();
        int productTypeId = selectedProductType == null ? -1 : selectedProductType.getId();
        JSONObject requestJson = ConverterHelper.getReassignProductJson(poolId, customerId, productTypeId, includeUndefined,
                productAdapter.getEpcList(), manufacturerType, specificationType);
        if (requestJson != null) {
            DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.ReassignProduct,
                    Constants.HttpType.POST, requestJson.toString());
            ReassignProduct(model);
        } else
            ShowMessageSnackBar(getString(R.string.format_error));
    }

    private void getPools() {
        Intent intent = new Intent(activity, PoolActivity.class);
        // The picker returns one PoolItem JSON under "selectedID"; a cancelled result or missing
        // data keeps the current selection.
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    String selectedID = result.getData().getStringExtra("selectedID");
                    selectedPool = gson.fromJson(selectedID, PoolItem.class);
                    updateUI();
                }
            }
        });
    }

    private void getAddresses() {
        Intent intent = new Intent(activity, AddressActivity.class);
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    String selectedIDs = result.getData().getStringExtra("selectedIDs");
                    // The address picker returns a list under "selectedIDs"; only its first entry
                    // is kept, and a null or empty list keeps the current selection.
                    List<AddressItem> selectedAddresses = gson.fromJson(selectedIDs, new TypeToken<ArrayList<AddressItem>>() {
                    }.getType());
                    if (selectedAddresses == null) selectedAddresses = new ArrayList<>();
                    if (selectedAddresses.size() > 0) {
                        selectedAddress = selectedAddresses.get(0);
                        updateUI();
                    }
                }
            }
        });
    }

    private void getProductTypes() {
        Intent intent = new Intent(activity, ProductTypeActivity.class);
        // The pool is passed when set, otherwise the address; the product type chosen is stored as
        // one ProductType.
        if (selectedPool != null)
            intent.putExtra("selected_pool", gson.toJson(selectedPool));
        else if (selectedAddress != null)
            intent.putExtra("selected_address", gson.toJson(selectedAddress));
        else {
            ShowMessageSnackBar(getString(R.string.please_select_pool_customer));
            return;
        }
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    String selectedID = result.getData().getStringExtra("selectedID");
                    selectedProductType = gson.fromJson(selectedID, ProductType.class);
                    updateUI();
                }
            }
        });
    }

    /**
     * Copies the pending EPCs under the lock, so tags read during the request are not lost. It
     * returns without a request when nothing is pending.
     */
    private synchronized void getProductInfo() {
        try {
            JSONArray array;
            synchronized (mServerLock) {
                array = new JSONArray(serverEpcList);
            }
            if (array.length() == 0) return;
            JSONObject parent = new JSONObject();
            // Posts a body of the form {"ids": [epc, ...]} to the Products endpoint.
            parent.put("ids", array);
            DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl()
                            + APIHelper.Products,
                    Constants.HttpType.POST, parent.toString());
            GetProductInfo(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetProductInfo(DoInBackgroundModel model) {
        NetworkTask networkTask = new NetworkTask(activity, safeCallback(result -> {
            if (result != null) {
                try {
                    // A server error is printed to standard output only.
                    if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                        String errorMsg = result.getJsonObject().getString("error");
                        System.out.println(errorMsg);
                    } else if (result.getJsonArray() != null) {
                        List<ProductItem> items = ConverterHelper.getProducts(result.getJsonArray());
                        for (ProductItem item : items) {
                            synchronized (mServerLock) {
                                serverEpcList.remove(item.getEpc());
                            }
                        }
                        // An empty reply clears the whole queue, so EPCs the server returns
                        // nothing for stop being requested.
                        if (items.isEmpty()) {
                            serverEpcList.clear();
                        }
                        productAdapter.addTag(items);
                        updateUI();
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
            // Reached for every reply, including a missing one. An error leaves the pending
            // EPCs in place, so they are requested again 500 ms later.
            isReady = true;
            if (isReadyToGetInfo()) getInfoLater();
        }), false);
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(model);
        taskRunner.executeAsync(networkTask);
    }

    private void ReassignProduct(DoInBackgroundModel model) {
        // An "error" field shows the server text. An "ok" of true shows success and resets the
        // screen. A missing or false "ok", or a null result, shows failure and keeps the tags and
        // selections for another try.
        NetworkTask networkTask = new NetworkTask(activity, safeCallback(result -> {
            try {
                if (result != null && result.getJsonObject() != null) {
                    //Case 1 - jsonObject contains error tag.
                    if (result.getJsonObject().has("error")) {
                        String error = result.getJsonObject().getString("error");
                        ShowMessageSnackBar(error);
                        return;
                    }
                    //Case 2 - Success or failure between true/false.
                    if (!result.getJsonObject().isNull("ok") && result.getJsonObject().getBoolean("ok")) {
                        ShowMessageSnackBar(getString(R.string.reassign_product_success));
                    } else {
                        ShowMessageSnackBar(getString(R.string.reassign_product_failure));
                        return;
                    }
                    // After success, the tags, the count and every selection are cleared, while
                    // includeUndefined keeps its value.
                    productAdapter.clear();
                    epcList.clear();
                    activity.runOnUiThread(() -> tvTagCount.setText(String.valueOf(epcList.size())));
                    //clear data
                    selectedPool = null;
                    selectedAddress = null;
                    selectedProductType = null;
                    manufacturerType = null;
                    specificationType = null;
                    updateUI();
                } else {
                    ShowMessageSnackBar(getString(R.string.reassign_product_failure));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }), true, getString(R.string.please_wait_for_reassign));
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(model);
        taskRunner.executeAsync(networkTask);
    }
}
