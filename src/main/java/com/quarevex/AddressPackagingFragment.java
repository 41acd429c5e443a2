/*
 * Lets the user choose one or more customer addresses, read RFID tags, turn the read EPCs into
 * products through a server lookup, and send them as a package, then print a package label over
 * Bluetooth. In onResume a reader listener is installed: barcodes pick the customer, tag reads add
 * EPCs to the adapter, and a reader OK response for a ".iv" command without "-n" starts a lookup
 * through getInfoLater, getProductInfo and GetProductInfo. Each lookup response passes the
 * returned products through controlPackagingCount, which fills the package up to a target count,
 * and the response schedules a new lookup while EPCs are still waiting. The isReady flag is shared
 * by these methods and allows one lookup at a time. Saving runs showPackDialog, pack and
 * PackProduct; a successful response records the packed item and session for print, which asks for
 * Bluetooth permissions, enabling and a printer when no printer is stored yet.
 */
package com.quarevex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.AppApplication;
import com.R;
import com.welnonex.AddressActivity;
import com.adapter.PackagedProductAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.PrintHelper;
import com.belvotia.AddressItem;
import com.belvotia.PackagedProductItem;
import com.belvotia.PrinterItem;
import com.belvotia.ProductItem;
import com.listener.OnPrinterSelectListener;
import com.listener.OnReaderResponseListener;
import com.manager.ZPLCommandManager;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click and long-click listener for the two floating buttons, the close label and the
 * address area, so onClick and onLongClick dispatch on the view id.
 */
