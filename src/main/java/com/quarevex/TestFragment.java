/*
 * Lets the user pick a device, and then a wearer or an action type depending on the device type.
 * It collects each distinct EPC the reader reports, resolves the EPCs into products, and saves
 * them as a session. onResume installs a reader listener that adds new EPCs to productTagAdapter.
 * An OK reply to an ".iv" command starts product lookup: from the local database when offline,
 * otherwise in delayed server batches gated by isReady. Devices and wearers are read from the
 * database first, then refreshed from the server once and read again. Saving inserts the session
 * locally, then either triggers sync or posts it straight to the server for type 13.
 */
package com.quarevex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.AppApplication;
import com.R;
import com.adapter.ActionTypeAdapter;
import com.adapter.DeviceAdapter;
import com.adapter.ProductTagAdapter;
import com.adapter.WearerAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.SyncHelper;
import com.helper.TimeHelper;
import com.belvotia.ActionTypeItem;
import com.belvotia.DeviceItem;
import com.belvotia.ProductItem;
import com.belvotia.SessionItem;
import com.belvotia.WearerItem;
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

public class TestFragment extends BaseFragment {
    /**
     * EPCs already accepted in this scan, used to drop repeated reads; its size is the total count
     * shown on screen, and clear() empties it.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * Backing list for deviceAdapter; init puts a placeholder with id and type -1 at index 0, and
     * later loads merge database rows in without duplicates.
     */
    private final List<DeviceItem> deviceItems = new ArrayList<>();
    /**
     * Backing list for wearerAdapter, filled only after a type 13 device is chosen; unlike the
     * device list it has no placeholder entry.
     */
    private final List<WearerItem> wearerItems = new ArrayList<>();

    private Activity activity;
    private ListView lvTagList;
    private TextView tvTotalCount;
    private TextView tvWarningState;
    private Spinner spDevice;
    private Spinner spWearer;
    private Spinner spAction;
    private ProgressBar progressBar;
    private FloatingActionButton fabSave;
    private LinearLayout llAction;
    private LinearLayout llWearer;

    private DeviceAdapter deviceAdapter;
    private WearerAdapter wearerAdapter;
    private ActionTypeAdapter actionTypeAdapter;
    private ProductTagAdapter productTagAdapter;
    /**
     * Built once by nextClick and reused on later save attempts until clear() sets it back to
     * null, so a retry resends the same snapshot.
     */
    private SessionItem sessionItem = null;

    /**
     * Set from the device spinner; updateUI reads its id whenever tags are listed.
     */
    private DeviceItem selectedDevice = null;
    private ActionTypeItem selectedAction = null;
    private WearerItem selectedWearer = null;
    private MenuItem actClear;

    /**
     * Captured when the fragment instance is created and used as the start date of every session
     * saved from this instance.
     */
    private final Date startDate = TimeHelper.getDate();
    /**
     * Time of the most recent new EPC, recorded as the session end date; it stays null if no tag
     * was read.
     */
    private Date lastReadDate;

