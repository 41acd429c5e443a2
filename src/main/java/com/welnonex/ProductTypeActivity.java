/*
 * Shows the product types of a pool or address passed in as JSON extras, lets the user filter them
 * with a search view, and returns the tapped item as JSON in the result intent. init starts the
 * first load. In the normal mode it shows cached rows from the local database, then fetches from
 * the server, stores the response and reloads from the database. In add-asset mode it fetches the
 * address's types from the server, keeps only those flagged as assets and stores nothing. The
 * productTypes list is shared by the adapter, the callables and the network callbacks, and
 * filterText is reapplied after each reload so an active search survives a refresh.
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
import com.adapter.ProductTypeAdapter;
import com.sellebex.Constants;
import com.google.gson.Gson;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.LogHelper;
import com.belvotia.AddressItem;
import com.belvotia.PoolItem;
import com.belvotia.ProductType;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask2;
import com.rentarex.TaskRunner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ProductTypeActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefresh;
    private ProductTypeAdapter productTypeAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each load, and its
     * emptiness decides whether the network task gets its wait message and whether errors are
     * shown.
     */
    private final ArrayList<ProductType> productTypes = new ArrayList<>();
    private final Gson gson = new Gson();
    private SearchView searchView = null;
    /**
     * Last text typed into the search view, reapplied to the adapter after every reload so the
     * visible rows stay filtered.
     */
    private String filterText = "";
    private PoolItem selectedPool = null;
    private AddressItem selectedAddress = null;

    /**
     * When true, rows come straight from the server for the selected address, filtered to asset
     * types, and nothing is written to the database.
     */
    private boolean isAddAssetFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null)
        {
            actionBar.setTitle(R.string.product_type_list);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        }
        // The pool key is checked first, so when both keys are present the address extra is never
        // read.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            if(data.containsKey("selected_pool")) {
                String ref = data.getString("selected_pool");
                selectedPool = gson.fromJson(ref, PoolItem.class);
            }else if(data.containsKey("selected_address")) {
                String ref = data.getString("selected_address");
                selectedAddress = gson.fromJson(ref, AddressItem.class);
            }

            if(data.containsKey("isAddAssetFragment")) {
                isAddAssetFragment = data.getBoolean("isAddAssetFragment");
            }

        }
        // init must run after the extras are parsed because the first load reads selectedPool,
        // selectedAddress and isAddAssetFragment.
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forces onCreateOptionsMenu to run again, which rebuilds the search view and reattaches
        // its listeners.
        invalidateOptionsMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Copies the query of an incoming ACTION_SEARCH intent into the search view without submitting
     * it; the text-change listener then filters the list. searchView is only set once the options
     * menu has been created.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchView.setQuery(query, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_menu, menu);
        // The shared search menu also carries switch and barcode items that this screen does not
        // use.
        menu.findItem(R.id.menu_switch).setVisible(false);
        menu.findItem(R.id.menu_barcode).setVisible(false);

        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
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
            // Connects the search view to the activity's searchable configuration so the system
            // search framework can deliver queries to this activity.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        if (searchView != null) {

            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            // The close button goes through onBackPressed, which collapses an expanded search view
            // instead of leaving the screen.
            closeButton.setOnClickListener(v -> onBackPressed());
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                public boolean onQueryTextSubmit(String query) {
                    if (searchItem != null) {
                        searchItem.collapseActionView();
                    }
                    // Returning false leaves the submit to the search view's default handling
                    // after the action view has been collapsed.
                    return false;
                }

                public boolean onQueryTextChange(String newText) {
                    // Kept so that later reloads can filter the new rows with the same text.
                    filterText = newText;
                    runOnUiThread(() -> productTypeAdapter.filter(newText));
                    return true;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The Up arrow is treated as back, so an open search view collapses before the screen
        // closes.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        swipeRefresh = findViewById(R.id.swipe_refresh);
        // Pulling down reruns the whole load, clearing the current rows first.
        swipeRefresh.setOnRefreshListener(this::getProductTypes);

        productTypeAdapter = new ProductTypeAdapter(this, productTypes);
        ListView lvItems = findViewById(R.id.lvItems);
        lvItems.setAdapter(productTypeAdapter);
        // A tap returns the item serialized as JSON under "selectedID" with RESULT_OK and
        // finishes; a null item from the adapter is ignored.
        lvItems.setOnItemClickListener((adapterView, view, position, id) -> {
            ProductType productType = productTypeAdapter.getItem(position);
            if (productType == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("selectedID", gson.toJson(productType));
            setResult(RESULT_OK, intent);
            finish();
        });
        findViewById(R.id.sendData).setVisibility(View.GONE);

        getProductTypes();
    }

    /**
     * Must run on the UI thread because it changes views; with rows it hides the empty-state
     * warning and sorts the adapter alphabetically, otherwise it shows the warning.
     */
    private void updateList() {
        if (productTypes.size() > 0) {
            findViewById(R.id.tvWarningState).setVisibility(View.GONE);
            productTypeAdapter.sortListByAlphabet();
        } else {
            findViewById(R.id.tvWarningState).setVisibility(View.VISIBLE);
        }
    }

    /**
     * In add-asset mode a request is made only when an address was passed; otherwise the local
     * read runs first and then triggers the server fetch.
     */
    private void getProductTypes() {
        productTypes.clear();
        productTypeAdapter.clear();
        runOnUiThread(() -> swipeRefresh.setRefreshing(true));
        if(isAddAssetFragment)
        {
            if(selectedAddress!=null)
            {
                String url = AppApplication.getInstance().getApiUrl() + APIHelper.AddressProductTypes + selectedAddress.getId();
                DoInBackgroundModel m = DoInBackgroundMethod(url, Constants.HttpType.GET, "");
                GetProductTypes(m);
            }

        }else
        {
            getProductTypeFromLocal(true);
        }
    }

    /**
     * Reads the cached types for the pool or address inside a callable, swaps them into
     * productTypes and refreshes the adapter on the UI thread. The subscriber starts the network
     * fetch only when onServerRequest is true; saveProduct passes false, so one store-and-reload
     * pass ends without fetching again.
     */
    private void getProductTypeFromLocal(boolean onServerRequest) {
        Observable.fromCallable(() -> {
            List<ProductType> list = new ArrayList<>();
            if (selectedPool != null) {
                list = databaseHelper.GetProductTypeOfPool(selectedPool.getId());
            } else if (selectedAddress != null) {
                list = databaseHelper.GetProductTypeOfAddress(selectedAddress.getId());
            }
            // A null result from the database leaves the rows already on screen in place.
            if (list != null) {
                productTypes.clear();
                productTypeAdapter.clear();
                productTypes.addAll(list);
                runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(filterText)) {
                        productTypeAdapter.filter(filterText);
                    }
                    updateList();
                });
            }
            // The value only signals completion to the subscriber; RxJava 3 treats a null returned
            // from a callable as an error.
            return "";
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            if (onServerRequest) {
                String url = "";
                if (selectedPool != null) {
                    url = AppApplication.getInstance().getApiUrl() + APIHelper.PoolProductTypes + selectedPool.getId();
                } else if (selectedAddress != null) {
                    url = AppApplication.getInstance().getApiUrl() + APIHelper.AddressProductTypes + selectedAddress.getId();
                }
                DoInBackgroundModel m = DoInBackgroundMethod(url, Constants.HttpType.GET, "");
                GetProductTypes(m);
            }
            // The indicator goes off after the local read; the network callback may switch it back
            // on while the list is still empty.
            runOnUiThread(() -> swipeRefresh.setRefreshing(false));
        }, throwable -> runOnUiThread(() -> swipeRefresh.setRefreshing(false)));
    }

    /**
     * Converts the response, using an empty list when conversion yields null, and stores it tied
     * to the address, the pool or neither. Success and failure both reload from the database with
     * onServerRequest false, so the screen always ends showing what is stored.
     */
    private void saveProduct(JSONArray response) {
        Observable.fromCallable(() -> {
            List<ProductType> items = ConverterHelper.getProductTypes(response);
            if (items == null) {
                items = new ArrayList<>();
            }

            if (selectedAddress != null) {
                return databaseHelper.InsertProductTypesWithAddress(items, selectedAddress.getId());
            } else if (selectedPool != null) {
                return databaseHelper.InsertProductTypesWithPool(items, selectedPool.getId());
            } else {
                return databaseHelper.InsertProductTypes(items);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            getProductTypeFromLocal(false);
        }, throwable -> {
            System.out.println(throwable.getMessage());
            getProductTypeFromLocal(false);
        });
    }

    /**
     * Sends the request on a TaskRunner, passing whether productTypes is empty and a wait message
     * along with success and error callbacks.
     */
    private void GetProductTypes(DoInBackgroundModel model) {
        NetworkTask2 getProductTypesTask = new NetworkTask2(this, productTypes.isEmpty(),
                getString(R.string.please_wait_for_product_types),
                result -> {
                    try {
                        if (result.getJsonArray() != null) {
                            // In the normal path rows arrive only after saveProduct and the
                            // reload, so the indicator stays on while the list is empty.
                            runOnUiThread(() -> swipeRefresh.setRefreshing(productTypes == null || productTypes.size() == 0));
                            if(isAddAssetFragment)
                            {
                                // Only asset product types are offered here
                                List<ProductType> items = ConverterHelper.getProductTypes(result.getJsonArray());
                                List<ProductType> new_items = new ArrayList<ProductType>();
                                // Keeps asset-flagged entries only; a response of three types with
                                // one flagged asset leaves a single row.
                                for (ProductType it : items) {
                                    if (it.isIsasset()) {
                                        new_items.add(it);
                                    }
                                }
                                items.clear();
                                items.addAll(new_items);
                                if (items != null) {
                                    productTypes.clear();
                                    productTypeAdapter.clear();
                                    productTypes.addAll(items);
                                    runOnUiThread(() -> {
                                        swipeRefresh.setRefreshing(false);
                                        if (!TextUtils.isEmpty(filterText)) {
                                            productTypeAdapter.filter(filterText);
                                        }
                                        updateList();
                                    });
                                }
                            }else
                            {
                                saveProduct(result.getJsonArray());
                            }
                        }
                    } catch (Exception e) {
                        // Parsing or conversion failures are logged and the current rows stay
                        // unchanged.
                        LogHelper.writeLogData(e);
                    }
                },
                error -> {
                    runOnUiThread(() -> swipeRefresh.setRefreshing(false));
                    // Cached rows remain on screen without a message; the snackbar appears only
                    // when there is nothing to fall back to.
                    if (productTypes.isEmpty()) {
                        ShowMessageSnackBarWithAction(error.title, error.message);
                    }
                });

        TaskRunner taskRunner = new TaskRunner();
        // Parameters must be set before executeAsync so the task has its URL, method and body when
        // it runs.
        getProductTypesTask.setParams(model);
        taskRunner.executeAsync(getProductTypesTask);
    }


    @Override
    public void onBackPressed() {
        // While the search view is expanded, back collapses it, drops focus and rebuilds the menu;
        // only a collapsed search view lets the screen close. searchView is set in
        // onCreateOptionsMenu.
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            searchView.clearFocus();
            invalidateOptionsMenu();
        }
        else
            super.onBackPressed();
    }
}
