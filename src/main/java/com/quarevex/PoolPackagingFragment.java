/*
 * Runs a scanning screen that turns reader tag reads into a packaging request and can print a
 * label for the last package. The reader listener queues each new tag in the product adapter. OK
 * responses then trigger a delayed batch lookup at the products endpoint, and each returned
 * product goes through controlPackagingCount, which picks or raises the target size in count.
 * Saving posts the selected item with serviceId to the pool endpoint; on success lastProduct and
 * lastSession feed print(), which first walks the Bluetooth permission and enable steps when no
 * printer is stored. The isReady flag keeps to one scheduled or running lookup at a time.
 */
package com.quarevex;

import android.Manifest;
import android.annotation.SuppressLint;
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
import androidx.core.content.ContextCompat;

import com.AppApplication;
import com.R;
import com.adapter.PackagedProductAdapter;
import com.adapter.ServiceAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.PrintHelper;
import com.belvotia.PackagedProductItem;
import com.belvotia.PrinterItem;
import com.belvotia.ProductItem;
import com.belvotia.ServiceItem;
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

public class PoolPackagingFragment extends BaseFragment implements View.OnClickListener {
    private Activity activity;
    private TextView tvTotalCount;
    private TextView tvWarningState;
    private ProgressBar progressBar;
    private FloatingActionButton fabSave;
    private FloatingActionButton fabPrint;
    private MenuItem actClear;
    /**
     * Target package size; 0 means none chosen yet. It is set from the first eligible product's
     * first packaging count and raised to a larger count once that many items are held.
     */
    private int count = 0;
    /**
     * Id of the service sent with the pack request; it stays 0 unless a service was picked from
     * the list or was the only one loaded.
     */
    private int serviceId = 0;
    /**
     * True while no product lookup is scheduled or running. getInfoLater clears it, and the lookup
     * paths set it again when they finish handling a request.
     */
    private boolean isReady = true;
    private PackagedProductAdapter productAdapter;
    private ServiceAdapter serviceAdapter;
    private final List<ServiceItem> services = new ArrayList<>();
    /**
     * Set only after a successful pack, together with lastSession. print() does nothing while it
     * is null, and updateUI shows the print button only when it is set.
     */
    private PackagedProductItem lastProduct = null;
    private String lastSession = "";
    /**
     * One runner shared by every product lookup; the service and pack requests each create their
     * own runner.
     */
    private final TaskRunner productInfoTask = new TaskRunner();
    private Handler checkHandler;
    private Runnable checkRunnable;
    /**
     * Empty until checkPermission runs on Android 12 or newer; the permission callback only checks
     * entries in this array.
     */
    private String[] bluetoothPermissionList = new String[0];
    private final ActivityResultLauncher<String[]> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            isGranted -> {
                // An empty result map, as the contract returns when the request is cancelled,
                // counts as a denial.
                if (isGranted.isEmpty()) {
                    ShowMessageSnackBar(getString(R.string.permission_denied));
                    return;
                }
                // A denial of any requested permission stops the flow. For example, SCAN granted
                // but CONNECT denied shows the denied message and never reaches the Bluetooth
                // check.
                List<String> permissions = new ArrayList<>(Arrays.asList(bluetoothPermissionList));
                for (Map.Entry<String, Boolean> entry : isGranted.entrySet()) {
                    if (permissions.contains(entry.getKey()) && !entry.getValue()) {
                        ShowMessageSnackBar(getString(R.string.permission_denied));
                        return;
                    }
                }
                ShowMessageSnackBar(getString(R.string.permission_granted));
                checkEnableBluetooth();
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the clear action exists for updateUI to toggle.
        setHasOptionsMenu(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pool_packaging, container, false);
        activity = getActivity();

        tvTotalCount = rootView.findViewById(R.id.tvTotalCount);
        tvWarningState = rootView.findViewById(R.id.tvWarningState);
        progressBar = rootView.findViewById(R.id.progressBar);
        View tvClose = rootView.findViewById(R.id.tvClose);
        tvClose.setOnClickListener(this);
        fabPrint = rootView.findViewById(R.id.fabPrint);
        fabPrint.setOnClickListener(this);
        fabSave = rootView.findViewById(R.id.fabSave);
        fabSave.setOnClickListener(this);
        // Both buttons start hidden; updateUI decides later whether each one shows.
        fabSave.hide();
        fabPrint.hide();

        progressBar.setVisibility(View.INVISIBLE);
        productAdapter = new PackagedProductAdapter(activity);
        serviceAdapter = new ServiceAdapter(activity, services);
        ListView lvServices = rootView.findViewById(R.id.lvService);
        lvServices.setAdapter(serviceAdapter);
        // Picking a service stores its id, starts the pack flow and collapses the expanded save
        // button that shows this list.
        lvServices.setOnItemClickListener((parent, view, position, id) -> {
            serviceId = services.get(position).getId();
            showPackDialog();
            fabSave.setExpanded(false);
        });

        ListView listService = rootView.findViewById(R.id.lvTagList);
        listService.setAdapter(productAdapter);

        // Periodically lets the adapter drop stale items
        HandlerThread checkThread = new HandlerThread("CheckEpcThread");
        checkThread.start();
        checkHandler = new Handler(checkThread.getLooper());
        // Reposts itself every 5000 ms on the background thread. The adapter change itself runs on
        // the UI thread. The loop stops when onDestroyView quits the thread or onDetach removes the
        // callback.
        checkRunnable = () -> {
            activity.runOnUiThread(()-> productAdapter.removeItem());
            checkHandler.postDelayed(checkRunnable, 5000);
        };
        checkHandler.postDelayed(checkRunnable, 5000);

        // onPrinterSelected retries print() once a printer has been chosen. On a failed
        // connection, the printer chooser opens again on the UI thread.
        onPrinterSelectListener = new OnPrinterSelectListener() {
            @Override
            public void onPrinterSelected() {
                print();
            }

            @Override
            public void onConnectionFailed() {
                activity.runOnUiThread(()->{
                    ShowMessageSnackBar(getString(R.string.connection_failed_printer));
                    showPrinterDialog();
                });
            }

            @Override
            public void onOKResponse() {
                activity.runOnUiThread(()-> activity.invalidateOptionsMenu());
            }
        };
        // Registered statically on ZPLCommandManager so results of sending labels come back to
        // this fragment.
        ZPLCommandManager.setOnPrinterSelectListener(onPrinterSelectListener);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so tag reads go through this fragment's current adapter.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String macAddress, String hexTag, int rssi) {
                // Tags already known are ignored, so each tag triggers the feedback and is queued
                // for lookup only once.
                if (productAdapter.getEpcList().contains(hexTag)) {
                    return;
                }
                delayForSoundAndVibrate();
                activity.runOnUiThread(()->{
                    progressBar.setVisibility(View.VISIBLE);
                    productAdapter.addEpc(hexTag);
                });
            }