    /**
     * Gate that lets only one delayed product request be scheduled or in flight: getInfoLater sets
     * it false, and the empty-list path or the response handler sets it true again.
     */
    private boolean isReady = true;
    /**
     * Compared with responseCount so the progress bar is hidden only once every product POST sent
     * has been answered.
     */
    private int requestCount = 0;
    private int responseCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the clear action is added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test, container, false);

        lvTagList = view.findViewById(R.id.lvTagList);
        tvTotalCount = view.findViewById(R.id.tvTotalCount);
        tvWarningState = view.findViewById(R.id.tvWarningState);
        spDevice = view.findViewById(R.id.spDevice);
        spAction = view.findViewById(R.id.spAction);
        spWearer = view.findViewById(R.id.spWearer);
        progressBar = view.findViewById(R.id.progressBar);
        fabSave = view.findViewById(R.id.fabSave);
        llAction = view.findViewById(R.id.llAction);
        llWearer = view.findViewById(R.id.llWearer);

        // Cached before init because init, the adapters and every runOnUiThread call below use it.
        activity = getActivity();

        init();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new listener is installed on every resume, before reading starts, so the first reads
        // reach it.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String macAddress, String epc, int rssi) {
                // A repeated EPC returns here, so each tag is counted and listed once per scan.
                if (epcList.contains(epc)) {
                    return;
                }

                delayForSoundAndVibrate();

                epcList.add(epc);
                lastReadDate = TimeHelper.getDate();

                // Progress is shown on every new EPC and hidden when a lookup pass finds nothing
                // pending or all responses are in.
                setProgressUI(true);

                // The count, the adapter and the visibility changes are applied on the UI thread.
                activity.runOnUiThread(() -> {
                    tvTotalCount.setText(String.valueOf(epcList.size()));
                    productTagAdapter.addEpc(epc);
                    updateUI();
                });
            }

            @Override
            public void onOKResponse(String macAddress, String message) {
                activity.invalidateOptionsMenu();

                // Only a reply starting with ".iv" that does not contain "-n" starts a lookup; for
                // example ".iv" does and ".iv -n" does not, while every reply refreshes the menu
                // and UI.
                if (message.startsWith(".iv") && !message.contains("-n")) {
                    getProductInfo();
                }

                updateUI();
            }
        };

        AppApplication.getInstance().readTag();

        activity.invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);

        // Kept so updateUI can show or hide it; it is null until the menu is built, which is why
        // updateUI checks for null.
        actClear = menu.findItem(R.id.action_clear);

        updateUI();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // After clearing, the item still goes to the superclass, whose result is returned.
        if (menuItem.getItemId() == R.id.action_clear)
            clear();

        return super.onOptionsItemSelected(menuItem);
    }

    // region Init
    private void init() {
        // Placeholder so the spinner starts on an empty entry; choosing it hides both rows, and
        // updateUI hides the save button while its id is -1.
        DeviceItem emptyItem = new DeviceItem();
        emptyItem.setId(-1);
        emptyItem.setType(-1);
        emptyItem.setName(getString(R.string.empty_string));

        deviceItems.add(0, emptyItem);

        deviceAdapter = new DeviceAdapter(activity, deviceItems);
        spDevice.setAdapter(deviceAdapter);
        spDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Every spinner change clears the scanned tags and the built session, so one
                // session never holds tags read under different selections.
                clear();

                selectedDevice = deviceAdapter.getItem(position);

                // Type -1 is the placeholder and hides both rows; type 13 shows the wearer row;
                // any other type shows the action row.
                if (selectedDevice.getType() == -1) {
                    llWearer.setVisibility(View.GONE);
                    llAction.setVisibility(View.GONE);
                } else if (selectedDevice.getType() == 13) {
                    // Cabinet devices use wearers instead of action types
                    llWearer.setVisibility(View.VISIBLE);
                    llAction.setVisibility(View.GONE);
                    // Wearers are loaded only when a type 13 device is chosen, and each such
                    // choice repeats the local read and the server request.
                    getWearers();
                } else {
                    llWearer.setVisibility(View.GONE);
                    llAction.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        wearerAdapter = new WearerAdapter(activity, wearerItems);
        spWearer.setAdapter(wearerAdapter);
        spWearer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                clear();

                selectedWearer = wearerAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Action types come from ConverterHelper rather than from the database or server.
        final List<ActionTypeItem> actionTypeItems = ConverterHelper.getActions();
        actionTypeAdapter = new ActionTypeAdapter(activity, actionTypeItems);
        spAction.setAdapter(actionTypeAdapter);
        spAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                clear();

                selectedAction = actionTypeAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        productTagAdapter = new ProductTagAdapter(activity, false);
        lvTagList.setAdapter(productTagAdapter);

        // Progress starts hidden until the first new EPC arrives.
        setProgressUI(false);

        // The button is shown by updateUI only when tags exist and a real device is selected.
        fabSave.setOnClickListener(view -> nextClick());

        // Called last because getDeviceFromLocal adds items to deviceAdapter, which must already
        // exist.
        getDevices();
    }
    // endregion

    // region Clear
    private void clear() {
        // sessionItem is reset here so the next save builds a fresh session from the new tags.
        activity.runOnUiThread(() -> {
            productTagAdapter.clear();
            epcList.clear();

            tvTotalCount.setText(String.valueOf(epcList.size()));

            sessionItem = null;
        });

        // updateUI also goes through runOnUiThread, so it runs after the reset above whether clear
        // is called on the UI thread or elsewhere.
        updateUI();
    }
    // endregion

    // region Next
    private void nextClick() {
        // The snapshot is built only once; a missing action or wearer is stored as -1, so a type
        // 13 device with wearer 5 and no action gives actionType -1 and wearerId 5.
        if (sessionItem == null) {
            sessionItem = new SessionItem();
            sessionItem.setPortId(selectedDevice.getId());
            sessionItem.setAddressId(selectedDevice.getAddressId());
            sessionItem.setAddressName(selectedDevice.getAddressName());
            sessionItem.setLocation(AppApplication.getInstance().getCurrentLocation());
            sessionItem.setStartDate(startDate);
            sessionItem.setEndDate(lastReadDate);
            // Known and unknown EPCs are taken from the adapter as they stand at click time.
            sessionItem.setEpcList(productTagAdapter.getEpcList());
            sessionItem.setUnknownEpcList(productTagAdapter.getUnknownEpcList());
            sessionItem.setActionType((selectedAction == null) ? -1 : selectedAction.getId());
            sessionItem.setWearerId((selectedWearer != null) ? selectedWearer.getId() : -1);
        }

        sendData();
    }
    // endregion

    // region Send Data
    private void sendData() {
        // The session is always stored locally first; -1 from the insert means it failed and
        // nothing is sent.
        int sessionId = databaseHelper.InsertSession(sessionItem);
        if (sessionId != -1) {
            sessionItem.setId(sessionId);
            if (selectedDevice != null) {
                // Type 13 sessions are posted to the server at once, while other types stay in the
                // database and sync is started only when not in offline mode.
                if (selectedDevice.getType() == 13) {
                    saveCabinetSession();
                } else {
                    if (!isOfflineDatabase()) {
                        SyncHelper.getInstance().syncData();
                    }

                    productTagAdapter.clear();
                    updateUI();

                    ShowMessageSnackBarWithBack(getString(R.string.add_session_success));
                }
            }
        } else {
            ShowMessageSnackBar(getString(R.string.add_session_failure));
        }
    }
    // endregion

    // region Update UI
    private void updateUI() {
        activity.runOnUiThread(() -> {
            // Known and unknown EPCs both count; any of either shows the list state and the clear
            // action, none shows the warning text.
            if (productTagAdapter.getEpcList().size() + productTagAdapter.getUnknownEpcList().size() > 0) {
                tvWarningState.setVisibility(View.GONE);

                // Tags alone are not enough: the save button stays hidden while the placeholder
                // device is selected.
                if (selectedDevice.getId() == -1)
                    fabSave.setVisibility(View.GONE);
                else
                    fabSave.setVisibility(View.VISIBLE);

                if (actClear != null)
                    actClear.setVisible(true);
            } else {
                tvWarningState.setVisibility(View.VISIBLE);

                fabSave.setVisibility(View.GONE);

                if (actClear != null)
                    actClear.setVisible(false);
            }
        });
    }
    // endregion

    // region Get Product Info
    private void getProductInfo() {
        // Offline lookups hit the database directly; online ones start only if the adapter reports
        // pending EPCs and no request is scheduled or in flight.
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

    /**
     * The 500 ms delay lets more reads pile up so one POST covers them; isReady is cleared first
     * so further calls during the wait return early.
     */
    private void getInfoLater() {
        if (!isReady)
            return;

        isReady = false;

        // Posted to the main looper, so getProductOnline runs on the main thread.
        new Handler(Looper.getMainLooper())
                .postDelayed(this::getProductOnline, 500);
    }
    // endregion

    // region Get Devices
    private void getDevices() {
        // The true flag makes the local load fetch from the server afterwards, once.
        getDeviceFromLocal(true);
    }

    private void getDeviceFromLocal(boolean isGetFromServer) {
        Observable
                .fromCallable(() -> {
                    // With no subscribeOn, this callable runs on the subscribing thread; UI
                    // changes inside are posted explicitly.
                    List<DeviceItem> deviceItemList = databaseHelper.GetDevices();
                    if (deviceItemList != null) {
                        for (DeviceItem item : deviceItemList) {
                            // contains relies on DeviceItem equality, which keeps repeated loads
                            // from duplicating rows.
                            if (!deviceItems.contains(item)) {
                                deviceItems.add(item);
                            }
                        }

                        for (DeviceItem item : deviceItems) {
                            // A position of -1 means the adapter does not yet hold the item.
                            if (deviceAdapter.getPosition(item) == -1) {
                                deviceAdapter.add(item);
                            }
                        }

                        updateUI();

                        activity.runOnUiThread(() -> deviceAdapter.notifyDataSetChanged());
                    }

                    return "";
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // True only for the first load; the reload after saveDevice passes false,
                    // ending the cycle after one server round trip.
                    if (isGetFromServer)
                        GetDevices(
                                DoInBackgroundMethod(
                                        AppApplication.getInstance().getApiUrl() + APIHelper.Devices,
                                        Constants.HttpType.GET,
                                        ""));
                }, throwable -> {
                    System.out.println(throwable.getMessage());
                });
    }

    private void saveDevice(final JSONArray jsonArray) {
        Observable
                .fromCallable(() -> {
                    List<DeviceItem> deviceItems = ConverterHelper.getDevice(jsonArray);
                    // A null conversion becomes an empty list so the insert and the reload still
                    // run.
                    if (deviceItems == null) deviceItems = new ArrayList<>();
                    return databaseHelper.InsertDevice(deviceItems);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // The saved devices are shown by re-reading the database, without another
                    // server request.
                    getDeviceFromLocal(false);
                }, throwable -> {
                    System.out.println(throwable.getMessage());
                });
    }

    private void GetDevices(final DoInBackgroundModel doInBackgroundModel) {
        final NetworkTask task = new NetworkTask(activity, result -> {
            if (result != null) {
                try {
                    // An "error" key produces a snackbar only while the device list is empty;
                    // otherwise the message is just printed.
                    if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                        String errorMessage = result.getJsonObject().getString("error");

                        if (deviceItems.size() == 0) {
                            ShowMessageSnackBar(errorMessage);
                        } else {
                            System.out.println(errorMessage);
                        }
                    } else if (result.getJsonArray() != null) {
                        // Any JSON array response is stored and then reloaded from the database.
                        saveDevice(result.getJsonArray());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, deviceItems.size() == 0, getString(R.string.please_wait_for_devices));

        TaskRunner taskRunner = new TaskRunner();
        task.setParams(doInBackgroundModel);
        taskRunner.executeAsync(task);
    }
    // endregion

    // region Get Wearers
    private void getWearers() {
        getWearerFromLocal(true);
    }

    private void getWearerFromLocal(boolean isGetFromServer) {
        Observable
                .fromCallable(() -> {
                    // Same flow as the device load: merge database rows without duplicates, then
                    // refresh the adapter on the UI thread.
                    List<WearerItem> wearerItemList = databaseHelper.GetWearers();
                    if (wearerItemList != null) {
                        for (WearerItem item : wearerItemList) {
                            if (!wearerItems.contains(item)) {
                                wearerItems.add(item);
                            }
                        }

                        for (WearerItem item : wearerItems) {
                            if (wearerAdapter.getPosition(item) == -1) {
                                wearerAdapter.add(item);
                            }
                        }

                        updateUI();

                        activity.runOnUiThread(() -> wearerAdapter.notifyDataSetChanged());
                    }

                    return "";
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // As with devices, only the first load contacts the server; the reload after
                    // saveWearer passes false.
                    if (isGetFromServer)
                        GetWearers(
                                DoInBackgroundMethod(
                                        AppApplication.getInstance().getApiUrl() + APIHelper.Wearers,
                                        Constants.HttpType.GET,
                                        ""));
                }, throwable -> {
                    System.out.println(throwable.getMessage());
                });
    }

    private void saveWearer(final JSONArray jsonArray) {
        Observable
                .fromCallable(() -> {
                    List<WearerItem> wearerItems = ConverterHelper.getWearer(jsonArray);
                    // A null conversion becomes an empty list, so the insert and the reload still
                    // happen.
                    if (wearerItems == null) wearerItems = new ArrayList<>();
                    return databaseHelper.InsertWearer(wearerItems);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    getWearerFromLocal(false);
                }, throwable -> {
                    System.out.println(throwable.getMessage());
                });
    }

    private void GetWearers(final DoInBackgroundModel doInBackgroundModel) {
        final NetworkTask task = new NetworkTask(activity, result -> {
            if (result != null) {
                try {
                    if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                        String errorMessage = result.getJsonObject().getString("error");

                        // The wearer list starts empty, so an error on the first load is shown to
                        // the user.
                        if (wearerItems.size() == 0) {
                            ShowMessageSnackBar(errorMessage);
                        } else {
                            System.out.println(errorMessage);
                        }
                    } else if (result.getJsonArray() != null) {
                        saveWearer(result.getJsonArray());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, wearerItems.size() == 0, getString(R.string.please_wait_for_wearers));

        TaskRunner taskRunner = new TaskRunner();
        task.setParams(doInBackgroundModel);
        taskRunner.executeAsync(task);
    }
    // endregion

    // region Fetch Product Info
    private synchronized void getProductOnline() {
        try {
            // The adapter's pending server EPC list; resolved EPCs are removed from it, so each
            // pass asks only for those still unknown.
            JSONArray jsonArray = new JSONArray(productTagAdapter.getServerEpcList());
            if (jsonArray.length() == 0) {
                // Nothing pending: the gate reopens, and progress hides only if every earlier POST
                // has been answered.
                isReady = true;
                if (responseCount == requestCount)
                    setProgressUI(false);
                return;
            }

            // Counted only when a POST is actually sent; for example two sent with one answered
            // gives 2 against 1, and progress stays visible.
            requestCount++;

            JSONObject jsonObject = new JSONObject();
            // The request body is {"ids": [...]} holding the pending EPCs.
            jsonObject.put("ids", jsonArray);

            GetProductInfo(
                    DoInBackgroundMethod(
                            AppApplication.getInstance().getApiUrl() + APIHelper.Products,
                            Constants.HttpType.POST,
                            jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getProductFromLocal() {
        Observable
                .fromCallable(() -> databaseHelper.GetProducts(productTagAdapter.getServerEpcList()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null) {
                        for (ProductItem item : result) {
                            // Found EPCs leave the pending list before their products are added,
                            // so the next pass asks only for the rest.
                            productTagAdapter.removeServerEpc(item.getEpc());
                        }
                        productTagAdapter.addTag(result);

                        updateUI();

                        // Repeats while the adapter still reports pending EPCs.
                        if (productTagAdapter.isReadyToGetInfo())
                            getProductFromLocal();
                    }

                    // Progress is hidden after each local pass, and also on error.
                    setProgressUI(false);
                }, throwable -> setProgressUI(false));
    }

    private void GetProductInfo(final DoInBackgroundModel doInBackgroundModel) {
        final NetworkTask task = new NetworkTask(activity, result -> {
            try {
                // Counted first so the comparison in finally stays balanced even if parsing
                // throws.
                responseCount++;

                if (result != null) {
                    if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                        String errorMessage = result.getJsonObject().getString("error");
                        System.out.println(errorMessage);
                    } else {
                        // A response without "error" is converted to products, and their EPCs are
                        // taken off the pending list before the tags are added.
                        List<ProductItem> productItems = ConverterHelper.getProducts(result.getJsonArray());
                        for (ProductItem item : productItems) {
                            productTagAdapter.removeServerEpc(item.getEpc());
                        }
                        productTagAdapter.addTag(productItems);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (responseCount == requestCount)
                    setProgressUI(false);

                updateUI();

                // Reopened in finally so a failed or error response does not stop lookups, and the
                // next batch is scheduled if EPCs remain pending.
                isReady = true;

                if (isReadyToGetInfo())
                    getInfoLater();
            }
        }, false);

        TaskRunner taskRunner = new TaskRunner();
        task.setParams(doInBackgroundModel);
        taskRunner.executeAsync(task);
    }
    // endregion

    // region Save Cabinet Session
    private void saveCabinetSession() {
        JSONObject jsonObject = ConverterHelper.getSessionJson(sessionItem);
        String data = jsonObject.toString();

        SaveCabinetSession(
                DoInBackgroundMethod(
                        AppApplication.getInstance().getApiUrl() + APIHelper.SaveCabinetSession,
                        Constants.HttpType.POST,
                        data));
    }

    private void SaveCabinetSession(final DoInBackgroundModel doInBackgroundModel) {
        final NetworkTask task = new NetworkTask(activity, result -> {
            try {
                // The local session row is deleted before the result is checked, so it is not kept
                // in the database whether the post succeeded or not.
                databaseHelper.DeleteSession(sessionItem.getId());

                // A null result, a missing object or an "error" key all count as failure.
                if (result == null
                        || result.getJsonObject() == null
                        || result.getJsonObject().has("error")) {
                    ShowMessageSnackBar(getString(R.string.add_session_failure));
                } else if (!result.getJsonObject().isNull("success")) {
                    productTagAdapter.clear();
                    updateUI();
                    ShowMessageSnackBarWithBack(getString(R.string.add_session_success));
                } else {
                    ShowMessageSnackBar(getString(R.string.add_session_failure));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_save_cabinet_session));

        TaskRunner taskRunner = new TaskRunner();
        task.setParams(doInBackgroundModel);
        taskRunner.executeAsync(task);
    }
    // endregion

    // region Progress
    private void setProgressUI(final boolean isShow) {
        // Visibility is set on the UI thread; INVISIBLE rather than GONE keeps the bar's space in
        // the layout.
        activity.runOnUiThread(() -> {
            if (isShow)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.INVISIBLE);
        });
    }
    // endregion
}
