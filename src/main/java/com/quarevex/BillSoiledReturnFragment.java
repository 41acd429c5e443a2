/*
 * Runs a soiled-return screen: the user picks an address and one or more delivery bills, then
 * scans RFID tags and saves what was read as a session. Address and bill barcodes, or the picker
 * activities, fill selectedAddress and selectedDeliveryBills, and updateAddressAndDeliveryBill
 * turns these into header text and per-bill EPC lists for the two adapters. Tag reads are accepted
 * only once an address is set; new EPCs wait in serverEpcList, guarded by mServerLock, until a
 * reader OK response schedules one batched product lookup, with isReady allowing one at a time.
 * Resolved products feed both adapters, and updateList refreshes counts and buttons. The save
 * button writes a SessionItem through databaseHelper and starts a sync.
 */
package com.quarevex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AppApplication;
import com.R;
import com.welnonex.AddressActivity;
import com.welnonex.DeliveryBillActivity;
import com.adapter.BillSoiledProductAdapter;
import com.adapter.OffDeliveryBillProductAdapter;
import com.sellebex.Constants;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.APIHelper;
import com.helper.ConnectivityHelper;
import com.helper.ConverterHelper;
import com.helper.SyncHelper;
import com.helper.TimeHelper;
import com.belvotia.AddressItem;
import com.belvotia.DeliveryBillDetailItem;
import com.belvotia.DeliveryBillItem;
import com.belvotia.PermissionItem;
import com.belvotia.ProductItem;
import com.belvotia.SessionItem;
import com.listener.OnReaderResponseListener;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillSoiledReturnFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Parses activity results and server JSON into address, bill and product items.
     */
    private final Gson gson = new Gson();
    /**
     * Taken when the fragment object is created; sendData uses it as the session start date.
     */
    private final Date startDate = TimeHelper.getDate();
    private Activity activity;
    /**
     * Null means no customer is chosen: tag reads are then ignored, and the header click opens the
     * address picker.
     */
    private AddressItem selectedAddress = null;
    /**
     * Replaced wholesale by the bill picker result and grown one bill at a time by
     * setDeliveryBill; empty while only an address is chosen.
     */
    private List<DeliveryBillItem> selectedDeliveryBills = new ArrayList<>();
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private TextView tvCustomerName, tvAddressName, tvDeliveryBills, tvProductCount, tvTotalCount;
    private TextView tvWarningState;
    private FloatingActionButton fabSave;
    private FrameLayout bottomSheet;
    private ImageView ivUpDown;
    private ProgressBar progressBar;
    /**
     * True while no product lookup is scheduled or running; getInfoLater sets it false and the
     * lookup path sets it back on every exit.
     */
    private boolean isReady = true;
    private OffDeliveryBillProductAdapter offDeliveryBillProductAdapter;
    private BillSoiledProductAdapter billSoiledProductAdapter;
    /**
     * Built once by sendData and kept after a failed insert, so a retry or onPause stores the same
     * object; while non-null, updateList keeps the clear action hidden.
     */
    private SessionItem sessionItem = null;
    private final Object mServerLock = new Object();
    /**
     * EPCs read but not yet resolved by a product lookup; the reader callback, clear, sendData and
     * the network callback all touch it, so every write holds mServerLock.
     */
    private final List<String> serverEpcList = new ArrayList<>();
    /**
     * Time of the latest accepted tag read, used as the session end date; stays null if nothing
     * was read.
     */
    private Date lastReadDate;
    /**
     * The handler and runnable hold the single delayed lookup, so it can be replaced in
     * getInfoLater or cancelled in onDestroyView.
     */
    private Handler productInfoHandler;
    private Runnable productInfoRunnable;
    private boolean isSaved = false;
    /**
     * Null until the options menu is built, which is why updateList checks it before toggling
     * visibility.
     */
    private MenuItem actClear;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu runs and the clear action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_bill, container, false);

        LinearLayout llDeliveryData = view.findViewById(R.id.llDeliveryData);

        progressBar = view.findViewById(R.id.progressBar);

        tvCustomerName = view.findViewById(R.id.tvCustomerName);
        tvAddressName = view.findViewById(R.id.tvAddressName);
        tvDeliveryBills = view.findViewById(R.id.tvDeliverybills);
        tvTotalCount = view.findViewById(R.id.tvTotalCount);
        tvWarningState = view.findViewById(R.id.tvWarningState);

        fabSave = view.findViewById(R.id.fabSave);

        // Cached because the runOnUiThread calls and the adapters below all use it.
        activity = getActivity();

        fabSave.setOnClickListener(this);
        tvAddressName.setOnClickListener(this);
        tvCustomerName.setOnClickListener(this);
        tvDeliveryBills.setOnClickListener(this);
        llDeliveryData.setOnClickListener(this);

        tvAddressName.setOnLongClickListener(this);
        tvCustomerName.setOnLongClickListener(this);
        tvDeliveryBills.setOnLongClickListener(this);
        llDeliveryData.setOnLongClickListener(this);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        swipeRefresh = view.findViewById(R.id.swipe_refresh);

        // Empties both adapters completely, then re-seeds them from the still-selected bills via
        // updateAddressAndDeliveryBill; pending EPCs in serverEpcList are kept.
        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(true);
            offDeliveryBillProductAdapter.clear(true);
            billSoiledProductAdapter.clear(true);
            updateList();
            updateAddressAndDeliveryBill();
            swipeRefresh.setRefreshing(false);
        });

        bottomSheet = view.findViewById(R.id.bottom_sheet_behavior_id);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {

                // The arrow icon follows the sheet: up when collapsed, down when expanded, and the
                // remove icon for in-between states.
                switch (i) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // Dragging is not allowed to move the sheet; snap it back open
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        ivUpDown.setImageResource(R.drawable.up);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        ivUpDown.setImageResource(R.drawable.down);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                    case BottomSheetBehavior.STATE_HIDDEN:
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        ivUpDown.setImageResource(R.drawable.remove);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
            }
        });

        // The title row, title text and arrow all toggle the sheet through onClick.
        bottomSheet.findViewById(R.id.rlTitle).setOnClickListener(this);
        bottomSheet.findViewById(R.id.tvTitle).setOnClickListener(this);
        bottomSheet.findViewById(R.id.ivUpDown).setOnClickListener(this);

        ivUpDown = bottomSheet.findViewById(R.id.ivUpDown);

        tvProductCount = bottomSheet.findViewById(R.id.tvProductCount);

        // The sheet's adapter gets each bill's EPC list plus every resolved product; the main
        // list's adapter gets the combined bill EPCs and tracks read and unknown EPCs.
        billSoiledProductAdapter = new BillSoiledProductAdapter(activity);
        final ListView lvProductList = bottomSheet.findViewById(R.id.lvProductList);
        lvProductList.setAdapter(billSoiledProductAdapter);

        offDeliveryBillProductAdapter = new OffDeliveryBillProductAdapter(activity);
        ((ListView) view.findViewById(R.id.lvTagList)).setAdapter(offDeliveryBillProductAdapter);

        // On a fresh view no address is set yet, so this shows the "select customer and bill"
        // state.
        updateAddressAndDeliveryBill();

        setProgressUI(false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replaces the inherited listener on each resume, so callbacks always reach this
        // fragment's current views.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String macAddress, String epc, int rssi) {
                // Tags are dropped when rejectTag refuses them or before any address is chosen.
                if (rejectTag(epc, "DeliveryBillSoiledReturnRead") || selectedAddress == null)
                    return;

                // Updated for every accepted read, repeats included, so the session end time is
                // the last read.
                lastReadDate = TimeHelper.getDate();

                // An EPC is queued only if it is not already pending, matched or unknown, so sound
                // and vibration happen once per tag.
                if (!serverEpcList.contains(epc) && !offDeliveryBillProductAdapter.getEpcList().contains(epc) && !offDeliveryBillProductAdapter.getUnknownEpcList().contains(epc)) {
                    delayForSoundAndVibrate();
                    synchronized (mServerLock) {
                        serverEpcList.add(epc);
                    }

                    setProgressUI(true);
                }
            }

            @Override
            public void onBarcodeRead(String macAddress, String barcode) {
                playSound2();

                vibrate();

                // "DA#" barcodes identify an address, anything else a delivery bill
                if (barcode.startsWith("DA#")) {
                    getCustomer(barcode);
                } else {
                    getDeliveryBill(barcode);
                }
            }

            @Override
            public void onOKResponse(String macAddress, String code) {
                // A response code starting with ".iv" and lacking "-n" starts a batched lookup,
                // but only when EPCs are pending and no lookup is already scheduled.
                activity.invalidateOptionsMenu();

                if (code.startsWith(".iv") && (!code.contains("-n") && isReadyToGetInfo() && isReady)) {
                    getInfoLater();
                }

                // Runs on every OK response, whatever the code.
                updateList();
            }
        };

        AppApplication.getInstance().readTag();
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels a pending lookup so it cannot run against views that no longer exist.
        if (productInfoHandler != null && productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a session whose save failed in sendData is still held here; a successful save sets
        // sessionItem to null, so nothing is inserted twice.
        if (sessionItem != null && !isSaved) {
            int sessionId = databaseHelper.InsertSession(sessionItem);

            sessionItem.setId(sessionId);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.clear_menu, menu);

        // Kept so updateList can show the clear action only when something has been read.
        actClear = menu.findItem(R.id.action_clear);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.action_clear) {
            // clear(false) drops pending and read data but keeps the chosen address and bills.
            clear(false);
            updateList();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        // The four header views share one handler that walks the user through address, then bill
        // selection.
        switch (view.getId()) {
            case R.id.llDeliveryData:
            case R.id.tvAddressName:
            case R.id.tvCustomerName:
            case R.id.tvDeliverybills:
                PermissionItem permissionItems = getPermissionItems();

                // An address with no bills leads to bill selection; no address, or bills already
                // chosen, leads back to address selection. The "UseDeliveryBarcode" and
                // "UseCustomerBarcode" permission entries force barcode scanning instead of a
                // picker.
                if (selectedAddress != null && selectedDeliveryBills.size() == 0) {
                    if (permissionItems.getMenu().contains("UseDeliveryBarcode")) {
                        ShowMessageSnackBar(getString(R.string.please_scan_bill_barcode));
                    } else {
                        Intent intent = new Intent(activity, DeliveryBillActivity.class);
                        intent.putExtra("selectedID", selectedAddress.getId());
                        // On success, prior data is cleared and the returned JSON list becomes the
                        // bill list, with a null parse turned into an empty list. A cancelled
                        // picker drops the address too.
                        activityLauncher.launch(intent, result -> {
                            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                                clear(true);
                                String jsonString = result.getData().getStringExtra("selectedIDs");
                                selectedDeliveryBills = gson.fromJson(jsonString, new TypeToken<ArrayList<DeliveryBillItem>>() {
                                }.getType());
                                if (selectedDeliveryBills == null) selectedDeliveryBills = new ArrayList<>();
                                updateAddressAndDeliveryBill();
                            } else {
                                selectedAddress = null;
                                clear(true);
                            }
                        });
                    }
                } else {
                    if (permissionItems.getMenu().contains("UseCustomerBarcode")) {
                        ShowMessageSnackBar(getString(R.string.please_scan_address_barcode));
                    } else {
                        Intent intent = new Intent(activity, AddressActivity.class);
                        activityLauncher.launch(intent, result -> {
                            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                                clear(true);
                                String jsonString = result.getData().getStringExtra("selectedIDs");
                                List<AddressItem> selectedAddresses = gson.fromJson(jsonString, new TypeToken<ArrayList<AddressItem>>() {
                                }.getType());
                                // Only the first returned address is used. clear(true) has already
                                // emptied the bill list, so performClick re-enters onClick and
                                // goes straight to bill selection.
                                if (selectedAddresses != null && selectedAddresses.size() > 0) {
                                    selectedAddress = selectedAddresses.get(0);
                                    tvCustomerName.performClick();
                                }
                            } else {
                                selectedAddress = null;
                                clear(true);
                            }
                        });
                    }
                }
                break;
            case R.id.fabSave:
                sendData();
                break;
            case R.id.tvTitle:
            case R.id.ivUpDown:
            case R.id.rlTitle:
                // Only the expanded and collapsed states are toggled; a click during any other
                // state does nothing.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    ivUpDown.setImageResource(R.drawable.up);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    ivUpDown.setImageResource(R.drawable.down);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The bill dialog is offered only when more than one bill is selected; the long click is
        // always consumed.
        if (selectedDeliveryBills.size() > 1) {
            showDeliveryBillDialog(selectedDeliveryBills);
        }
        return true;
    }

    private boolean isReadyToGetInfo() {
        return serverEpcList.size() > 0;
    }

    /**
     * The 500 ms delay on the main looper lets tags that arrive close together go in one request.
     * Removing any earlier runnable keeps at most one lookup scheduled.
     */
    private void getInfoLater() {
        if (!isReady) return;

        isReady = false;
        if (productInfoHandler == null)
            productInfoHandler = new Handler(Looper.getMainLooper());

        if (productInfoRunnable != null)
            productInfoHandler.removeCallbacks(productInfoRunnable);
        productInfoRunnable = this::getProductInfo;
        productInfoHandler.postDelayed(productInfoRunnable, 500);
    }

    /**
     * Pending EPCs are dropped at once under the lock. The UI reset runs on the UI thread,
     * immediately when already there. With all=true, the bill list is also emptied and the header
     * redrawn.
     */
    private void clear(boolean all) {
        synchronized (mServerLock) {
            serverEpcList.clear();
        }
        activity.runOnUiThread(() -> {
            if (all) {
                selectedDeliveryBills.clear();
                updateAddressAndDeliveryBill();
            }
            offDeliveryBillProductAdapter.clear(all);
            billSoiledProductAdapter.clear(all);
            updateList();
        });
    }

    /**
     * Both counts are taken before posting. off is the adapter's read total and on is its row
     * count; for example, off=0 hides the save button and the clear action, while on=0 shows the
     * warning text.
     */
    private void updateList() {
        int off = offDeliveryBillProductAdapter.getReadTotalCount();
        int on = offDeliveryBillProductAdapter.getCount();

        activity.runOnUiThread(() -> {
            tvProductCount.setText("" + billSoiledProductAdapter.getReadTotalCount());
            if (selectedDeliveryBills != null && selectedDeliveryBills.size() > 0) {
                tvWarningState.setText(R.string.msg_start_reading);
            } else {
                tvWarningState.setText(R.string.please_select_delivery_bill);
                // Tags read with no bill chosen turn the bill label red as a cue.
                if (off > 0) {
                    tvDeliveryBills.setTextColor(getResources().getColor(R.color.red));
                }
            }
            tvTotalCount.setText(String.valueOf(off));
            if (off > 0) {
                fabSave.setVisibility(View.VISIBLE);
                // The clear action stays hidden while an unsaved session is held.
                if (actClear != null && sessionItem == null) {
                    actClear.setVisible(true);
                }
            } else {
                fabSave.setVisibility(View.GONE);
                if (actClear != null)
                    actClear.setVisible(false);
            }
            if (on > 0) tvWarningState.setVisibility(View.GONE);
            else tvWarningState.setVisibility(View.VISIBLE);

        });
    }

    /**
     * Starts from the default layout, with the save button anchored to the data row and the sheet
     * hidden. It then applies one of three states: no address, address with bills, or address
     * only.
     */
    private void updateAddressAndDeliveryBill() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fabSave.getLayoutParams();
        params.setAnchorId(R.id.rlData);
        params.anchorGravity = Gravity.BOTTOM | Gravity.END;
        fabSave.setLayoutParams(params);
        bottomSheet.setVisibility(View.GONE);
        tvAddressName.setVisibility(View.VISIBLE);
        tvCustomerName.setVisibility(View.VISIBLE);
        tvDeliveryBills.setTextColor(getResources().getColor(R.color.black));

        if (selectedAddress == null) {
            tvDeliveryBills.setText(R.string.please_select_customer_and_delivery_bill);
            tvAddressName.setVisibility(View.GONE);
            tvCustomerName.setVisibility(View.GONE);
        } else if (selectedDeliveryBills != null && selectedDeliveryBills.size() != 0) {
            // With bills chosen, the sheet is shown and the save button moves to the sheet's top
            // edge.
            bottomSheet.setVisibility(View.VISIBLE);
            params.setAnchorId(R.id.bottom_sheet_behavior_id);
            params.anchorGravity = Gravity.TOP | Gravity.END;
            fabSave.setLayoutParams(params);

            tvAddressName.setText("(" + selectedAddress.getName() + ")");
            tvCustomerName.setText(selectedAddress.getCustomerName());

            if (selectedDeliveryBills.size() > 1)
                tvDeliveryBills.setText(getString(R.string.delivery_bill_selected, selectedDeliveryBills.size()));
            else
                tvDeliveryBills.setText(selectedDeliveryBills.get(0).getNo());

            // Only chipped detail lines add EPCs. For example, bill A with chipped EPCs [a,b] and
            // bill B with only unchipped lines give the sheet (A,[a,b]) and (B,[]), and the main
            // adapter [a,b].
            List<String> tempList = new ArrayList<>();
            for (DeliveryBillItem deliveryBillItem : selectedDeliveryBills) {
                List<String> epcList = new ArrayList<>();
                for (DeliveryBillDetailItem deliveryBillDetailItem : deliveryBillItem.getDetails()) {
                    if (!deliveryBillDetailItem.isChipped()) continue;

                    epcList.addAll(deliveryBillDetailItem.getEpc());
                }
                tempList.addAll(epcList);
                billSoiledProductAdapter.setDeliveryBillEpcList(deliveryBillItem.getNo(), epcList);
            }
            // The combined list is passed only when non-empty, so bills with no chipped items
            // leave the main adapter's bill EPCs untouched.
            if (tempList.size() > 0)
                offDeliveryBillProductAdapter.setBillEpcList(tempList);

            // Ends the loading indication started in getDeliveryBill once a bill is in place.
            activity.runOnUiThread(() -> {
                swipeRefresh.setRefreshing(false);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            });
        } else {
            tvAddressName.setText("(" + selectedAddress.getName() + ")");
            tvCustomerName.setText(selectedAddress.getCustomerName());
            tvDeliveryBills.setText(R.string.please_select_delivery_bill);
        }

        updateList();
    }

    private void sendData() {
        // The session snapshot is taken only on the first save attempt; later attempts reuse it
        // unchanged.
        if (sessionItem == null) {
            sessionItem = new SessionItem();
            sessionItem.setCustomerId(selectedAddress.getCustomerId());
            sessionItem.setCustomerName(selectedAddress.getCustomerName());
            sessionItem.setAddressBarcode(selectedAddress.getBarcode());
            sessionItem.setAddressId(selectedAddress.getId());
            sessionItem.setAddressName(selectedAddress.getName());
            sessionItem.setActionType(3);
            sessionItem.setLocation(AppApplication.getInstance().getCurrentLocation());
            sessionItem.setStartDate(startDate);
            sessionItem.setEndDate(lastReadDate);
            sessionItem.getAddressIds().add(selectedAddress.getId());
            sessionItem.setEpcList(offDeliveryBillProductAdapter.getEpcList());

            // Unknown EPCs are the adapter's unknowns plus still-pending server EPCs, with
            // duplicates removed. For example, [x,y] and [y,z] give {x,y,z}, in no defined order.
            Set<String> tempSet = new HashSet<>(offDeliveryBillProductAdapter.getUnknownEpcList());

            synchronized (mServerLock) {
                tempSet.addAll(serverEpcList);
            }
            sessionItem.setUnknownEpcList(new ArrayList<>(tempSet));

            for (DeliveryBillItem billItem : selectedDeliveryBills) {
                sessionItem.getBillList().add(billItem.getId() + "");
            }
        }

        // An id of -1 marks a failed insert; any other value counts as saved.
        int sessionId = databaseHelper.InsertSession(sessionItem);

        isSaved = sessionId != -1;

        // After a sync request, the address, the session and all reads are dropped.
        if (isSaved) {
            SyncHelper.getInstance().syncData();
            // On success the address and the stored session are dropped too, so the screen returns
            // to the no-customer state and the next save builds a new session.
            selectedAddress = null;
            sessionItem = null;
            clear(true);
            updateList();
            ShowMessageSnackBarWithBack(getString(R.string.add_session_success));
        } else {
            ShowMessageSnackBar(getString(R.string.add_session_failure));
        }
    }

    private void setDeliveryBill(DeliveryBillItem deliveryBillItem) {
        // contains and indexOf rely on DeliveryBillItem's equality. A new bill either creates an
        // address from the bill's own fields, joins a matching address and is stored locally, or
        // is refused when its address differs.
        if (!selectedDeliveryBills.contains(deliveryBillItem)) {
            if (selectedAddress == null) {
                selectedAddress = new AddressItem();
                selectedAddress.setId(deliveryBillItem.getAddressId());
                selectedAddress.setName(deliveryBillItem.getAddressName());
                selectedAddress.setCustomerId(deliveryBillItem.getCustomerId());
                selectedAddress.setCustomerName(deliveryBillItem.getCustomerName());
                selectedDeliveryBills.add(deliveryBillItem);
            } else {
                if (selectedAddress.getId() == deliveryBillItem.getAddressId()) {
                    selectedDeliveryBills.add(deliveryBillItem);
                    databaseHelper.InsertDeliveryBill(deliveryBillItem);
                } else {
                    ShowMessageSnackBar(getString(R.string.not_match_delivery_bill_customer));
                }
            }
        } else {
            // A bill already present keeps its slot, but its details are replaced, so a fresher
            // server copy overrides the local one.
            int i = selectedDeliveryBills.indexOf(deliveryBillItem);
            selectedDeliveryBills.get(i).getDetails().clear();
            selectedDeliveryBills.get(i).getDetails().addAll(deliveryBillItem.getDetails());
        }

        updateAddressAndDeliveryBill();
    }

    private void getCustomer(String barcode) {
        try {
            // For example, "DA#123" splits into ["DA","123"], giving 123. A missing or non-numeric
            // part throws and ends in the error sound.
            int officeId = Integer.parseInt(barcode.split("#")[1]);

            AddressItem addressItem = databaseHelper.GetAddress(officeId);

            if (addressItem != null) {
                // Switching to a different address wipes the bills and reads that belonged to the
                // previous one.
                if (selectedAddress != null && selectedAddress.getId() != addressItem.getId()) {
                    clear(true);
                }
                selectedAddress = addressItem;

                updateAddressAndDeliveryBill();
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("office", barcode);

                DoInBackgroundModel doInBackgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.CustomerByQrCode, Constants.HttpType.POST, jsonObject.toString());
                GetCustomer(doInBackgroundModel);
            }
        } catch (Exception e) {
            playSoundError();
            e.printStackTrace();
        }
    }

    private void GetCustomer(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, result -> {
            try {
                // A null result gives only the error sound; an "error" key in the reply is shown
                // as a toast.
                if (result == null) {
                    playSoundError();
                } else {
                    if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                        ShowMessageToast(result.getJsonObject().getString("error"));
                        playSoundError();
                    } else if (result.getJsonObject() != null) {
                        AddressItem addressItem = gson.fromJson(result.getJsonObject().toString(), AddressItem.class);
                        // A server address replaces the current one the same way a local hit does,
                        // clearing data when the id changes.
                        if (selectedAddress != null && selectedAddress.getId() != addressItem.getId()) {
                            clear(true);
                        }
                        selectedAddress = addressItem;

                        updateAddressAndDeliveryBill();
                    }
                }
            } catch (JSONException e) {
                playSoundError();
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_address));

        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    /**
     * A progress dialog and the refresh spinner are shown before the lookup starts.
     */
    private void getDeliveryBill(String barcode) {
        // The dialog is shown before the lookup and is dismissed once the lookup ends.
        activity.runOnUiThread(() -> {
            swipeRefresh.setRefreshing(true);
            if (!progressDialog.isShowing())
                progressDialog.show();
        });

        try {
            JSONObject jsonObject = new JSONObject();
            DeliveryBillItem deliveryBillItem;

            // "DN#" barcodes are looked up by the text after the prefix, so "DN#A7" becomes "A7".
            // Any other barcode must parse as an integer id, so "0042" becomes 42; non-numeric
            // text throws into the catch.
            if (barcode.startsWith("DN#")) {
                barcode = barcode.replace("DN#", "");
                deliveryBillItem = databaseHelper.GetDeliveryBill(barcode);

                // A local copy is applied at once, but the server is still queried so its details
                // can refresh the bill.
                if (deliveryBillItem != null) {
                    setDeliveryBill(deliveryBillItem);
                }

                jsonObject.put("barcode", barcode);
            } else {
                int deliveryId = Integer.parseInt(barcode);

                deliveryBillItem = databaseHelper.GetDeliveryBill(deliveryId);

                if (deliveryBillItem != null) {
                    setDeliveryBill(deliveryBillItem);
                }

                jsonObject.put("barcode", deliveryId);
            }

            DoInBackgroundModel doInBackgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.DeliveryBillByBarcode, Constants.HttpType.POST, jsonObject.toString());
            // showProgress is true only when there was no local copy, so the NetworkTask's own
            // progress is shown only in that case.
            GetDeliveryBill(doInBackgroundModel, deliveryBillItem == null);
        } catch (Exception e) {
            playSoundError();
            e.printStackTrace();
            // Ends the loading indication when the barcode could not be handled.
            hideProgress();
        }
    }

    private void GetDeliveryBill(DoInBackgroundModel doInBackgroundModel, boolean showProgress) {
        // The server copy goes through setDeliveryBill, which replaces details if a local copy was
        // already added. hideProgress runs after every handled response.
        NetworkTask networkTask = new NetworkTask(activity, result -> {
            try {
                if (result == null) {
                    playSoundError();
                } else {
                    if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                        playSoundError();
                        String errorMessage = result.getJsonObject().getString("error");
                        System.out.println(errorMessage);
                    } else if (result.getJsonObject() != null) {
                        DeliveryBillItem billItem = gson.fromJson(result.getJsonObject().toString(), DeliveryBillItem.class);

                        setDeliveryBill(billItem);
                    }
                }
            } catch (JSONException e) {
                playSoundError();
                e.printStackTrace();
            }
            hideProgress();
        }, showProgress, getString(R.string.please_wait_for_bill));

        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    /**
     * Takes a snapshot of pending EPCs under the lock so reads can continue during the request; an
     * empty snapshot just frees isReady.
     */
    private synchronized void getProductInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray;
            synchronized (mServerLock) {
                jsonArray = new JSONArray(serverEpcList);
            }
            if (jsonArray.length() == 0) {
                isReady = true;
                return;
            }

            jsonObject.put("ids", jsonArray);

            DoInBackgroundModel doInBackgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Products, Constants.HttpType.POST, jsonObject.toString());
            GetProductInfo(doInBackgroundModel);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure before the request is sent frees isReady, so a later OK response can
            // schedule again.
            isReady = true;
        }
    }

    private void GetProductInfo(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, result -> {
            try {
                setProgressUI(false);
                if (result == null) {
                    // A null result frees isReady but schedules no retry; pending EPCs wait for
                    // the next OK response.
                    isReady = true;
                    return;
                }
                if (result.getJsonObject() != null && result.getJsonObject().has("error")) {
                    String errorMessage = result.getJsonObject().getString("error");
                    System.out.println(errorMessage);
                } else if (result.getJsonArray() != null) {
                    List<ProductItem> productItems = ConverterHelper.getProducts(result.getJsonArray());

                    // An empty product list drops every pending EPC, so those tags are not looked
                    // up again.
                    if (productItems.isEmpty()) {
                        synchronized (mServerLock) {
                            serverEpcList.clear();
                        }
                    }

                    // Each resolved EPC leaves the pending list and goes to both adapters. For
                    // example, pending [a,b,c] answered with a and b leaves c pending.
                    for (ProductItem productItem : productItems) {
                        synchronized (mServerLock) {
                            serverEpcList.remove(productItem.getEpc());
                        }

                        offDeliveryBillProductAdapter.readItem(productItem);
                        billSoiledProductAdapter.addItem(productItem);
                    }

                    updateList();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            isReady = true;

            // EPCs still pending, such as c above, trigger another delayed lookup right away.
            if (isReadyToGetInfo()) getInfoLater();

        }, false);

        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    private void setProgressUI(boolean show) {
        activity.runOnUiThread(() -> {
            // The bar is shown only when asked and the device is connected or in reporting-portal
            // mode. INVISIBLE rather than GONE keeps its layout space.
            if (show && (ConnectivityHelper.isConnected(activity) || AppApplication.getInstance().isReportingPortal()))
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Hides the spinner and dialog that getDeliveryBill shows; safe to call when neither is
     * showing.
     */
    private void hideProgress() {
        activity.runOnUiThread(() -> {
            swipeRefresh.setRefreshing(false);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        });
    }
}
