/*
 * Lists delivery bills for one office, or for one delivery zone, and returns the user's choice as
 * a JSON array of DeliveryBillItem under "selectedIDs". For an office, bills are first read from
 * the local database and shown; the office id is then posted to the service, the response is
 * stored, and the list is read again from the database without another request. For a zone, the
 * zone id is posted and the response is parsed with Gson straight into the adapter without being
 * stored. A tap or scan returns one bill at once, unless a long press has started multi-selection;
 * then taps and scans toggle bills and the floating button returns the selection. The search text
 * is kept and reapplied after every reload.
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
import com.adapter.DeliveryBillAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.helper.APIHelper;
import com.helper.qr_code_scanner.QRCodeScannerImpl;
import com.belvotia.DeliveryBillItem;
import com.listener.OnReaderResponseListener;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask2;
import com.rentarex.TaskRunner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryBillActivity extends BaseActivity {
    private DeliveryBillAdapter deliveryBillAdapter;
    private FloatingActionButton sendData;
    /**
     * Given to the adapter at construction. The scan checks, the empty-list label and the network
     * callbacks all read it.
     */
    private final ArrayList<DeliveryBillItem> billItems = new ArrayList<>();
    private final Gson gson = new Gson();
    private SearchView searchView = null;
    /**
     * Latest search text, reapplied after each reload so a refresh keeps the filter the user
     * typed.
     */
    private String filterText = "";
    /**
     * Bundle.getInt returns 0 for a missing key, so when extras exist but lack "selectedID",
     * addressId becomes 0 rather than keeping -1; the same holds for zoneId.
     */
    private int addressId = -1;
    /**
     * Chooses both the data source (zone endpoint versus local database plus office endpoint) and
     * how getScannedBill finds a scanned id.
     */
    private boolean isZoneDelivery = false;
    private int zoneId = -1;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Registered with the application's reader manager in onResume, so hardware scans arrive here
     * while this screen is in front.
     */
    private final OnReaderResponseListener onReaderResponseListener = new OnReaderResponseListener() {
        @Override
        public void onBarcodeRead(String macAddress, String barcode) {
            playSound2();
            vibrate();

            // A scan is acted on only while bills are listed.
            if (billItems.size() > 0) {

                int id = -1;
                try {
                    // A barcode that is not a number leaves id at -1, and that value is looked up
                    // as it is.
                    id = Integer.parseInt(barcode);
                } catch (Exception ignored) {
                }

                DeliveryBillItem deliveryBill = getScannedBill(id);
                if (deliveryBill != null) {

                    // A bill that is not among the adapter's items gives a negative position, and
                    // the scan is dropped.
                    int position = deliveryBillAdapter.getPosition(deliveryBill);
                    if (position < 0) {
                        return;
                    }

                    // Once multi-selection has started, a scan toggles the bill just as a tap
                    // does; otherwise it returns that single bill at once.
                    if (deliveryBillAdapter.getSelectedList().size() > 0) {
                        deliveryBillAdapter.toggleSelection(position);
                        updateUI();
                    } else {
                        DeliveryBillItem item = deliveryBillAdapter.getItem(position);
                        if (item == null) {
                            return;
                        }

                        ArrayList<DeliveryBillItem> selectedIDs = new ArrayList<>();
                        selectedIDs.add(item);

                        Intent mIntent = new Intent();
                        // The result is a JSON array even for a single bill, so callers read one
                        // format for every path.
                        mIntent.putExtra("selectedIDs", gson.toJson(selectedIDs));
                        setResult(Activity.RESULT_OK, mIntent);
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(R.string.delivery_bill_list);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeButtonEnabled(true);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            addressId = extras.getInt("selectedID");
            isZoneDelivery = extras.getBoolean("isZoneDelivery");
            zoneId = extras.getInt("zoneid");
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();

        // Set again on each resume so the reader reports to this screen, then barcode reading is
        // requested from the application.
        AppApplication.getInstance().setListenerReaderConnectionManager(onReaderResponseListener);
        AppApplication.getInstance().readBarcode();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An ACTION_SEARCH intent from the search dialog puts its query into the view without
        // submitting it.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String searchQuery
                    = intent.getStringExtra(SearchManager.QUERY);
            searchView.setQuery(searchQuery, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem aSwitch = menu.findItem(R.id.menu_switch);
        // The shared search menu has a switch item that this screen hides.
        aSwitch.setVisible(false);

        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            // Expanding or collapsing the search rebuilds the menu.
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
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
                    searchManager.getSearchableInfo(getComponentName()));

        }

        if (searchView != null) {
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            // The close button acts like back, which collapses an open search in onBackPressed.
            closeButton.setOnClickListener(v -> onBackPressed());

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (searchItem != null) {
                        searchItem.collapseActionView();
                    }
                    // Returning false lets SearchView run its default submit action, which the
                    // searchable setup delivers back through onNewIntent.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(final String query) {
                    // Filters on every keystroke and stores the text so reloads can apply it
                    // again.
                    filterText = query;
                    runOnUiThread(() -> deliveryBillAdapter.filter(query));
                    return true;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_barcode) {
            readBarcodeWithCamera();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        swipeRefresh = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh reloads from the same source that was used at start.
        swipeRefresh.setOnRefreshListener(this::getDeliveryBills);

        deliveryBillAdapter = new DeliveryBillAdapter(this, billItems);

        ListView lvItems = findViewById(R.id.lvItems);
        lvItems.setAdapter(deliveryBillAdapter);
        lvItems.setOnItemClickListener((parent, view, position, id) -> {
            // While any bill is selected, a tap toggles that row; with none selected, a tap
            // returns the tapped bill immediately.
            if (deliveryBillAdapter.getSelectedList().size() > 0) {
                deliveryBillAdapter.toggleSelection(position);
                updateUI();
            } else {
                DeliveryBillItem item = deliveryBillAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                ArrayList<DeliveryBillItem> object = new ArrayList<>();
                object.add(item);

                Intent mIntent = new Intent();
                mIntent.putExtra("selectedIDs", gson.toJson(object));
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            }
        });
        lvItems.setOnItemLongClickListener((parent, view, position, id) -> {
            // A long press only starts a selection when none exists. Later long presses return
            // true, so they neither toggle a row nor trigger a click.
            if (deliveryBillAdapter.getSelectedList().size() > 0) {
                return true;
            }
            runOnUiThread(() -> deliveryBillAdapter.toggleSelection(position));
            updateUI();
            return true;
        });


        sendData = findViewById(R.id.sendData);
        sendData.setOnClickListener(view -> {
            Intent mIntent = new Intent();
            // Returns every selected bill as the same JSON array format used for a single bill.
            mIntent.putExtra("selectedIDs", gson.toJson(deliveryBillAdapter.getSelectedList()));
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        });

        // Hides the floating button at start, since nothing is selected yet.
        updateUI();

        getDeliveryBills();
    }

    private void updateUI() {
        // The floating button is visible exactly while at least one bill is selected.
        if (deliveryBillAdapter.getSelectedList().size() > 0) {
            sendData.setVisibility(View.VISIBLE);
        } else {
            sendData.setVisibility(View.GONE);
        }
    }

    private void updateList() {
        // Sorts only when there are rows, and shows the warning label when the list is empty.
        if (billItems.size() > 0) {
            findViewById(R.id.tvWarningState).setVisibility(View.GONE);
            deliveryBillAdapter.sortListByAlphabet();
        } else {
            findViewById(R.id.tvWarningState).setVisibility(View.VISIBLE);
        }
    }

    private void readBarcodeWithCamera() {

        QRCodeScannerImpl qrCodeScanner = new QRCodeScannerImpl();
        IntentIntegrator integrator = qrCodeScanner.startQRCodeScan(this, IntentIntegrator.ALL_CODE_TYPES, true, getString(R.string.barcode_read_message));

        activityLauncher.launch(integrator.createScanIntent(), result -> {
            // parseActivityResult only accepts IntentIntegrator.REQUEST_CODE, so that code is
            // passed in because the launcher callback carries none of its own.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, result.getResultCode(), result.getData());
            if (scanResult != null) {
                getBarcodeByCamera(scanResult);
            }
        });
    }

    private void getBarcodeByCamera(IntentResult result) {
        if (result != null) {
            // Null contents means the scanner returned without reading a code.
            if (result.getContents() == null) {
                ShowMessageSnackBar(getString(R.string.no_data));
            } else {
                String scannedBillId = result.getContents();
                if (billItems != null && billItems.size() > 0) {
                    int id = -1;
                    try {
                        id = Integer.parseInt(scannedBillId);
                    } catch (Exception ignored) {
                    }

                    DeliveryBillItem deliveryBillItem = getScannedBill(id);
                    if (deliveryBillItem != null) {

                        int position = deliveryBillAdapter.getPosition(deliveryBillItem);
                        if (position < 0) {
                            return;
                        }

                        if (deliveryBillAdapter.getSelectedList().size() > 0) {
                            deliveryBillAdapter.toggleSelection(position);
                            updateUI();
                        } else {
                            DeliveryBillItem item = deliveryBillAdapter.getItem(position);
                            if (item == null) {
                                return;
                            }

                            ArrayList<DeliveryBillItem> selectedIDs = new ArrayList<>();
                            selectedIDs.add(item);

                            Intent mIntent = new Intent();
                            mIntent.putExtra("selectedIDs", gson.toJson(selectedIDs));
                            setResult(Activity.RESULT_OK, mIntent);
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Zone bills are not stored in the database, so a scanned id is matched among the listed ones.
     */
    private DeliveryBillItem getScannedBill(int id) {
        if (!isZoneDelivery) {
            // Office bills are looked up in the database by id, so the result does not depend on
            // what the list currently shows.
            return databaseHelper.GetDeliveryBill(id);
        }
        for (DeliveryBillItem item : billItems) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    private void getDeliveryBills() {
        // Clears the old rows before loading, so a refresh never mixes stale and new bills.
        billItems.clear();
        deliveryBillAdapter.clear();

        runOnUiThread(() -> swipeRefresh.setRefreshing(true));

        if (isZoneDelivery) {
            getDeliveryBillsWithZone();
        } else {
            getDeliveryBillsFromLocal(true);
        }
    }

    /**
     * isItWebService is true for the first load and for refreshes, so the server is asked after
     * local rows appear. It is false after the server rows are stored, so that reload does not
     * send the request again.
     */
    private void getDeliveryBillsFromLocal(boolean isItWebService) {
        // Without subscribeOn, the callable runs on the thread that subscribes.
        Observable.fromCallable(() -> {
                    List<DeliveryBillItem> deliveryBill = databaseHelper.GetDeliveryBills(addressId);
                    // A null result leaves the list as cleared, and the empty label is not
                    // updated.
                    if (deliveryBill != null) {
                        billItems.clear();
                        deliveryBillAdapter.clear();
                        deliveryBillAdapter.addAll(deliveryBill);

                        runOnUiThread(() -> {
                            if (!TextUtils.isEmpty(filterText)) {
                                deliveryBillAdapter.filter(filterText);
                            }
                            updateList();
                        });

                    }

                    // The returned string only signals completion; the subscriber ignores it.
                    return "";
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // Example: a refresh shows local rows, posts {"officeid": addressId},
                            // stores the returned array in saveDeliveryBills, then calls this
                            // method with false to show the stored rows and stop.
                            if (isItWebService) {
                                JSONObject jsonRequest = new JSONObject();
                                try {
                                    jsonRequest.put("officeid", addressId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                DoInBackgroundModel doInBackgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.DeliveryBills,
                                        Constants.HttpType.POST, jsonRequest.toString());
                                GetDeliveryBills(doInBackgroundModel);
                            }

                            // Stops the spinner; the network callbacks may start it again.
                            runOnUiThread(() -> swipeRefresh.setRefreshing(false));
                        },
                        error -> runOnUiThread(() -> swipeRefresh.setRefreshing(false))
                );
    }

    private void getDeliveryBillsWithZone() {
        JSONObject jsonRequest = new JSONObject();
        if (isZoneDelivery) {
            try {
                jsonRequest.put("zoneid", zoneId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DoInBackgroundModel doInBackgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.DeliveryBillZone,
                    Constants.HttpType.POST, jsonRequest.toString());
            GetDeliveryBillsWithDeliveryZone(doInBackgroundModel);
        }
    }

    /**
     * Stores the server rows, then reloads from the database without another request. On an error
     * it still reloads, so the screen shows whatever is stored.
     */
    private void saveDeliveryBills(JSONArray jsonArray) {
        Observable<?> observable = Observable.fromCallable(() -> {
            return databaseHelper.InsertDeliveryBill(jsonArray);
        });

        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            getDeliveryBillsFromLocal(false);
                        },
                        error -> {
                            System.out.println(error.getMessage());
                            getDeliveryBillsFromLocal(false);
                        });
    }

    private void GetDeliveryBills(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask2 networkTask = new NetworkTask2(
                this,
                billItems.isEmpty(),
                getString(R.string.please_wait_for_bills),
                result -> {
                    swipeRefresh.setRefreshing(false);
                    if (result.getJsonArray() != null) {

                        // Keeps the spinner running while the list is still empty; the reload
                        // after saving stops it.
                        runOnUiThread(() -> swipeRefresh.setRefreshing(billItems == null || billItems.size() == 0));

                        saveDeliveryBills(result.getJsonArray());
                    }

                },
                result -> {
                    swipeRefresh.setRefreshing(false);
                    // The error is shown only when nothing is listed; if local rows are on screen,
                    // a failed request leaves them without a message.
                    if (billItems.isEmpty()) {
                        ShowMessageSnackBarWithAction(result.title, result.message);
                    }
                });
        TaskRunner runner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        runner.executeAsync(networkTask);
    }

    private void GetDeliveryBillsWithDeliveryZone(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask2 networkTask = new NetworkTask2(
                this,
                true,
                getString(R.string.please_wait_for_bills),
                result -> {
                    swipeRefresh.setRefreshing(false);
                    // A null or empty array counts as no bills for the zone: a message is shown
                    // and the list stays cleared.
                    if (result.getJsonArray() != null && result.getJsonArray().length() > 0) {

                        runOnUiThread(() -> swipeRefresh.setRefreshing(billItems == null || billItems.size() == 0));

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<DeliveryBillItem>>() {
                        }.getType();
                        // Gson maps each JSON object in the array to a DeliveryBillItem.
                        List<DeliveryBillItem> deliveryBillItems = gson.fromJson(result.getJsonArray().toString(), type);

                        if (deliveryBillItems != null) {
                            billItems.clear();
                            deliveryBillAdapter.clear();
                            deliveryBillAdapter.addAll(deliveryBillItems);
                            runOnUiThread(() -> {
                                if (!TextUtils.isEmpty(filterText)) {
                                    deliveryBillAdapter.filter(filterText);
                                }
                                updateList();
                            });
                        }

                        // The spinner stays on only if the list is still empty after the zone rows
                        // were added.
                        runOnUiThread(() -> swipeRefresh.setRefreshing(billItems == null || billItems.size() == 0));
                    } else {
                        ShowMessageSnackBar(getString(R.string.delivery_bill_not_found));
                    }
                },
                result -> {
                    swipeRefresh.setRefreshing(false);
                    if (billItems.isEmpty()) {
                        ShowMessageSnackBarWithAction(result.title, result.message);
                    }
                });
        TaskRunner runner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        runner.executeAsync(networkTask);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search; the next back leaves the screen.
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            searchView.clearFocus();
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }
}
