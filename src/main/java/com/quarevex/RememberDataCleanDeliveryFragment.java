/*
 * Records a delivery for one or more customer addresses and stores it as a local session. Until an
 * address is chosen, the reader scans barcodes: a "DA#" code or a known address barcode selects an
 * address, and the address views open AddressActivity for manual picking. Once addressItems is
 * non-empty, the reader switches to RFID tags. The packages for the chosen addresses are requested
 * from the server into productPackageAdapter, and each tag or package-number barcode is marked as
 * read there. Saving builds a SessionItem from the first address, all address ids and the
 * adapter's EPC and package lists, inserts it into the database and starts a sync. sessionItem and
 * isSaved let onPause store a built session whose insert has not yet succeeded.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.adapter.ProductPackageAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.SyncHelper;
import com.helper.TimeHelper;
import com.belvotia.AddressItem;
import com.belvotia.ProductPackageItem;
import com.belvotia.SessionItem;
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

/**
 * Handles clicks on the save button and the three address views. A long click on an address view
 * lists the addresses when more than one is selected.
 */
public class RememberDataCleanDeliveryFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    private ListView lvTagList;
    private ProductPackageAdapter productPackageAdapter;
    private ProgressBar progressBar;
    private MenuItem actClear;
    private TextView tvTotalCount, tvAddressName, tvAddressData, tvWarningState;
    private LinearLayout llAddressData;
    private Activity activity;
    /**
     * Selected addresses; an empty list means no customer yet. It is replaced as a whole by the
     * AddressActivity result, and null from Gson is turned back into an empty list.
     */
    private List<AddressItem> addressItems = new ArrayList<>();
    private FloatingActionButton fabSave;
    private final Gson gson = new Gson();
    /**
     * Time of the last tag or package barcode read, used as the session end date; it stays null if
     * saving happens before any read.
     */
    private Date lastReadDate;
    /**
     * Taken when the fragment object is created and used as the session start date.
     */
    private final Date startDate = TimeHelper.getDate();
    /**
     * Non-null from the moment nextClick builds a session until sendData inserts it successfully.
     */
    private SessionItem sessionItem = null;
    private boolean isSaved = false;
    /**
     * Placeholder EPCs are made with a pre-decrement, so the first untagged package gets "-2", the
     * next "-3", and so on within this fragment instance.
     */
    private int counter = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu runs and the clear action exists.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inventory_with_address, container, false);

        progressBar = rootView.findViewById(R.id.progressBar);
        tvAddressName = rootView.findViewById(R.id.tvAddressName);
        tvAddressData = rootView.findViewById(R.id.tvAddressData);
        llAddressData = rootView.findViewById(R.id.llAddressData);
        tvTotalCount = rootView.findViewById(R.id.tvTotalCount);
        lvTagList = rootView.findViewById(R.id.lvTagList);
        tvWarningState = rootView.findViewById(R.id.tvWarningState);
        fabSave = rootView.findViewById(R.id.fabSave);

        // The layout is shared; this screen shows the data area and hides the print-and-photo row.
        rootView.findViewById(R.id.rlData).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.llPrintAndPhoto).setVisibility(View.GONE);


        activity = getActivity();

        int color = Color.parseColor("#CCFFFF");
        View view = rootView.findViewById(R.id.relativeLayout);
        view.setBackgroundColor(color);

        // Runs after every view and activity have been assigned, because init wires listeners to
        // them and setCustomerDataUI posts through activity.
        init();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new listener is installed on each resume; it replaces the field that the base class
        // presumably dispatches reader events to.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String macAddress, String epcCode, int rssi) {
                // Tags are ignored until a customer is selected, because reads only make sense
                // against that customer's packages.
                if (addressItems == null || addressItems.size() == 0) {
                    return;
                }

                delayForSoundAndVibrate();

                lastReadDate = TimeHelper.getDate();
                // Adapter changes are posted to the UI thread, since the adapter backs the
                // ListView.
                activity.runOnUiThread(() -> {
                    productPackageAdapter.readEpc(epcCode);
                    updateUI();
                });
            }

            @Override
            public void onBarcodeRead(String macAddress, String barcode) {
                playSound2();
                vibrate();

                // "DA#<id>" codes always select a customer, even when addresses are already
                // chosen, so several can be added in turn.
                if (barcode.startsWith("DA#")) {
                    getCustomer(barcode);
                    return;
                }

                // A barcode that matched an address is not also tried as a package number below.
                if (addressItems == null || addressItems.size() == 0) {
                    // The database lookup runs only while no address is selected; afterwards every
                    // other barcode is treated as a package number.
                    AddressItem item = databaseHelper.GetAddressByBarcode(barcode);
                    if (item != null) {
                        if (addressItems == null) {
                            addressItems = new ArrayList<>();
                        }
                        addressItems.add(item);
                        setCustomerDataUI();
                        productPackageAdapter.clear(true);
                        updateUI();
                        return;
                    }
                }

                try {
                    lastReadDate = TimeHelper.getDate();
                    activity.runOnUiThread(() -> {
                        try {
                            String text = barcode;
                            // 13-digit codes with a leading zero carry a check digit that is dropped
                            if (text.startsWith("0") && text.length() == 13) {
                                // Example: "0001234567895" loses its last digit to become
                                // "000123456789", which parses to 123456789 and is passed on as
                                // "123456789".
                                text = String.valueOf(Integer.valueOf(text.substring(0, text.length() - 1)));
                            }

                            // A non-numeric code, or one beyond int range, throws here and ends in
                            // the error sound and format message.
                            productPackageAdapter.readPackage(Integer.parseInt(text));
                        } catch (Exception ignored) {
                            playSoundError();
                            ShowMessageSnackBar(getString(R.string.format_error));
                        }
                        updateUI();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    playSoundError();
                    ShowMessageSnackBar(getString(R.string.format_error));
                }

                // updateUI posts its own work to the UI thread, so calling it here as well as
                // inside the runnable is harmless.
                updateUI();
            }

            @Override
            public void onOKResponse(String macAddress, String response) {
                // Refreshes the options menu and counts whenever the reader acknowledges a
                // command.
                activity.invalidateOptionsMenu();
                updateUI();
            }
        };

        // The reader stays in barcode mode until a customer exists and then switches to RFID
        // tags, here and when setCustomerDataUI shows a chosen customer.
        if (addressItems == null || addressItems.size() == 0) {
            AppApplication.getInstance().readBarcode();
        } else {
            AppApplication.getInstance().readTag();
        }

        activity.invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stores a session built by nextClick but not yet inserted, so leaving the screen does not
        // lose it. On failure the id becomes -1 and isSaved stays false, so the next pause or save
        // tries again.
        if (sessionItem != null && !isSaved) {
            int sessionId = databaseHelper.InsertSession(sessionItem);
            sessionItem.setId(sessionId);
            isSaved = sessionId != -1;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        // Kept so updateUI can show or hide the clear action; it is null until the menu has been
        // created, which updateUI checks.
        actClear = menu.findItem(R.id.action_clear);
        updateUI();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            // Clears the reads with false, as sendData does after a save; address changes call
            // clear(true) instead.
            productPackageAdapter.clear(false);
            updateUI();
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
                // With the "UseCustomerBarcode" permission, manual picking is blocked and the
                // address must be scanned.
                if (getPermissionItems().getMenu().contains("UseCustomerBarcode")) {
                    ShowMessageSnackBar(getString(R.string.please_scan_address_barcode));
                    return;
                }
                Intent intent = new Intent(activity, AddressActivity.class);
                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            String selectedIDs = result.getData().getStringExtra("selectedIDs");
                            // The picker returns the full AddressItem list as JSON under
                            // "selectedIDs", which replaces the current selection.
                            addressItems = gson.fromJson(selectedIDs, new TypeToken<ArrayList<AddressItem>>() {
                            }.getType());

                            if (addressItems == null) {
                                addressItems = new ArrayList<>();
                            }
                            // Clearing before setCustomerDataUI ensures that the package request
                            // it triggers fills an adapter holding no reads from the previous
                            // customer.
                            productPackageAdapter.clear(true);

                            activity.runOnUiThread(() -> {
                                setCustomerDataUI();
                            });
                        }
                    }
                });
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // With one or no address the long click does nothing, but it still returns true so no
        // normal click follows.
        if (addressItems.size() > 1) {
            showAddressDialog(addressItems);
        }
        return true;
    }

    private void init() {
        // With a selection restored after the view is recreated, this redraws the labels and
        // requests the packages again.
        setCustomerDataUI();

        // View event listeners
        fabSave.setOnClickListener(this);
        tvAddressName.setOnClickListener(this);
        tvAddressData.setOnClickListener(this);
        llAddressData.setOnClickListener(this);

        tvAddressName.setOnLongClickListener(this);
        tvAddressData.setOnLongClickListener(this);
        llAddressData.setOnLongClickListener(this);

        progressBar.setVisibility(View.INVISIBLE);
        // The adapter is created after setCustomerDataUI. Its only use there is inside the package
        // request's asynchronous callback.
        productPackageAdapter = new ProductPackageAdapter(activity);
        lvTagList.setAdapter(productPackageAdapter);
    }

    /**
     * Everything runs on the UI thread, so reader callbacks and network callbacks can call this
     * directly.
     */
    private void updateUI() {
        activity.runOnUiThread(() -> {
            if (addressItems != null && addressItems.size() > 0) {
                tvWarningState.setText(R.string.msg_start_reading);
            } else {
                tvWarningState.setText(R.string.please_select_customer);
            }

            // getReadTotalCount counts reads, while getCount counts rows, including preloaded
            // packages not read yet. Example: 3 preloaded packages and no reads hide the warning
            // but also hide the save button.
            int totalTagCount = productPackageAdapter.getReadTotalCount();
            int count = productPackageAdapter.getCount();
            tvTotalCount.setText(String.valueOf(totalTagCount));

            if (totalTagCount > 0) {
                fabSave.setVisibility(View.VISIBLE);
                // The clear action stays hidden while a built session is waiting to be inserted.
                if (actClear != null && sessionItem == null) {
                    actClear.setVisible(true);
                }
            } else {
                fabSave.setVisibility(View.GONE);
                if (actClear != null) {
                    actClear.setVisible(false);
                }
            }
            if (count > 0) {
                tvWarningState.setVisibility(View.GONE);
            } else {
                tvWarningState.setVisibility(View.VISIBLE);
            }
        });
    }

    private void nextClick() {
        // Without an address, saving behaves like tapping the address name, which opens the picker
        // or shows the scan message.
        if (addressItems.size() == 0) {
            tvAddressName.performClick();
            return;
        }

        // The session is built only once. A retry after a failed insert reuses it unchanged,
        // including the EPC and package lists captured at the first attempt.
        if (sessionItem == null) {
            sessionItem = new SessionItem();
            // Customer and address fields come from the first selected address only; the loop
            // below records every address id.
            sessionItem.setCustomerId(addressItems.get(0).getCustomerId());
            sessionItem.setCustomerName(addressItems.get(0).getCustomerName());
            sessionItem.setAddressBarcode(addressItems.get(0).getBarcode());
            sessionItem.setAddressId(addressItems.get(0).getId());
            sessionItem.setAddressName(addressItems.get(0).getName());
            sessionItem.setActionType(99);
            sessionItem.setLocation(AppApplication.getInstance().getCurrentLocation());
            sessionItem.setStartDate(startDate);
            // The end date is the last read time and may be null if nothing was read.
            sessionItem.setEndDate(lastReadDate);
            sessionItem.setEpcList(productPackageAdapter.getEpcList());
            sessionItem.setPackages(productPackageAdapter.getSessionIds());

            for (AddressItem ai : addressItems) {
                sessionItem.getAddressIds().add(ai.getId());
            }
        }
        sendData();
    }

    private void sendData() {

        // InsertSession returns -1 on failure. The flag decides whether onPause retries the
        // insert, and a session that onPause already stored is not inserted again.
        isSaved = isSaved || databaseHelper.InsertSession(sessionItem) != -1;
        if (isSaved) {
            // Sync starts only after the session is in the local database.
            SyncHelper.getInstance().syncData();
            // The stored session is dropped, so the next save builds and inserts a new one.
            sessionItem = null;
            isSaved = false;
            // Clearing the reads hides the save button via updateUI, so the same reads cannot be
            // saved twice.
            productPackageAdapter.clear(false);
            updateUI();
            ShowMessageSnackBarWithBack(getString(R.string.add_session_success));
        } else {
            // The failed session stays in sessionItem, so the next tap retries or onPause stores
            // it.
            ShowMessageSnackBar(getString(R.string.add_session_failure));
        }

    }


    /**
     * Sends the ids of all selected addresses as one request. Example: ids 5 and 9 give the body
     * {"ids":[5,9]}. With no addresses, no request is made.
     */
    private void getPackage() {
        JSONArray idArray = new JSONArray();
        for (AddressItem item : addressItems) {
            idArray.put(item.getId());
        }
        if (idArray.length() == 0) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ids", idArray);

            DoInBackgroundModel backgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Packages, Constants.HttpType.POST, jsonObject.toString());
            GetProductInfo(backgroundModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void GetProductInfo(DoInBackgroundModel backgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, item -> {
            try {
                // The progress bar is hidden first, so it is cleared on every outcome, including a
                // null result.
                activity.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                if (item == null) {
                    return;
                }
                // Error responses are shown to the user in a toast.
                if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                    String message = item.getJsonObject().getString("error");
                    ShowMessageToast(message);
                } else {
                    // A successful reply is a JSON array of packages. Each package is keyed in the
                    // adapter by the first EPC of its first item.
                    if (item.getJsonArray() != null) {
                        JSONArray jsonArray = item.getJsonArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ProductPackageItem packageItem = ConverterHelper.getProductPackages(jsonArray.getJSONObject(i));
                            if (packageItem != null) {
                                String epc = packageItem.getItems().get(0).getEpcList().get(0);
                                // Untagged packages get a negative placeholder EPC
                                if (TextUtils.isEmpty(epc)) {
                                    packageItem.getItems().get(0).getEpcList().remove(0);
                                    // Replaces the empty EPC with the next negative number, so
                                    // untagged packages still get distinct keys and are labelled
                                    // as untagged.
                                    packageItem.getItems().get(0).getEpcList().add(String.valueOf(--counter));
                                    packageItem.setProductTypeName(getString(R.string.no_tagged) + " " + packageItem.getProductTypeName());
                                }
                                // packageItem is effectively final per iteration, so each posted
                                // runnable adds its own package.
                                activity.runOnUiThread(() -> productPackageAdapter.addTag(packageItem, packageItem.getItems().get(0).getEpcList().get(0)));
                            }
                        }
                        // Called once after the loop; its work is queued on the UI thread after
                        // the adds posted above.
                        updateUI();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_product_info));
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(backgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    private void setCustomerDataUI() {
        // Switches the reader to tags as soon as any address exists, matching the choice made in
        // onResume.
        if (addressItems.size() > 0) {
            AppApplication.getInstance().readTag();
        }
        activity.runOnUiThread(() -> {
            if (addressItems.size() == 0) {
                tvAddressName.setText(R.string.click_select_to_customer);
                tvAddressData.setText("");
                tvAddressData.setVisibility(View.GONE);
            } else if (addressItems.size() == 1) {
                AddressItem item = addressItems.get(0);
                tvAddressData.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getBarcode())) {
                    if (!TextUtils.isEmpty(item.getCustomerName())) {
                        tvAddressName.setText(item.getCustomerName() + " " + item.getName());
                    } else {
                        tvAddressName.setText(item.getName());
                    }
                    tvAddressData.setText(item.getBarcode());
                } else if (!TextUtils.isEmpty(item.getExtId())) {
                    if (!TextUtils.isEmpty(item.getCustomerName())) {
                        tvAddressName.setText(item.getCustomerName() + " " + item.getName());
                    } else {
                        tvAddressName.setText(item.getName());
                    }
                    tvAddressData.setText(item.getExtId());
                } else {
                    // With neither barcode nor external id, the customer name goes on the first
                    // line and the address name on the second. Without a customer name, only the
                    // address name is shown.
                    if (!TextUtils.isEmpty(item.getCustomerName())) {
                        tvAddressName.setText(item.getCustomerName());
                        tvAddressData.setText(item.getName());
                    } else {
                        tvAddressName.setText(item.getName());
                        tvAddressData.setVisibility(View.GONE);
                    }
                }
                // Packages are requested whenever one or more addresses are selected. Together
                // with the clears done by callers, this reloads the adapter for the new selection.
                getPackage();
            } else {
                // For several addresses, only their count is shown.
                tvAddressName.setText(getString(R.string.customers_selected, addressItems.size()));
                tvAddressData.setText("");
                tvAddressData.setVisibility(View.GONE);
                getPackage();
            }
        });
    }

    /**
     * Resolves a "DA#" code. Example: "DA#12" splits into ["DA","12"], giving id 12. A missing
     * part or a non-numeric id throws, and the catch plays the error sound.
     */
    private void getCustomer(String barcode) {
        if (addressItems == null) {
            addressItems = new ArrayList<>();
        }
        try {
            String[] strs = barcode.split("#");
            int id = Integer.parseInt(strs[1]);
            AddressItem addressItem = databaseHelper.GetAddress(id);
            if (addressItem != null) {
                // Known addresses are matched by id, so scanning the same code twice adds it only
                // once.
                for (AddressItem ai : addressItems) {
                    if (ai.getId() == id) {
                        return;
                    }
                }
                addressItems.add(addressItem);
                productPackageAdapter.clear(true);
                setCustomerDataUI();
                return;
            }

            JSONObject jsonObject = new JSONObject();
            // Addresses not found in the database are looked up on the server, sending the whole
            // scanned code under "office".
            jsonObject.put("office", barcode);

            DoInBackgroundModel backgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.CustomerByQrCode, Constants.HttpType.POST, jsonObject.toString());
            GetCustomer(backgroundModel);
        } catch (Exception e) {
            playSoundError();
            e.printStackTrace();
        }
    }

    /**
     * Handles the server lookup for a scanned customer code. A null result, an "error" reply or a
     * parse failure plays the error sound; an "error" reply also shows the message in a toast.
     */
    private void GetCustomer(DoInBackgroundModel backgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, item -> {
            try {
                if (item == null) {
                    playSoundError();
                    return;
                }
                if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                    String message = item.getJsonObject().getString("error");
                    ShowMessageToast(message);
                    playSoundError();
                } else {
                    if (item.getJsonObject() != null) {
                        // The reply object is mapped straight onto AddressItem by Gson.
                        AddressItem addressItem = gson.fromJson(item.getJsonObject().toString(), AddressItem.class);
                        if (addressItem != null) {
                            // This duplicate check relies on AddressItem.equals, unlike the id
                            // comparison in getCustomer.
                            if (addressItems.contains(addressItem)) return;
                            addressItems.add(addressItem);
                            // Clears the reads before setCustomerDataUI reloads packages for the
                            // extended selection.
                            productPackageAdapter.clear(true);
                            setCustomerDataUI();
                        }
                    }
                }
            } catch (JSONException e) {
                playSoundError();
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_address));
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(backgroundModel);
        taskRunner.executeAsync(networkTask);
    }
}
