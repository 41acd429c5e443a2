/*
 * Zone picker that returns the chosen zone or zones to the calling activity as JSON under the
 * "selectedIDs" extra. Zones are first shown from the local database, optionally limited to one
 * address passed in as "selectedID", and then fetched from the server. Without an address, the
 * server list is saved to the database and the local list is reloaded. With an address, the server
 * list is shown directly and not saved. Zones can be picked by tap, by camera scan or by a reader
 * barcode. A single pick returns at once unless a multi-selection is already under way, in which
 * case it toggles the item. Search text filters the adapter and is re-applied after each reload.
 */
package com.welnonex;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AppApplication;
import com.R;
import com.adapter.ZoneAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.LogHelper;
import com.helper.qr_code_scanner.QRCodeScannerImpl;
import com.belvotia.ZoneItem;
import com.listener.OnReaderResponseListener;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask2;
import com.rentarex.TaskRunner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter. It is cleared and refilled on every load, and its
     * emptiness decides the warning text, the refresh indicator and whether network errors are
     * shown.
     */
    private final ArrayList<ZoneItem> zoneItems = new ArrayList<>();

    private ZoneAdapter zoneAdapter;

    private SwipeRefreshLayout swipeRefresh;
    private FloatingActionButton sendData;
    private final Gson gson = new Gson();
    private SearchView searchView = null;
    /**
     * The last search text, kept so a reload can re-apply the same filter.
     */
    private String filterText = "";

    /**
     * -1 means no address filter. Any other value restricts local zones to that address and
     * switches the server request to a POST.
     */
    private int selectedAddressId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.zone_list);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("selectedID")) {
                // Only read when the key exists, so an intent without it keeps the -1 default.
                selectedAddressId = extras.getInt("selectedID");
            }
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        invalidateOptionsMenu();

        AppApplication.getInstance().setListenerReaderConnectionManager(onReaderResponseListener);

        // Reader barcodes requested here arrive in onBarcodeRead below.
        AppApplication.getInstance().readBarcode();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Passing false fills the search box without submitting. The text change then reaches
            // the query listener, which filters the list.
            searchView.setQuery(query, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        menu.findItem(R.id.menu_switch).setVisible(false);
        MenuItem searchItem = menu.findItem(R.id.menu_search);

        if (searchItem != null) {
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Both expanding and collapsing rebuild the menu so it matches the search
                    // state.
                    invalidateOptionsMenu();
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    invalidateOptionsMenu();
                    return true;
                }
            });

            searchView = (SearchView) searchItem.getActionView();
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(this.getComponentName())
            );
        }

        if (searchView != null) {
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            // The close button goes through onBackPressed, which collapses an expanded search view
            // instead of leaving the screen.
            closeButton.setOnClickListener(v -> onBackPressed());

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    if (searchItem != null) {
                        searchItem.collapseActionView();
                    }
                    // Returning false lets SearchView carry out its default submit handling after
                    // the action view is collapsed.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    filterText = s;
                    // The text is stored before filtering so that later reloads in
                    // getZonesFromLocal and showDirectZoneListFromRemote can apply it again.
                    runOnUiThread(() -> zoneAdapter.filter(s));
                    return true;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home uses the same back logic, so it also closes an open search first.
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_barcode) {
            readBarcodeWithCamera();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this::getZones);

        zoneAdapter = new ZoneAdapter(ZoneActivity.this, zoneItems);

        ListView lvItem = findViewById(R.id.lvItems);

        lvItem.setAdapter(zoneAdapter);
        lvItem.setOnItemClickListener((adapterView, view, i, l) -> {
            // Once any item is selected, taps only toggle items in the multi-selection. With
            // nothing selected, a tap returns that single zone immediately.
            if (zoneAdapter.getSelectedList().size() > 0) {
                zoneAdapter.toggleSelection(i);
                updateUI();
            } else {
                ZoneItem zoneItem = zoneAdapter.getItem(i);
                if (zoneItem == null) {
                    return;
                }
                Intent returnIntent = new Intent();
                // Here the extra holds one serialized zone object, as on the barcode paths. The send
                // button puts a JSON array under the same key.
                returnIntent.putExtra("selectedIDs", gson.toJson(zoneItem));
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        sendData = findViewById(R.id.sendData);
        sendData.setOnClickListener(view -> {
            Intent returnIntent = new Intent();
            // The send button returns the whole current selection, serialized as a JSON array.
            returnIntent.putExtra("selectedIDs", gson.toJson(zoneAdapter.getSelectedList()));
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        });

        // Nothing is selected yet at this point, so this hides the send button before loading
        // starts.
        updateUI();
        getZones();
    }

    private void updateUI() {
        // The send button is visible only while at least one zone is selected.
        if (zoneAdapter.getSelectedList().size() > 0) {
            sendData.setVisibility(View.VISIBLE);
        } else {
            sendData.setVisibility(View.GONE);
        }
    }

    private void updateList() {
        // An empty list shows the warning text instead, and sorting is skipped.
        if (zoneItems.size() > 0) {
            findViewById(R.id.tvWarningState).setVisibility(View.GONE);
            zoneAdapter.sortListByAlphabet();
        }else {
            findViewById(R.id.tvWarningState).setVisibility(View.VISIBLE);
        }
    }

    private void readBarcodeWithCamera() {
        IntentIntegrator integrator = new QRCodeScannerImpl().startQRCodeScan(
                this,
                IntentIntegrator.ALL_CODE_TYPES,
                true,
                getString(R.string.barcode_read_message)
        );

        // The result is parsed with IntentIntegrator.REQUEST_CODE because parseActivityResult only
        // accepts its own request code.
        activityLauncher.launch(integrator.createScanIntent(), result -> {
            IntentResult intentResult = IntentIntegrator.parseActivityResult(
                    IntentIntegrator.REQUEST_CODE,
                    result.getResultCode(),
                    result.getData()
            );
            if (intentResult != null) {
                getBarcodeByCamera(intentResult);
            }
        });
    }

    private void getBarcodeByCamera(IntentResult result) {
        if (result != null) {
            // Null contents means the scan produced no data, for example when it was cancelled.
            if (result.getContents() == null) {
                ShowMessageSnackBar(getString(R.string.no_data));
            } else {
                String content = result.getContents();
                // The zone is found in the database by its QR content and then located in the
                // adapter. A negative position means the adapter does not hold it, so the scan is
                // ignored.
                if (zoneItems != null && zoneItems.size() > 0) {
                    ZoneItem zoneItem = databaseHelper.GetZoneByQr(content);

                    if (zoneItem != null) {
                        int position = zoneAdapter.getPosition(zoneItem);
                        if (position < 0) return;
                        // Same rule as a tap: toggle while a selection exists, otherwise return
                        // this single zone.
                        if (zoneAdapter.getSelectedList().size() > 0) {
                            zoneAdapter.toggleSelection(position);
                            updateUI();
                        } else {
                            ZoneItem select = zoneAdapter.getItem(position);
                            if (select != null) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("selectedIDs", gson.toJson(select));
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        }
                    }
                }
            }
        }
    }

    private void getZones() {
        // Empties both list and adapter and shows the indicator. Passing true means the local load
        // is followed by a server request.
        zoneItems.clear();
        zoneAdapter.clear();
        runOnUiThread(() -> swipeRefresh.setRefreshing(true));
        getZonesFromLocal(true);
    }

    private void getZonesFromLocal(boolean isNeedRemote) {
        // The callable fills the list. Its view updates are posted with runOnUiThread, and the
        // subscriber runs on the main thread.
        Observable.fromCallable(() -> {
                    List<ZoneItem> zones = databaseHelper.GetZones();
                    if (zones != null && selectedAddressId != -1) {
                        // Keeps only zones whose address ids include the selected one. For
                        // example, with id 5, a zone with ids [2, 5] stays and a zone with [3] is
                        // removed.
                        zones.removeIf(z -> !z.getAddressIds().contains(selectedAddressId));
                    }

                    // A null result from the database leaves whatever is already loaded.
                    if (zones != null) {
                        zoneItems.clear();
                        zoneAdapter.clear();
                        zoneItems.addAll(zones);
                        runOnUiThread(() -> {
                            if (!TextUtils.isEmpty(filterText)) {
                                zoneAdapter.filter(filterText);
                            }
                            updateList();
                        });
                    }
                    // The returned string is ignored. It only lets the subscriber run once loading
                    // has finished.
                    return "";
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Only getZones passes true. The reload after saveZones passes false, so
                    // saving never triggers another fetch.
                    if (isNeedRemote) {
                        String url = AppApplication.getInstance().getApiUrl() + APIHelper.Zones;
                        if (selectedAddressId != -1) {
                            // With an address, the request is a POST whose body is {"officeid":
                            // id}. Otherwise it is a GET with an empty body.
                            JSONObject requestObject = new JSONObject();
                            try {
                                requestObject.put("officeid", selectedAddressId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DoInBackgroundModel model = DoInBackgroundMethod(url, Constants.HttpType.POST,
                                    requestObject.toString());
                            GetZones(model);
                        } else {
                            DoInBackgroundModel model = DoInBackgroundMethod(url, Constants.HttpType.GET, "");
                            GetZones(model);
                        }
                    }
                    // Stops the indicator once the request has been handed off. The network
                    // callback may switch it on again while the list is still empty.
                    runOnUiThread(() -> swipeRefresh.setRefreshing(false));
                }, throwable -> runOnUiThread(() -> swipeRefresh.setRefreshing(false)));
    }

    private void saveZones(JSONArray jsonArray) {
        Observable.fromCallable(() -> {
                    // This local list shadows the field. Null conversions are skipped and
                    // duplicates are dropped using ZoneItem equality. A JSONException stops the
                    // loop, but zones parsed before it are still inserted.
                    ArrayList<ZoneItem> zoneItems = new ArrayList<>();
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ZoneItem zoneItem = ConverterHelper.getZone(jsonArray.getJSONObject(i));
                            if (zoneItem != null && !zoneItems.contains(zoneItem)) {
                                zoneItems.add(zoneItem);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return databaseHelper.InsertZones(zoneItems);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> getZonesFromLocal(false),
                        throwable -> runOnUiThread(() -> swipeRefresh.setRefreshing(false)));
    }

    private void GetZones(DoInBackgroundModel model) {
        NetworkTask2 networkTask = new NetworkTask2(
                ZoneActivity.this,
                zoneItems.isEmpty(),
                getString(R.string.please_wait_for_zones),
                result -> {
                    try {
                        // A null array is ignored. The indicator stays on only while no zones are
                        // loaded.
                        if (result.getJsonArray() != null) {
                            ZoneActivity.this.runOnUiThread(() ->
                                    swipeRefresh.setRefreshing(zoneItems == null || zoneItems.size() == 0));
                            // Address-filtered results bypass the database. Unfiltered results are
                            // stored first and then shown through the local reload.
                            if (selectedAddressId != -1) {
                                showDirectZoneListFromRemote(result.getJsonArray());
                            } else {
                                saveZones(result.getJsonArray());
                            }
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLogData(ex);
                    }
                },
                resultModel -> {
                    // Errors are shown only when the list is empty, so a failed refresh over
                    // loaded zones stays silent.
                    if (zoneItems.isEmpty()) {
                        ShowMessageSnackBarWithAction(resultModel.title, resultModel.message);
                    }
                });

        TaskRunner taskRunner = new TaskRunner();
        // Parameters must be set before the task is handed to the runner.
        networkTask.setParams(model);
        taskRunner.executeAsync(networkTask);
    }

    private void showDirectZoneListFromRemote(JSONArray jsonArray) {
        // Parses with the same null and duplicate rules as saveZones. The visible list is replaced
        // only after the whole array parses; a JSONException leaves it unchanged. Either way the
        // indicator is stopped afterwards.
        ArrayList<ZoneItem> zones = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                ZoneItem zoneItem = ConverterHelper.getZone(jsonArray.getJSONObject(i));
                if (zoneItem != null && !zones.contains(zoneItem)) {
                    zones.add(zoneItem);
                }
            }
            zoneItems.clear();
            zoneAdapter.clear();
            zoneItems.addAll(zones);
            runOnUiThread(() -> {
                if (!TextUtils.isEmpty(filterText)) {
                    zoneAdapter.filter(filterText);
                }
                updateList();
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runOnUiThread(() -> swipeRefresh.setRefreshing(false));
    }

    private final OnReaderResponseListener onReaderResponseListener = new OnReaderResponseListener() {
        @Override
        public void onBarcodeRead(String macAddress, String barcode) {
            // Sound and vibration confirm every read, even when the barcode matches no listed
            // zone.
            playSound2();
            vibrate();
            if (zoneItems.size() > 0) {
                // Same matching as the camera path: database lookup by barcode, then position in
                // the adapter.
                ZoneItem zoneItem = databaseHelper.GetZoneByQr(barcode);

                if (zoneItem != null) {
                    int position = zoneAdapter.getPosition(zoneItem);
                    if (position < 0) return;
                    if (zoneAdapter.getSelectedList().size() > 0) {
                        zoneAdapter.toggleSelection(position);
                        updateUI();
                    } else {
                        ZoneItem select = zoneAdapter.getItem(position);
                        if (select != null) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("selectedIDs", gson.toJson(select));
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The first back press collapses an expanded search and rebuilds the menu. Only a back
        // press with the search iconified leaves the screen.
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            searchView.clearFocus();
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }
}
