/*
 * Registers a product against either a pool or an address by collecting a product type, a scanned
 * barcode, an optional wash count and the RFID tags read nearby. Each tag read is recorded once in
 * epcList for the on-screen count and queued in serverEpcList for a server lookup. When the reader
 * sends a qualifying OK response, a lookup is scheduled 500 ms later. The lookup's reply sorts
 * each returned EPC into definedTags or undefinedTags and removes it from the queue, and another
 * lookup is scheduled while EPCs remain queued. The save button appears only while undefined tags
 * exist, and saving posts those tags with the selections, then resets the form.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.AppApplication;
import com.R;
import com.welnonex.AddressActivity;
import com.welnonex.PoolActivity;
import com.welnonex.ProductTypeActivity;
import com.sellebex.Constants;
import com.solrovan.FragmentAddProductWithBarcodeBinding;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProductWithBarcodeFragment extends BaseFragment {

    /**
     * Captured in onCreateView and used for UI-thread posting, the menu refresh, the pickers and
     * network tasks.
     */
    private Activity activity;
    private FragmentAddProductWithBarcodeBinding binding;
    private final Gson gson = new Gson();
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    /**
     * Gate that allows only one lookup to be scheduled or in flight at a time. getInfoLater sets
     * it to false, and the GetProductInfo callback sets it back to true.
     */
    private boolean isReady = true;
    /**
     * Mirrors the barcode-mode switch: true means the reader is in barcode mode.
     */
    private boolean isSwitchOn = false;

    /**
     * Holds the last scanned barcode and is replaced by each new scan. Empty means nothing has
     * been scanned, and addProduct refuses to save in that case.
     */
    private String readBarcode = "";

    /**
     * Guards serverEpcList, which the reader callback appends to while the lookup code snapshots
     * and removes from it.
     */
    private final Object mServerLock = new Object();
    /**
     * EPCs still waiting for the server to classify them. An EPC leaves this list only when a
     * lookup reply includes it.
     */
    private final List<String> serverEpcList = new ArrayList<>();
    /**
     * Every distinct EPC read since the last clear. Its size is the displayed tag count, and it
     * suppresses repeat reads, so an EPC is queued for lookup at most once until it is cleared.
     */
    private final List<String> epcList = new ArrayList<>();

    /**
     * Filled from lookup replies. Each reply moves an EPC out of one list before adding it to the
     * other, so an EPC sits in at most one of definedTags and undefinedTags.
     */
    private final List<String> definedTags = new ArrayList<>();
    private final List<String> undefinedTags = new ArrayList<>();

    /**
     * In normal use only one of pool or address is set, because each picker refuses to open while
     * the other is chosen.
     */
    private PoolItem selectedPool = null;
    private AddressItem selectedAddress = null;
    private ProductType selectedProductType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the fragment take part in the options menu, which the invalidateOptionsMenu calls
        // below refresh.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentAddProductWithBarcodeBinding.inflate(inflater, container,false);
        View view = binding.getRoot();

        activity = getActivity();

        // An optional "selectedIDs" argument is parsed here as a single AddressItem, which
        // preselects the address and blocks the pool picker. The address picker's result under the
        // same key is parsed as a list instead.
        if (getArguments() != null){
            String selectedIDs = getArguments().getString("selectedIDs");
            if (selectedIDs != null && !selectedIDs.equals("")){
                selectedAddress = gson.fromJson(selectedIDs, AddressItem.class);
            }
        }

        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners and the bottom sheet must exist before the first updateUI, which shows any
        // preselected address.
        initView();

        updateUI();
    }

    private void initView(){

        binding.fabSave.setOnClickListener(v-> addProduct());

        // Hidden until updateUI finds at least one undefined tag.
        binding.fabSave.setVisibility(View.GONE);

        binding.ivDeletePool.setOnClickListener(v-> deletePool());

        binding.ivDeleteAddress.setOnClickListener(v-> deleteAddress());

        binding.ivDeleteProductType.setOnClickListener(v-> deleteProductType());

        binding.ivDeleteWashCount.setOnClickListener(v-> deleteWashCount());

        binding.ivDeleteBarcode.setOnClickListener(v-> deleteReadBarcode());

        binding.tvPool.setOnClickListener(v-> selectPool());

        binding.tvAddress.setOnClickListener(v-> selectAddress());

        binding.tvProductType.setOnClickListener(v-> selectProductType());

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetBehaviorId);

        // Keeps the arrow icon in step with the sheet: down while expanded, because a tap would
        // collapse it; up while collapsed; and the remove icon for settling, hidden and
        // half-expanded states.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState){
                    case BottomSheetBehavior.STATE_SETTLING:
                        binding.ivUpDown.setImageResource(R.drawable.remove);
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        binding.ivUpDown.setImageResource(R.drawable.down);
                        break;

                    case BottomSheetBehavior.STATE_COLLAPSED:
                        binding.ivUpDown.setImageResource(R.drawable.up);
                        break;

                    case BottomSheetBehavior.STATE_HIDDEN:
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        binding.ivUpDown.setImageResource(R.drawable.remove);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        binding.ivUpDown.setOnClickListener(v-> toggleBottomSheet());

        binding.ivClearTags.setOnClickListener(v-> clearTags());

        // The icon is set directly alongside the state so it is correct before any state callback
        // arrives.
        binding.ivUpDown.setImageResource(R.drawable.down);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // A checked switch means barcode mode, so the reader type is the inverse of isChecked.
        binding.switchEnableBarcodeMode.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){

                setReadingType(false);
                isSwitchOn = true;
                ShowMessageSnackBar(getString(R.string.reader_barcode_mode_on));
            }
            else {
                setReadingType(true);
                isSwitchOn = false;
                ShowMessageSnackBar(getString(R.string.reader_rfid_mode_on));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is rebuilt on every resume and assigned to the inherited field, which the
        // base fragment presumably routes reader events to.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String source, String epc, int rssi) {
                // Locked because reads can arrive off the main thread. A repeated EPC returns
                // here, so it is neither counted, beeped nor queued again.
                synchronized (epcList) {
                    if (epcList.contains(epc)) {
                        return;
                    }

                    epcList.add(epc);
                }

                delayForSoundAndVibrate();

                activity.runOnUiThread(() -> {

                    // Text views can only be touched on the UI thread.
                    binding.tvTagTitle.setText(getString(R.string.tags));

                    binding.tvTagCount.setText(String.valueOf(epcList.size()));

                });

                // Only queues the EPC. The lookup itself is started from onOKResponse.
                synchronized (mServerLock) {
                    serverEpcList.add(epc);
                }
            }

            @Override
            public void onBarcodeRead(String source, @NonNull String barcode) {
                super.onBarcodeRead(source, barcode);

                vibrate();
                playSound();

                readBarcode = barcode;

                updateUI();
            }

            @Override
            public void onOKResponse(String source, String response) {

                activity.invalidateOptionsMenu();

                // Only responses that start with ".iv" and do not contain "-n" trigger a lookup,
                // and only when EPCs are queued and no lookup is pending. For example ".iv"
                // qualifies, while ".iv -n" does not.
                if (response.startsWith(".iv") && !response.contains("-n")) {
                    if (isReadyToGetInfo() && isReady) {
                        getInfoLater();
                    }
                }

                updateUI();
            }
        };

        // The switch listener fires only on changes, so the reader mode is reapplied from the
        // switch's current state on every resume.
        isSwitchOn = binding.switchEnableBarcodeMode.isChecked();

        setReadingType(!isSwitchOn);

        activity.invalidateOptionsMenu();
    }

    /**
     * true puts the shared reader into tag reading, false into barcode reading.
     */
    private void setReadingType(boolean isTag) {

        if (isTag) {
            AppApplication.getInstance().readTag();
        } else {
            AppApplication.getInstance().readBarcode();
        }
    }

    /**
     * Flips only between expanded and collapsed. A tap during any other state does nothing.
     */
    private void toggleBottomSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

            binding.ivUpDown.setImageResource(R.drawable.up);

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED){

            binding.ivUpDown.setImageResource(R.drawable.down);

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void clearTags(){

        definedTags.clear();
        undefinedTags.clear();
        synchronized (epcList) {
            epcList.clear();
        }

        // runOnUiThread runs the block at once when already on the UI thread, so this is fine from
        // a click handler.
        activity.runOnUiThread(() -> {

            binding.tvTagTitle.setText(getString(R.string.tags));

            binding.tvTagCount.setText(String.valueOf(epcList.size()));

        });

        updateUI();
    }

    private void deletePool(){
        selectedPool = null;

        updateUI();
    }

    private void deleteAddress(){
        selectedAddress = null;

        updateUI();
    }

    private void deleteProductType(){
        selectedProductType = null;

        updateUI();
    }

    /**
     * The wash count lives only in the text field, so no updateUI call is needed.
     */
    private void deleteWashCount(){
        binding.etWashCount.setText(getString(R.string.zero));
    }

    /**
     * Pool and address are exclusive: the pool picker stays closed until the address is deleted.
     */
    private void selectPool(){

        if (selectedAddress != null){
            return;
        }

        getPools();
    }

    /**
     * The address picker stays closed until the pool is deleted.
     */
    private void selectAddress(){

        if (selectedPool != null){
            return;
        }

        getAddresses();
    }

    /**
     * Product types are fetched for a chosen pool or address, so one of them is required first.
     */
    private void selectProductType(){

        if (selectedPool == null && selectedAddress == null){

            ShowMessageSnackBar(getString(R.string.please_select_pool_customer));
            return;
        }

        getProductTypes();
    }

    private void deleteReadBarcode(){

        readBarcode = "";

        updateUI();
    }

    /**
     * Every screen refresh funnels through here on the UI thread. The binding check covers
     * callbacks that arrive after onDestroyView has nulled the binding.
     */
    private void updateUI(){

        activity.runOnUiThread(() -> {

            if (binding == null) {
                return;
            }

            int definedTagSize = definedTags.size();
            int undefinedTagSize = undefinedTags.size();

            binding.tvDefinedTagCount.setText(definedTagSize + "");
            binding.tvUndefinedTagCount.setText(undefinedTagSize + "");

            // Saving needs something to save. For example, 3 defined and 0 undefined tags keeps
            // the button hidden.
            if (undefinedTagSize > 0){
                binding.fabSave.setVisibility(View.VISIBLE);
            }
            else {
                binding.fabSave.setVisibility(View.GONE);
            }

            // A product type belongs to a pool or address, so clearing both also drops it.
            if (selectedAddress == null && selectedPool == null) selectedProductType = null;

            if (selectedPool != null)
            {
                binding.tvPool.setText(selectedPool.getName());

                // The address hint is blanked while a pool is set, and vice versa below, so only
                // the open choice invites a click.
                binding.tvAddress.setHint(getString(R.string.empty_string));
            }
            else
            {
                binding.tvPool.setText("");

                binding.tvAddress.setHint(getString(R.string.click_select_to_customer));
            }

            if (selectedAddress != null)
            {
                binding.tvAddress.setText(selectedAddress.getName());

                binding.tvPool.setHint(getString(R.string.empty_string));
            }
            else
            {
                binding.tvAddress.setText("");

                binding.tvPool.setHint(getString(R.string.click_select_to_pool));
            }

            if (selectedProductType != null)
            {
                binding.tvProductType.setText(selectedProductType.getName());
            }
            else
            {
                binding.tvProductType.setText("");
            }

            // Rewritten on every refresh, so text typed into the field is replaced by readBarcode
            // at the next updateUI.
            binding.etBarcode.setText(readBarcode);

        });
    }

    /**
     * True while any EPC is waiting for classification.
     */
    private boolean isReadyToGetInfo() {
        return !serverEpcList.isEmpty();
    }

    private void getInfoLater() {

        if (!isReady) {
            return;
        }

        // Cleared before posting so that OK responses arriving during the delay or the request do
        // not schedule duplicate lookups.
        isReady = false;

        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

        // The 500 ms delay lets more tag reads collect into one request.
        handler.postDelayed(this::getProductInfo, 500);
    }

    /**
     * Checks run in a fixed order: pool or address, then product type, then barcode. The first
     * failure shows its message and stops.
     */
    private void addProduct(){

        if (selectedPool == null && selectedAddress == null){
            ShowMessageSnackBar(getString(R.string.please_select_pool_customer));
            return;
        }

        if (selectedProductType == null){

            ShowMessageSnackBar(getString(R.string.please_select_product_type));
            return;
        }

        if (readBarcode.isEmpty()){

            ShowMessageSnackBar(getString(R.string.please_read_barcode));
            return;
        }

        ProductItem productItem = new ProductItem();

        if (selectedPool != null){
            productItem.setPoolId(selectedPool.getId());
            productItem.setPoolName(selectedPool.getName());
        }

        if (selectedAddress != null){
            productItem.setAddressId(selectedAddress.getId());
            productItem.setAddressName(selectedAddress.getName());
        }

        productItem.setProductTypeId(selectedProductType.getId());
        productItem.setProductTypeName(selectedProductType.getName());

        // The wash count is optional. Empty text leaves it unset, while text such as "1a" aborts
        // the save with a format error.
        String washCount = binding.etWashCount.getText().toString();
        if (!TextUtils.isEmpty(washCount))
        {
            try {
                productItem.setWashCount(Integer.parseInt(washCount));
            } catch (NumberFormatException e) {
                ShowMessageSnackBar(getString(R.string.format_error));
                return;
            }
        }

        if (!readBarcode.isEmpty()){
            productItem.setBarcode(readBarcode);
        }

        JSONObject jsonObject;

        // Only undefined tags are sent, meaning those the lookup reported as not existing or as
        // lacking a product type.
        jsonObject = ConverterHelper.getProductJson(productItem, undefinedTags);

        if (jsonObject != null)
        {
            // The endpoint follows the selection: AddProductToPool when a pool is set, otherwise
            // AddProductToAddress.
            DoInBackgroundModel model1 = DoInBackgroundMethod(selectedPool != null ? AppApplication.getInstance().getApiUrl() + APIHelper.AddProductToPool : AppApplication.getInstance().getApiUrl() + APIHelper.AddProductToAddress,
                    Constants.HttpType.POST,
                    jsonObject.toString());

            AddProduct(model1);

        }
        else
        {
            ShowMessageSnackBar(getString(R.string.format_error));
        }
    }

    /**
     * The picker returns the chosen pool as JSON under "selectedID". A cancelled result or one
     * without data leaves the selection unchanged.
     */
    private void getPools(){
        Intent intent = new Intent(activity, PoolActivity.class);

        activityLauncher.launch(intent, result -> {

            if (result.getResultCode() == Activity.RESULT_OK){

                Intent data = result.getData();

                if (data != null){

                    String selectedID = data.getStringExtra("selectedID");

                    selectedPool = gson.fromJson(selectedID, PoolItem.class);

                    updateUI();
                }
            }
        });
    }

    private void getAddresses(){
        Intent intent = new Intent(activity, AddressActivity.class);

        activityLauncher.launch(intent, result -> {

            if (result.getResultCode() == Activity.RESULT_OK){

                Intent data = result.getData();

                if (data != null){

                    // The address picker returns a JSON list and only its first entry is used. A
                    // null or empty list leaves the current address untouched.
                    String selectedIDs = data.getStringExtra("selectedIDs");

                    Type listType = new TypeToken<ArrayList<AddressItem>>(){}.getType();

                    List<AddressItem> addressItems = gson.fromJson(selectedIDs, listType);

                    if (addressItems == null){
                        addressItems = new ArrayList<>();
                    }

                    if (!addressItems.isEmpty()){

                        selectedAddress = addressItems.get(0);

                        updateUI();
                    }
                }
            }
        });
    }

    private void getProductTypes(){
        Intent intent = new Intent(activity, ProductTypeActivity.class);

        // Hands the current pool, preferred over the address, to the type picker as JSON under a
        // key that says which one it is.
        if (selectedPool != null){
            intent.putExtra("selected_pool", gson.toJson(selectedPool));
        }else if(selectedAddress != null){
            intent.putExtra("selected_address", gson.toJson(selectedAddress));
        }else{
            ShowMessageSnackBar(getString(R.string.please_select_pool_customer));
            return;
        }

        activityLauncher.launch(intent, result -> {

            if (result.getResultCode() == Activity.RESULT_OK){

                Intent data = result.getData();

                if (data != null){

                    String selectedID = data.getStringExtra("selectedID");

                    selectedProductType = gson.fromJson(selectedID, ProductType.class);

                    updateUI();
                }
            }
        });
    }

    /**
     * Snapshots the queue under the lock and posts it as {"ids":[...]}. An empty snapshot returns
     * without sending anything, and any exception is only printed.
     */
    private synchronized void getProductInfo() {

        try {

            JSONArray jsonArray = null;

            synchronized (mServerLock) {
                jsonArray = new JSONArray(serverEpcList);
            }

            if (jsonArray.length() == 0) {
                return;
            }

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("ids", jsonArray);

            DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Products,
                    Constants.HttpType.POST,
                    jsonObject.toString());

            GetProductInfo(model);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts as success only when the reply has no "error" and "ok" is true. The
     * ERR_TAGS_ALREADY_SAVED message still takes the success path and resets the form, only with a
     * different message.
     */
    private void AddProduct(final DoInBackgroundModel model) {
        NetworkTask networkTask = new NetworkTask(activity, result -> {

            try
            {
                if (result != null)
                {
                    if (result.getJsonObject() != null && !result.getJsonObject().has("error"))
                    {

                        if (!result.getJsonObject().isNull("ok") && result.getJsonObject().getBoolean("ok"))
                        {

                            if (!result.getJsonObject().isNull("msg") && result.getJsonObject().getString("msg").equals("ERR_TAGS_ALREADY_SAVED")) {

                                ShowMessageSnackBar(getString(R.string.tags_already_saved));
                            }
                            else {
                                ShowMessageSnackBar(getString(R.string.add_product_success));
                            }

                            // The reset clears tags and selections and puts the wash count back to
                            // zero. readBarcode is kept.
                            definedTags.clear();
                            undefinedTags.clear();
                            synchronized (epcList) {
                                epcList.clear();
                            }

                            selectedPool = null;
                            selectedAddress = null;
                            selectedProductType = null;

                            activity.runOnUiThread(() -> {

                                // This runs asynchronously, so the view may already be destroyed.
                                if (binding == null) {
                                    return;
                                }

                                binding.tvTagTitle.setText(getString(R.string.tags));

                                binding.tvTagCount.setText(String.valueOf(epcList.size()));

                                binding.etWashCount.setText(getString(R.string.zero));
                            });

                            updateUI();
                        }
                        else
                        {
                            ShowMessageSnackBar(getString(R.string.add_product_failure));
                        }
                    }
                    else
                    {
                        ShowMessageSnackBar(getString(R.string.add_product_failure));
                    }
                }
                else
                {
                    ShowMessageSnackBar(getString(R.string.add_product_failure));
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_add_product));

        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(model);
        taskRunner.executeAsync(networkTask);
    }

    /**
     * Classifies queued EPCs from the reply. A product is defined when it exists and has a
     * productTypeId of 0 or more, so an existing product with type -1 counts as undefined.
     */
    private void GetProductInfo(final DoInBackgroundModel model) {
        NetworkTask networkTask = new NetworkTask(activity, result -> {

            if (result != null) {
                try {

                    // An error reply is only printed, and no EPCs move or leave the queue.
                    if (result.getJsonObject() != null && result.getJsonObject().has("error")) {

                        String err = result.getJsonObject().getString("error");

                        System.out.println(err);
                    } else if (result.getJsonArray() != null) {

                        List<ProductItem> products = ConverterHelper.getProducts(result.getJsonArray());

                        if (products != null) {

                            for (ProductItem product : products) {
                                if (product.isExist() && product.getProductTypeId() >= 0) {

                                    undefinedTags.remove(product.getEpc());

                                    if (!definedTags.contains(product.getEpc()))
                                        definedTags.add(product.getEpc());
                                } else {

                                    definedTags.remove(product.getEpc());

                                    if (!undefinedTags.contains(product.getEpc()))
                                        undefinedTags.add(product.getEpc());
                                }

                                // Only EPCs present in the reply leave the queue. Any the server
                                // omitted stay queued and are asked about again in the next round.
                                synchronized (mServerLock) {
                                    serverEpcList.remove(product.getEpc());
                                }
                            }

                        }

                        updateUI();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reopens the gate and chains another delayed lookup while EPCs remain queued, so
                // the queue drains without waiting for new reader responses.
                isReady = true;

                if (isReadyToGetInfo()) {
                    getInfoLater();
                }
            } else {
                // A null result reopens the gate without retrying. The next qualifying OK response
                // schedules the lookup instead.
                isReady = true;
            }

        }, false);

        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(model);
        taskRunner.executeAsync(networkTask);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the binding here is what the null checks in updateUI and the AddProduct
        // callback guard against.
        binding = null;
    }
}
