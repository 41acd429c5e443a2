/*
 * Shows product details for tags reported by the reader, and keeps the list, the total count, the
 * warning text and the clear action in step with it. The flow starts in onResume, which installs a
 * reader listener. Each new EPC goes into epcList and the adapter. When a matching OK response
 * arrives, getProductInfo runs. That method either queries the local database on an io thread, or
 * schedules a POST 500 ms later that sends the adapter's pending server EPCs. Responses remove the
 * resolved EPCs from that pending list and add the products, then schedule another round while the
 * adapter still reports pending ones. The isReady flag allows only one online lookup to be
 * scheduled or running at a time.
 */
package com.quarevex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.AppApplication;
import com.R;
import com.adapter.ProductInfoAdapter;
import com.adapter.ProductInfoDetailAdapter;
import com.sellebex.Constants;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.belvotia.ProductItem;
import com.listener.OnProductClickListener;
import com.listener.OnReaderResponseListener;
import com.manager.WrapContentLinearLayoutManager;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoFragment extends BaseFragment {

    /**
     * EPCs already seen since the last clear, used to drop repeated reads and to show the total
     * count.
     */
    private final List<String> epcList = new ArrayList<>();
    private ProductInfoAdapter productAdapter;
    private TextView tvTotalCount;
    private TextView tvWarningState;
    private ProgressBar progressBar;
    private Activity activity;
    private MenuItem actClear;
    private Handler productInfoHandler;
    private Runnable productInfoRunnable;
    /**
     * True when no online lookup is pending or running. getInfoLater sets it to false, and it
     * returns to true on an empty server list, in the response's finally block, or when the view
     * is destroyed.
     */
    private boolean isReady = true;
    /**
     * Counts sent requests and answered ones so the progress bar is hidden only when the two
     * match. Neither is ever reset.
     */
    private int requestCount = 0, responseCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, so the clear action would never
        // exist.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_info, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        tvTotalCount = view.findViewById(R.id.tvTotalCount);
        tvWarningState = view.findViewById(R.id.tvWarningState);

        activity = getActivity();

        setProgressUI(false);

        productAdapter = new ProductInfoAdapter(activity);
        productAdapter.setListener(new OnProductClickListener() {
            @Override
            public void onInfoClick(String addressName, List<ProductItem> productList) {
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.popup_recycler_view);
                ProductInfoDetailAdapter adapter = new ProductInfoDetailAdapter(activity, addressName, productList);
                RecyclerView rv = dialog.findViewById(R.id.rvList);
                rv.setLayoutManager(new WrapContentLinearLayoutManager(activity));
                rv.setAdapter(adapter);
                // Lists of more than five products cap the dialog at 60% of the screen height, for
                // example 1200 px on a 2000 px display. Shorter lists keep the default size.
                if (productList.size() > 5) {
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
                }
                dialog.show();
            }
        });
        ListView lvTagList = view.findViewById(R.id.lvTagList);
        lvTagList.setAdapter(productAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is rebuilt on every resume, so callbacks always use this fragment's current
        // views and adapter.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String reader, String epc, int rssi) {
                // Checking for duplicates before the sound and vibration means a repeated read of
                // the same tag gives no feedback and does not change the count.
                if (epcList.contains(epc)) {
                    return;
                }
                delayForSoundAndVibrate();

                epcList.add(epc);
                setProgressUI(true);
                // The count text and the adapter update go through runOnUiThread, so they run on
                // the main thread whichever thread delivers the callback.
                activity.runOnUiThread(() -> {
                    tvTotalCount.setText(String.valueOf(epcList.size()));
                    productAdapter.addEpc(epc);
                });
            }

            @Override
            public void onOKResponse(String macAddress, String data) {
                activity.invalidateOptionsMenu();
                // Only responses that start with ".iv" and lack "-n" start a product lookup, but
                // every OK response refreshes the warning state and the clear action.
                if (data.startsWith(".iv") && !data.contains("-n")) {
                    getProductInfo();
                }
                updateUI();
            }
        };

        // read tag
        AppApplication.getInstance().readTag();
        // Invalidating the menu rebuilds it, which calls onCreateOptionsMenu and fetches actClear
        // again.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending runnable stops a scheduled lookup from running after the view is
        // gone. Resetting isReady lets the next view schedule a new lookup, but a request already
        // sent is not cancelled.
        if (productInfoHandler != null && productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
            isReady = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        actClear = menu.findItem(R.id.action_clear);
        // actClear is assigned just before this call, so its visibility matches the adapter's
        // contents from the start.
        updateUI();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            clear();
        }
        return super.onOptionsItemSelected(item);
    }

    private void clear() {
        activity.runOnUiThread(() -> {
            productAdapter.clear();
            epcList.clear();
            tvTotalCount.setText(String.valueOf(epcList.size()));
        });

        // Called after the clearing block, so on the main thread it sees the emptied adapter, then
        // shows the warning and hides clear.
        updateUI();
    }

    private void getProductInfo() {
        // Offline lookups skip both the isReady gate and the 500 ms delay.
        if (isOfflineDatabase()) {
            getProductFromLocal();
            return;
        }
        if (!isReadyToGetInfo() || !isReady) {
            return;
        }

        getInfoLater();
    }

    private boolean isReadyToGetInfo() {
        return productAdapter.isReadyToGetInfo();
    }

    /**
     * Debounces online lookups on the main looper. The runnable reads the adapter's server list
     * only when it fires, so tags read during the 500 ms delay go into the same request.
     */
    private void getInfoLater() {
        if (!isReady) {
            return;
        }
        isReady = false;

        if (productInfoHandler == null) {
            productInfoHandler = new Handler(Looper.getMainLooper());
        }
        if (productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
        }
        productInfoRunnable = this::getProductOnline;

        productInfoHandler.postDelayed(productInfoRunnable, 500);
    }

    private void updateUI() {
        activity.runOnUiThread(() -> {
            // Both adapter lists are counted. With 0 known and 0 unknown EPCs the warning shows
            // and clear is hidden, while any single EPC reverses both.
            if (productAdapter.getEpcList().size() + productAdapter.getUnknownEpcList().size() > 0) {
                tvWarningState.setVisibility(View.GONE);
                if (actClear != null) {
                    actClear.setVisible(true);
                }
            } else {
                tvWarningState.setVisibility(View.VISIBLE);
                if (actClear != null) {
                    actClear.setVisible(false);
                }
            }
        });
    }

    private synchronized void getProductOnline() {
        try {
            JSONArray jsonArray = new JSONArray(productAdapter.getServerEpcList());
            // With nothing pending no request is sent, and isReady is restored so later reads can
            // schedule again.
            if (jsonArray.length() == 0) {
                isReady = true;
                return;
            }
            // Incremented only when a request is actually built, keeping it comparable to
            // responseCount.
            requestCount++;
            JSONObject jsonPost = new JSONObject();
            jsonPost.put("ids", jsonArray);

            // The request posts a body of the form {"ids":[...pending EPCs...]} to the API base
            // URL plus the products path.
            DoInBackgroundModel taskModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Products, Constants.HttpType.POST, jsonPost.toString());
            GetProductInfo(taskModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getProductFromLocal() {
        // The ids are copied on the calling thread before the io-thread query runs, so later
        // adapter changes do not alter the query.
        List<String> ids = new ArrayList<>(productAdapter.getServerEpcList());
        Observable.fromCallable(() -> databaseHelper.GetProducts(ids))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productList -> {
                    if (productList != null) {
                        for (ProductItem p : productList) {
                            productAdapter.removeServerEpc(p.getEpc());
                        }
                        productAdapter.addTag(productList);
                        updateUI();

                        // Repeats the query while the adapter still reports pending EPCs, which
                        // picks up tags read while the previous query ran.
                        if (productAdapter.isReadyToGetInfo()) {
                            getProductFromLocal();
                        }
                    }
                    setProgressUI(false);
                }, throwable -> setProgressUI(false));
    }

    private void GetProductInfo(DoInBackgroundModel taskModel) {
        NetworkTask task = new NetworkTask(activity, item -> {
            try {
                // Incremented first for every callback, including null and error responses, so the
                // progress check in finally stays balanced.
                responseCount++;
                if (item != null) {
                    if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                        String error = item.getJsonObject().getString("error");
                        System.out.println(error);
                    } else if (item.getJsonArray() != null) {
                        List<ProductItem> productList = ConverterHelper.getProducts(item.getJsonArray());

                        // An empty result clears every pending server EPC, so the follow-up in
                        // finally does not resend the same unknown EPCs.
                        if (productList.isEmpty()) {
                            productAdapter.clearAllServerEpc();
                        }
                        for (ProductItem p : productList) {
                            productAdapter.removeServerEpc(p.getEpc());
                        }
                        productAdapter.addTag(productList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Hidden only once every sent request has been answered. For example, after two
                // requests and one response the bar stays visible.
                if (responseCount == requestCount) {
                    setProgressUI(false);
                }
                updateUI();
                // The flag is reset before the readiness check so that getInfoLater, which returns
                // early while isReady is false, can schedule the next round.
                isReady = true;
                if (isReadyToGetInfo()) {
                    getInfoLater();
                }
            }
        }, false);

        task.setParams(taskModel);
        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(task);
    }

    private void setProgressUI(boolean b) {
        activity.runOnUiThread(() -> {
            if (b) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the bar's space in the layout, so the
                // surrounding views do not shift.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
