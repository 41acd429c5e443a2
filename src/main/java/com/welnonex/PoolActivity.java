/*
 * Shows a searchable, pull-to-refresh list of pools, read first from the local database and then
 * refreshed from the server, and returns the tapped pool to the caller as the activity result.
 * getPools clears the shared poolItems list and calls getPoolFromLocal(true). That method loads
 * stored pools in an Observable, updates the adapter on the UI thread, and afterwards starts the
 * GET through GetPools on the main thread. A successful response goes to savePools, which converts
 * and inserts the pools and then calls getPoolFromLocal(false), so the screen is reloaded from the
 * database without another request. The boolean flag is what ends this cycle. Search, back
 * handling and filter reapplication work as in the order list.
 */
package com.welnonex;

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
import com.adapter.PoolAdapter;
import com.sellebex.Constants;
import com.google.gson.Gson;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.belvotia.PoolItem;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask2;
import com.rentarex.TaskRunner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PoolActivity extends BaseActivity {
    /**
     * Final and passed to the adapter in init; every load clears and refills this same instance.
     */
    private final ArrayList<PoolItem> poolItems = new ArrayList<>();
    private final Gson gson = new Gson();
    private SwipeRefreshLayout swipeRefresh;
    private PoolAdapter poolAdapter;
    private SearchView searchView = null;
    /**
     * Latest search query; empty means no filter, and it is reapplied after each local reload.
     */
    private String filterText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.pool_list);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the menu so onCreateOptionsMenu re-wires the search view when the screen
        // returns.
        invalidateOptionsMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // false sets the text without submitting, so the search view is not collapsed.
            searchView.setQuery(query, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        // This screen hides the switch and barcode items of the shared search_menu.
        menu.findItem(R.id.menu_switch).setVisible(false);
        menu.findItem(R.id.menu_barcode).setVisible(false);

        // Associate searchable configuration with the SearchView
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true lets the action view expand or collapse after the menu is
                    // rebuilt.
                    invalidateOptionsMenu();
                    return true;
                }

                public boolean onMenuItemActionCollapse(MenuItem item) {
                    invalidateOptionsMenu();
                    return true;
                }
            });

            searchView = (SearchView) searchItem.getActionView();
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        if (searchView != null) {
            ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
            // The close icon behaves like back and collapses an open search.
            closeIcon.setOnClickListener(v -> onBackPressed());

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    // Kept so getPoolFromLocal can reapply the query after the list is reloaded.
                    filterText = newText;

                    runOnUiThread(() -> poolAdapter.filter(newText));

                    return true;
                }

                public boolean onQueryTextSubmit(String query) {
                    if (searchItem != null) {
                        searchItem.collapseActionView();
                    }

                    // false leaves the submit to SearchView's default handling after collapsing.
                    return false;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed so an open search collapses first.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        swipeRefresh = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh restarts the local-then-server load.
        swipeRefresh.setOnRefreshListener(this::getPools);

        poolAdapter = new PoolAdapter(this, poolItems);

        ListView lvItems = findViewById(R.id.lvItems);
        lvItems.setAdapter(poolAdapter);
        // Sends the tapped pool back serialised with Gson under "selectedID" and finishes; a null
        // item is ignored.
        lvItems.setOnItemClickListener((parent, view, position, id) -> {
            PoolItem item = poolAdapter.getItem(position);
            if (item == null) {
                return;
            }

            Intent returnIntent = new Intent();
            returnIntent.putExtra("selectedID", gson.toJson(item));
            setResult(RESULT_OK, returnIntent);

            finish();
        });

        // Hides the layout's sendData view, which this list does not use.
        findViewById(R.id.sendData).setVisibility(View.GONE);

        getPools();
    }

    /**
     * Updates ListView
     */
    private void updateList() {
        // With stored or fetched pools the list is sorted and the empty-state view hidden;
        // otherwise the empty-state view is shown.
        if (poolItems.size() > 0) {
            findViewById(R.id.tvWarningState).setVisibility(View.GONE);
            poolAdapter.sortListByAlphabet();
        }
        else {
            findViewById(R.id.tvWarningState).setVisibility(View.VISIBLE);
        }
    }

    private void getPools() {
        // Cleared up front so stale rows vanish while the reload runs.
        poolItems.clear();
        poolAdapter.clear();

        runOnUiThread(() -> swipeRefresh.setRefreshing(true));

        // true asks for a server refresh after the local read.
        getPoolFromLocal(true);
    }

    // Loads the stored pools, then optionally refreshes them from the server
    private void getPoolFromLocal(final boolean getFromServer) {
        Observable.fromCallable(() -> {
            List<PoolItem> pools = databaseHelper.GetPools();
            // A null result from the database leaves the list as cleared and skips updateList.
            if (pools != null) {
                poolItems.clear();
                poolAdapter.clear();
                poolItems.addAll(pools);

                // The adapter is filtered and the view updated on the UI thread.
                runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(filterText)) {
                        poolAdapter.filter(filterText);
                    }

                    updateList();
                });
            }

            // A dummy value is returned because RxJava 3 does not accept null from fromCallable.
            return "";
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
            // Runs on the main thread after the local read; it is true only for the first pass, so
            // the reload after savePools sends no second request.
            if (getFromServer) {
                DoInBackgroundModel item = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Pools, Constants.HttpType.GET, "");
                GetPools(item);
            }

            // The spinner stops after each local read and also when the read throws.
            runOnUiThread(() -> swipeRefresh.setRefreshing(false));
        }, throwable -> runOnUiThread(() -> swipeRefresh.setRefreshing(false)));
    }

    private void savePools(final JSONArray jsonArray) {
        Observable.fromCallable(() -> {
            List<PoolItem> pools = ConverterHelper.getPools(jsonArray);
            if (pools == null) {
                // A null conversion becomes an empty list, so InsertPools is still called.
                pools = new ArrayList<>();
            }

            return databaseHelper.InsertPools(pools);
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> getPoolFromLocal(false), throwable -> {
            System.out.println(throwable.getMessage());
            getPoolFromLocal(false);
        });
    }

    private void GetPools(final DoInBackgroundModel item) {
        NetworkTask2 networkTask2;

        // The second argument is whether the list is empty when the request starts, so it differs
        // between a first run and one with stored pools showing.
        networkTask2 = new NetworkTask2(this, poolItems.isEmpty(), getString(R.string.please_wait_for_pools), result -> {
            try {
                if (result.getJsonArray() != null) {
                    // The spinner keeps running only when nothing is shown yet; the reload after
                    // savePools turns it off.
                    runOnUiThread(() -> swipeRefresh.setRefreshing(poolItems == null || poolItems.size() == 0));

                    savePools(result.getJsonArray());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                System.out.println("Pools parsing error: " + e.getMessage());
            }
        }, errorResponse -> {
            // The error appears only when no stored pools are on screen; with cached rows a failed
            // refresh stays silent.
            if (poolItems.isEmpty()) {
                ShowMessageSnackBarWithAction(errorResponse.title, errorResponse.message);
            }
        });

        TaskRunner taskRunner = new TaskRunner();
        // Params must be set before executeAsync starts the task.
        networkTask2.setParams(item);
        taskRunner.executeAsync(networkTask2);
    }

    @Override
    public void onBackPressed() {
        // While search is expanded, back only collapses it and rebuilds the menu; otherwise the
        // activity closes.
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();  // Collapse the search view
            searchView.clearFocus();  // Clear focus
            invalidateOptionsMenu();  // Trigger the re-creation of the menu

            return;
        }

        super.onBackPressed();
    }
}
