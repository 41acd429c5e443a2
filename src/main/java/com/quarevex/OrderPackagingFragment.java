/*
 * Drives the packing of one order: the user picks an order in a separate activity, its detail
 * lines are fetched into a bottom sheet, and tag reads fill a product list that is saved to the
 * server as a package. EPCs from the reader wait in serverEpcList, guarded by mServerLock, until a
 * delayed lookup resolves them into products for productAdapter; the isReady flag lets only one
 * lookup run at a time. Saving snapshots the valid products into lastProducts and stores the
 * returned session id in lastSession. It then prints a ZPL label over Bluetooth from those two
 * values and clears the scan. A background handler thread separately asks the product adapter to
 * drop stale items every five seconds.
 */
package com.quarevex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.AppApplication;
import com.R;
import com.adapter.OrderDetailAdapter;
import com.adapter.OrderProductAdapter;
import com.adapter.ServiceAdapter;
import com.sellebex.Constants;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.PrintHelper;
import com.helper.TimeHelper;
import com.belvotia.OrderDetailItem;
import com.belvotia.OrderItem;
import com.belvotia.PrinterItem;
import com.belvotia.ProductItem;
import com.belvotia.ResultItem;
import com.belvotia.ServiceItem;
import com.listener.OnLongClickListener;
import com.listener.OnManualEntryClickListener;
import com.listener.OnPrinterSelectListener;
import com.listener.OnReaderResponseListener;
import com.listener.ShowMenuListener;
import com.listener.SwipeDeleteListener;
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

public class OrderPackagingFragment extends BaseFragment implements View.OnClickListener, SwipeDeleteListener<OrderDetailItem>, ShowMenuListener, OnLongClickListener<OrderDetailItem>, OnManualEntryClickListener {

    private ListView lvOrderDetail;
    private FrameLayout bottomSheet;
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private TextView tvAddressName, tvShipDate, tvShipId, tvDetailAmount, tvTotalCount, tvWarningState;
    private ImageView ivUpDown;
    private Activity activity;
    /**
     * Stays null until an order comes back from the picker; setOrderDataUI then shows a prompt
     * instead of order data, and getOrderDetails relies on it being set.
     */
    private OrderItem selectedOrder = null;
    /**
     * Replaced by a new list when order details arrive, so the detail adapter has to be built
     * after that reassignment, not before.
     */
    private  List<OrderDetailItem> orderDetailItems = new ArrayList<>();
    private OrderDetailAdapter orderDetailAdapter;
    private OrderProductAdapter productAdapter;
    private MenuItem actClear,batteryInfo;
    /**
     * Session id from the last successful pack, as a string; it goes into the printed label
     * together with lastProducts.
     */
    private String lastSession = "";
    private FloatingActionButton fabPrint, fabSave;
    /**
     * Stays 0 until a service is chosen, and keeps the last choice afterwards; it is sent as part
     * of the package JSON.
     */
    private int serviceId = 0;
    private ServiceAdapter serviceAdapter;
    /**
     * Filled by GetServices; its size decides whether saving packs at once or first shows the
     * service list.
     */
    private final List<ServiceItem> services = new ArrayList<>();
    /**
     * True while no product lookup is queued or in flight; getInfoLater clears it and the
     * GetProductInfo callback sets it again.
     */
    private boolean isReady = true;
    private final Object mServerLock = new Object();
    /**
     * EPCs that were read but not yet resolved into products; an entry leaves only when the server
     * returns a product for it, so unknown EPCs stay and are sent again in the next lookup.
     */
    private final List<String> serverEpcList = new ArrayList<>();
    /**
     * Valid items at the moment of the last pack, kept after the adapter is cleared so a print
     * after the save still has data.
     */
    private final List<OrderDetailItem> lastProducts = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Period, in milliseconds, of the stale-item check on the background thread.
     */
    private static final int REFRESH_DELAY = 5000;
    private Handler checkHandler;
    private Runnable checkRunnable;
    /**
     * Empty until checkPermission fills it on Android 12 and later; the permission result callback
     * checks its answers against this array.
     */
    private String[] bluetoothPermissionList = {};
    /**
     * Read again on every resume, so a settings change applies when the user comes back to this
     * screen.
     */
    private boolean isPackagingPrintEnabled = true;

