/*
 * Lists cabinets fetched from the server, opens a cabinet from a scanned code, and shows a
 * cabinet's products in a dialog when the user taps that cabinet's action. onCreateView binds the
 * views and runs init, which hands the shared cabinetItems list to the adapter, and each onResume
 * reloads that list. Every request builds a DoInBackgroundModel from the API base URL plus an
 * endpoint and gives it to a NetworkTask that a TaskRunner runs. Each callback checks the JSON for
 * an "error" key before reading it. The scan result feeds openCabinet, and a tapped adapter item
 * feeds getCabinetProducts.
 */
package com.quarevex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.AppApplication;
import com.R;
import com.adapter.CabinetAdapter;
import com.adapter.CabinetProductAdapter;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.qr_code_scanner.QRCodeScannerImpl;
import com.belvotia.CabinetItem;
import com.belvotia.CabinetProductItem;
import com.manager.WrapContentLinearLayoutManager;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CabinetListFragment extends BaseFragment {

    //region INSTANCE
    private final List<CabinetItem> cabinetItems = new ArrayList<>();
    private TextView tvWarningState;
    private RecyclerView rvCabinet;
    private CabinetAdapter cabinetAdapter;
    private FloatingActionButton fabQR;

    /**
     * Set in onCreateView and used as the context for the adapter, layout manager, network tasks
     * and dialogs; onResume depends on it already being set.
     */
    private Activity activity;
    //endregion

    //region BASE METHODS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume invalidates the options menu so it is rebuilt each time the fragment comes
        // back.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cabinet_list, container, false);

        tvWarningState = v.findViewById(R.id.tvWarningState);
        rvCabinet = v.findViewById(R.id.rvCabinet);
        fabQR = v.findViewById(R.id.fabQR);

        activity = getActivity();

        // Must run after the view lookups, because init sets up rvCabinet and fabQR and updateUI
        // reads tvWarningState.
        init();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        activity.invalidateOptionsMenu();

        // Reloading here refreshes the list each time the fragment returns to the foreground, for
        // example after the scanner screen closes.
        getCabinets();
    }
    //endregion

    //region INIT
    private void init() {
        cabinetAdapter = new CabinetAdapter(activity, cabinetItems);
        // Tapping an item's action posts that cabinet's id and opens the product popup for it.
        cabinetAdapter.setOnActionClickListener(item -> getCabinetProducts(item));

        rvCabinet.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        rvCabinet.setAdapter(cabinetAdapter);

        fabQR.setOnClickListener(view -> goQRCode());

        // The list is still empty here, so the warning text shows until the first response fills
        // the list.
        updateUI();
    }
    //endregion

    //region MAIN METHODS
    private void goQRCode() {
        // The integrator is set up for all code types with the barcode prompt, and here it is used
        // only to build the intent launched below.
        IntentIntegrator qrScan = new QRCodeScannerImpl().startQRCodeScan(requireActivity()
                , IntentIntegrator.ALL_CODE_TYPES
                , true
                , getString(R.string.barcode_read_message));
        activityLauncher.launch(qrScan.createScanIntent(), result -> {
            // A null result is ignored without any message, while a result with no contents shows
            // the no-data message.
            IntentResult intentResult = IntentIntegrator.parseActivityResult(49374, result.getResultCode(), result.getData());
            if (intentResult != null) {
                if (intentResult.getContents() != null) {

                    try {
                        // The scanned text must be a decimal integer: "12" opens cabinet 12, while
                        // "A12" throws NumberFormatException and shows the undefined-cabinet
                        // message.
                        openCabinet(Integer.parseInt(intentResult.getContents()));
                    }
                    catch (NumberFormatException exception) {
                        ShowMessageSnackBar(getString(R.string.undefined_cabinet));
                    }
                } else
                    ShowMessageSnackBar(getString(R.string.no_data));
            }
        });
    }

    /**
     * Switches the empty-state text on list size, then has the adapter sort by zone; it runs after
     * init and after each successful reload.
     */
    private void updateUI() {
        if (cabinetItems.size() > 0)
            tvWarningState.setVisibility(View.GONE);
        else
            tvWarningState.setVisibility(View.VISIBLE);

        cabinetAdapter.sortCabinetListByZone();
    }

    private void getCabinets() {
        // Cleared before every reload; each response also replaces the contents, so repeated
        // onResume calls do not stack duplicate entries on top of the previous fetch.
        cabinetItems.clear();

        String getCabinets = AppApplication.getInstance().getApiUrl() + APIHelper.Cabinets;

        // A GET with an empty body; the response is expected to be a JSON array of cabinets.
        DoInBackgroundModel model = DoInBackgroundMethod(getCabinets, Constants.HttpType.GET, "");
        GetCabinets(model);
    }

    private void GetCabinets(DoInBackgroundModel model) {

        NetworkTask networkTask = new NetworkTask(activity, item -> {
            if (item != null) {
                try {
                    // An object with "error" shows the server's message and leaves the list
                    // unfilled; an object without "error" and with no array does nothing.
                    if (item.getJsonObject() != null && item.getJsonObject().has("error")) {
                        ShowMessageSnackBar(item.getJsonObject().getString("error"));
                    } else if (item.getJsonArray() != null) {
                        List<CabinetItem> cabinetItemList = ConverterHelper.getCabinets(item.getJsonArray());

                        // Replaces the contents of the same list instance handed to the adapter in
                        // init, then refreshes the empty-state text and sort order.
                        cabinetItems.clear();
                        cabinetItems.addAll(cabinetItemList);
                        updateUI();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, true, getString(R.string.please_wait_for_cabinets));

        TaskRunner mTaskRunner = new TaskRunner();
        // Params must be set before executeAsync so the task has its URL, method and body when it
        // starts.
        networkTask.setParams(model);
        mTaskRunner.executeAsync(networkTask);
    }

    private void openCabinet(int cabinetId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body is just the id, e.g. {"id":12}, posted to the open-cabinet endpoint.
            jsonObject.put("id", cabinetId);

            String openCabinet = AppApplication.getInstance().getApiUrl() + APIHelper.OpenCabinet;

            DoInBackgroundModel model = DoInBackgroundMethod(openCabinet, Constants.HttpType.POST, jsonObject.toString());
            OpenCabinet(model);

        } catch (Exception e) {
            // A failure while building the request is only logged, so nothing is sent and no
            // message appears.
            e.printStackTrace();
        }
    }

    private void OpenCabinet(DoInBackgroundModel model) {

        NetworkTask networkTask = new NetworkTask(activity, item -> {
            try {
                // A missing item or missing JSON object is reported as an undefined cabinet rather
                // than as a network error.
                if (item != null && item.getJsonObject() != null) {
                    if (item.getJsonObject().has("error")) {
                        ShowMessageSnackBar(item.getJsonObject().getString("error"));
                    } else {
                        // Gson maps the success object to a CabinetItem only to put its name into
                        // the confirmation message.
                        CabinetItem cabinetItem = new Gson().fromJson(item.getJsonObject().toString(), CabinetItem.class);

                        ShowMessageSnackBar(getString(R.string.opened_cabinet, cabinetItem.getName()));
                    }
                } else {
                    ShowMessageSnackBar(getString(R.string.undefined_cabinet));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_open_cabinet));

        TaskRunner mTaskRunner = new TaskRunner();
        networkTask.setParams(model);
        mTaskRunner.executeAsync(networkTask);
    }

    private void getCabinetProducts(CabinetItem cabinetItem) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", cabinetItem.getId());

            String getCabinetProducts = AppApplication.getInstance().getApiUrl() + APIHelper.CabinetProducts;

            DoInBackgroundModel model = DoInBackgroundMethod(getCabinetProducts, Constants.HttpType.POST, jsonObject.toString());
            // The tapped CabinetItem is passed along so the popup can show the cabinet name
            // without another request.
            GetCabinetProducts(model, cabinetItem);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetCabinetProducts(DoInBackgroundModel model, CabinetItem cabinetItem) {
        NetworkTask networkTask = new NetworkTask(activity, item -> {
            try {
                if (item != null && item.getJsonObject() != null) {
                    if (item.getJsonObject().has("error")) {
                        ShowMessageSnackBar(item.getJsonObject().getString("error"));
                    } else {

                        // The popup and its adapter are built fresh for each tap from the products
                        // in this response.
                        List<CabinetProductItem> cabinetStocks = ConverterHelper.getCabinetStocks(item.getJsonObject());
                        final Dialog dialog = new Dialog(activity);

                        dialog.setContentView(R.layout.popup_cabinet_product);

                        CabinetProductAdapter cabinetProductAdapter = new CabinetProductAdapter(activity, cabinetStocks);

                        // Looked up in the popup layout; this local tvWarningState hides the
                        // fragment field and refers to the popup's own empty-state text.
                        TextView tvWarningState = dialog.findViewById(R.id.tvWarningState);
                        TextView tvCabinet = dialog.findViewById(R.id.tvCabinet);
                        LinearLayout llHeader = dialog.findViewById(R.id.llHeader);

                        ListView lvList = dialog.findViewById(R.id.lvList);
                        lvList.setAdapter(cabinetProductAdapter);

                        tvCabinet.setText(cabinetItem.getName());

                        // With no products the warning shows and the column header hides;
                        // otherwise the header shows above the list.
                        if (cabinetStocks.size() == 0) {
                            tvWarningState.setVisibility(View.VISIBLE);
                            llHeader.setVisibility(View.GONE);
                        } else {
                            tvWarningState.setVisibility(View.GONE);
                            llHeader.setVisibility(View.VISIBLE);
                        }

                        dialog.show();

                    }
                } else {
                    ShowMessageSnackBar(getString(R.string.undefined_cabinet));
                }
            } catch (JSONException e) {
                // A JSONException from reading the error text or converting the products is only
                // logged, and no popup appears.
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_cabinet_products));

        TaskRunner mTaskRunner = new TaskRunner();
        networkTask.setParams(model);
        mTaskRunner.executeAsync(networkTask);
    }
    //endregion
}