public class AddressPackagingFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    private Activity activity;
    private FloatingActionButton fabSave;
    private FloatingActionButton fabPrint;
    private PackagedProductAdapter productAdapter;
    private TextView tvTotalCount;
    private TextView tvWarningState;
    private ProgressBar progressBar;
    /**
     * Target size of the package being filled; 0 means no target yet. controlPackagingCount sets
     * it from the first packaging count of a valid product and raises it to the next larger count
     * once reached, and clear resets it.
     */
    private int packagingCount = 0;
    /**
     * True while no product lookup is scheduled or running; getInfoLater clears it, and the lookup
     * path sets it again on every outcome that ends a request.
     */
    private boolean isReady = true;
    /**
     * Item and server session id of the most recent successful pack; print uses both for the
     * label, and updateUI shows fabPrint only while lastProduct is non-null.
     */
    private PackagedProductItem lastProduct = null;
    private String lastSession = "";
    /**
     * One runner shared by all product lookups, while customer and pack requests each get a new
     * TaskRunner.
     */
    private final com.rentarex.TaskRunner productInfoTask = new TaskRunner();
    private final com.google.gson.Gson gson = new Gson();
    /**
     * Selected customers. pack sends only the first one's id, onResume picks tag or barcode
     * reading by whether the list is empty, and setCustomerDataUI chooses its text by the list
     * size.
     */
    private List<AddressItem> addressItems = new ArrayList<>();
    private MenuItem actClear;
    private TextView tvAddressName;
    private TextView tvAddressData;
    /**
     * Empty until checkPermission fills it on Android 12 and later; the permission result below is
     * checked against this list, so the list must be set before the launcher runs.
     */
    private String[] bluetoothPermissionList = new String[0];
    private Handler checkHandler;
    private Runnable checkRunnable;
    // Needs the runtime permission check
    private final ActivityResultLauncher<String[]> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        // A denied permission that is in bluetoothPermissionList stops the flow
                        // with a message; results for other permissions are ignored, and only when
                        // all required ones are granted does the Bluetooth check continue.
                        List<String> requiredPermissions = new ArrayList<>(Arrays.asList(bluetoothPermissionList));
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            String permissionName = entry.getKey();
                            boolean isGranted = entry.getValue();
                            if (requiredPermissions.contains(permissionName)) {
                                if (!isGranted) {
                                    ShowMessageSnackBar(getString(R.string.permission_denied));
                                    return;
                                }
                            }
                        }
                        ShowMessageSnackBar(getString(R.string.permission_granted));
                        checkEnableBluetooth();
                    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the clear action never exists.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_address_packaging, container, false);

        activity = getActivity();
        // Arguments are read only while no customer is selected, so a recreated view keeps a
        // selection made later. Here "selectedIDs" holds one AddressItem as JSON, while the
        // AddressActivity result in onClick holds an array.
        if (getArguments() != null && addressItems.size() == 0) {
            String selectedIDs = getArguments().getString("selectedIDs");
            if (selectedIDs != null && !selectedIDs.equals("")) {
                AddressItem item = gson.fromJson(selectedIDs, AddressItem.class);
                addressItems.add(item);
            }
        }

        tvAddressName = rootView.findViewById(R.id.tvAddressName);
        tvAddressData = rootView.findViewById(R.id.tvAddressData);
        tvTotalCount = rootView.findViewById(R.id.tvTotalCount);
        tvWarningState = rootView.findViewById(R.id.tvWarningState);
        progressBar = rootView.findViewById(R.id.progressBar);

        rootView.findViewById(R.id.tvClose).setOnClickListener(this);
        rootView.findViewById(R.id.llAddressData).setOnClickListener(this);
        rootView.findViewById(R.id.llAddressData).setOnLongClickListener(this);

        tvAddressName.setOnClickListener(this);
        tvAddressData.setOnClickListener(this);
        tvAddressName.setOnLongClickListener(this);
        tvAddressData.setOnLongClickListener(this);

        fabPrint = rootView.findViewById(R.id.fabPrint);
        fabPrint.setOnClickListener(this);

        fabSave = rootView.findViewById(R.id.fabSave);
        fabSave.setOnClickListener(this);
        // Both floating buttons start hidden; updateUI shows save once products are packed and
        // print once a pack has succeeded.
        fabSave.hide();

        fabPrint.hide();
        progressBar.setVisibility(View.INVISIBLE);
        productAdapter = new PackagedProductAdapter(activity);
        ListView lvTagList = rootView.findViewById(R.id.lvTagList);
        lvTagList.setAdapter(productAdapter);

        // Every 5 seconds productAdapter.removeItem runs on the UI thread. The scheduling itself
        // runs on a separate thread, which ends in onDestroyView.
        HandlerThread handlerThread = new HandlerThread("CheckEpcThread");
        handlerThread.start();
        checkHandler = new Handler(handlerThread.getLooper());
        checkRunnable = () -> {
            activity.runOnUiThread(() -> productAdapter.removeItem());
            checkHandler.postDelayed(checkRunnable, 5000); // every 5 sec
        };
        checkHandler.postDelayed(checkRunnable, 5000); // start after 5 sec

        // After a printer is chosen the label is printed again; on a failed connection the message
        // and a new printer dialog are posted to the UI thread, and an OK reply refreshes the
        // options menu.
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
                activity.runOnUiThread(() -> activity.invalidateOptionsMenu());
            }
        };
        ZPLCommandManager.setOnPrinterSelectListener(onPrinterSelectListener);

        // Shows the customer taken from the arguments, or the prompt to select one when there is
        // none.
        setCustomerDataUI();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is built again on each resume; its view changes are posted with
        // runOnUiThread.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String deviceAddress, String epc, int rssi) {
                // Tags are ignored until a customer is chosen and when the EPC is already in the
                // adapter, so each tag is added, and signalled by sound, once.
                if (addressItems == null || addressItems.size() == 0 || productAdapter.getEpcList().contains(epc)) {
                    return;
                }

                delayForSoundAndVibrate();

                activity.runOnUiThread(() -> {
                    // The progress bar stays visible until the next product lookup response hides
                    // it.
                    progressBar.setVisibility(View.VISIBLE);
                    productAdapter.addEpc(epc);
                });
            }

            @Override
            public void onBarcodeRead(String deviceAddress, String barcode) {
                playSound2();
                vibrate();
                // "DA#" codes are handled even when customers are already selected, and they
                // replace them. Any other barcode is looked up only while no customer is selected.
                if (barcode.startsWith("DA#")) {
                    getCustomer(barcode);
                    return;
                }
                if (addressItems != null && addressItems.size() != 0) {
                    return;
                }
                // Looks up the scanned barcode in the local database; an unknown barcode only
                // plays the error sound.
                AddressItem item = databaseHelper.GetAddressByBarcode(barcode);
                if (item != null) {
                    if (addressItems == null) {
                        addressItems = new ArrayList<>();
                    }
                    addressItems.add(item);
                    // Clearing first drops products and the target count that belonged to no
                    // customer before the new one is shown.
                    clear();
                    setCustomerDataUI();
                } else {
                    playSoundError();
                }
            }

            @Override
            public void onOKResponse(String macAddress, String command) {
                activity.invalidateOptionsMenu();
                // Only an OK reply whose command starts with ".iv" and lacks "-n" can start a
                // lookup, and only when the adapter has EPCs waiting and none is in flight.
                if (command.startsWith(".iv") && !command.contains("-n")) {
                    if (isReadyToGetInfo() && isReady) {
                        getInfoLater();
                    }
                }
            }
        };

        // With a customer the reader is switched to tag reading, otherwise to barcode reading so a
        // customer can be scanned.
        if (addressItems != null && addressItems.size() != 0) {
            AppApplication.getInstance().readTag();
        } else {
            AppApplication.getInstance().readBarcode();
        }

        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the background looper, and with it the thread started in onCreateView; repeating
        // posts still queued on it no longer run.
        checkHandler.getLooper().quit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The catch also covers the case where checkHandler was never set because no view was
            // created, which would throw a NullPointerException here.
            checkHandler.removeCallbacks(checkRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        // Kept so updateUI can show the clear action only while the adapter has items; it is null
        // until the menu is built, hence the null checks there.
        actClear = menu.findItem(R.id.action_clear);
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
        switch (v.getId()) {
            case R.id.fabSave:
                // Packing needs at least one selected customer, because pack reads the id of the
                // first one.
                if (addressItems != null && addressItems.size() != 0) {
                    showPackDialog();
                } else {
                    ShowMessageSnackBar(getString(R.string.please_select_customer));
                }
                break;
            case R.id.fabPrint:
                print();
                break;
            case R.id.tvClose:
                // Collapses the save button.
                fabSave.setExpanded(false);
                break;
            case R.id.tvAddressData:
            case R.id.tvAddressName:
            case R.id.llAddressData:
                // When the permission menu contains "UseCustomerBarcode" the customer must come
                // from a scanned barcode, so a tap only shows that hint instead of opening the
                // picker.
                if (getPermissionItems().getMenu().contains("UseCustomerBarcode")) {
                    ShowMessageSnackBar(getString(R.string.please_scan_address_barcode));
                } else {
                    Intent i = new Intent(activity, AddressActivity.class);
                    activityLauncher.launch(i, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (result.getData() != null) {
                                String selectedIDs = result.getData().getStringExtra("selectedIDs");
                                // The picker returns a JSON array of addresses; a null parse
                                // result becomes an empty list so later size checks work.
                                addressItems = gson.fromJson(selectedIDs, new TypeToken<ArrayList<AddressItem>>() {
                                }.getType());
                                if (addressItems == null) {
                                    addressItems = new ArrayList<>();
                                }
                                clear();
                                setCustomerDataUI();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        // A long press lists the chosen customers, and only when there is more than one; it always
        // reports the event as handled.
        if ((id == R.id.llAddressData || id == R.id.tvAddressName || id == R.id.tvAddressData) && addressItems.size() > 1) {
            showAddressDialog(addressItems);
        }
        return true;
    }

    /**
     * Rebuilds the counter, warning text and buttons on the UI thread. With a target of 10 and 3
     * packed products the counter reads "3/10"; with no target it reads the count followed by the
     * product type unit. Save is hidden first and shown again only when at least one product is
     * packed.
     */
    private void updateUI() {
        activity.runOnUiThread(() -> {
            fabSave.hide();
            if (addressItems != null && addressItems.size() > 0) {
                tvWarningState.setText(R.string.msg_start_reading);
            } else {
                tvWarningState.setText(R.string.please_select_customer);
            }

            if (lastProduct == null) {
                fabPrint.hide();
            } else {
                fabPrint.show();
            }

            if (productAdapter.getSelectedItem() == null) {
                tvTotalCount.setText(R.string.zero);
            } else {
                // An item without packaging counts always shows the count with its unit, even when
                // a target is set.
                if (productAdapter.getSelectedItem().getPackagingCounts().length > 0) {
                    int packagedCount = productAdapter.getSelectedItem().getProducts().size();
                    if (packagingCount > 0) {
                        tvTotalCount.setText(packagedCount + "/" + packagingCount);
                    } else {
                        String sb = packagedCount + " " +
                                productAdapter.getSelectedItem().getProductTypeUnit();
                        tvTotalCount.setText(sb);
                    }

                    if (packagedCount > 0) {
                        fabSave.show();
                    }
                } else {
                    int packagedCount = productAdapter.getSelectedItem().getProducts().size();
                    String sb = packagedCount + " " +
                            productAdapter.getSelectedItem().getProductTypeUnit();
                    tvTotalCount.setText(sb);

                    if (packagedCount > 0) {
                        fabSave.show();
                    }
                }
            }

            // The hint text is hidden and the clear action shown only while the adapter holds
            // items.
            if (productAdapter.getCount() > 0) {
                tvWarningState.setVisibility(View.GONE);
                if (actClear != null) {
                    actClear.setVisible(true);
                }
            } else {
                tvWarningState.setVisibility(View.VISIBLE);
                if (actClear != null) {
                    actClear.setVisible(false);
                }
            }
        });
    }

    /**
     * For one customer, the barcode is shown if present, else the external id, else the customer
     * name above the address name. For example, with no barcode and ext id "E7", the name line is
     * the customer name plus address name and the second line is "E7"; with neither and no
     * customer name, only the name shows.
     */
    private void setCustomerDataUI() {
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
                        tvAddressName.setText(
                                (item.getCustomerName() + " " + item.getName())
                        );
                    } else {
                        tvAddressName.setText(item.getName());
                    }
                    tvAddressData.setText(item.getBarcode());
                } else if (!TextUtils.isEmpty(item.getExtId())) {
                    if (!TextUtils.isEmpty(item.getCustomerName())) {
                        tvAddressName.setText(
                                (item.getCustomerName() + " " + item.getName())
                        );
                    } else {
                        tvAddressName.setText(item.getName());
                    }
                    tvAddressData.setText(item.getExtId());
                } else {
                    if (!TextUtils.isEmpty(item.getCustomerName())) {
                        tvAddressName.setText(item.getCustomerName());
                        tvAddressData.setText(item.getName());
                    } else {
                        tvAddressName.setText(item.getName());
                        tvAddressData.setVisibility(View.GONE);
                    }
                }
            } else {
                // For several customers only their number is shown, through a formatted string.
                tvAddressName.setText(getString(R.string.customers_selected, addressItems.size()));
                tvAddressData.setText("");
                tvAddressData.setVisibility(View.GONE);
            }
        });
    }

    private boolean isReadyToGetInfo() {
        return productAdapter.isReadyToGetInfo();
    }

    /**
     * Waits 500 ms on the main looper so tag reads arriving in that time join the same batched
     * request; the isReady check stops a second lookup from being scheduled.
     */
    private void getInfoLater() {
        if (!isReady) {
            return;
        }
        isReady = false;
        new Handler(Looper.getMainLooper()).postDelayed(this::getProductInfo, 500);
    }

    private void clear() {
        activity.runOnUiThread(() -> {
            // The reset runs inside the posted block; updateUI posts its own block after it, so it
            // sees the empty adapter and a zero target.
            packagingCount = 0;
            productAdapter.clear();
        });
        updateUI();
    }

    private void print() {
        // Nothing happens before the first successful pack, since the label needs lastProduct and
        // lastSession.
        if (lastProduct != null) {
            List<PrinterItem> printerItems = databaseHelper.GetPrinters();
            // With no stored printer the permission, Bluetooth and printer dialog chain starts;
            // once a printer is picked, onPrinterSelected calls print again.
            if (printerItems.size() == 0) {
                checkPermission();
            } else {
                String packageData = PrintHelper.getInstance(activity).getPackageBarcode(lastProduct, lastSession);
                ZPLCommandManager.sendZplOverBluetooth(activity, printerItems, packageData);
            }
        }
    }

    private void showPackDialog() {
        // When the target is reached or unset (0 is never above the product count) the pack is
        // sent at once; only a short package, such as 7 of 10, asks for confirmation first.
        if (packagingCount <= productAdapter.getSelectedItem().getProducts().size()) {
            pack();
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_alert);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.pool_packaging));
        TextView tvBody = dialog.findViewById(R.id.tvBody);
        tvBody.setText(getString(R.string.are_you_sure_packaging));
        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.yes));
        Button btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(getString(R.string.no));
        Button btnNeutral = dialog.findViewById(R.id.btnNeutral);
        btnNeutral.setVisibility(View.INVISIBLE);

        btnPositive.setOnClickListener(v -> {
            pack();
            dialog.dismiss();
        });
        btnNegative.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void getCustomer(String customerCode) {
        if (addressItems == null) {
            addressItems = new ArrayList<>();
        }
        try {
            // Takes the part after the first '#': "DA#42#-1" gives id 42, "DA#OFF-20#-1" barcode
            // "OFF-20". A code with no '#' part throws and ends in the error sound.
            String office = customerCode.split("#")[1];
            AddressItem item = TextUtils.isDigitsOnly(office) ? databaseHelper.GetAddress(Integer.parseInt(office)) : databaseHelper.GetAddressByBarcode(office);
            if (item != null) {
                addressItems.clear();
                addressItems.add(item);
                clear();
                setCustomerDataUI();
            } else {
                JSONObject data = new JSONObject();
                data.put("office", customerCode);
                // When the code matches no local address, the whole scanned code is sent to the
                // server for lookup.
                DoInBackgroundModel doInBackground = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.CustomerByQrCode, Constants.HttpType.POST, data.toString());
                GetCustomer(doInBackground);
            }
        } catch (Exception e) {
            playSoundError();
            e.printStackTrace();
        }
    }

    private void GetCustomer(DoInBackgroundModel doInBackground) {
        // A null response plays the error sound, an "error" field is shown as a toast, and any
        // other object is parsed as the new single selected customer.
        NetworkTask GetPeriodTask = new NetworkTask(activity, item -> {
            try {
                if (item == null) {
                    playSoundError();
                    return;
                }
                if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                    ShowMessageToast(item.getJsonObject().getString("error"));
                    playSoundError();
                } else if (item.getJsonObject() != null) {
                    AddressItem addressItem = gson.fromJson(item.getJsonObject().toString(), AddressItem.class);
                    if (addressItem != null) {
                        addressItems.clear();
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

        com.rentarex.TaskRunner taskRunner = new TaskRunner();
        GetPeriodTask.setParams(doInBackground);
        taskRunner.executeAsync(GetPeriodTask);
    }

    private void pack() {
        // Builds the request from the adapter's selected item and the id of the first customer
        // only.
        String json = ConverterHelper.getAddressPackageJson(productAdapter.getSelectedItem(), addressItems.get(0).getId()).toString();

        DoInBackgroundModel doInBackground = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.AddPackage, Constants.HttpType.POST, json);
        PackProduct(doInBackground);
    }

    private void PackProduct(DoInBackgroundModel doInBackground) {
        NetworkTask GetPeriodTask = new NetworkTask(activity, item -> {
            try {
                // A response with "ok" true counts as success and is the only case that stores the
                // pack and prints; "ok" false fails; without "ok", a non-null "success" field
                // counts as success but does not print.
                if (item == null || item.getJsonObject() == null || item.getJsonObject().has("error")) {
                    ShowMessageSnackBar(getString(R.string.add_packaging_failure));
                    return;
                }
                if (!item.getJsonObject().isNull("ok")) {
                    if (item.getJsonObject().getBoolean("ok")) {
                        ShowMessageSnackBar(getString(R.string.add_packaging_success));
                        lastProduct = productAdapter.getSelectedItem();
                        // The session id is read as an integer and kept as a string for the label.
                        lastSession = "" + item.getJsonObject().getInt("sessionid");
                        print();
                        clear();
                    } else {
                        ShowMessageSnackBar(getString(R.string.add_packaging_failure));
                    }
                } else if (!item.getJsonObject().isNull("success")) {
                    ShowMessageSnackBar(getString(R.string.add_packaging_success));
                    clear();
                } else {
                    ShowMessageSnackBar(getString(R.string.add_packaging_failure));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_pack_product));

        com.rentarex.TaskRunner taskRunner = new TaskRunner();
        GetPeriodTask.setParams(doInBackground);
        taskRunner.executeAsync(GetPeriodTask);
    }

    /**
     * Only one product lookup is meant to be in flight at a time. getInfoLater clears isReady
     * before scheduling this, and the response handler in GetProductInfo, or this method when no
     * request is sent, sets it again. The
     * synchronized modifier keeps two scheduled calls from building requests at the same moment.
     */
    private synchronized void getProductInfo() {
        try {
            // The server EPC list holds EPCs not yet resolved; an empty list ends here and allows
            // the next lookup at once.
            JSONArray ids = new JSONArray(productAdapter.getServerEpcList());
            if (ids.length() == 0) {
                isReady = true;
                return;
            }
            JSONObject data = new JSONObject();
            data.put("ids", ids);
            DoInBackgroundModel doInBackground = DoInBackgroundMethod(
                    AppApplication.getInstance().getApiUrl() + APIHelper.Products, Constants.HttpType.POST, data.toString()
            );
            GetProductInfo(doInBackground);
        } catch (Exception e) {
            isReady = true;
            e.printStackTrace();
        }
    }

    private void GetProductInfo(DoInBackgroundModel doInBackground) {
        NetworkTask GetPeriodTask = new NetworkTask(activity, item -> {
            try {
                // The progress bar shown by onTagRead is hidden whatever the response holds.
                activity.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                if (item == null) {
                    isReady = true;
                    return;
                }
                // A server error is only written to standard output; isReady is still restored
                // below.
                if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                    String errorMessage = item.getJsonObject().getString("error");
                    System.out.println(errorMessage);
                } else if (item.getJsonArray() != null && item.getJsonArray().length() > 0) {
                    List<ProductItem> products = ConverterHelper.getProducts(item.getJsonArray());
                    for (ProductItem productItem : products) {
                        productAdapter.removeServerEpc(productItem.getEpc());
                        controlPackagingCount(productItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Allowing and then re-checking here means EPCs read while this request was running
            // are looked up next. A null response returns earlier without scheduling another
            // lookup.
            isReady = true;
            if (isReadyToGetInfo()) {
                getInfoLater();
            }
        }, false);

        GetPeriodTask.setParams(doInBackground);
        productInfoTask.executeAsync(GetPeriodTask);
    }

    /**
     * Decides the target count and whether a looked-up product joins the package. While there is
     * no selected item, a product with a type id other than -1, a non-zero last action, not
     * discarded or retired and with packaging counts sets the target to its first count, and the
     * product is added either way. With counts {6, 12} and 6 of 6 packed, the next product raises
     * the target to 12 and is added; at 12 of 12 no larger count exists, so the product is refused
     * with the please-pack message.
     */
    private void controlPackagingCount(ProductItem productItem) {
        if (productAdapter.getSelectedItem() == null) {
            if (productItem.getProductTypeId() != -1 &&
                    productItem.getLastAction() != 0 &&
                    !productItem.isDiscarded() &&
                    !productItem.isRetired() &&
                    productItem.getPackagingCounts() != null &&
                    productItem.getPackagingCounts().length > 0) {
                packagingCount = productItem.getPackagingCounts()[0];
            }
        } else {
            int productCount = productAdapter.getSelectedItem().getProducts().size();
            if (packagingCount == productCount) {
                for (int count : productAdapter.getSelectedItem().getPackagingCounts()) {
                    if (count > packagingCount) {
                        packagingCount = count;
                        break;
                    }
                }
                if (packagingCount == productCount) {
                    ShowMessageSnackBar(getString(R.string.please_pack));
                    updateUI();
                    return;
                }
            }
        }

        activity.runOnUiThread(() -> {
            productAdapter.addProduct(productItem);
            updateUI();
        });
    }

    private void checkPermission() {
        // From Android 12 the scan, connect and advertise permissions are runtime permissions;
        // older versions go straight to the Bluetooth state check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissionList = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE
            };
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

    private boolean checkMultiPermissionGranted(String[] permissionList) {
        boolean result = true;
        for (String permission : permissionList) {
            // Stops at the first permission not granted; an empty list counts as all granted.
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    private void checkEnableBluetooth() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // An adapter that is switched off is first enabled through the system request; otherwise
        // the printer dialog opens at once.
        if (!btAdapter.isEnabled()) {
            enableBluetooth();
        } else {
            showPrinterDialog();
        }
    }

    private void enableBluetooth() {
        Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The system dialog asks to switch Bluetooth on; on RESULT_OK the printer dialog follows,
        // any other result only shows a hint.
        activityLauncher.launch(i, result -> {
            if (result.getResultCode() != Activity.RESULT_OK) {
                ShowMessageSnackBar(getString(R.string.enable_bt));
            } else {
                showPrinterDialog();
            }
        });
    }
}