    public OrderPackagingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options menu is never built, and actClear and batteryInfo stay null.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_order_packaging, container, false);
        activity = getActivity();

        // Bottom sheet settings
        bottomSheet = root.findViewById(R.id.bottom_sheet_behavior_id);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        ivUpDown.setImageResource(R.drawable.remove);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        ivUpDown.setImageResource(R.drawable.down);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        ivUpDown.setImageResource(R.drawable.up);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // Dragging is turned straight into expanded, so the sheet cannot be
                        // dragged closed; it collapses only through the title click in onClick.
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        ivUpDown.setImageResource(R.drawable.remove);
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        ivUpDown.setImageResource(R.drawable.remove);
                        break;
                }

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        bottomSheet.findViewById(R.id.rlTitle).setOnClickListener(this);
        bottomSheet.findViewById(R.id.ivUpDown).setOnClickListener(this);
        bottomSheet.findViewById(R.id.tvTitle).setOnClickListener(this);
        ivUpDown = bottomSheet.findViewById(R.id.ivUpDown);
        lvOrderDetail = bottomSheet.findViewById(R.id.lvOrderDetail);
        tvDetailAmount = bottomSheet.findViewById(R.id.tvDetailAmount);
        // Kept hidden until setOrderDetailInfo shows it once details for an order have arrived.
        bottomSheet.setVisibility(View.GONE);

        LinearLayout llOrderData = root.findViewById(R.id.llOrderData);

        tvShipId = root.findViewById(R.id.tvShipId);
        tvAddressName = root.findViewById(R.id.tvAddressName);
        tvShipDate = root.findViewById(R.id.tvShipDate);
        tvShipId.setOnClickListener(this);
        tvAddressName.setOnClickListener(this);
        tvShipDate.setOnClickListener(this);
        llOrderData.setOnClickListener(this);
        tvTotalCount = root.findViewById(R.id.tvTotalCount);
        tvWarningState = root.findViewById(R.id.tvWarningState);

        progressBar = root.findViewById(R.id.progressBar);
        root.findViewById(R.id.tvClose).setOnClickListener(this);
        fabPrint = root.findViewById(R.id.fabPrint);
        fabPrint.setOnClickListener(this);
        fabSave = root.findViewById(R.id.fabSave);
        fabSave.setOnClickListener(this);
        // Both buttons start hidden; updateUI shows them once there are valid EPCs or packed
        // products.
        fabSave.hide();
        fabPrint.hide();
        progressBar.setVisibility(View.INVISIBLE);
        serviceAdapter = new ServiceAdapter(activity, services);

        // The adapter is set up with the multi_packaging setting and the reporting portal flag,
        // both read from the application once here.
        productAdapter = new OrderProductAdapter(activity, AppApplication.getInstance().getBoolean("multi_packaging"),AppApplication.getInstance().isReportingPortal());
        // The callback gets a string and a number, which go into the message in the order number,
        // then string.
        productAdapter.setListener((s, i) ->  ShowMessageSnackBar(getString(R.string.exceed_order_detail,i,s)));
        productAdapter.setSwipeDeleteListener(this);
        productAdapter.setIsSwipeEventLock(false);
        productAdapter.setShowMenuListener(this);

        ListView lvService = root.findViewById(R.id.lvService);
        lvService.setAdapter(serviceAdapter);
        // Choosing a service from the expanded list sets serviceId and saves at once, then folds
        // the save button back.
        lvService.setOnItemClickListener((parent, view, position, id) -> {
            serviceId = services.get(position).getId();
            pack();
            fabSave.setExpanded(false);
        });

        ListView lvTagList = root.findViewById(R.id.lvTagList);
        lvTagList.setAdapter(productAdapter);

        // Periodically lets the product adapter drop its stale items
        if (checkHandler != null) {
            checkHandler.removeCallbacks(checkRunnable);
            checkHandler.getLooper().quitSafely();
        }
        HandlerThread handlerThread = new HandlerThread("CheckEpcThread");
        handlerThread.start();
        checkHandler = new Handler(handlerThread.getLooper());
        // Runs on the background looper, hands removeItem to the UI thread, and posts itself again
        // every 5000 ms until onDetach removes it and quits the looper.
        checkRunnable = () -> {
            activity.runOnUiThread(() -> productAdapter.removeItem());
            checkHandler.postDelayed(checkRunnable, REFRESH_DELAY);
        };
        checkHandler.postDelayed(checkRunnable, REFRESH_DELAY);


        // A selected printer starts printing; a failed connection shows a message and reopens the
        // printer dialog on the UI thread.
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

        // Registered globally on ZPLCommandManager, so printer events reach this fragment's
        // listener.
        ZPLCommandManager.setOnPrinterSelectListener(onPrinterSelectListener);

        // With no order selected yet, this just shows the select-an-order prompt.
        setOrderDataUI();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPackagingPrintEnabled = AppApplication.getInstance().getBoolean("PackagingPrintEnabled", true);
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String reader, String epc, int rssi) {
                // The read is ignored if the EPC is already pending or already in the adapter, so
                // repeated reads of one tag add it only once.
                if (!serverEpcList.contains(epc) && !productAdapter.getEpcList().contains(epc)) {
                    delayForSoundAndVibrate();
                    // The lock is needed because getProductInfo copies this list and
                    // GetProductInfo removes entries from it in other callbacks.
                    synchronized (mServerLock) {
                        serverEpcList.add(epc);
                    }
                    activity.runOnUiThread(() -> {
                        progressBar.setVisibility(View.VISIBLE);
                        productAdapter.addEpc(epc);
                    });
                }
            }

            @Override
            public void onOKResponse(String reader, String command) {
                activity.invalidateOptionsMenu();

                // Only a response to a command starting with ".iv" without "-n" can start a
                // lookup. For example ".iv -n" returns here, while ".iv" with three pending EPCs
                // and no lookup in flight calls getInfoLater.
                if (command.startsWith(".iv")) {
                    if (command.contains("-n")) {
                        return;
                    }
                    if (isReadyToGetInfo() && isReady) {
                        getInfoLater();
                    }
                }
            }
        };


        // Reading is started on each resume, and the service list is fetched again, so it follows
        // server changes.
        AppApplication.getInstance().readTag();
        activity.invalidateOptionsMenu();
        getServices();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The catch covers the case where onCreateView never ran and checkHandler is still null.
        try {
            checkHandler.removeCallbacks(checkRunnable);
            checkHandler.getLooper().quitSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivUpDown:
            case R.id.rlTitle:
            case R.id.tvTitle:
                // Toggles only between expanded and collapsed; any other state leaves the sheet as
                // it is.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    ivUpDown.setImageResource(R.drawable.up);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    ivUpDown.setImageResource(R.drawable.down);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            case R.id.llOrderData:
            case R.id.tvAddressName:
            case R.id.tvShipDate:
            case R.id.tvShipId:
                // Opens the order picker; on OK, its result holds the chosen order as JSON under
                // "selectedID".
                Intent intent = new Intent(activity, com.welnonex.OrderActivity.class);
                activityLauncher.launch(intent, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        String data = result.getData().getStringExtra("selectedID");
                        OrderItem lastSelectedOrder = selectedOrder;
                        selectedOrder = new Gson().fromJson(data, OrderItem.class);
                        // Scans are cleared at once when no order was selected before or the id
                        // changes; setOrderDataUI then fetches the details of the new order.
                        if(lastSelectedOrder == null || lastSelectedOrder.getId() != selectedOrder.getId()){
                            clear();
                        }
                        setOrderDataUI();
                    }
                });
                break;
            case R.id.tvClose:
                fabSave.setExpanded(false);
                break;
            case R.id.fabPrint:
                print();
                break;
            case R.id.fabSave:
                // With no services the save uses the current serviceId, 0 unless set before, and
                // with one it uses that service's id. With two or more it expands the button to
                // show the service list, and lvService's click then does the save.
                if (services.size() == 0) {
                    pack();
                } else if (services.size() == 1) {
                    serviceId = services.get(0).getId();
                    pack();
                } else {
                    fabSave.setExpanded(true);
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        // Both items are kept so updateUI and isShowMenu can swap them; they are null until the
        // menu exists, which is why those methods check for null.
        actClear = menu.findItem(R.id.action_clear);
        batteryInfo = menu.findItem(R.id.action_battery);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            clear();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setOrderDataUI() {
        // Posted to the UI thread, since it also runs after the order picker's result; the ship
        // date is changed from yyyy-MM-dd to dd.MM.yyyy for display.
        activity.runOnUiThread(() -> {

            if (selectedOrder != null) {
                tvShipId.setText(String.valueOf(selectedOrder.getId()));
                tvAddressName.setText(selectedOrder.getCustomerName() + " " + selectedOrder.getAddressName());
                String d = TimeHelper.convertTimeFormat(selectedOrder.getShipDate(), "yyyy-MM-dd", "dd.MM.yyyy");
                tvShipDate.setText(d);
                tvAddressName.setVisibility(View.VISIBLE);
                tvShipDate.setVisibility(View.VISIBLE);
                // Each time an order is shown, its details are fetched again, which also clears
                // the scanned products.
                getOrderDetails();
            } else {
                tvShipId.setText(getString(R.string.click_select_to_order));
                tvAddressName.setText("");
                tvShipDate.setText("");
                tvAddressName.setVisibility(View.GONE);
                tvShipDate.setVisibility(View.GONE);
            }
        });

    }

    private boolean isReadyToGetInfo() {
        return serverEpcList.size() > 0;
    }

    /**
     * isReady is cleared before posting so further ".iv" responses don't queue a second lookup.
     * The lookup runs 500 ms later on the main thread and takes every EPC added up to then.
     */
    private void getInfoLater() {
        if (!isReady) {
            return;
        }
        isReady = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::getProductInfo, 500);
    }


    /**
     * Rebuilds the screen state from the adapter. Print is offered only when a pack left products
     * and printing is enabled, save only when there are valid EPCs, and clear replaces battery in
     * the menu while the adapter has items.
     */
    private void updateUI() {

        activity.runOnUiThread(() -> {

            if (lastProducts.isEmpty() || !isPackagingPrintEnabled) {
                fabPrint.hide();
            } else {
                fabPrint.show();
            }

            int size = productAdapter.getValidEpcList().size();
            tvTotalCount.setText(String.valueOf(size));

            if (size > 0) {
                fabSave.show();
            } else {
                fabSave.setVisibility(View.GONE);
            }

            if (productAdapter.getCount() > 0) {
                tvWarningState.setVisibility(View.GONE);
                if (actClear != null && batteryInfo != null) {
                    batteryInfo.setVisible(false);
                    actClear.setVisible(true);
                }
            } else {
                tvWarningState.setVisibility(View.VISIBLE);
                if (actClear != null && batteryInfo != null) {
                    actClear.setVisible(false);
                    batteryInfo.setVisible(true);
                }
            }

            if (orderDetailAdapter != null) {
                orderDetailAdapter.notifyDataSetChanged();
                tvDetailAmount.setText(orderDetailAdapter.getAmountInfo());
            }

        });

    }


    private void print() {

        // Nothing to print until a pack has filled lastProducts, or when printing is turned off.
        if (!isPackagingPrintEnabled || lastProducts.size() == 0) {
            return;
        }

        List<PrinterItem> printerItems = databaseHelper.GetPrinters();

        // With no saved printer, the flow checks permissions, then Bluetooth, and ends in the
        // printer dialog. Its selection comes back through onPrinterSelected and calls print
        // again.
        if (printerItems.size() == 0) {
            checkPermission();
            return;
        }

        // The label is built from the selected order, the last packed products and the session id
        // returned by the server.
        String zpl = PrintHelper.getInstance(activity).getPackageBarcode(selectedOrder, lastProducts, lastSession);
        ZPLCommandManager.sendZplOverBluetooth(activity, printerItems, zpl);
    }

    private void clear() {
        // The clearing is posted before updateUI posts its own work, so the counts updateUI shows
        // come from the emptied adapter.
        activity.runOnUiThread(() -> {
            productAdapter.clear();
            if (orderDetailAdapter != null) {
                orderDetailAdapter.clear();
                tvDetailAmount.setText(orderDetailAdapter.getAmountInfo());
            }
        });

        updateUI();
    }


    /**
     * Builds a new adapter over the current orderDetailItems list and reveals the bottom sheet.
     */
    private void setOrderDetailInfo() {

        bottomSheet.setVisibility(View.VISIBLE);
        orderDetailAdapter = new OrderDetailAdapter(activity, orderDetailItems, this, this);
        lvOrderDetail.setAdapter(orderDetailAdapter);
        tvDetailAmount.setText(orderDetailAdapter.getAmountInfo());

    }

    private void pack() {

        // The snapshot is taken before the request, so print can still use the packed items after
        // clear empties the adapter on success.
        lastProducts.clear();
        lastProducts.addAll(productAdapter.getValidItems());

        // The body holds the selected order, the adapter's selected items and the current
        // serviceId.
        String postData = ConverterHelper.getOrderPackageJson(selectedOrder, productAdapter.getSelectedItems(), serviceId).toString();
        DoInBackgroundModel model =
                DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.AddPackageToOrder, Constants.HttpType.POST, postData);
        PackProduct(model);
    }

    private void PackProduct(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, (ResultItem item) -> {

            try {
                // Success needs a JSON object with no "error" key and an "ok" that is present and
                // true; anything else shows the failure message and keeps the scan.
                if (item != null && item.getJsonObject() != null && !item.getJsonObject().has("error")) {
                    if (!item.getJsonObject().isNull("ok") && item.getJsonObject().getBoolean("ok")) {
                        ShowMessageSnackBar(getString(R.string.add_packaging_success));
                        // sessionid is stored before print so the label carries it; a missing or
                        // non-integer value throws JSONException, which is only logged, so neither
                        // print nor clear runs.
                        lastSession = String.valueOf(item.getJsonObject().getInt("sessionid"));
                        print();
                        clear();
                    } else {
                        ShowMessageSnackBar(getString(R.string.add_packaging_failure));
                    }
                } else {
                    ShowMessageSnackBar(getString(R.string.add_packaging_failure));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, true, getString(R.string.please_wait_for_pack_product));

        TaskRunner runner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        runner.executeAsync(networkTask);

    }


    private void getOrderDetails() {

        // Detail lines and scanned products are reset before the fetch, so the screen never mixes
        // two orders.
        orderDetailItems.clear();
        clear();
        DoInBackgroundModel model =
                DoInBackgroundMethod(String.format(AppApplication.getInstance().getApiUrl() + APIHelper.OrderDetails, selectedOrder.getId()), Constants.HttpType.GET, "");
        GetOrderDetails(model);

    }

    private void GetOrderDetails(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, (ResultItem item) -> {
            if (item != null) {
                try {
                    // A reply counts as an error only if it is an object with an "error" key; an
                    // array reply is turned into detail items.
                    if (item.getJsonObject() == null || !item.getJsonObject().has("error")) {
                        if (item.getJsonArray() != null) {

                            // The reassignment comes first, because setOrderDetailInfo builds its
                            // adapter from this field.
                            orderDetailItems = ConverterHelper.getOrderDetails(item.getJsonArray());
                            setOrderDetailInfo();
                            // The merge keeps every selected item and adds each detail line whose
                            // productTypeId is not yet present. For example, selected types {5}
                            // and details {5, 7} give the selected 5 plus the detail line for 7.
                            List<OrderDetailItem> combinedList = new ArrayList<>(productAdapter.getSelectedItems());


                            boolean found;
                            for (OrderDetailItem orderDetailItem : orderDetailItems) {
                                found = false;
                                for (OrderDetailItem combinedItem : combinedList) {
                                    if (combinedItem.getProductTypeId() == orderDetailItem.getProductTypeId()) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    combinedList.add(orderDetailItem);
                                }
                            }
                            productAdapter.setSelectedItems(combinedList);
                        }
                    } else {
                        ShowMessageSnackBar(item.getJsonObject().getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, true, getString(R.string.please_wait_for_order_details));

        TaskRunner runner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        runner.executeAsync(networkTask);

    }

    private void getServices() {

        // The list is emptied and redrawn before the request, so a failed fetch leaves no stale
        // services.
        services.clear();
        serviceAdapter.notifyDataSetChanged();

        DoInBackgroundModel model =
                DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Services, Constants.HttpType.GET, "");
        GetServices(model);

    }

    private void GetServices(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, (ResultItem item) -> {

            try {

                activity.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));

                if (item != null) {
                    // Errors are only printed to standard output; the user sees no message.
                    if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                        String error = item.getJsonObject().getString("error");
                        System.out.println(error);

                    } else if (item.getJsonArray() != null && item.getJsonArray().length() > 0) {

                        List<ServiceItem> newServices = ConverterHelper.getServices(item.getJsonArray());
                        for (ServiceItem s : newServices) {
                            // Duplicates are skipped by ServiceItem equality, so an entry the
                            // server sends twice shows once.
                            if (!services.contains(s)) {
                                services.add(s);
                            }
                        }
                        serviceAdapter.notifyDataSetChanged();

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }, false);

        TaskRunner runner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        runner.executeAsync(networkTask);
    }

    private void getProductInfo() {

        // Locking on the fragment keeps two lookups from building requests at the same time.
        synchronized (this) {

            try {

                JSONArray list;

                synchronized (mServerLock) {
                    // The list is copied under mServerLock so tag reads arriving meanwhile can't
                    // change it while the JSON array is built.
                    list = new JSONArray(serverEpcList);
                }

                if (list.length() == 0) {
                    return;
                }

                JSONObject postData = new JSONObject();
                // The request body has the form {"ids": [epc, ...]} and lists every pending EPC.
                postData.put("ids", list);

                DoInBackgroundModel model =
                        DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Products, Constants.HttpType.POST, postData.toString());
                GetProductInfo(model);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void GetProductInfo(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, (ResultItem item) -> {

            try {

                activity.runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));

                if (item != null) {

                    // As in GetServices, an error object is only printed to standard output.
                    if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                        String error = item.getJsonObject().getString("error");
                        System.out.println(error);
                    } else if (item.getJsonArray() != null && item.getJsonArray().length() > 0) {

                        List<ProductItem> productItems = ConverterHelper.getProducts(item.getJsonArray());

                        for (ProductItem productItem : productItems) {

                            synchronized (mServerLock) {
                                // Each product the server returns leaves the pending list before
                                // the adapter gets it, so a new read of that EPC is then skipped
                                // by the adapter check in onTagRead.
                                serverEpcList.remove(productItem.getEpc());
                            }

                            productAdapter.addProduct(productItem);

                        }
                    }

                } else {
                    // The return is inside the try, so the finally block still runs updateUI.
                    isReady = true;
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                updateUI();
            }

            // EPCs the server did not return, or that were read during the request, are still
            // pending, so another lookup is queued right away.
            isReady = true;
            if (isReadyToGetInfo()) {
                getInfoLater();
            }

        }, false);

        TaskRunner runner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        runner.executeAsync(networkTask);

    }


    @Override
    public void onSwipe(OrderDetailItem data) {

        // The message uses an empty name when the product type name is null; the adapter removes
        // the item and the count label is refreshed before the full updateUI.
        activity.runOnUiThread(() -> {

            ShowMessageSnackBar((data.getProductTypeName() != null ? data.getProductTypeName() : "") + " " + getString(R.string.deleted));

            if (orderDetailAdapter != null) {
                tvDetailAmount.setText(orderDetailAdapter.getAmountInfo());
            }

            if (productAdapter != null) {
                productAdapter.swipeToRemoveItem(data);
                int size = productAdapter.getValidEpcList().size();
                tvTotalCount.setText(String.valueOf(size));
            }

            updateUI();

        });

    }

    @Override
    public void isShowMenu(Boolean aBoolean) {

        // Applies the same warning and menu swap as updateUI, but driven by the adapter's own
        // signal.
        if (aBoolean) {
            tvWarningState.setVisibility(View.GONE);
            if (actClear != null && batteryInfo != null) {
                batteryInfo.setVisible(false);
                actClear.setVisible(true);
            }
        } else {
            tvWarningState.setVisibility(View.VISIBLE);
            if (actClear != null && batteryInfo != null) {
                actClear.setVisible(false);
                batteryInfo.setVisible(true);
            }
        }

    }

    private void checkPermission() {
        // Android 12 and later need the scan, connect and advertise permissions at runtime; older
        // versions go straight to the Bluetooth check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissionList = new String[]
                    {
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

    private final ActivityResultLauncher<String[]> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {

                boolean bluetoothPermissionGranted = !result.isEmpty();
                List<String> grantPermissionList = new ArrayList<>(Arrays.asList(bluetoothPermissionList));
                // An empty result (a cancelled request) or one denied permission from
                // bluetoothPermissionList fails the whole request. Result entries outside that list
                // are ignored.
                for (Map.Entry<String, Boolean> item : result.entrySet()) {
                    if (grantPermissionList.contains(item.getKey()) && !item.getValue()) {
                        bluetoothPermissionGranted = false;
                        break;
                    }
                }

                if (bluetoothPermissionGranted) {
                    ShowMessageSnackBar(getString(R.string.permission_granted));
                    checkEnableBluetooth();
                } else {
                    ShowMessageSnackBar(getString(R.string.permission_denied));
                }
            });

    /**
     * Returns false on the first permission not granted; for an empty array it returns true.
     */
    private boolean checkMultiPermissionGranted(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * A disabled adapter leads to the enable request; an enabled one goes straight to the printer
     * dialog.
     */
    private void checkEnableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            enableBluetooth();
        } else {
            showPrinterDialog();
        }
    }

    private void enableBluetooth() {
        Intent bt = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Only an OK result continues to the printer dialog; a refusal shows the enable-Bluetooth
        // message.
        activityLauncher.launch(bt, result -> {
            if (result.getResultCode() != Activity.RESULT_OK) {
                ShowMessageSnackBar(getString(R.string.enable_bt));
            } else {
                showPrinterDialog();
            }
        });
    }

    private void showManualEpcInputDialog(OrderDetailItem item) {

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_manual_epc_input, null);
        TextView tvProductInfo = view.findViewById(R.id.tvProductInfo);
        EditText etQuantity = view.findViewById(R.id.etQuantity);
        // TextInputLayout wraps its EditText in an inner frame, so the layout is the grandparent
        // of the field.
        TextInputLayout textInputLayout = (TextInputLayout) etQuantity.getParent().getParent();
        // This local bar shadows the fragment's progressBar and belongs to the dialog.
        ProgressBar progressBar = view.findViewById(R.id.progressBar);

        tvProductInfo.setText(item.getProductTypeName());

        // Live check of the typed value: the border turns green only for a whole number from 1 to
        // 100000. "0", "abc" or an empty field turn it red.
        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString().trim();

                if (text.isEmpty()) {
                    textInputLayout.setBoxStrokeColor(ContextCompat.getColor(activity, R.color.red));
                    return;
                }

                try {
                    int quantity = Integer.parseInt(text);
                    if (quantity > 0 && quantity <= 100000) {
                        textInputLayout.setBoxStrokeColor(ContextCompat.getColor(activity, R.color.green));
                    } else {
                        textInputLayout.setBoxStrokeColor(ContextCompat.getColor(activity, R.color.red));
                    }
                } catch (NumberFormatException e) {
                    textInputLayout.setBoxStrokeColor(ContextCompat.getColor(activity, R.color.red));
                }

            }

        });

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();

        // The OK button runs the same range check again and explains each rejection: empty or
        // non-numeric input gives a format error, 0 or less and more than 100000 each have their
        // own message.
        view.findViewById(R.id.btnOk).setOnClickListener(v -> {
            String quantityText = etQuantity.getText().toString().trim();
            if (quantityText.isEmpty()) {
                ShowMessageSnackBar(getString(R.string.format_error));
                return;
            }

            try {
                int quantity = Integer.parseInt(quantityText);

                if (quantity <= 0) {
                    ShowMessageSnackBar(getString(R.string.the_number_of_items_to_be_added_must_be_greater_than_0));
                    return;
                }

                if (quantity > 100000) {
                    ShowMessageSnackBar(getString(R.string.max_count_manuel_add));
                    return;
                }

                // Inputs are locked so a second tap can't add the same quantity twice; the dialog
                // closes 300 ms later whether or not the adapter's callback has run.
                etQuantity.setEnabled(false);
                view.findViewById(R.id.btnOk).setEnabled(false);
                view.findViewById(R.id.btnCancel).setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);

                processManualEpc(quantity, item);

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    dialog.dismiss();
                }, 300);
            } catch (NumberFormatException e) {
                ShowMessageSnackBar(getString(R.string.format_error));
            }
        });

        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void processManualEpc(int count, OrderDetailItem item) {

        delayForSoundAndVibrate();

        // The adapter adds the given count of manual products for this item, then passes the new
        // entries back. They are merged into the matching order detail, and the detail list and
        // screen are refreshed.
        productAdapter.addManuelProduct(item, count, epcInfoList -> {
            syncOrderDetailAdapter(item, epcInfoList);
            orderDetailAdapter.notifyDataSetChanged();
            ShowMessageSnackBar(getResources().getString(R.string.manual_product_added, count, item.getProductTypeName()));
            updateUI();
        });

    }

    /**
     * Appends the new entries to the first detail line with the same productTypeId; it does
     * nothing if there is no adapter or no such line.
     */
    private void syncOrderDetailAdapter(OrderDetailItem selectedItem, List<OrderDetailItem.OrderDetailProduct> epcInfoList) {
        if (orderDetailAdapter != null && orderDetailItems != null) {
            for (OrderDetailItem orderDetailItem : orderDetailItems) {
                if (orderDetailItem.getProductTypeId() == selectedItem.getProductTypeId()) {
                    orderDetailItem.getProducts().addAll(epcInfoList);
                    break;
                }
            }
        }
    }

    @Override
    public void onLongClick(OrderDetailItem data) {
        // A carried amount of zero uses the message without a count; any other value is put into
        // the message.
        String msg = data.getCarriedAmount() == 0 ? getString(R.string.unfinished_order_message) : getString(R.string.unfinished_order_message_with_count, data.getCarriedAmount());
        ShowMessageSnackBar(msg);
    }

    @Override
    public void onManualEntryClick(OrderDetailItem item) {
        showManualEpcInputDialog(item);
    }

}
