/*
 * Shows the server's undelivered packages in a RecyclerView, filters them by session id or address
 * name through a search view, and unlinks a package after a confirmation dialog. onCreateView
 * binds the views and calls init, which wires the adapter to the shared packageItems list and
 * starts the first fetch. Swipe-to-refresh and each unlink response fetch again. Every fetch
 * clears packageItems before the request, and the network callback refills it and then runs
 * updateUI to toggle the empty-state warning.
 */
package com.quarevex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AppApplication;
import com.R;
import com.adapter.PackageDetailAdapter;
import com.adapter.UndeliveredPackageAdapter;
import com.sellebex.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.APIHelper;
import com.belvotia.PackageDetailItem;
import com.belvotia.PackageItem;
import com.listener.OnUnlinkPackageClickListener;
import com.manager.WrapContentLinearLayoutManager;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnlinkPackageFragment extends BaseFragment implements OnUnlinkPackageClickListener {

    private RecyclerView rvItems;
    private SearchView searchView;
    private TextView tvWarningState;

    private SwipeRefreshLayout swRefresh;

    /**
     * The one list behind the adapter, filled and cleared in place and never reassigned, so the
     * reference given to the adapter and to setSearchResult stays the same object across
     * refreshes.
     */
    private final List<PackageItem> packageItems = new ArrayList<>();
    private UndeliveredPackageAdapter packageAdapter;

    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onPrepareOptionsMenu callbacks
        // would not be called, and the search action would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unlink_package, container, false);

        // Cached here before init runs, so the dialogs, adapter and network tasks created later
        // all depend on onCreateView having run first.
        activity = getActivity();

        tvWarningState = rootView.findViewById(R.id.tvWarningState);
        rvItems = rootView.findViewById(R.id.rvItems);

        swRefresh = rootView.findViewById(R.id.swipe_refresh);

        init();

        return rootView;
    }

    @Override
    public void onUnlinkClicked(int packageId, int orderId) {
        // Positive runs unlinkPackage and then dismisses the dialog; negative only dismisses it,
        // so cancelling sends no request.
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_alert);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.unlink_package));

        TextView tvBody = dialog.findViewById(R.id.tvBody);
        tvBody.setText(getString(R.string.are_you_sure_unlink_package));

        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.confirm));

        Button btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(getString(R.string.cancel));

        Button btnNeutral = dialog.findViewById(R.id.btnNeutral);
        // INVISIBLE rather than GONE keeps the unused button's space in the popup layout.
        btnNeutral.setVisibility(View.INVISIBLE);

        btnPositive.setOnClickListener(v -> {
            unlinkPackage(packageId, orderId);
            dialog.dismiss();
        });

        btnNegative.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    @Override
    public void onDetailInfoClicked(List<PackageDetailItem> detailItems) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_product_type_info);

        PackageDetailAdapter adapter = new PackageDetailAdapter(activity, detailItems);

        // This local view belongs to the dialog and shadows the fragment's field of the same name;
        // it shows only when the detail list is empty, with the column header hidden.
        TextView tvWarningState = dialog.findViewById(R.id.tvWarningState);
        LinearLayout llHeader = dialog.findViewById(R.id.llHeader);

        ListView lvList = dialog.findViewById(R.id.lvList);
        lvList.setAdapter(adapter);

        if (detailItems.size() == 0) {
            tvWarningState.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        } else {
            tvWarningState.setVisibility(View.GONE);
            llHeader.setVisibility(View.VISIBLE);
        }

        dialog.show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the barcode and switch entries of the options menu while this fragment is shown.
        menu.findItem(R.id.menu_barcode).setVisible(false);
        menu.findItem(R.id.menu_switch).setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem item = menu.findItem(R.id.menu_search);
        // Kept in a field so onOptionsItemSelected can collapse the search when home is pressed.
        searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on every text change below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on each keystroke against the full list, so deleting characters widens the
                // result again; typing "31" keeps a package with session id 3120.
                List<PackageItem> searchResult = filter(packageItems, newText);
                packageAdapter.setSearchResult(searchResult);
                return true;
            }
        });

        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search field expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restore the full list when the search is closed
                packageAdapter.setSearchResult(packageItems);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // While the search field is open, home closes it and rebuilds the menu instead of going
        // up; otherwise the default handling applies.
        if (id == android.R.id.home) {
            if (!searchView.isIconified()) {
                searchView.onActionViewCollapsed();
                searchView.clearFocus();
                activity.invalidateOptionsMenu();
                return true;
            }

            return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lowercases the query, then keeps items whose session id, as a decimal string, or lowercased
     * address name contains it; "Main" becomes "main" and matches "12 Main St". An empty query
     * matches every item, and the input list is left unchanged.
     */
    private List<PackageItem> filter(List<PackageItem> packageItems, String query) {
        query = query.toLowerCase();
        final List<PackageItem> searchResult = new ArrayList<>();
        for (PackageItem item : packageItems) {
            if ((("" + item.getSessionId()).contains(query)) || (item.getAddressName().toLowerCase().contains(query))) {
                searchResult.add(item);
            }
        }

        return searchResult;
    }

    private void init() {
        // The fragment registers itself as the adapter's listener, so unlink and detail clicks in
        // a row arrive at onUnlinkClicked and onDetailInfoClicked.
        packageAdapter = new UndeliveredPackageAdapter(activity, packageItems);
        packageAdapter.setOnPackageClicked(this);

        rvItems.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        rvItems.setAdapter(packageAdapter);

        swRefresh.setOnRefreshListener(() -> {
            swRefresh.setRefreshing(true);
            getUndeliveredPackage();
        });

        // Called before the fetch so the empty-state warning shows while the list is still empty.
        updateUI();

        getUndeliveredPackage();
    }

    private void updateUI() {
        // Reads the full list, not the search result, so a search with no matches does not show
        // the warning.
        if (packageItems.size() > 0) {
            tvWarningState.setVisibility(View.GONE);
        } else {
            tvWarningState.setVisibility(View.VISIBLE);
        }
    }

    private void getUndeliveredPackage() {
        // Empties the list before the request so the response rebuilds it from position 0, and
        // shows it again in place of a search result the adapter may hold.
        packageItems.clear();
        packageAdapter.setSearchResult(packageItems);

        // A GET with an empty body, built by DoInBackgroundMethod and sent through
        // GetUndeliveredPackage.
        GetUndeliveredPackage(DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.GetUndeliveredPackage, Constants.HttpType.GET, ""));
    }

    private void GetUndeliveredPackage(DoInBackgroundModel background) {
        // An "error" key in the response is shown in a snackbar. Otherwise the "packages" array is
        // parsed by Gson into PackageItem objects, each appended with notifyItemInserted(i). The
        // indices start at 0 because the list was cleared before the request, so three packages
        // are inserted at 0, 1 and 2.
        NetworkTask task = new NetworkTask(activity, result -> {
            try {
                if (result != null && result.getJsonObject() != null) {
                    if (result.getJsonObject().has("error")) {
                        ShowMessageSnackBar(result.getJsonObject().getString("error"));
                    } else {
                        JSONObject obj = result.getJsonObject();
                        // isNull is true for a missing key or a JSON null, and in both cases the
                        // list stays empty.
                        if (!obj.isNull("packages")) {
                            JSONArray jsonArray = obj.getJSONArray("packages");

                            Gson gson = new Gson();

                            Type type = new TypeToken<ArrayList<PackageItem>>(){}.getType();
                            List<PackageItem> items = gson.fromJson(jsonArray.toString(), type);
                            for (int i = 0; i < items.size(); i++) {
                                packageItems.add(items.get(i));

                                packageAdapter.notifyItemInserted(i);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs after success and after any exception, so the warning
                // state and the refresh spinner are reset after every callback.
                updateUI();

                swRefresh.setRefreshing(false);
            }
        }, true, getString(R.string.please_wait_for_package));
        // setParams must come before executeAsync so the task has its request when it starts.
        TaskRunner taskRunner = new TaskRunner();
        task.setParams(background);
        taskRunner.executeAsync(task);
    }

    private void unlinkPackage(int packageId, int orderId) {
        try {
            // The server receives the two ids under the keys "packageid" and "orderid".
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("packageid", packageId);
            jsonBody.put("orderid", orderId);

            DoInBackgroundModel background = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.UnlinkPackage,
                    Constants.HttpType.POST, jsonBody.toString());

            // The packageId is passed on so a successful response can remove the matching local
            // record.
            UnlinkPackage(background, packageId);
        } catch (Exception e) {
            // If building the body fails, no request is sent and the list is not refreshed.
            e.printStackTrace();
        }
    }

    private void UnlinkPackage(DoInBackgroundModel background, int packageId) {
        NetworkTask task = new NetworkTask(activity, result -> {
            try {
                if (result != null && result.getJsonObject() != null) {
                    JSONObject obj = result.getJsonObject();
                    // Success needs "success" present and true; otherwise "ok" must be present and
                    // true.
                    if ((!obj.isNull("success") && obj.optBoolean("success")) || (!obj.isNull("ok") && result.getJsonObject().getBoolean("ok"))) {
                        // databaseHelper comes from the base fragment; this removes the stored
                        // session address for the unlinked package.
                        databaseHelper.RemoveSessionAddress(packageId);

                        ShowMessageSnackBar(getString(R.string.unlink_package_success));
                    } else {
                        // A server-supplied error message takes priority over the generic failure
                        // text.
                        if (!obj.isNull("error")) {
                            ShowMessageSnackBar(result.getJsonObject().getString("error"));
                        } else {
                            ShowMessageSnackBar(getString(R.string.unlink_package_failure));
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception here, such as getBoolean on a non-boolean "ok", is shown as the
                // generic failure message.
                ShowMessageSnackBar(getString(R.string.unlink_package_failure));
            } finally {
                // Refetches whatever the outcome, which also clears the list and replaces any
                // search result the adapter was showing.
                getUndeliveredPackage();
            }
        }, true, getString(R.string.please_wait_for_unlink_package));
        TaskRunner taskRunner = new TaskRunner();
        task.setParams(background);
        taskRunner.executeAsync(task);
    }
}
