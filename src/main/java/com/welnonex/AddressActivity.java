/*
 * Shows the customer address list from the local database, refreshes it from the server, and
 * returns the customer the user picks. The result is a JSON list under the "selectedIDs" extra. A
 * single tap, a camera scan or a hardware-reader scan returns one address. A long press starts
 * multi-selection, and the floating button then returns all selected items. getAddresses reads the
 * database and then requests the API. saveAddress stores the response and reads the database again
 * without another request. The search text and the sort switch both act on the adapter over the
 * shared addressItems list.
 */
package com.welnonex;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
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
import com.adapter.AddressAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.GPSHelper;
import com.helper.qr_code_scanner.QRCodeScannerImpl;
import com.belvotia.AddressItem;
import com.listener.OnReaderResponseListener;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask2;
import com.rentarex.TaskRunner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AddressActivity extends BaseActivity {
    private AddressAdapter addressAdapter;
    /**
     * Backing list handed to the adapter at construction. Each load clears it and refills it from
     * the database.
     */
    private final ArrayList<AddressItem> addressItems = new ArrayList<>();
    private FloatingActionButton sendData;
    private SwipeRefreshLayout swipeRefresh;
    private final Gson gson = new Gson();
    /**
     * Chooses which sort updateList applies after each load. The menu switch flips it.
     */
    private boolean isSortType = true;
    /**
     * Defaults to true and is overridden by the "assign" extra. While true, a long press does not
     * start multi-selection.
     */
    private boolean isAssigned = true;
    private MenuItem mSwitchMenuItem;
    private SearchView searchView = null;
    /**
     * Last search text. It is reapplied after each reload so a refresh does not drop the active
     * filter.
     */
    private String filterText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.customer_list);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("assign")) {
            isAssigned = bundle.getBoolean("assign");
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        // Registers this screen's reader listener on every resume so that hardware scans reach
        // onBarcodeRead while it is in front.
        AppApplication.getInstance().setListenerReaderConnectionManager(onReaderResponseListener);
        AppApplication.getInstance().readBarcode();

        // When location cannot be obtained, the user is sent to the GPS settings instead of
        // applying the settings.
        if (GPSHelper.getInstance().isCanGetLocation()) {
            GPSHelper.getInstance().setSettings();
        } else
            goGpsSettings();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Puts the search query into the SearchView without submitting it, so the text
            // listener does the filtering.
            searchView.setQuery(query, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.search_menu, menu);

        mSwitchMenuItem = menu.findItem(R.id.menu_switch);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Rebuilds the menu whenever search opens or closes so the other items match
                    // the search state.
                    invalidateOptionsMenu();
                    return true; // Return true to expand action view
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    invalidateOptionsMenu();
                    return true; // Return true to collapse action view
                }
            });
            // Get the SearchView and set the searchable configuration
            searchView = (SearchView) searchItem.getActionView();
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        if (searchView != null) {

            // Set up the onClick listener for the search close button
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            // The close button goes through onBackPressed, which collapses the expanded search
            // rather than leaving the screen.
            closeButton.setOnClickListener(v -> onBackPressed());
            // Set up the query listener
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Collapse the search view on submit
                    if (searchItem != null)
                        searchItem.collapseActionView();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filterText = newText;
                    // Filter the list by the entered text
                    runOnUiThread(() -> addressAdapter.filter(newText));
                    return true;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
        } else if (i == R.id.menu_barcode) {
            readBarcodeWithCamera();
        } else if (i == R.id.menu_switch) {
            // Flips the sort flag, swaps the icon and re-sorts the adapter at once, without
            // reloading.
            isSortType = !isSortType;
            if (!isSortType) {
                mSwitchMenuItem.setIcon(R.drawable.ic_sort_by_alpha_white_24dp);
                addressAdapter.sortAddressesListByAlphabet();
            } else {
                mSwitchMenuItem.setIcon(R.drawable.ic_navigation_white_24dp);
                addressAdapter.sortAddressListByDistance();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this::getAddresses);
        addressAdapter = new AddressAdapter(this, addressItems);
        ListView lvItems = findViewById(R.id.lvItems);
        lvItems.setAdapter(addressAdapter);
        lvItems.setOnItemClickListener((parent, view, position, id) -> {
            // While any item is selected, a tap toggles that row. Otherwise the tapped item is
            // returned on its own as a one-element JSON list and the screen closes.
            if (addressAdapter.getSelectedList().size() > 0) {
                runOnUiThread(() -> addressAdapter.toggleSelection(position));
                updateUI();
            } else {
                AddressItem item = addressAdapter.getItem(position);
                if (item == null) return;
                ArrayList<AddressItem> list = new ArrayList<>();
                list.add(item);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selectedIDs", gson.toJson(list));
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        lvItems.setOnItemLongClickListener((parent, view, position, id) -> {
            // When assigned, the long press does nothing and is not consumed. Once a selection
            // exists, further long presses are consumed without change, so only the first one
            // starts selection.
            if (isAssigned) return false;
            if (addressAdapter.getSelectedList().size() > 0) return true;
            runOnUiThread(() -> addressAdapter.toggleSelection(position));
            updateUI();
            return true;
        });

        sendData = findViewById(R.id.sendData);
        sendData.setOnClickListener(view -> {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("selectedIDs", gson.toJson(addressAdapter.getSelectedList()));
            setResult(RESULT_OK, resultIntent);
            finish();
        });
        // Nothing is selected yet, so this hides the send button before the first load.
        updateUI();
        getAddresses();
    }

    private void updateUI() {
        // The send button is visible only while at least one item is selected.
        if (addressAdapter.getSelectedList().size() > 0) {
            sendData.setVisibility(View.VISIBLE);
        } else {
            sendData.setVisibility(View.GONE);
        }
    }

    private void updateList() {
        // An empty list shows the warning text instead of sorting.
        if (addressItems.size() > 0) {
            findViewById(R.id.tvWarningState).setVisibility(View.GONE);
            if (isSortType) {
                addressAdapter.sortAddressesListByAlphabet();
            } else {
                addressAdapter.sortAddressListByDistance();
            }
        } else {
            findViewById(R.id.tvWarningState).setVisibility(View.VISIBLE);
        }
    }

    private void readBarcodeWithCamera() {
        IntentIntegrator intentIntegrator = new QRCodeScannerImpl()
                .startQRCodeScan(this, IntentIntegrator.ALL_CODE_TYPES, true, getString(R.string.barcode_read_message));
        activityLauncher.launch(intentIntegrator.createScanIntent(), result -> {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(49374, result.getResultCode(), result.getData());
            if (scanResult != null) {
                getBarcodeByCamera(scanResult);
            }
        });
    }

    /**
     * A scan with no contents, such as a cancelled camera scan, gives the error sound and a
     * message.
     */
    private void getBarcodeByCamera(IntentResult result) {
        if (result != null) {
            if (result.getContents() == null) {
                playSoundError();
                ShowMessageSnackBar(getString(R.string.no_data));
            } else {
                String barcode = result.getContents();
                // Codes starting with "DA#" go through getCustomer. Any other camera scan is
                // looked up by barcode.
                if (barcode.startsWith("DA#")) {
                    getCustomer(barcode);
                } else {
                    AddressItem item = databaseHelper.GetAddressByBarcode(barcode);
                    if (item != null) {
                        setCustomer(item);
                    }
                }
            }
        }
    }

    private void getAddresses() {
        // Clears both the list and the adapter and shows the spinner. It then loads local data
        // with isOnline true, so a server request follows.
        addressItems.clear();
        addressAdapter.clear();
        runOnUiThread(() -> swipeRefresh.setRefreshing(true));
        getAddressesFromLocal(true);
    }

    private void getAddressesFromLocal(boolean isOnline) {
        // No subscribeOn is set, so the callable runs on the thread that subscribes and the
        // subscriber then runs on the main thread.
        Observable.fromCallable(() -> {
                    List<AddressItem> items = databaseHelper.GetAddresses();
                    // A null result from the database leaves the current list as it is.
                    if (items != null) {
                        addressItems.clear();
                        addressAdapter.clear();
                        addressItems.addAll(items);
                        runOnUiThread(() -> {
                            if (!TextUtils.isEmpty(filterText))
                                addressAdapter.filter(filterText);
                            updateList();
                        });
                    }
                    return "";
                }
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b ->
                {
                    // Only getAddresses passes true. The reload after saveAddress passes false,
                    // which stops an endless fetch-save-reload cycle.
                    if (isOnline) {
                        GetAddresses(DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Customer, Constants.HttpType.GET, ""));
                    }
                    // Stops the spinner once the request is scheduled. GetAddresses turns it back
                    // on if the list is still empty.
                    runOnUiThread(() -> swipeRefresh.setRefreshing(false));
                }, e -> runOnUiThread(() -> swipeRefresh.setRefreshing(false)));
    }

    private void saveAddress(JSONArray data) {
        Observable.fromCallable(() -> {
                    // A null conversion result is stored as an empty list. On success the screen
                    // re-reads the database offline; on error it logs the message and stops the
                    // spinner.
                    List<AddressItem> list = ConverterHelper.getAddresses(data);
                    return databaseHelper.InsertAddresses(list != null ? list : new ArrayList<>());
                }
        ).observeOn(AndroidSchedulers.mainThread()) // Observe on the main thread
                .subscribe(b -> getAddressesFromLocal(false), e -> {
                    System.out.println(e.getMessage());
                    runOnUiThread(() -> swipeRefresh.setRefreshing(false));
                });
    }

    private void GetAddresses(DoInBackgroundModel doInBackgroundModel) {
        // Passes whether nothing is loaded yet along with the wait message. The error callback
        // shows a snackbar only when the list is empty, so a failed refresh over cached data stays
        // silent.
        NetworkTask2 networkTask2 = new NetworkTask2(AddressActivity.this, addressItems.isEmpty(), getString(R.string.please_wait_for_addresses), result -> {
            if (result.getJsonArray() != null) {
                // Keeps the spinner on while no items are loaded, until the saved data is read
                // back.
                runOnUiThread(() -> swipeRefresh.setRefreshing(addressItems == null || addressItems.size() == 0));
                saveAddress(result.getJsonArray());
            }
        }, result -> {
            if (addressItems.isEmpty()) {
                ShowMessageSnackBarWithAction(result.title, result.message);
            }
        });
        TaskRunner taskRunner = new TaskRunner();
        networkTask2.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask2);
    }

    /**
     * Parses codes such as "DA#123": split gives ["DA","123"], and 123 is looked up by id. A part
     * that is not a number, such as "DA#X7", fails parseInt and "X7" is looked up as a barcode
     * instead. For "DA# 12", " 12" fails both lookups, so the code retries with "DA#12". The retry
     * ends because the stripped code has no spaces.
     */
    private void getCustomer(String barcode) {
        String[] split = barcode.split("#");
        if (split.length < 2) return;
        AddressItem item;
        try {
            int id = Integer.parseInt(split[1]);
            item = databaseHelper.GetAddress(id);
        } catch (Exception e) {
            item = databaseHelper.GetAddressByBarcode(split[1]);
        }
        if (item != null) {
            setCustomer(item);
        } else if (barcode.contains(" ")) {
            getCustomer(barcode.replaceAll("\\s+", ""));
        }
    }

    private void setCustomer(AddressItem addressItem) {
        // A scanned address with no position in the adapter is ignored. During multi-selection it
        // toggles like a tap; otherwise it is returned on its own.
        int index = addressAdapter.getPosition(addressItem);
        if (index < 0) return;
        if (addressAdapter.getSelectedList().size() > 0) {
            addressAdapter.toggleSelection(index);
            updateUI();
        } else {
            AddressItem item = addressAdapter.getItem(index);
            if (item == null) return;
            ArrayList<AddressItem> list = new ArrayList<>();
            list.add(item);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("selectedIDs", gson.toJson(list));
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded search and refreshes the menu. Only when search is
        // iconified does it leave the screen.
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            searchView.clearFocus();
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hardware-reader scans always give the sound and vibration. The lookup runs only when nothing
     * is selected, so unlike camera scans they do not toggle rows during multi-selection.
     */
    private final OnReaderResponseListener onReaderResponseListener = new OnReaderResponseListener() {
        @Override
        public void onBarcodeRead(String macAddress, String barcode) {
            playSound2();
            vibrate();
            if (addressAdapter.getSelectedList().size() == 0) {
                if (barcode.startsWith("DA#")) {
                    getCustomer(barcode);
                } else {
                    AddressItem item = databaseHelper.GetAddressByBarcode(barcode);
                    if (item != null) {
                        setCustomer(item);
                    }
                }
            }
        }
    };
}
