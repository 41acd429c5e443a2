/*
 * Collects tag EPCs from a reader listener, asks a products endpoint which of them already belong
 * to a typed product, and lets the user save the rest as new products under a pool or a customer
 * address. Each first read of an EPC goes into epcList and the serverEpcList queue. A qualifying
 * reader response schedules getProductInfo 500 ms later, which posts a snapshot of the queue.
 * GetProductInfo then sorts the reply into definedTags and undefinedTags and removes answered EPCs
 * from the queue. The isReady flag keeps at most one lookup scheduled or in flight, and it starts
 * a new round when more EPCs arrived meanwhile. addProduct posts undefinedTags with the chosen
 * pool or address, product type, wash count and optional manufacturer and specification, and a
 * successful save resets the lists and selections.
 */
package com.quarevex;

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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.navigation.fragment.NavHostFragment;

import com.AppApplication;
import com.R;
import com.welnonex.AddressActivity;
import com.welnonex.PoolActivity;
import com.welnonex.ProductTypeActivity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pool and customer address are picked so that only one of them can be set at a time; the product
 * type, the save endpoint and the product-type screen all depend on which one it is.
 */
public class AddProductFragment extends BaseFragment implements View.OnClickListener {
    private EditText etWashCount;
    private FloatingActionButton fabSave;
    private TextView tvPool, tvAddress, tvProductType, tvManufacturerType, tvSpecificationType, tvTagTitle,
            tvTagCount, tvUndefinedTagCount, tvDefinedTagCount, tvManufacturerTitle, tvSpecificationTitle;
    private ImageView ivUpDown;
    private CardView cvManufacturer;
    private CardView cvSpec;
    private Activity activity;
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private final Gson gson = new Gson();
    /**
     * True while no lookup is scheduled or awaiting its reply. getInfoLater sets it false, and the
     * lookup callback or onDestroyView sets it true again.
     */
    private boolean isReady = true;
    /**
     * Handler on the main looper plus the pending runnable, both kept so a newer schedule or
     * onDestroyView can remove the delayed lookup.
     */
    private Handler productInfoHandler;
    private Runnable productInfoRunnable;
    /**
     * Guards serverEpcList and sentEpcList, which onTagRead, getProductInfo and the lookup
     * callback all touch.
     */
    private final Object mServerLock = new Object();
    /**
     * EPCs read but not yet classified by the server. An entry leaves when a reply names it, or in
     * bulk when a reply comes back empty.
     */
    private final List<String> serverEpcList = new ArrayList<>();
    /**
     * EPCs sent in the latest lookup request. Guarded by mServerLock.
     */
    private List<String> sentEpcList = new ArrayList<>();

    /**
     * Every distinct EPC read since the last clear or save. It drives deduplication in onTagRead
     * and the tag count shown in the sheet.
     */
    private final List<String> epcList = Collections.synchronizedList(new ArrayList<>());
    /**
     * EPCs the server reported as existing with a product type id of zero or more. Each
     * classification removes the EPC from the other list, so an EPC sits in at most one of these
     * two.
     */
    private final List<String> definedTags = new ArrayList<>();
    /**
     * EPCs not yet tied to a typed product. Only this list is sent by addProduct, and its size
     * decides whether the save button shows.
     */
    private final List<String> undefinedTags = new ArrayList<>();