            @Override
            public void onOKResponse(String macAddress, String response) {
                activity.invalidateOptionsMenu();
                // A lookup is scheduled only for responses starting with ".iv" that lack "-n",
                // while the adapter reports it is ready and no lookup is pending.
                if (response.startsWith(".iv") && !response.contains("-n") && isReadyToGetInfo() && isReady) {
                    getInfoLater();
                }
            }
        };
        // Each resume restarts tag reading and reloads the service list.
        AppApplication.getInstance().readTag();
        activity.invalidateOptionsMenu();
        getServices();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Quitting the looper ends the background thread, so the 5000 ms loop cannot outlive the
        // view; the next onCreateView starts a new thread.
        checkHandler.removeCallbacks(checkRunnable);
        checkHandler.getLooper().quitSafely();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The try keeps onDetach from failing when checkHandler was never set, for example if
            // onCreateView did not run.
            checkHandler.removeCallbacks(checkRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        actClear = menu.findItem(R.id.action_clear);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            // Menu clicks still reach super, so other handlers see the event too.
            clear();
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isReadyToGetInfo() {
        return productAdapter.isReadyToGetInfo();
    }

    private void getInfoLater() {
        if (!isReady) {
            return;
        }
        // Cleared before posting, so further OK responses during the 500 ms wait do not schedule a
        // second lookup.
        isReady = false;
        // Runs on the main looper after 500 ms; tags read during the wait join the same batch,
        // because the pending list is read only when getProductInfo runs.
        new Handler(Looper.getMainLooper()).postDelayed(this::getProductInfo, 500);
    }

    /**
     * Rebuilds buttons and counter on the UI thread. For example, 3 products with count 5 shows
     * "3/5", while count 0 shows "3" followed by the item's unit. Save shows only when the
     * selected item holds at least one product.
     */
    private void updateUI() {
        activity.runOnUiThread(() -> {
            // Hidden first so it reappears only when a branch below shows it again.
            fabSave.hide();
            if (lastProduct == null) {
                fabPrint.hide();
            } else {
                fabPrint.show();
            }
            if (productAdapter.getSelectedItem() == null) {
                tvTotalCount.setText(R.string.zero);
            } else if (productAdapter.getSelectedItem().getPackagingCounts().length > 0) {
                int itemCount = productAdapter.getSelectedItem().getProducts().size();
                if (count > 0) {
                    tvTotalCount.setText(itemCount + "/" + count);
                } else {
                    tvTotalCount.setText(itemCount + " " + productAdapter.getSelectedItem().getProductTypeUnit());
                }
                if (itemCount > 0) {
                    fabSave.show();
                }
            } else {
                int itemCount = productAdapter.getSelectedItem().getProducts().size();
                tvTotalCount.setText(itemCount + " " + productAdapter.getSelectedItem().getProductTypeUnit());
                if (itemCount > 0) {
                    fabSave.show();
                }
            }
            // The warning and the clear action depend on whether the adapter holds any entries at
            // all, not on the selected item.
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fabPrint) {
            print();
        } else if (id == R.id.fabSave) {
            // With no services the pack runs with serviceId unchanged, one service is picked
            // automatically, and several expand the button to show the list.
            if (services.size() == 0) {
                showPackDialog();
            } else if (services.size() == 1) {
                serviceId = services.get(0).getId();
                showPackDialog();
            } else {
                fabSave.setExpanded(true);
            }
        } else if (id == R.id.tvClose) {
            fabSave.setExpanded(false);
        }
    }

    private void clear() {
        activity.runOnUiThread(() -> {
            // Resetting count lets the next first eligible product choose a fresh target.
            count = 0;
            productAdapter.clear();
        });
        // Because updateUI also goes through runOnUiThread, its work runs after the clearing step
        // and sees the emptied adapter.
        updateUI();
    }

    private void print() {
        // Nothing can be printed before a successful pack has set lastProduct.
        if (lastProduct != null) {
            List<PrinterItem> printerItems = databaseHelper.GetPrinters();
            // With no stored printer, the permission and Bluetooth steps lead to the printer
            // dialog, whose selection calls print() again.
            if (printerItems.size() == 0) {
                checkPermission();
                return;
            }
            PrintHelper printHelper = PrintHelper.getInstance(activity);
            String data = printHelper.getPackageBarcode(lastProduct, lastSession);
            ZPLCommandManager.sendZplOverBluetooth(activity, printerItems, data);
        }
    }

    private void showPackDialog() {
        // Assumes a selected item exists. Asks for confirmation only when fewer items are held
        // than the target: count 10 with 7 items asks, while 10 items packs at once.
        if (count > productAdapter.getSelectedItem().getProducts().size()) {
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

            btnPositive.setOnClickListener(view -> {
                pack();
                dialog.dismiss();
            });

            btnNegative.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        } else {
            pack();
        }
    }

    private void pack() {
        // The request body is built from the selected item and the current serviceId.
        String data = ConverterHelper.getPoolPackageJson(productAdapter.getSelectedItem(), serviceId).toString();
        DoInBackgroundModel doInBackgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.AddPackageToPool, Constants.HttpType.POST, data);
        PackProduct(doInBackgroundModel);
    }

    private void PackProduct(DoInBackgroundModel doInBackgroundModel) {
        @SuppressLint("StaticFieldLeak")
        NetworkTask networkTask = new NetworkTask(activity, result -> {
            try {
                // A missing result, a missing object or an "error" key all count as failure.
                if (result == null || result.getJsonObject() == null || result.getJsonObject().has("error")) {
                    ShowMessageSnackBar(getString(R.string.add_packaging_failure));
                    return;
                }
                // The server must also answer with "ok" set to true.
                if (result.getJsonObject().isNull("ok") || !(result.getJsonObject().getBoolean("ok"))) {
                    ShowMessageSnackBar(getString(R.string.add_packaging_failure));
                    return;
                }
                ShowMessageSnackBar(getString(R.string.add_packaging_success));
                // Stored before clear() empties the adapter, so the label and later reprints use
                // the packed item and the returned session id.
                lastProduct = productAdapter.getSelectedItem();
                lastSession = "" + result.getJsonObject().getInt("sessionid");
                // Printing runs before clearing the screen; with no printer it starts the
                // Bluetooth setup instead.
                print();
                clear();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_pack_product));

        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    private void getServices() {
        // The list is emptied first, and the response adds only services not already present,
        // using ServiceItem equality.
        services.clear();
        serviceAdapter.notifyDataSetChanged();
        DoInBackgroundModel doInBackgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Services, Constants.HttpType.GET, "");
        GetServices(doInBackgroundModel);
    }

    /**
     * Sends {"ids": [...]} built from the EPCs still waiting for lookup. An empty list marks the
     * fragment ready again without a request.
     */
    private synchronized void getProductInfo() {
        try {
            JSONArray array = new JSONArray(productAdapter.getServerEpcList());
            if (array.length() == 0) {
                isReady = true;
                return;
            }
            JSONObject json = new JSONObject();
            json.put("ids", array);
            DoInBackgroundModel doInBackgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Products, Constants.HttpType.POST, json.toString());
            GetProductInfo(doInBackgroundModel);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the request must reset the flag, or no later OK response
            // could schedule another lookup.
            isReady = true;
        }
    }

    private void GetProductInfo(DoInBackgroundModel doInBackgroundModel) {
        @SuppressLint("StaticFieldLeak")
        NetworkTask networkTask = new NetworkTask(activity, result -> {
            try {
                // The progress bar shown on each new tag is hidden once any lookup answer arrives.
                activity.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));

                if (result == null) {
                    return;
                }

                if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                    String error = result.getJsonObject().getString("error");
                    System.out.println(error);
                } else {
                    if (result.getJsonArray() != null) {
                        if (result.getJsonArray().length() > 0) {
                            List<ProductItem> products = ConverterHelper.getProducts(result.getJsonArray());
                            for (ProductItem product : products) {
                                // Each returned EPC leaves the pending list so it is not requested
                                // again, then the product goes through the count check.
                                productAdapter.removeServerEpc(product.getEpc());
                                controlPackagingCount(product);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // After a handled response, another lookup is chained if more tags were queued
            // meanwhile.
            isReady = true;
            if (isReadyToGetInfo()) {
                getInfoLater();
            }
        }, false);
        networkTask.setParams(doInBackgroundModel);
        // Product lookups run on the shared productInfoTask runner.
        productInfoTask.executeAsync(networkTask);
    }

    private void GetServices(DoInBackgroundModel doInBackgroundModel) {
        @SuppressLint("StaticFieldLeak")
        NetworkTask networkTask = new NetworkTask(activity, result -> {
            try {
                activity.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));

                if (result == null) {
                    return;
                }

                if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                    String error = result.getJsonObject().getString("error");
                    System.out.println(error);
                } else {
                    if (result.getJsonArray() != null) {
                        if (result.getJsonArray().length() > 0) {
                            // This local list shadows the field; this.services below still means
                            // the fragment's field, because a lambda does not rebind this.
                            List<ServiceItem> services = ConverterHelper.getServices(result.getJsonArray());
                            for (ServiceItem service : services) {
                                if (!this.services.contains(service)) {
                                    this.services.add(service);
                                }
                            }
                            // The adapter is notified on the UI thread after the list changes.
                            activity.runOnUiThread(() -> serviceAdapter.notifyDataSetChanged());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, false);
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    /**
     * Sets or raises count, then adds the product unless the target is full and cannot grow. With
     * no selected item, only a product with a type, a last action, not discarded or retired, and
     * with packaging counts sets count to its first entry; others are still added.
     */
    private void controlPackagingCount(ProductItem product) {
        if (productAdapter.getSelectedItem() == null) {
            if (product.getProductTypeId() != -1 && product.getLastAction() != 0
                    && !product.isDiscarded() && !product.isRetired() && product.getPackagingCounts() != null && product.getPackagingCounts().length > 0) {
                count = product.getPackagingCounts()[0];
            }
        } else {
            int itemCount = productAdapter.getSelectedItem().getProducts().size();
            // At the target, the first packaging entry larger than count in array order becomes
            // the new target. For example, counts [5, 10, 20] with 5 items raise count to 10, and
            // the product is added.
            if (count == itemCount) {
                for (int number : productAdapter.getSelectedItem().getPackagingCounts()) {
                    if (number > count) {
                        count = number;
                        break;
                    }
                }
                // With no larger entry (for example, 20 items at count 20) the user is told to
                // pack and this product is not added.
                if (count == itemCount) {
                    ShowMessageSnackBar(getString(R.string.please_pack));
                    updateUI();
                    return;
                }
            }
        }

        activity.runOnUiThread(() -> {
            productAdapter.addProduct(product);
            updateUI();
        });
    }

    private void checkPermission() {
        // From Android 12, scan, connect and advertise permissions must be granted at runtime;
        // older versions go straight to the Bluetooth check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissionList = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};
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
        for (String permission : permissionList) {
            // requireContext throws if the fragment is not attached, so this is meant to run only
            // while attached.
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void checkEnableBluetooth() {
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showPrinterDialog();
        } else {
            enableBluetooth();
        }
    }

    private void enableBluetooth() {
        Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The system asks the user to turn Bluetooth on; only an OK result opens the printer
        // dialog.
        activityLauncher.launch(enable, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                showPrinterDialog();
            } else {
                ShowMessageSnackBar(getString(R.string.enable_bt));
            }
        });
    }
}
