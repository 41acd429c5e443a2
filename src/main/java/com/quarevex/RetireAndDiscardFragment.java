/*
 * Collects RFID tags from the reader, resolves them to products through the Products endpoint, and
 * lets the user post the resolved EPCs to one of five stock endpoints. New EPCs queue in
 * serverEpcList. An OK response starting ".iv" without "-n" makes getProductInfo() post the queue,
 * and GetProductInfo's callback then moves each existing product into productItems and its EPC
 * into epcList. The action labels inside the expandable fabSave post epcList, and a successful
 * reply clears all three lists. mServerLock guards serverEpcList, which reader callbacks, network
 * callbacks and clear() all touch.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.AppApplication;
import com.R;
import com.adapter.ProductDetailAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.belvotia.ProductItem;
import com.listener.OnReaderResponseListener;
import com.manager.WrapContentLinearLayoutManager;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetireAndDiscardFragment extends BaseFragment {
    private Activity activity;
    private MenuItem actClear;

    private ProgressBar progressBar;
    private TextView tvTotalCount, tvWarningState, tvDiscard, tvUndiscard, tvRetire, tvUnretire, tvRewash, tvClose;
    private FloatingActionButton fabSave;
    private View shadowView;
    private RecyclerView rvItems;

    /**
     * EPCs of the rows in productItems, in insertion order, sent as the payload of every stock
     * action; an entry is added only when a new row is inserted.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * Rows shown by productAdapter; only products whose isExist() is true are added.
     */
    private final List<ProductItem> productItems = new ArrayList<>();
    private ProductDetailAdapter productAdapter;

    //for api
    private final Object mServerLock = new Object();
    /**
     * EPCs read but not yet answered by the Products endpoint; an EPC leaves when a response lists
     * it or when clear() runs.
     */
    private final List<String> serverEpcList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked and the clear action never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retire_and_discard, container, false);

        progressBar = view.findViewById(R.id.progressBar);
        tvTotalCount = view.findViewById(R.id.tvTotalCount);
        tvWarningState = view.findViewById(R.id.tvWarningState);
        rvItems = view.findViewById(R.id.rvItems);

        tvDiscard = view.findViewById(R.id.tvDiscard);
        tvUndiscard = view.findViewById(R.id.tvUndiscard);
        tvRetire = view.findViewById(R.id.tvRetire);
        tvUnretire = view.findViewById(R.id.tvUnretire);
        tvRewash = view.findViewById(R.id.tvRewash);
        tvClose = view.findViewById(R.id.tvClose);

        fabSave = view.findViewById(R.id.fabSave);
        shadowView = view.findViewById(R.id.shadowView);

        activity = getActivity();
        init();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String reader, String epc, int rssi) {
                // An EPC already waiting for lookup is ignored. One that was resolved earlier is
                // no longer queued, so reading it again queues a fresh lookup whose result
                // replaces its existing row.
                if (serverEpcList.contains(epc)) {
                    return;
                }

                delayForSoundAndVibrate();

                synchronized (mServerLock) {
                    serverEpcList.add(epc);
                }

                // The progress bar stays visible until a GetProductInfo callback hides it.
                setProgressUI(true);
            }

            @Override
            public void onOKResponse(String reader, String response) {
                activity.invalidateOptionsMenu();
                // Every OK response refreshes the menu and counters, but only one starting ".iv"
                // and lacking "-n" triggers a lookup.
                if (response.startsWith(".iv")) {
                    if (!response.contains("-n")) {
                        getProductInfo();
                    }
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
        // actClear stays null until this runs, which is why updateUI() null-checks it; calling
        // updateUI() here sets the new item's visibility from the current row count.
        actClear = menu.findItem(R.id.action_clear);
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

    private void init() {
        setProgressUI(false);

        productAdapter = new ProductDetailAdapter(activity, productItems);
        rvItems.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        rvItems.setAdapter(productAdapter);

        // Expanding the FAB reveals the action labels, and shadowView covers the screen until
        // tvClose or an emptied list collapses it.
        fabSave.setOnClickListener(view -> {
            fabSave.setExpanded(true);
            shadowView.setVisibility(View.VISIBLE);
        });

        tvClose.setOnClickListener(view -> {
            fabSave.setExpanded(false);
            shadowView.setVisibility(View.GONE);
        });

        tvDiscard.setOnClickListener(view -> discardItems());
        tvRetire.setOnClickListener(view -> retireItems());
        tvUndiscard.setOnClickListener(view -> undiscardItems());
        tvUnretire.setOnClickListener(view -> unretireItems());
        tvRewash.setOnClickListener(view -> rewashItems());

        updateUI();
    }

    /**
     * The reset is posted to the UI thread and updateUI() posts after it, so the counts read the
     * emptied lists; when called on the UI thread, runOnUiThread runs the block at once.
     */
    private void clear() {
        activity.runOnUiThread(() -> {
            productItems.clear();
            synchronized (mServerLock) {
                serverEpcList.clear();
            }
            epcList.clear();
            productAdapter.notifyDataSetChanged();
        });

        updateUI();
    }

    private void updateUI() {
        activity.runOnUiThread(() -> {
            int size = productItems.size();
            tvTotalCount.setText(String.valueOf(size));

            // When rows exist, the FAB appears unless already expanded; when there are none, an
            // expanded FAB collapses now and is hidden 500 ms later, while a collapsed one hides
            // at once.
            if (size > 0) {
                if (!fabSave.isExpanded()) {
                    fabSave.show();
                }
                tvWarningState.setVisibility(View.GONE);

                if (actClear != null) {
                    actClear.setVisible(true);
                }
            } else {
                if (fabSave.isExpanded()) {
                    fabSave.postDelayed(() -> fabSave.hide(), 500);
                    fabSave.setExpanded(false);
                    shadowView.setVisibility(View.GONE);
                } else {
                    fabSave.hide();
                }
                tvWarningState.setVisibility(View.VISIBLE);

                if (actClear != null) {
                    actClear.setVisible(false);
                }
            }
        });
    }

    /**
     * Asks who is responsible and maps the choice to discardType: positive button 1, negative 2,
     * neutral 0.
     */
    private void discardItems() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_alert);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.discard));
        TextView tvBody = dialog.findViewById(R.id.tvBody);
        tvBody.setText(getString(R.string.who_responsible));

        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.by_laundry));
        // A null transformation method shows the labels in their own case instead of the button
        // style's all-caps rendering.
        btnPositive.setTransformationMethod(null);
        Button btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(getString(R.string.by_customer));
        btnNegative.setTransformationMethod(null);
        Button btnNeutral = dialog.findViewById(R.id.btnNeutral);
        btnNeutral.setText(getString(R.string.unspecified));
        btnNeutral.setTransformationMethod(null);

        btnPositive.setOnClickListener(view -> {
            discardItems(1);
            dialog.dismiss();
        });

        btnNegative.setOnClickListener(view -> {
            discardItems(2);
            dialog.dismiss();
        });

        btnNeutral.setOnClickListener(view -> {
            discardItems(0);
            dialog.dismiss();
        });

        dialog.show();
    }

    private void discardItems(int discardType) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Example body for two rows and the negative choice:
            // {"epcs":["E1","E2"],"portid":"-1","discardtype":2}.
            jsonObject.put("epcs", new JSONArray(epcList));
            jsonObject.put("portid", "-1");
            jsonObject.put("discardtype", discardType);

            // The request is only built here and runs asynchronously in SendData(); if building
            // the JSON fails, the exception is only logged and nothing is sent.
            DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.StockDiscard, Constants.HttpType.POST, jsonObject.toString());

            SendData(model);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same body as discard minus discardtype; this and the three actions below differ
     * only in the endpoint.
     */
    private void retireItems() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("epcs", new JSONArray(epcList));
            jsonObject.put("portid", "-1");

            DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.StockRetire, Constants.HttpType.POST, jsonObject.toString());

            SendData(model);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts epcList to the StockUnDiscard endpoint with the shared body.
     */
    private void undiscardItems() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("epcs", new JSONArray(epcList));
            jsonObject.put("portid", "-1");

            DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.StockUnDiscard, Constants.HttpType.POST, jsonObject.toString());

            SendData(model);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts epcList to the StockUnRetire endpoint with the shared body.
     */
    private void unretireItems() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("epcs", new JSONArray(epcList));
            jsonObject.put("portid", "-1");

            DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.StockUnRetire, Constants.HttpType.POST, jsonObject.toString());

            SendData(model);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts epcList to the StockRewash endpoint with the shared body.
     */
    private void rewashItems() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("epcs", new JSONArray(epcList));
            jsonObject.put("portid", "-1");

            DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.StockRewash, Constants.HttpType.POST, jsonObject.toString());

            SendData(model);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback reports failure for a null reply or one without a JSON object, shows the
     * server's text when the object has an "error" key, and otherwise reports success and calls
     * clear(), which empties epcList. Any exception while reading the reply is reported as
     * failure.
     */
    private void SendData(DoInBackgroundModel model) {
        NetworkTask requestTask = new NetworkTask(activity, item -> {
            try {
                if (item == null || item.getJsonObject() == null) {
                    ShowMessageSnackBar(getString(R.string.fail));
                } else if (item.getJsonObject().has("error")) {
                    ShowMessageSnackBar(item.getJsonObject().getString("error"));
                } else {
                    ShowMessageSnackBar(getString(R.string.success));
                    clear();
                }
            } catch (Exception e) {
                ShowMessageSnackBar(getString(R.string.fail));
            }
        }, true);
        TaskRunner runner = new TaskRunner();
        requestTask.setParams(model);
        runner.executeAsync(requestTask);
    }

    /**
     * Synchronized on the fragment so two calls do not build requests concurrently; the queue is
     * copied under mServerLock so reader callbacks can keep adding to it meanwhile.
     */
    private synchronized void getProductInfo() {
        try {
            JSONArray jsonArray;

            synchronized (mServerLock) {
                jsonArray = new JSONArray(serverEpcList);
            }

            // An empty queue sends no request, for example when every EPC read was already waiting
            // or answered.
            if (jsonArray.length() == 0) {
                return;
            }

            JSONObject jsonObject = new JSONObject();
            // Example body: {"ids":["E1","E3"]}.
            jsonObject.put("ids", jsonArray);

            DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Products, Constants.HttpType.POST, jsonObject.toString());

            GetProductInfo(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply is either an object with "error", which is only logged and leaves the queued EPCs
     * in place for the next lookup, or an array of products.
     */
    private void GetProductInfo(DoInBackgroundModel model) {
        NetworkTask requestTask = new NetworkTask(activity, item -> {
            try {
                if (item != null) {
                    if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                        String error = item.getJsonObject().getString("error");
                        System.out.println(error);
                    } else if (item.getJsonArray() != null) {
                        List<ProductItem> productItemList = ConverterHelper.getProducts(item.getJsonArray());
                        for (ProductItem productItem : productItemList) {
                            synchronized (mServerLock) {
                                // Each returned EPC leaves the queue whether or not the product
                                // exists, so a missing product is not requested again until it is
                                // read again.
                                serverEpcList.remove(productItem.getEpc());
                            }

                            if (productItem.isExist()) {
                                // indexOf decides whether a product is already listed, so matching
                                // follows ProductItem.equals; a new row also appends its EPC to
                                // epcList, while a replaced row adds nothing to it.
                                int index = productItems.indexOf(productItem);

                                if (index == -1) {
                                    productItems.add(productItem);
                                    productAdapter.notifyItemInserted(productItems.indexOf(productItem));
                                    epcList.add(productItem.getEpc());
                                } else {
                                    productItems.set(index, productItem);
                                    productAdapter.notifyItemChanged(index);
                                }
                            }
                        }
                        updateUI();
                    }
                }
                // The finally block also hides progress and refreshes the counts, which covers the
                // JSONException path.
                setProgressUI(false);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                setProgressUI(false);
                updateUI();
            }
        }, false);
        TaskRunner runner = new TaskRunner();
        requestTask.setParams(model);
        runner.executeAsync(requestTask);
    }

    private void setProgressUI(boolean status) {
        activity.runOnUiThread(() -> {
            if (status) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the bar's layout space, so the surrounding
                // views do not shift.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
