/*
 * Ties RFID tag reads to server product lookups and lets the user save a photo log entry for the
 * product found. Tag reads from the reader listener set up in onResume queue EPCs in
 * serverEpcList; after a reader OK response that starts with ".iv" and lacks "-n", a fetch is
 * posted 500 ms later, posting the queued EPCs to the Products endpoint and showing the last
 * returned product. Saving then needs a product, a category chosen from the list fetched on each
 * resume, a description and a camera photo held as Base64, all posted to the PhotoLog endpoint.
 * The isReady flag and the request/response counters keep the fetch loop and the progress spinner
 * in step.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.AppApplication;
import com.R;
import com.welnonex.CameraActivity;
import com.sellebex.Constants;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.ImageHelper;
import com.belvotia.ProductItem;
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
 * Fragment holding the photo-log form; its state fields feed updateUI, which redraws the product
 * panel and the clear action from them.
 */
public class PhotoLogFragment extends BaseFragment implements View.OnClickListener {

    private ProgressBar progressBar;
    private LinearLayout llDetail;
    private TextView tvEpc, tvProductType, tvCustomerName, tvPoolName, tvLastAction, tvWashCount, tvWarningState;
    private ImageView ivPhoto, ivTakePhoto;
    private TextInputEditText etText;
    private MenuItem actClear;
    private MaterialAutoCompleteTextView etCategory;
    private ArrayAdapter<String> categoryAdapter;

    /**
     * Product shown in the detail panel; set from the last item of a product response and reset to
     * null by clear.
     */
    private ProductItem productItem = null;
    private String category = "" ;
    private String description = "";
    /**
     * Base64 of the captured image, emptied once it is sent or cleared; an empty value shows the
     * take-photo icon.
     */
    private String photo = "";
    /**
     * True when no product fetch is scheduled or awaiting a reply; getInfoLater sets it false and
     * the fetch callback sets it back, so at most one fetch chain runs.
     */
    private boolean isReady = true;
    private final Object mServerLock = new Object();
    /**
     * EPCs read but not yet matched by a server product; entries leave only when a response
     * returns a product with that EPC.
     */
    private final List<String> serverEpcList = new ArrayList<String>();
    /**
     * Compared with responseCount so the spinner hides only once every sent product request has
     * been answered.
     */
    private int requestCount = 0;
    private int responseCount = 0;
    private final List<String> categoryList = new ArrayList<>();
    /**
     * Bumped on each redraw with a product so the EPC text swaps color, for example count 1 gives
     * red and 2 gives blue.
     */
    private int count = 0;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the fragment's onCreateOptionsMenu and onOptionsItemSelected to be called,
        // which provide the clear action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_log, container, false);

        activity = getActivity();
        progressBar = view.findViewById(R.id.progressBar);

        llDetail = view.findViewById(R.id.llDetail);
        tvEpc = view.findViewById(R.id.tvEpc);
        tvProductType = view.findViewById(R.id.tvProductType);
        tvCustomerName = view.findViewById(R.id.tvCustomerName);
        tvPoolName = view.findViewById(R.id.tvPoolName);
        tvLastAction = view.findViewById(R.id.tvLastAction);
        tvWashCount = view.findViewById(R.id.tvWashCount);
        tvWarningState = view.findViewById(R.id.tvWarningState);

        etCategory = view.findViewById(R.id.etCategory);
        etText = view.findViewById(R.id.etText);

        ivPhoto = view.findViewById(R.id.ivPhoto);
        ivTakePhoto = view.findViewById(R.id.ivTakePhoto);

        view.findViewById(R.id.fabSave).setOnClickListener(this);