    private PoolItem selectedPool = null;
    private AddressItem selectedAddress = null;
    private ProductType selectedProductType = null;
    private String manufacturerType = null;
    private String specificationType = null;
    /**
     * Read from the application on each view creation; decides whether the manufacturer and
     * specification cards and titles are shown.
     */
    private boolean isReportingProject = false;
    /**
     * Comes from the "repaired_value" argument. It picks the background color, the repaired flag
     * sent with the product and the navigation action to the manufacturer or specification screen.
     */
    private boolean repaired = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_product, container, false);
        // Kept for the rest of the fragment: reader, network and activity-result callbacks all
        // post UI work through this reference.
        activity = getActivity();
        if (getArguments() != null) {
            // Missing arguments leave repaired false and no address preselected.
            repaired = getArguments().getBoolean("repaired_value");
            String values = getArguments().getString("selectedIDs");
            // The "selectedIDs" argument holds a single AddressItem as JSON. A null or empty
            // string leaves the address unselected, which keeps the pool selectable.
            if (values != null && !values.equals("")) {
                selectedAddress = gson.fromJson(values, AddressItem.class);
            }
        }

        isReportingProject = AppApplication.getInstance().isReportingPortal();

        // One background color marks the repaired mode and another the normal mode.
        int color = repaired ? Color.parseColor("#C8E6C9") : Color.parseColor("#FFE0B2");
        View linearLayout = view.findViewById(R.id.relativeLayout);
        linearLayout.setBackgroundColor(color);


        fabSave = view.findViewById(R.id.fabSave);
        fabSave.setOnClickListener(this);
        // Stays hidden until updateUI finds at least one undefined tag.
        fabSave.setVisibility(View.GONE);

        view.findViewById(R.id.ivDeletePool).setOnClickListener(this);
        view.findViewById(R.id.ivDeleteAddress).setOnClickListener(this);
        view.findViewById(R.id.ivDeleteProductType).setOnClickListener(this);
        view.findViewById(R.id.ivDeleteWashCount).setOnClickListener(this);

        view.findViewById(R.id.ivDeleteManufacturerType).setOnClickListener(this);
        view.findViewById(R.id.ivDeleteSpecType).setOnClickListener(this);

        tvPool = view.findViewById(R.id.tvPool);
        tvPool.setOnClickListener(this);

        tvAddress = view.findViewById(R.id.tvAddress);
        tvAddress.setOnClickListener(this);

        tvProductType = view.findViewById(R.id.tvProductType);
        tvProductType.setOnClickListener(this);

        etWashCount = view.findViewById(R.id.etWashCount);

        tvManufacturerType = view.findViewById(R.id.tvManufacturerType);
        tvSpecificationType = view.findViewById(R.id.tvSpecType);

        tvManufacturerTitle = view.findViewById(R.id.tvManufacturerTitle);
        tvSpecificationTitle = view.findViewById(R.id.tvSpecTitle);

        cvManufacturer = view.findViewById(R.id.cvManufacturer);
        cvSpec = view.findViewById(R.id.cvSpec);

        tvManufacturerType.setOnClickListener(this);
        tvSpecificationType.setOnClickListener(this);

        FrameLayout frameLayout = view.findViewById(R.id.bottom_sheet_behavior_id);
        bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
        // Keeps the arrow icon in step with the sheet: down when expanded, up when collapsed, and
        // the remove icon while dragging, hidden or half expanded.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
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
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        frameLayout.findViewById(R.id.ivUpDown).setOnClickListener(this);
        frameLayout.findViewById(R.id.ivClearTags).setOnClickListener(this);

        // Same view as the one given a click listener above; fetched again so the callback and
        // onClick can change its icon.
        ivUpDown = frameLayout.findViewById(R.id.ivUpDown);
        tvTagTitle = frameLayout.findViewById(R.id.tvTagTitle);
        tvTagCount = frameLayout.findViewById(R.id.tvTagCount);
        tvDefinedTagCount = frameLayout.findViewById(R.id.tvDefinedTagCount);
        tvUndefinedTagCount = frameLayout.findViewById(R.id.tvUndefinedTagCount);

        // The icon is set to match the expanded state the sheet is put in on the next line.
        ivUpDown.setImageResource(R.drawable.down);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Fills the selection fields, counts and hints from state restored from the arguments,
        // such as a preselected address.
        updateUI();
        setVisibilityOfViewsForManuAndSpec();
        return view;
    }

    /**
     * Shows the manufacturer and specification cards and titles only in the reporting portal;
     * otherwise they are GONE and take no layout space.
     */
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

        // Replaced on every resume; the field is inherited from BaseFragment, so the new callbacks
        // replace the old ones there.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String readerId, String epc, int rssi) {
                // Only the first read of an EPC counts. It beeps, updates the count and queues the
                // EPC for lookup. Repeated reads are ignored until epcList is cleared by the clear
                // button or a successful save.
                if (!epcList.contains(epc)) {
                    delayForSoundAndVibrate();
                    epcList.add(epc);
                    activity.runOnUiThread(() -> {
                        tvTagTitle.setText(getString(R.string.tags));
                        tvTagCount.setText(String.valueOf(epcList.size()));
                    });
                    // Queued under the lock because getProductInfo copies this list and the lookup
                    // callback removes from it.
                    synchronized (mServerLock) {
                        serverEpcList.add(epc);
                    }
                }
            }

            @Override
            public void onOKResponse(String macAddress, String response) {
                activity.invalidateOptionsMenu();

                // A lookup is scheduled only for responses that start with ".iv", do not contain
                // "-n", and come while EPCs wait in the queue. The inner isReady check repeats the
                // guard inside getInfoLater.
                if (response.startsWith(".iv") && !response.contains("-n") && isReadyToGetInfo()) {
                    if (isReady) {
                        getInfoLater();
                    }
                }
                // Runs after every OK response, so counts and selections are redrawn even when no
                // lookup is scheduled.
                updateUI();
            }
        };

        // Called on each resume, after the listener above is in place.
        AppApplication.getInstance().readTag();

        activity.invalidateOptionsMenu();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a lookup that is still waiting out its delay and resets isReady, so a recreated
        // view can schedule again. A request already sent is not cancelled here.
        if (productInfoHandler != null && productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
            isReady = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabSave:
                addProduct();
                break;
            case R.id.ivClearTags:
                // Clearing epcList lets the same tags be counted and queued again on their next
                // read. The save button hides through updateUI once undefinedTags is empty.
                definedTags.clear();
                undefinedTags.clear();
                epcList.clear();
                activity.runOnUiThread(() -> {
                    tvTagTitle.setText(getString(R.string.tags));
                    tvTagCount.setText(String.valueOf(epcList.size()));
                });
                updateUI();
                break;
            case R.id.tvPool:
                // A pool can only be chosen while no customer address is selected
                if (selectedAddress == null)
                    getPools();
                break;
            case R.id.ivDeletePool:
                selectedPool = null;
                updateUI();
                break;
            case R.id.tvAddress:
                // A customer address can only be chosen while no pool is selected
                if (selectedPool == null)
                    getAddresses();
                break;
            case R.id.ivDeleteAddress:
                selectedAddress = null;
                updateUI();
                break;
            case R.id.tvProductType:
                // A product type needs a pool or address because getProductTypes passes one of
                // them to the picker screen.
                if (selectedPool != null || selectedAddress != null) {
                    getProductTypes();
                } else {
                    ShowMessageSnackBar(getString(R.string.please_select_pool_customer));
                }
                break;
            case R.id.ivDeleteProductType:
                selectedProductType = null;
                updateUI();
                break;
            case R.id.ivDeleteWashCount:
                // Resets the field to the zero string rather than empty, so addProduct still
                // parses and sends a number.
                etWashCount.setText(getString(R.string.zero));
                break;
            case R.id.ivUpDown:
                // Toggles only between expanded and collapsed; in any other state, such as half
                // expanded, a tap does nothing.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    ivUpDown.setImageResource(R.drawable.up);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    ivUpDown.setImageResource(R.drawable.down);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            case R.id.ivDeleteManufacturerType:
                manufacturerType = null;
                updateUI();
                break;
            case R.id.ivDeleteSpecType:
                specificationType = null;
                updateUI();
                break;
            case R.id.tvManufacturerType:
                navigateToManufacturerOrSpecFragment(true);
                break;
            case R.id.tvSpecType:
                navigateToManufacturerOrSpecFragment(false);
                break;
            default:
                break;
        }
    }

    /**
     * Registers the result listener on the parent fragment manager before navigating, with this
     * fragment as lifecycle owner, so the picked value reaches the fragment on its return. The
     * boolean decides whether the "product_info_value" result fills manufacturerType or
     * specificationType, and which ProductInfo code is passed to the destination.
     */
    private void navigateToManufacturerOrSpecFragment(boolean isManufacturer) {
        getParentFragmentManager().setFragmentResultListener("product_info_listener", this, (requestKey, result) -> {
            String selectedData = result.getString("product_info_value");
            if (isManufacturer) {
                manufacturerType = selectedData;
            } else {
                specificationType = selectedData;
            }
            updateUI();
        });
        Bundle bundle = new Bundle();
        if (isManufacturer) {
            bundle.putInt("product_info", Constants.ProductInfo.MANUFACTURER.getCode());
        } else {
            bundle.putInt("product_info", Constants.ProductInfo.SPECIFICATION.getCode());
        }
        // The fragment sits at two navigation destinations, so the action id must match the graph
        // the repaired flag implies.
        int navigationId = repaired ? R.id.action_nav_tag_replacement_to_manufacturerOrSpecFragment : R.id.action_nav_add_product_to_manufacturerOrSpecFragment;
        NavHostFragment.findNavController(AddProductFragment.this)
                .navigate(navigationId,
                        bundle);
    }

    /**
     * Posts everything to the UI thread because reader and network callbacks call it too. Besides
     * drawing, it clears selectedProductType when neither pool nor address is set, so deleting the
     * only selection also drops the type. When a pool is chosen the address hint is blanked, and
     * the reverse, which signals that the other field cannot be chosen.
     */
    private void updateUI() {
        activity.runOnUiThread(() -> {
            final int DEFINED_COUNT = definedTags.size(), UNDEFINED_COUNT = undefinedTags.size();
            tvDefinedTagCount.setText(DEFINED_COUNT + "");
            tvUndefinedTagCount.setText(UNDEFINED_COUNT + "");
            if (UNDEFINED_COUNT > 0) {
                fabSave.setVisibility(View.VISIBLE);
            } else {
                fabSave.setVisibility(View.GONE);
            }

            if (selectedAddress == null && selectedPool == null) {
                selectedProductType = null;
            }

            if (selectedPool != null) {
                tvPool.setText(selectedPool.getName());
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

            if (selectedProductType != null) {
                tvProductType.setText(selectedProductType.getName());
            } else {
                tvProductType.setText("");
            }
            if (manufacturerType != null) {
                tvManufacturerType.setText(manufacturerType);
            } else {
                tvManufacturerType.setText("");
                tvManufacturerType.setHint(R.string.click_to_select_manufacturer_type);
            }
            if (specificationType != null) {
                tvSpecificationType.setText(specificationType);
            } else {
                tvSpecificationType.setText("");
                tvSpecificationType.setHint(R.string.click_to_select_specifications_type);
            }
        });
    }

    /**
     * Reads the queue size without taking mServerLock.
     */
    private boolean isReadyToGetInfo() {
        return serverEpcList.size() > 0;
    }

    /**
     * Debounces lookups. For example, if onOKResponse schedules at 0 ms and tags A and B arrive by
     * 300 ms, the request posted at 500 ms carries both. Calls while isReady is false return at
     * once, so nothing more is scheduled until the current round's reply resets the flag.
     */
    private void getInfoLater() {
        if (!isReady) {
            return;
        }
        isReady = false;

        if (productInfoHandler == null) {
            productInfoHandler = new Handler(Looper.getMainLooper());
        }
        // Removes any earlier runnable so no more than one delayed lookup is pending on the
        // handler.
        if (productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
        }

        // The handler uses the main looper, so getProductInfo runs on the main thread.
        productInfoRunnable = this::getProductInfo;
        productInfoHandler.postDelayed(productInfoRunnable, 500);
    }

    /**
     * Checks a pool or address, then a product type, then a parsable wash count, and shows a
     * snackbar and stops at the first failure. The endpoint follows the pool: with a pool selected
     * it posts to AddProductToPool, otherwise to AddProductToAddress.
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
        boolean isPoolSelected;
        ProductItem productItem = new ProductItem();
        if (selectedPool != null) {
            isPoolSelected = true;
            productItem.setPoolId(selectedPool.getId());
            productItem.setPoolName(selectedPool.getName());
        } else {
            isPoolSelected = false;
        }

        if (selectedAddress != null) {
            productItem.setAddressId(selectedAddress.getId());
            productItem.setAddressName(selectedAddress.getName());
        }

        productItem.setProductTypeId(selectedProductType.getId());
        productItem.setProductTypeName(selectedProductType.getName());

        final String WASH_COUNT = etWashCount.getText().toString();
        // An empty field leaves the ProductItem default. "12" is sent as 12, while "1.5" throws
        // NumberFormatException and nothing is posted.
        if (!TextUtils.isEmpty(WASH_COUNT)) {
            try {
                productItem.setWashCount(Integer.parseInt(WASH_COUNT));
            } catch (NumberFormatException e) {
                ShowMessageSnackBar(getString(R.string.format_error));
                return;
            }
        }
        productItem.setRepaired(repaired);

        if (manufacturerType != null) {
            productItem.setManufacturer(manufacturerType);
        }

        if (specificationType != null) {
            productItem.setSpecification(specificationType);
        }
        // Only undefinedTags go into the body; a null JSON from the converter is reported as a
        // format error and nothing is sent.
        JSONObject productJson = ConverterHelper.getProductJson(productItem, undefinedTags);
        if (productJson != null) {
            AddProduct(DoInBackgroundMethod(isPoolSelected ? AppApplication.getInstance().getApiUrl() + APIHelper.AddProductToPool : AppApplication.getInstance().getApiUrl() + APIHelper.AddProductToAddress, Constants.HttpType.POST, productJson.toString()));
        } else {
            ShowMessageSnackBar(getString(R.string.format_error));
        }
    }

    /**
     * Opens the pool picker. Its "selectedID" extra holds one PoolItem as JSON. A cancelled result
     * or missing data leaves the current pool unchanged.
     */
    private void getPools() {
        Intent intent = new Intent(activity, PoolActivity.class);
        activityLauncher.launch(intent, result -> {
            int resultCode = result.getResultCode();
            Intent data = result.getData();

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String value = data.getStringExtra("selectedID");
                    selectedPool = gson.fromJson(value, PoolItem.class);
                    updateUI();
                }
            }
        });
    }

    /**
     * The address picker returns "selectedIDs" as a JSON array. Only the first item is used, and a
     * null or empty array leaves the current address unchanged.
     */
    private void getAddresses() {
        Intent intent = new Intent(activity, AddressActivity.class);
        activityLauncher.launch(intent, result -> {
            int resultCode = result.getResultCode();
            Intent data = result.getData();

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String value = data.getStringExtra("selectedIDs");
                    Type collection = new TypeToken<ArrayList<AddressItem>>() {
                    }.getType();
                    List<AddressItem> addressItems = gson.fromJson(value, collection);

                    if (addressItems == null)
                        addressItems = new ArrayList<>();

                    if (addressItems.size() > 0) {
                        selectedAddress = addressItems.get(0);
                        updateUI();
                    }
                }
            }
        });
    }

    /**
     * Hands the current pool, or failing that the address, to the type picker as JSON. The guard
     * repeats the check onClick already made. A cancelled result keeps the previous type.
     */
    private void getProductTypes() {
        Intent intent = new Intent(activity, ProductTypeActivity.class);
        if (selectedPool != null)
            intent.putExtra("selected_pool", gson.toJson(selectedPool));
        else if (selectedAddress != null)
            intent.putExtra("selected_address", gson.toJson(selectedAddress));
        else {
            ShowMessageSnackBar(getString(R.string.please_select_pool_customer));
            return;
        }
        activityLauncher.launch(intent, result -> {
            int resultCode = result.getResultCode();
            Intent data = result.getData();

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String value = data.getStringExtra("selectedID");
                    selectedProductType = gson.fromJson(value, ProductType.class);
                    updateUI();
                }
            }
        });
    }


    /**
     * Copies the queue into the request body and into sentEpcList in one locked step, so EPCs read
     * during the request stay queued for the next round. An empty queue sends nothing. Any
     * exception is printed and the request is skipped.
     */
    private synchronized void getProductInfo() {
        try {
            JSONArray idArray;
            synchronized (mServerLock) {
                idArray = new JSONArray(serverEpcList);
                sentEpcList = new ArrayList<>(serverEpcList);
            }

            if (idArray.length() == 0)
                return;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ids", idArray);
            GetProductInfo(DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Products, Constants.HttpType.POST, jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A save counts as done only when the reply has a JSON object without "error" and with "ok"
     * true. "ERR_TAGS_ALREADY_SAVED" gets its own message but still resets every list, selection
     * and the wash count to zero, while serverEpcList is left as is. Any other reply shows the
     * failure message and keeps the entered data.
     */
    private void AddProduct(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, safeCallback(result -> {
            try {
                if (result != null && result.getJsonObject() != null && !result.getJsonObject().has("error")) {
                    if (!result.getJsonObject().isNull("ok") && result.getJsonObject().getBoolean("ok")) {
                        if (!result.getJsonObject().isNull("msg") && result.getJsonObject().getString("msg").equals("ERR_TAGS_ALREADY_SAVED")) {
                            ShowMessageSnackBar(getString(R.string.tags_already_saved));
                        } else {
                            ShowMessageSnackBar(getString(R.string.add_product_success));
                        }
                        definedTags.clear();
                        undefinedTags.clear();
                        epcList.clear();

                        selectedPool = null;
                        selectedAddress = null;
                        selectedProductType = null;
                        manufacturerType = null;
                        specificationType = null;

                        // Done on the UI thread because the network callback may run elsewhere;
                        // epcList is already cleared, so the count shows 0.
                        activity.runOnUiThread(() -> {
                            tvTagTitle.setText(getString(R.string.tags));
                            tvTagCount.setText(String.valueOf(epcList.size()));
                            etWashCount.setText(getString(R.string.zero));
                        });
                        updateUI();
                    } else {
                        ShowMessageSnackBar(getString(R.string.add_product_failure));
                    }
                } else {
                    ShowMessageSnackBar(getString(R.string.add_product_failure));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }), true, getString(R.string.please_wait_for_add_product));

        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    /**
     * An "error" object is only printed. For a JSON array each product is moved into one list. For
     * example, A existing with type 3 goes to defined, while B existing with type -1 and C not
     * existing go to undefined. Each answered EPC leaves the queue; a non-empty reply that omits
     * some sent EPCs keeps them queued, so they are sent again in the next round.
     */
    private void GetProductInfo(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, safeCallback(result -> {
            if (result != null) {
                try {
                    if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                        String message = result.getJsonObject().getString("error");
                        System.out.println(message);
                    } else if (result.getJsonArray() != null) {
                        List<ProductItem> productItems = ConverterHelper.getProducts(result.getJsonArray());
                        // When the converter returns null, nothing leaves the queue, so the same
                        // EPCs are sent again next round.
                        if (productItems != null) {
                            for (ProductItem product : productItems) {
                                // A negative type id counts as undefined even when the product
                                // exists, so such tags can be saved again.
                                if (product.isExist() && product.getProductTypeId() >= 0) {
                                    undefinedTags.remove(product.getEpc());
                                    if (!definedTags.contains(product.getEpc()))
                                        definedTags.add(product.getEpc());
                                } else {
                                    definedTags.remove(product.getEpc());
                                    if (!undefinedTags.contains(product.getEpc()))
                                        undefinedTags.add(product.getEpc());
                                }
                                synchronized (mServerLock) {
                                    serverEpcList.remove(product.getEpc());
                                }
                            }
                            // An empty reply drops the EPCs that were sent, so unanswered tags are
                            // not re-queried forever.
                            if (productItems.isEmpty()) {
                                synchronized (mServerLock) {
                                    serverEpcList.removeAll(sentEpcList);
                                }
                            }
                        }
                        updateUI();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // isReady is set back to true here, and below for a null result. A new
                // round starts right away if tags arrived during this request.
                isReady = true;
                if (isReadyToGetInfo()) {
                    getInfoLater();
                }
            } else {
                // A null result resets the flag but does not start a new round; the next
                // qualifying reader response will.
                isReady = true;
            }
        }), false);

        // Unlike AddProduct, this task is created with false, and the lookup runs in the
        // background while reading continues.
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }
}
