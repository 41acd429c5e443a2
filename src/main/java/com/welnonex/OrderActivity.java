/*
 * Shows a searchable, pull-to-refresh list of orders fetched from the server and returns the
 * tapped order to the caller as the activity result. onCreate sets up the action bar and calls
 * init, which binds the adapter to the shared orderItems list and starts the first load through
 * getOrders. getOrders clears the list and hands a GET request model to GetOrders, which runs a
 * NetworkTask2 on a TaskRunner. Its success callback refills orderItems, reapplies the current
 * filterText and calls updateList, while its error callback shows a snackbar. The search menu
 * keeps filterText in step with the query, and back, Up and the search close icon collapse an open
 * search before leaving the screen.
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
import com.adapter.OrderAdapter;
import com.sellebex.Constants;
import com.google.gson.Gson;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.belvotia.OrderItem;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask2;
import com.rentarex.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {
    /**
     * Final and passed to the adapter in init, so every load clears and refills this same instance
     * in place.
     */
    private final ArrayList<OrderItem> orderItems = new ArrayList<>();
    private final Gson gson = new Gson();
    private OrderAdapter orderAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private SearchView searchView = null;
    /**
     * Latest query from the SearchView; empty means no filter, and GetOrders reapplies it after
     * each reload.
     */
    private String filterText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.order_list);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the options menu, so onCreateOptionsMenu runs again and re-wires the search
        // item and its listeners.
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
            // Passing false puts the text in without submitting, so onQueryTextSubmit does not run
            // and the search view stays expanded.
            searchView.setQuery(query, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        // search_menu also holds switch and barcode items that this screen hides.
        menu.findItem(R.id.menu_switch).setVisible(false);
        menu.findItem(R.id.menu_barcode).setVisible(false);

        // Associate searchable configuration with the SearchView
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Expand and collapse both rebuild the menu; returning true lets the action
                    // view expand or collapse.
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
            // The close icon acts as back: with search open it collapses the whole view instead of
            // only clearing the text.
            closeIcon.setOnClickListener(v -> onBackPressed());

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    // Stored before filtering so a later reload can reapply the same query.
                    filterText = newText;

                    runOnUiThread(() -> orderAdapter.filter(newText));

                    return true;
                }

                public boolean onQueryTextSubmit(String query) {
                    if (searchItem != null) {
                        searchItem.collapseActionView();
                    }

                    // Returning false leaves the submit to SearchView's default handling after the
                    // action view has been collapsed.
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
            // Up goes through onBackPressed so an open search is collapsed first; the super call
            // still runs afterwards.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        swipeRefresh = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh reruns the whole clear-and-fetch cycle.
        swipeRefresh.setOnRefreshListener(this::getOrders);

        orderAdapter = new OrderAdapter(this, orderItems);

        ListView lvItems = findViewById(R.id.lvItems);
        lvItems.setAdapter(orderAdapter);
        // The tapped row is looked up through the adapter, sent back serialised with Gson under
        // "selectedID", and the screen finishes; a null item is ignored.
        lvItems.setOnItemClickListener((parent, view, position, id) -> {
            OrderItem item = orderAdapter.getItem(position);
            if (item == null) {
                return;
            }

            Intent returnIntent = new Intent();
            returnIntent.putExtra("selectedID", gson.toJson(item));
            setResult(RESULT_OK, returnIntent);

            finish();
        });

        // The shared activity_list layout has a sendData view that this screen hides.
        findViewById(R.id.sendData).setVisibility(View.GONE);

        getOrders();
    }

    private void updateList() {
        // Stops the spinner; tvWarningState, the empty-state view, shows only when no orders were
        // loaded.
        swipeRefresh.setRefreshing(false);

        if (orderItems.size() > 0) {
            findViewById(R.id.tvWarningState).setVisibility(View.GONE);
            orderAdapter.sortListByAlphabet();
        }
        else {
            findViewById(R.id.tvWarningState).setVisibility(View.VISIBLE);
        }
    }

    private void getOrders() {
        // Both lists are cleared before the request so old rows vanish while loading.
        orderItems.clear();
        orderAdapter.clear();

        runOnUiThread(() -> swipeRefresh.setRefreshing(true));

        // GET on the app's API URL plus the orders path, with an empty body.
        DoInBackgroundModel item = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Orders, Constants.HttpType.GET, "");
        GetOrders(item);
    }

    private void GetOrders(final DoInBackgroundModel item) {
        NetworkTask2 networkTask2;

        networkTask2 = new NetworkTask2(this, true, getString(R.string.please_wait_for_orders), result -> {
            runOnUiThread(() -> swipeRefresh.setRefreshing(false));

            // With no JSON array the list stays as getOrders cleared it and updateList is not
            // called.
            if (result.getJsonArray() != null) {
                // Cleared again right before filling so the list holds only this response's
                // orders.
                orderItems.clear();
                orderAdapter.clear();

                List<OrderItem> orders = ConverterHelper.getOrders(result.getJsonArray());
                orderItems.addAll(orders);

                runOnUiThread(() -> {
                    // Reapplies an active search so the user's filter survives a refresh.
                    if (!TextUtils.isEmpty(filterText)) {
                        orderAdapter.filter(filterText);
                    }

                    updateList();
                });
            }
        }, errorResponse -> {
            runOnUiThread(() -> swipeRefresh.setRefreshing(false));

            // On failure the list stays empty and the error title and message go to a snackbar.
            ShowMessageSnackBarWithAction(errorResponse.title, errorResponse.message);
        });

        TaskRunner taskRunner = new TaskRunner();
        // Params must be set before executeAsync starts the task.
        networkTask2.setParams(item);
        taskRunner.executeAsync(networkTask2);
    }

    @Override
    public void onBackPressed() {
        // While the search field is expanded, back only collapses it, clears focus and rebuilds
        // the menu; the activity closes only once search is iconified.
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();  // Collapse the search view
            searchView.clearFocus();  // Clear focus
            invalidateOptionsMenu();  // Trigger the re-creation of the menu

            return;
        }

        super.onBackPressed();
    }
}