        view.findViewById(R.id.cvPhoto).setOnClickListener(this);
        view.findViewById(R.id.rlPhoto).setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);

        categoryAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, categoryList);
        etCategory.setAdapter(categoryAdapter);

        // Opens the category list as soon as the field gains focus, so the user sees choices
        // without typing.
        etCategory.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                etCategory.showDropDown();
            }
        });

        // Hides the keyboard on Done; returning true consumes every editor action, not only Done.
        etText.setOnEditorActionListener((view1, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager)view1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                etText.clearFocus();
            }
            return true;
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listener replaced on each resume so reader callbacks reach this fragment while it is
        // shown.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String deviceName, String identifier, int rssi) {
                // A repeated EPC is ignored while it is still queued, so it triggers no sound and
                // adds no duplicate id to the request.
                if (!serverEpcList.contains(identifier)) {

                    delayForSoundAndVibrate();
                    synchronized (mServerLock) {
                        serverEpcList.add(identifier);
                    }
                    setProgressUI(true);
                }
            }

            @Override
            public void onOKResponse(String deviceName, String response) {
                activity.invalidateOptionsMenu();
                // Only this response form starts a lookup; the menu and the form are redrawn for
                // any OK response.
                if (response.startsWith(".iv") && !response.contains("-n"))
                {
                    getProductInfo();
                }
                updateUI();
            }
        };
        AppApplication.getInstance().readTag();

        activity.invalidateOptionsMenu();
        // Reloads the category choices from the server each time the fragment resumes.
        getCategories();
    }

    /**
     * Each of the four photo views opens the camera; the save button submits the form.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTakePhoto:
            case R.id.rlPhoto:
            case R.id.cvPhoto:
            case R.id.ivPhoto:
                takePhoto();
                break;
            case R.id.fabSave:
                saveLog();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        // Kept so updateUI can show or hide the clear action; before the menu exists it is null
        // and updateUI skips it.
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

    /**
     * Checks run in order product, category, description, photo; the first missing value shows its
     * message and stops the save.
     */
    private void saveLog(){
        if (productItem == null) {
            ShowMessageSnackBar(getString(R.string.please_select_product));
            return;
        }
        if (etCategory.getText() == null || TextUtils.isEmpty(etCategory.getText().toString())) {
            ShowMessageSnackBar(getString(R.string.please_select_category));
            return;
        }else
        {
            category = etCategory.getText().toString();
        }

        if (etText.getText() == null || TextUtils.isEmpty(etText.getText().toString())) {
            ShowMessageSnackBar(getString(R.string.please_enter_description));
            return;
        }else
        {
            description = etText.getText().toString();
        }


        if (TextUtils.isEmpty(photo)) {
            ShowMessageSnackBar(getString(R.string.take_photo_before_send));
            return;
        }

        try {

            // Request body keys are tagid, details, image and category, with image holding the
            // Base64 photo.
            JSONObject object = new JSONObject();
            object.put("tagid", productItem.getEpc());
            object.put("details", description);
            object.put("image", photo);
            object.put("category", category);

            DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.PhotoLog
                    , Constants.HttpType.POST, object.toString());

            SendData(model);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void SendData(DoInBackgroundModel model) {
        // A body with an error key shows that message and keeps the form; any other body resets
        // the form through clear, while a null result or a thrown exception shows the failure
        // text.
        NetworkTask webTaskSaveServer = new NetworkTask(activity, safeCallback(item -> {
            try {
                if (item != null && item.getJsonObject() != null) {
                    if (item.getJsonObject().has("error")) {
                        ShowMessageSnackBar(item.getJsonObject().getString("error"));
                        return;
                    }

                    ShowMessageSnackBar(getString(R.string.success));

                    clear();

                } else {
                    ShowMessageSnackBar(getString(R.string.fail));
                }
            } catch (Exception ex) {
                ShowMessageSnackBar(getString(R.string.fail));
            }
        }), true);
        TaskRunner taskRunner = new TaskRunner();
        webTaskSaveServer.setParams(model);
        taskRunner.executeAsync(webTaskSaveServer);
    }

    /**
     * The camera screen returns a file path in the selectedPhoto extra; the image is converted to
     * Base64 and the file removed, so only the in-memory copy remains.
     */
    private void takePhoto() {
        Intent intent = new Intent(activity, CameraActivity.class);
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    String photoPath = result.getData().getStringExtra("selectedPhoto");

                    photo = ImageHelper.toBase64(photoPath);

                    ImageHelper.deleteFileIfExist(photoPath);

                    setPhoto();
                }
            }
        });
    }

    private void setPhoto() {
        // Runs on the UI thread because it may be reached from network or activity-result
        // callbacks.
        activity.runOnUiThread(() -> {
            if(!TextUtils.isEmpty(photo)){
                // Decodes the stored Base64 back into bytes and a bitmap for the preview; the
                // take-photo icon is made invisible so the preview replaces it.
                byte[] decodedString = Base64.decode(photo, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                ivPhoto.setImageBitmap(decodedByte);
                ivTakePhoto.setVisibility(View.INVISIBLE);
                ivPhoto.setVisibility(View.VISIBLE);
            }
            else {
                ivTakePhoto.setVisibility(View.VISIBLE);
                ivPhoto.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Resets all form state, then redraws so the photo slot, detail panel and clear action match
     * the empty form.
     */
    private void clear() {
        category = "";
        description = "";
        photo = "";
        productItem = null;

        activity.runOnUiThread(() -> {
           etCategory.setText("");
            etText.setText("");
        });

        setPhoto();
        updateUI();
    }

    private void updateUI() {
        activity.runOnUiThread(() -> {

            // The clear action appears as soon as any of product, description, category or photo
            // holds a value.
            if (productItem == null && TextUtils.isEmpty(description) && TextUtils.isEmpty(category) && TextUtils.isEmpty(photo))
            {
                if (actClear != null) {
                    actClear.setVisible(false);
                }
            }
            else
            {
                if (actClear != null) {
                    actClear.setVisible(true);
                }
            }

            // With no product the warning text replaces the detail panel and the wash count.
            if (productItem == null) {
                tvWarningState.setVisibility(View.VISIBLE);
                llDetail.setVisibility(View.INVISIBLE);
                tvWashCount.setVisibility(View.INVISIBLE);
            }
            else {
                tvWarningState.setVisibility(View.INVISIBLE);
                llDetail.setVisibility(View.VISIBLE);
                tvWashCount.setVisibility(View.VISIBLE);

                count++;
                if (count % 2 == 0) {
                    tvEpc.setTextColor(getResources().getColor(R.color.blue_title));
                } else {
                    tvEpc.setTextColor(getResources().getColor(R.color.red_title));
                }

                final String epc = productItem.getEpc();
                String productType = productItem.getProductTypeName();
                final String customerName = productItem.getAddressName();
                final String poolName = productItem.getPoolName();
                int lastActionType = productItem.getLastAction();
                String lastAction = ConverterHelper.getAction(lastActionType);
                int washCount = productItem.getWashCount();

                // Blank values are replaced with the empty_string resource so no field is left
                // with old text.
                tvEpc.setText(TextUtils.isEmpty(epc) ? getString(R.string.empty_string) : epc);
                tvProductType.setText(TextUtils.isEmpty(productType) ? getString(R.string.empty_string) : productType);
                tvCustomerName.setText(TextUtils.isEmpty(customerName) ? getString(R.string.empty_string) : customerName);
                tvPoolName.setText(TextUtils.isEmpty(poolName) ? getString(R.string.empty_string) : poolName);
                tvLastAction.setText(TextUtils.isEmpty(lastAction) ? getString(R.string.empty_string) : lastAction);
                // String.valueOf of an int is never empty, so the wash count number is always
                // shown.
                tvWashCount.setText(TextUtils.isEmpty(String.valueOf(washCount)) ? getString(R.string.empty_string) : String.valueOf(washCount));
            }
        });
    }

    /**
     * Starts a fetch only when EPCs are queued and no fetch is already pending.
     */
    private void getProductInfo() {
        if (isReadyToGetInfo() && isReady) {
            getInfoLater();
        }
    }

    private void getInfoLater() {
        if (!isReady) {
            return;
        }
        isReady = false;
        // Posting with a 500 ms delay on the main looper lets more tag reads join the queue before
        // the request is built.
        new Handler(Looper.getMainLooper()).postDelayed(this::getProductOnline, 500);
    }

    private synchronized void getProductOnline() {
        try {
            // Sends every queued EPC in one request; requestCount goes up only once a request is
            // actually built.
            JSONArray array = new JSONArray(serverEpcList);
            if (array.length() == 0) {
                return;
            }
            requestCount++;
            JSONObject object = new JSONObject();
            object.put("ids", array);
            GetProductInfo(DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Products
                    , Constants.HttpType.POST, object.toString()));

        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure while building the request frees the gate so a later OK response can try
            // again.
            isReady = true;
        }
    }

    private void GetProductInfo(DoInBackgroundModel model) {
        NetworkTask webTaskSaveServer = new NetworkTask(activity, safeCallback(item -> {
            try {
                // Counted before parsing so the spinner check in finally matches even when the
                // response fails to parse.
                responseCount++;
                if (item != null) {
                    if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                        String errorMessage = item.getJsonObject().getString("error");
                        System.out.println(errorMessage);

                    } else {

                        if (item.getJsonArray() != null) {
                            List<ProductItem> productItemList = ConverterHelper.getProducts(item.getJsonArray());

                            // Removes each returned EPC from the queue; EPCs the server did not
                            // return stay queued and are asked for again.
                            for (ProductItem productItemFromList : productItemList) {
                                synchronized (mServerLock) {
                                    serverEpcList.remove(productItemFromList.getEpc());
                                }
                            }

                            if (productItemList.size() > 0) {
                                // When several products come back, the last one in the list is the
                                // one shown.
                                productItem = productItemList.get(productItemList.size() - 1);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                // For example, with two requests sent and only the first answered, 1 differs from
                // 2 and the spinner stays visible.
                if (responseCount == requestCount) {
                    setProgressUI(false);
                }
                updateUI();
                // Reopening the gate and rechecking the queue repeats the fetch every 500 ms for
                // as long as queued EPCs remain unmatched.
                isReady = true;
                if (isReadyToGetInfo()) {
                    getInfoLater();
                }
            }
        }), false);
        TaskRunner taskRunner = new TaskRunner();
        webTaskSaveServer.setParams(model);
        taskRunner.executeAsync(webTaskSaveServer);
    }

    /**
     * True while at least one EPC is queued.
     */
    private boolean isReadyToGetInfo() {
        return (serverEpcList.size() > 0);
    }

    private void setProgressUI(boolean visible) {
        activity.runOnUiThread(() -> {
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Empties the list and refreshes the adapter first so stale categories are not offered while
     * the new request runs.
     */
    private void getCategories() {
        categoryList.clear();
        categoryAdapter.notifyDataSetChanged();
        DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() +
                APIHelper.EventCategory, Constants.HttpType.GET, "");

        GetCategories(model);
    }

    private void GetCategories(DoInBackgroundModel model) {
        // Errors are only printed; on success each object's category value is added once, skipping
        // names already in the list, and the adapter is refreshed.
        NetworkTask webTaskSaveServer = new NetworkTask(activity, safeCallback(item -> {
            try {
                if (item != null) {
                    if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                        String errorMessage = item.getJsonObject().getString("error");
                        System.out.println(errorMessage);
                    } else {
                        JSONArray jsonArray = item.getJsonArray();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject categoryObject = jsonArray.getJSONObject(i);
                                if (categoryObject.has("category")) {
                                    String categoryName = categoryObject.getString("category");
                                    if (!categoryList.contains(categoryName)) {
                                        categoryList.add(categoryName);
                                    }
                                }
                            }

                            categoryAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }), false);
        TaskRunner taskRunner = new TaskRunner();
        webTaskSaveServer.setParams(model);
        taskRunner.executeAsync(webTaskSaveServer);
    }

}
