/*
 * Collects RFID tag reads for a session that has no customer or address, looks up product details
 * for the read EPCs, and saves the tags as a session. The reader listener set in onResume adds
 * each new EPC. An OK response whose payload starts with ".iv" and lacks "-n" starts a lookup,
 * from the local database when offline and from the server otherwise. Server lookups are gated by
 * isReady and delayed 500 ms, and each response schedules another lookup while the adapter still
 * has EPCs to query. The save button builds the session once and inserts it, and onPause retries
 * the insert if it failed.
 */
package com.quarevex;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.AppApplication;
import com.R;
import com.adapter.ProductTagAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.SyncHelper;
import com.helper.TimeHelper;
import com.belvotia.ProductItem;
import com.belvotia.SessionItem;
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

public class SoiledInLaundryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the "action_type" argument and copied onto the session. The value 20 also tints
     * the background.
     */
    private int actionType;
    private Activity activity;
    private FloatingActionButton fabSave;
    private ProgressBar progressBar;
    private ProductTagAdapter productTagAdapter;
    private TextView tvTotalCount, tvWarningState;
    private ListView lvTagList;
    private MenuItem actClear;
    private Handler productInfoHandler;
    private Runnable productInfoRunnable;
    /**
     * EPCs accepted in this fragment, used to drop repeat reads and to show the total count. Each
     * EPC is also handed to the adapter.
     */
    private final List<String> epcList = new ArrayList<>();
    private Date lastReadDate;
    /**
     * True when no server lookup is scheduled or in flight.
     */
    private boolean isReady = true;
    /**
     * Set when the fragment is constructed and used as the session start time.
     */
    private final Date startDate = TimeHelper.getDate();
    private SessionItem sessionItem = null;
    private boolean isSaved = false;
    /**
     * Counters of server requests sent and responses received. While they differ, the progress bar
     * stays visible.
     */
    private int requestCount = 0;
    private int responseCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the clear menu is inflated for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_with_address, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        tvTotalCount = view.findViewById(R.id.tvTotalCount);
        lvTagList = view.findViewById(R.id.lvTagList);
        tvWarningState = view.findViewById(R.id.tvWarningState);
        fabSave = view.findViewById(R.id.fabSave);
        // Reuses the address inventory layout, showing the data area and hiding the print, photo
        // and address parts.
        view.findViewById(R.id.rlData).setVisibility(View.VISIBLE);
        view.findViewById(R.id.llPrintAndPhoto).setVisibility(View.GONE);
        view.findViewById(R.id.llAddressData).setVisibility(View.GONE);

        activity = getActivity();

        if (getArguments() != null) {
            actionType = getArguments().getInt("action_type");
        }

        // Reads the layout's own background colour, which requires it to be a ColorDrawable.
        // Action type 20 replaces it with a fixed light red.
        int defaultColor = ((ColorDrawable) view.findViewById(R.id.relativeLayout).getBackground()).getColor();
        if (actionType == 20) {
            defaultColor = Color.parseColor("#FFB2B2");
        }
        view.findViewById(R.id.relativeLayout).setBackgroundColor(defaultColor);

        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppApplication.getInstance().readTag();

        // A new listener is installed on every resume.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String readerId, String epc, int rssi) {
                // Rejected and repeated EPCs return before the sound and vibration, so each new
                // tag signals only once.
                if (rejectTag(epc, "SoiledInLaundryRead"))
                    return;

                // Check if the EPC has been scanned before.
                if (epcList.contains(epc)) return;

                delayForSoundAndVibrate();

                epcList.add(epc);
                lastReadDate = TimeHelper.getDate();
                // The progress bar stays visible until the lookups triggered by these reads
                // finish.
                setProgressUI(true);

                activity.runOnUiThread(() -> {
                    tvTotalCount.setText(String.valueOf(epcList.size()));
                    productTagAdapter.addEpc(epc);
                });
            }

            @Override
            public void onOKResponse(String macAddress, String payload) {
                activity.invalidateOptionsMenu();

                // Only this payload shape starts a product lookup. Every OK response still
                // refreshes the menu and the UI.
                if (payload.startsWith(".iv") && !payload.contains("-n")) {
                    getProductInfo();
                }

                updateUI();
            }
        };

        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending delayed lookup so it does not run after the views are gone.
        if (productInfoHandler != null && productInfoRunnable != null)
            productInfoHandler.removeCallbacks(productInfoRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // If a session was built but its save failed, it is stored again when the fragment pauses.
        // The id returned by a successful insert is written back onto the item.
        if (sessionItem != null && !isSaved) {
            int id = databaseHelper.InsertSession(sessionItem);
            if (id != -1) {
                isSaved = true;
                // On success this also clears the returned flag on the session's EPCs, matching
                // sendData.
                databaseHelper.UpdateProductAsReturned(sessionItem.getEpcList(), false);
                sessionItem.setId(id);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        // The item is kept so updateUI can show or hide it. updateUI is called here to set its
        // first visibility.
        actClear = menu.findItem(R.id.action_clear);
        updateUI();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_clear)
            clear();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fabSave) nextClick();
    }

    private void init() {
        fabSave.setOnClickListener(this);
        productTagAdapter = new ProductTagAdapter(activity, false);
        lvTagList.setAdapter(productTagAdapter);
        setProgressUI(false);
    }

    /**
     * Counts known and unknown tags together. For example, 2 known and 1 unknown give 3, which
     * shows the save button. The clear action appears only while no session has been built.
     */
    private void updateUI() {
        activity.runOnUiThread(() -> {
            tvWarningState.setText(R.string.msg_start_reading);
            int tagCount = productTagAdapter.getEpcList().size() + productTagAdapter.getUnknownEpcList().size();
            if (tagCount > 0) {
                tvWarningState.setVisibility(View.GONE);
                fabSave.setVisibility(View.VISIBLE);
                if (actClear != null && sessionItem == null) actClear.setVisible(true);
            } else {
                tvWarningState.setVisibility(View.VISIBLE);
                fabSave.setVisibility(View.GONE);
                if (actClear != null) actClear.setVisible(false);
            }
        });
    }

    private void nextClick() {
        // The session is built on the first save press only. Later presses reuse it as it is and
        // only retry the save.
        if (sessionItem == null) {
            sessionItem = new SessionItem();

            // -1 ids and empty names stand for no customer and no address.
            sessionItem.setCustomerId(-1);
            sessionItem.setCustomerName("");
            sessionItem.setAddressBarcode("");
            sessionItem.setAddressId(-1);
            sessionItem.setAddressName("");
            sessionItem.setActionType(actionType);
            sessionItem.setLocation(AppApplication.getInstance().getCurrentLocation());
            sessionItem.setStartDate(startDate);
            // The end time is the time of the last newly accepted tag.
            sessionItem.setEndDate(lastReadDate);
            sessionItem.setEpcList(productTagAdapter.getEpcList());
            sessionItem.setUnknownEpcList(productTagAdapter.getUnknownEpcList());
        }
        sendData();
    }

    /**
     * Resetting the session and isSaved makes the next save build and insert a new one. updateUI
     * posts to the UI thread after this block, so it sees the cleared adapter.
     */
    private void clear() {
        activity.runOnUiThread(() -> {
            productTagAdapter.clear();
            epcList.clear();
            tvTotalCount.setText(String.valueOf(epcList.size()));
            sessionItem = null;
            isSaved = false;
        });
        updateUI();
    }

    private void sendData() {
        // InsertSession returns -1 on failure. Any other id counts as saved. A session already
        // stored on pause is not inserted again.
        isSaved = isSaved || databaseHelper.InsertSession(sessionItem) != -1;

        if (isSaved) {
            databaseHelper.UpdateProductAsReturned(sessionItem.getEpcList(), false);
            // Sync runs only when the app is not using the offline database, and the adapter is
            // cleared only after the session is stored.
            if (!isOfflineDatabase())
                SyncHelper.getInstance().syncData();

            productTagAdapter.clear();
            updateUI();
            ShowMessageSnackBarWithBack(getString(R.string.add_session_success));
        } else {
            ShowMessageSnackBar(getString(R.string.add_session_failure));
        }
    }

    /**
     * In offline mode the local lookup runs without the readiness gate. Online, a lookup is
     * scheduled only when the adapter reports EPCs to query and no lookup is pending.
     */
    private void getProductInfo() {
        if (isOfflineDatabase()) {
            getProductFromLocal();
            return;
        }

        if (!isReadyToGetInfo() || !isReady)
            return;

        getInfoLater();
    }

    private boolean isReadyToGetInfo() {
        return productTagAdapter.isReadyToGetInfo();
    }

    /**
     * isReady is cleared before posting, so repeated triggers are ignored until the response
     * arrives. Any earlier runnable is removed, and the 500 ms delay lets reads arriving in that
     * window join the same request, because the EPC list is read only when the runnable runs.
     */
    private void getInfoLater() {
        if (!isReady) return;
        isReady = false;
        if (productInfoHandler == null) productInfoHandler = new Handler(Looper.getMainLooper());

        if (productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
        }
        productInfoRunnable = this::getProductOnline;

        productInfoHandler.postDelayed(productInfoRunnable, 500);
    }

    /**
     * Sends {"ids": [...]} with the adapter's pending server EPCs to the products endpoint. An
     * empty list reopens the gate without sending a request.
     */
    private void getProductOnline() {
        JSONArray ids;
        List<String> epcArray = productTagAdapter.getServerEpcList();
        try {
            ids = new JSONArray(epcArray);
            if (ids.length() == 0) {
                isReady = true;
                return;
            }
            requestCount++;
            JSONObject jo = new JSONObject();
            jo.put("ids", ids);
            DoInBackgroundModel params = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Products, Constants.HttpType.POST, jo.toString());
            GetProductInfo(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results are handled on the main thread. Each product found leaves the pending server list
     * and is added to the adapter, and the lookup repeats while the adapter still reports EPCs to
     * query.
     */
    private void getProductFromLocal() {
        Observable.fromCallable(() -> databaseHelper.GetProducts(productTagAdapter.getServerEpcList()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data != null) {
                        for (ProductItem product : data) {
                            productTagAdapter.removeServerEpc(product.getEpc());
                        }

                        productTagAdapter.addTag(data);

                        updateUI();

                        if (productTagAdapter.isReadyToGetInfo())
                            getProductFromLocal();
                    }

                    setProgressUI(false);
                }, throwable -> setProgressUI(false));
    }

    private void GetProductInfo(DoInBackgroundModel params) {
        NetworkTask networkTask = new NetworkTask(activity, networkTaskResult -> {
            try {
                // Counted first, so null and error responses still count toward the progress
                // check. For example, after two requests the first response leaves the counts at 1
                // of 2 and the bar stays visible.
                responseCount++;
                if (networkTaskResult == null) return;
                if (networkTaskResult.getJsonObject() != null && networkTaskResult.getJsonObject().has("error")) {
                    String errorMessage = networkTaskResult.getJsonObject().getString("error");
                    System.out.println(errorMessage);
                } else if (networkTaskResult.getJsonArray() != null) {
                    List<ProductItem> items = ConverterHelper.getProducts(networkTaskResult.getJsonArray());

                    // An empty answer drops every pending server EPC, so the same EPCs are not
                    // requested again.
                    if (items.isEmpty()) productTagAdapter.clearServerEpcList();

                    for (ProductItem product : items) {
                        productTagAdapter.removeServerEpc(product.getEpc());
                    }

                    productTagAdapter.addTag(items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Stop the progress indicator only after the last pending response.
                if (responseCount == requestCount) {
                    setProgressUI(false);
                }

                updateUI();
                // Reopens the gate and schedules the next delayed lookup if tags read meanwhile
                // are still waiting.
                isReady = true;
                if (isReadyToGetInfo())
                    getInfoLater();
            }
        }, false);
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(params);
        taskRunner.executeAsync(networkTask);
    }

    private void setProgressUI(boolean status) {
        activity.runOnUiThread(() -> {
            if (status) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the bar but keeps its space in the layout.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
