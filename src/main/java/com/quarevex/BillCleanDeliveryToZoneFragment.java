/*
 * Checks the products of one or more delivery bills for a customer address and zone against RFID
 * tag reads, then stores the result as a session. The address comes from a "DA#" barcode or a
 * picker, then a zone picker, then delivery bills from a picker or a barcode. Once bills are
 * chosen, their detail lines are loaded into the adapter and the expected count is summed. Newly
 * read EPCs queue in serverEpcList under mServerLock and are resolved through a debounced server
 * lookup, while isReady stops a second lookup from being scheduled before the first finishes.
 * Saving asks for an optional note, builds a SessionItem, inserts it locally and starts a sync.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AppApplication;
import com.R;
import com.welnonex.AddressActivity;
import com.welnonex.DeliveryBillActivity;
import com.welnonex.ZoneActivity;
import com.adapter.BillCleanProductZoneAdapter;
import com.sellebex.Constants;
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
import com.belvotia.ZoneItem;
import com.listener.OnReaderResponseListener;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillCleanDeliveryToZoneFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Shared parser for the fragment arguments, activity results and server responses.
     */
    private final Gson gson = new Gson();
    /**
     * Holds the expected bill lines and the products matched to them; its counts drive what
     * updateList shows.
     */
    private BillCleanProductZoneAdapter billCleanProductAdapter;
    private ProgressBar progressBar;
    private TextView tvCustomerName, tvAddressName, tvDeliveryBills, tvTotalCount, tvWarningState;
    private MenuItem actClear = null;
    private FloatingActionButton fabSave;
    private Activity activity;
    /**
     * Set for every tag that passes the filter and address checks, repeats included; it becomes
     * the session end date.
     */
    private Date lastReadDate;
    /**
     * Taken when the fragment instance is created and used as the session start date.
     */
    private final Date startDate = TimeHelper.getDate();
    private AddressItem selectedAddress = null;
    /**
     * Built on the first save only. After a failed insert it stays non-null, so onPause inserts it
     * again and a later save reuses it unchanged.
     */
    private SessionItem sessionItem = null;
    /**
     * Bills being checked; setDeliveryBill only adds bills whose address matches selectedAddress.
     */
    private List<DeliveryBillItem> selectedDeliveryBills = new ArrayList<>();

    /**
     * Handler and runnable that delay the product lookup; the runnable is kept so it can be
     * removed before a new one is posted or when the view goes away.
     */
    private Handler productInfoHandler;
    private Runnable productInfoRunnable;
    /**
     * False from the moment a lookup is scheduled until its response, or an empty queue, has been
     * handled.
     */
    private boolean isReady = true;
    /**
     * Guards serverEpcList, which reader callbacks, clear and the network callback all change.
     */
    private final Object mServerLock = new Object();
    /**
     * EPCs that were read but are not yet matched to a product by the server.
     */
    private final List<String> serverEpcList = new ArrayList<>();
    /**
     * True after a successful insert, so onPause does not insert the session a second time.
     */
    private boolean isSaved = false;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Sum of the counts of the chipped bill lines; shown as the denominator in tvTotalCount.
     */
    private int totalProductCount = 0;
    private String note = "";
    private ZoneItem selectedZone = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the clear action exists.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_delivery_bill_to_zone, container, false);

        LinearLayout llDeliveryData = view.findViewById(R.id.llDeliveryData);
        progressBar = view.findViewById(R.id.progressBar);
        tvCustomerName = view.findViewById(R.id.tvCustomerName);
        tvAddressName = view.findViewById(R.id.tvAddressName);
        tvDeliveryBills = view.findViewById(R.id.tvDeliverybills);
        tvTotalCount = view.findViewById(R.id.tvTotalCount);
        tvWarningState = view.findViewById(R.id.tvWarningState);
        fabSave = view.findViewById(R.id.fabSave);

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

        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // Clears the adapter and then rebuilds it from the selected bills, because
        // updateAddressAndDeliveryBill adds every detail line again.
        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(true);
            billCleanProductAdapter.clear(true);
            updateList();
            updateAddressAndDeliveryBill();
            swipeRefresh.setRefreshing(false);
        });

        billCleanProductAdapter = new BillCleanProductZoneAdapter(activity, true);
        ListView listView = view.findViewById(R.id.lvTagList);
        listView.setAdapter(billCleanProductAdapter);

        try {
            if (getArguments() != null) {

                // Expected to hold a JSON array of DeliveryBillItem passed in by the caller.
                String selectedIDs = getArguments().getString("selectedIDs");
                if (selectedIDs != null && !selectedIDs.isEmpty()) {
                    Type listType = new TypeToken<List<DeliveryBillItem>>() {
                    }.getType();
                    List<DeliveryBillItem> deliveryBills = gson.fromJson(selectedIDs, listType);

                    // With exactly one bill, the bill, its zone and its address are all
                    // preselected, so reading can start at once. With several bills, only the
                    // first sets address and zone; the list is not kept, and the bill picker opens
                    // for that address and zone instead. For example, two bills passed in give the
                    // address and zone of the first, then the picker.
                    if (deliveryBills.size() == 1) {
                        DeliveryBillItem selectedDeliveryBill = deliveryBills.get(0);
                        // The zone is taken from the first detail line, so a bill whose detail
                        // list is empty ends in the catch below.
                        DeliveryBillDetailItem detailItem = selectedDeliveryBill.getDetails().get(0);
                        selectedDeliveryBills.add(selectedDeliveryBill);
                        ZoneItem zoneItem = new ZoneItem();
                        zoneItem.setId(detailItem.getZoneId());
                        zoneItem.setName(detailItem.getZoneName());
                        zoneItem.getAddressIds().add(selectedDeliveryBill.getAddressId());
                        selectedZone = zoneItem;

                        AddressItem addressItem = new AddressItem();
                        addressItem.setId(selectedDeliveryBill.getAddressId());
                        addressItem.setName(selectedDeliveryBill.getAddressName());
                        addressItem.setCustomerId(selectedDeliveryBill.getCustomerId());
                        addressItem.setCustomerName(selectedDeliveryBill.getCustomerName());
                        selectedAddress = addressItem;
                    } else {
                        DeliveryBillItem selectedDeliveryBill = deliveryBills.get(0);
                        DeliveryBillDetailItem detailItem = selectedDeliveryBill.getDetails().get(0);
                        AddressItem addressItem = new AddressItem();
                        addressItem.setId(selectedDeliveryBill.getAddressId());
                        addressItem.setName(selectedDeliveryBill.getAddressName());
                        addressItem.setCustomerId(selectedDeliveryBill.getCustomerId());
                        addressItem.setCustomerName(selectedDeliveryBill.getCustomerName());
                        selectedAddress = addressItem;

                        ZoneItem zoneItem = new ZoneItem();
                        zoneItem.setId(detailItem.getZoneId());
                        zoneItem.setName(detailItem.getZoneName());
                        zoneItem.getAddressIds().add(selectedDeliveryBill.getAddressId());
                        selectedZone = zoneItem;
                        navigateDeliveryBillActivity(getPermissionItems());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the arguments only shows a generic message; the view is
            // still built and returned.
            ShowMessageSnackBar(getString(R.string.unexpected_error));
        }

        // Draws the header and the list for whatever was preselected, or the prompts when nothing
        // was.
        updateAddressAndDeliveryBill();
        setProgressUI(false);
        updateList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new listener is installed on each resume and then reading is started.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onTagRead(String macAddress, String tag, int rssi) {
                if (rejectTag(tag, "DeliveryBillCleanDeliveryRead"))
                    return;

                // Tags are ignored until an address is chosen.
                if (selectedAddress == null)
                    return;

                lastReadDate = TimeHelper.getDate();
                // Drops a tag that is already pending or already known to the adapter, so the
                // sound, the vibration and the queueing happen once per new EPC.
                if (serverEpcList.contains(tag) ||
                        billCleanProductAdapter.getEpcList().contains(tag) ||
                        billCleanProductAdapter.getUnknownEpcList().contains(tag))
                    return;

                delayForSoundAndVibrate();

                // The network callback removes entries from this list, so the add is locked.
                synchronized (mServerLock) {
                    serverEpcList.add(tag);
                }

                setProgressUI(true);
            }

            @Override
            public void onBarcodeRead(String macAddress, String barcodeValue) {
                playSound2();
                vibrate();
                // A "DA#" prefix selects an address; every other barcode is treated as a delivery
                // bill.
                if (barcodeValue.startsWith("DA#")) {
                    getCustomer(barcodeValue);
                } else {
                    getDeliveryBill(barcodeValue);
                }
            }

            @Override
            public void onOKResponse(String macAddress, String result) {

                activity.invalidateOptionsMenu();

                // A lookup is scheduled only for a result that starts with ".iv" and lacks "-n",
                // and only while EPCs are queued and no lookup is pending.
                if (result.startsWith(".iv") &&
                        !result.contains("-n") &&
                        isReadyToGetInfo()) {
                    if (isReady) {
                        getInfoLater();
                    }
                }
                updateList();
            }

        };

        AppApplication.getInstance().readTag();
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a delayed lookup from firing after the view is gone.
        if (productInfoHandler != null && productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores a session that was built but not saved, and keeps the id the database returns on
        // the item.
        if (sessionItem != null && !isSaved) {
            int result = databaseHelper.InsertSession(sessionItem);
            sessionItem.setId(result);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.clear_menu, menu);
        // Kept so updateList can show or hide it; it is null until the menu is created, hence the
        // null checks there.
        actClear = menu.findItem(R.id.action_clear);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_clear) {
            // Passing false empties the pending EPCs and the adapter but keeps the selected bills.
            clear(false);
            updateList();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabSave:
                sendData();
                break;
            case R.id.tvDeliverybills:
            case R.id.tvCustomerName:
            case R.id.tvAddressName:
            case R.id.llDeliveryData:
                // Selection is a chain. With an address but no zone the zone picker opens;
                // otherwise the address picker opens, which also resets the zone.
                final PermissionItem permissionItems = getPermissionItems();

                if (selectedAddress != null && selectedZone == null) {

                    // With this permission the zone must come from a barcode, so no picker is
                    // opened.
                    if (permissionItems.getMenu().contains("UseDeliveryBarcode")) {
                        ShowMessageSnackBar(getString(R.string.please_scan_zone_barcode));
                        return;
                    }

                    Intent intent = new Intent(activity, ZoneActivity.class);
                    intent.putExtra("selectedID", selectedAddress.getId());

                    // On success the zone is parsed as a single ZoneItem and the bill step
                    // follows. On cancel the address is dropped and the selected bills are
                    // cleared.
                    activityLauncher.launch(intent, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            Intent data = result.getData();
                            String selectedIDs = data.getStringExtra("selectedIDs");
                            selectedZone = this.gson.fromJson(selectedIDs, ZoneItem.class);
                            if (selectedZone == null)
                                return;

                            navigateDeliveryBillActivity(permissionItems);
                        } else {
                            selectedAddress = null;
                            clear(true);
                        }
                    });
                } else {
                    // With this permission the address must come from a barcode scan.
                    if (permissionItems.getMenu().contains("UseCustomerBarcode")) {
                        ShowMessageSnackBar(getString(R.string.please_scan_address_barcode));
                        return;
                    }

                    Intent intent = new Intent(activity, AddressActivity.class);
                    activityLauncher.launch(intent, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            Intent data = result.getData();

                            // A new address invalidates the bills and the zone. The first returned
                            // address is used, and performClick re-enters onClick, which now opens
                            // the zone picker because selectedZone is null.
                            clear(true);
                            selectedZone = null;
                            String selectedIDs = data.getStringExtra("selectedIDs");
                            List<AddressItem> addressItems = this.gson.fromJson(selectedIDs, new TypeToken<ArrayList<AddressItem>>() {
                            }.getType());
                            if (addressItems != null && addressItems.size() > 0) {
                                selectedAddress = addressItems.get(0);
                                tvCustomerName.performClick();
                            }
                        } else {
                            selectedAddress = null;
                            clear(true);
                        }
                    });
                }

                break;
        }
    }

    /**
     * Does nothing unless an address is set and no bill is selected yet. selectedZone must be
     * non-null here, because its id goes into the intent.
     */
    private void navigateDeliveryBillActivity(PermissionItem permissionItems) {

        if (selectedAddress != null && selectedDeliveryBills.size() == 0) {

            if (permissionItems.getMenu().contains("UseDeliveryBarcode")) {
                ShowMessageSnackBar(getString(R.string.please_scan_bill_barcode));
                return;
            }

            Intent intent = new Intent(activity, DeliveryBillActivity.class);
            intent.putExtra("selectedID", selectedAddress.getId());
            intent.putExtra("isZoneDelivery", true);
            intent.putExtra("zoneid", selectedZone.getId());
            // The picker returns a JSON list of bills. A null result becomes an empty list, so the
            // size checks elsewhere still work; a cancel drops the address.
            activityLauncher.launch(intent, result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    clear(true);
                    String selectedIDs = data.getStringExtra("selectedIDs");
                    Type listType = new TypeToken<ArrayList<DeliveryBillItem>>() {
                    }.getType();
                    selectedDeliveryBills = this.gson.fromJson(selectedIDs, listType);
                    if (selectedDeliveryBills == null)
                        selectedDeliveryBills = new ArrayList<>();
                    updateAddressAndDeliveryBill();
                } else {
                    selectedAddress = null;
                    clear(true);
                }
            });
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The dialog only opens when more than one bill is selected; the long click is consumed
        // either way.
        if (selectedDeliveryBills.size() > 1)
            showDeliveryBillDialog(selectedDeliveryBills);
        return true;
    }

    private boolean isReadyToGetInfo() {
        return serverEpcList.size() > 0;
    }

    /**
     * Waits 500 ms so that EPCs queued meanwhile go out in the same request. Any runnable already
     * posted is removed first, so at most one lookup waits on the main looper.
     */
    private void getInfoLater() {

        if (!isReady)
            return;
        isReady = false;
        if (productInfoHandler == null) {
            productInfoHandler = new Handler(Looper.getMainLooper());
        }

        if (productInfoRunnable != null) {
            productInfoHandler.removeCallbacks(productInfoRunnable);
        }

        productInfoRunnable = this::getProductInfo;
        productInfoHandler.postDelayed(productInfoRunnable, 500);
    }

    /**
     * The pending EPCs are cleared at once under the lock, while the adapter and the views change
     * on the UI thread. With clearDeliveryBill true the selected bills are dropped as well and the
     * header is redrawn.
     */
    private void clear(boolean clearDeliveryBill) {
        synchronized (mServerLock) {
            serverEpcList.clear();
        }

        activity.runOnUiThread(() -> {
            if (clearDeliveryBill) {
                selectedDeliveryBills.clear();
                updateAddressAndDeliveryBill();
            }
            billCleanProductAdapter.clear(clearDeliveryBill);
            updateList();
        });
    }

    /**
     * countUp is the adapter's row count, countUp2 its read total and countDown2 its read-off
     * count. For example, 3 chipped items read out of 10 expected shows "3/10".
     */
    private void updateList() {

        activity.runOnUiThread(() -> {
            int countUp = billCleanProductAdapter.getCount();
            int countUp2 = billCleanProductAdapter.getReadTotalCount();
            int countDown2 = billCleanProductAdapter.getReadOffCount();
            String count = countUp2 + "/" + totalProductCount;
            tvTotalCount.setText(count);

            // Save appears once anything is read. Clear appears then only while no session is
            // pending; with nothing read, it appears only if read-off items exist.
            if (countUp2 > 0) {
                fabSave.setVisibility(View.VISIBLE);
                if (actClear != null && sessionItem == null)
                    actClear.setVisible(true);
            } else {
                fabSave.setVisibility(View.GONE);
                if (actClear != null)
                    actClear.setVisible(countDown2 > 0);
            }

            // The warning is hidden once the adapter has rows. Otherwise it asks to start reading
            // when bills exist, or to pick a bill, and then turns the bill label red if reads
            // already exist.
            if (countUp > 0) {
                tvWarningState.setVisibility(View.GONE);
            } else {

                if (selectedDeliveryBills != null && selectedDeliveryBills.size() > 0) {
                    tvWarningState.setText(R.string.msg_start_reading);
                } else {
                    tvWarningState.setText(R.string.please_select_delivery_bill);
                    if (countUp2 > 0)
                        tvDeliveryBills.setTextColor(getResources().getColor(R.color.red));

                }
                tvWarningState.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Resets the total and sets the bill label back to black, undoing the red set by updateList,
     * before the header is redrawn from the current selection.
     */
    private void updateAddressAndDeliveryBill() {
        totalProductCount = 0;
        tvAddressName.setVisibility(View.VISIBLE);
        tvCustomerName.setVisibility(View.VISIBLE);
        tvDeliveryBills.setTextColor(getResources().getColor(R.color.black));

        if (selectedAddress == null) {
            tvDeliveryBills.setText(R.string.please_select_customer_and_delivery_bill);
            tvAddressName.setVisibility(View.GONE);
            tvCustomerName.setVisibility(View.GONE);
        } else {
            if (selectedDeliveryBills == null || selectedDeliveryBills.size() == 0) {
                tvAddressName.setText("(" + selectedAddress.getName() + ")");
                tvCustomerName.setText(selectedAddress.getCustomerName());
                tvDeliveryBills.setText(R.string.please_select_delivery_bill);
            } else {
                tvAddressName.setText("(" + selectedAddress.getName() + ")");
                tvCustomerName.setText(selectedAddress.getCustomerName());
                // One bill shows its number; several show how many are selected.
                if (selectedDeliveryBills.size() > 1)
                    tvDeliveryBills.setText(getString(R.string.delivery_bill_selected, selectedDeliveryBills.size()));
                else
                    tvDeliveryBills.setText(selectedDeliveryBills.get(0).getNo());

                // Every detail line goes to the adapter, but only chipped lines add to the
                // expected total. For example, a chipped line of 5 and an unchipped line of 3 give
                // a total of 5 and two adapter rows.
                totalProductCount = 0;
                for (DeliveryBillItem selectedDeliveryBill : selectedDeliveryBills) {
                    for (DeliveryBillDetailItem detailItem : selectedDeliveryBill.getDetails()) {

                        if (detailItem.isChipped()) {
                            totalProductCount += detailItem.getCount();
                        }
                        billCleanProductAdapter.addItem(selectedDeliveryBill.getNo(), detailItem);
                    }
                }
                swipeRefresh.setRefreshing(false);
                updateList();
            }
        }
    }

    /**
     * The note is reset first. Both buttons go on to saveData, with an empty note if the user
     * skips it; closing the dialog in another way saves nothing.
     */
    private void sendData() {
        this.note = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(getString(R.string.add_note_question));

        final EditText input = new EditText(this.activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.add_note), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BillCleanDeliveryToZoneFragment.this.note = input.getText().toString();
                saveData();
            }
        });

        builder.setNegativeButton(getString(R.string.continue_without_note), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                saveData();
            }
        });
        builder.show();
    }

    private void saveData() {

        // Without a zone, the selection chain starts again instead of saving.
        if (selectedZone == null) {
            tvCustomerName.performClick();
            return;
        }

        // Unknown EPCs merge the adapter's unknown list, the EPCs still pending on the server and
        // the adapter's other list through a set, so duplicates collapse and order is lost. For
        // example, {A,B}, {B,C} and {D} give A, B, C and D.
        if (sessionItem == null) {
            sessionItem = new SessionItem();
            sessionItem.setCustomerId(selectedAddress.getCustomerId());
            sessionItem.setCustomerName(selectedAddress.getCustomerName());
            sessionItem.setAddressBarcode(selectedAddress.getBarcode());
            sessionItem.setAddressId(selectedAddress.getId());
            sessionItem.setAddressName(selectedAddress.getName());
            sessionItem.setActionType(4);
            sessionItem.setLocation(AppApplication.getInstance().getCurrentLocation());
            sessionItem.setStartDate(startDate);
            sessionItem.setEndDate(lastReadDate);
            sessionItem.getAddressIds().add(selectedAddress.getId());
            sessionItem.setEpcList(billCleanProductAdapter.getEpcList());
            sessionItem.setNote(note);
            sessionItem.setZoneId(selectedZone.getId());

            // Read from the app settings at save time, not when the fragment is created.
            final boolean isSendMessage = AppApplication.getInstance().getBoolean("issendmessage");
            sessionItem.setSendMessage(isSendMessage);

            Set<String> unknownEpc = new HashSet<>(billCleanProductAdapter.getUnknownEpcList());
            unknownEpc.addAll(serverEpcList);
            unknownEpc.addAll(billCleanProductAdapter.getOtherEpcList());
            sessionItem.setUnknownEpcList(new ArrayList<>(unknownEpc));

            for (DeliveryBillItem selectedDeliveryBill : selectedDeliveryBills) {
                // Bill ids are stored as strings.
                sessionItem.getBillList().add(selectedDeliveryBill.getId() + "");
            }
        }

        int result = this.databaseHelper.InsertSession(sessionItem);
        // The insert returns -1 on failure.
        isSaved = result != -1;
        if (isSaved) {
            SyncHelper.getInstance().syncData();
            // The stored session is dropped with the address, so the next save builds a new one.
            selectedAddress = null;
            sessionItem = null;
            clear(true);
            updateList();
            ShowMessageSnackBarWithBack(getString(R.string.add_session_success));
        } else {
            ShowMessageSnackBar(getString(R.string.add_session_failure));
        }
    }

    /**
     * A bill already in the list, under DeliveryBillItem's equals, has its detail lines replaced
     * by the new copy's. Otherwise, with no address the bill's own address is adopted; a matching
     * address adds the bill and stores it locally; any other address is refused. A scanned bill
     * found locally passes through here twice, once from the database and once from the server
     * response.
     */
    private void setDeliveryBill(DeliveryBillItem billItem) {

        if (!selectedDeliveryBills.contains(billItem)) {

            if (selectedAddress == null) {
                selectedAddress = new AddressItem();
                selectedAddress.setId(billItem.getAddressId());
                selectedAddress.setName(billItem.getAddressName());
                selectedAddress.setCustomerId(billItem.getCustomerId());
                selectedAddress.setCustomerName(billItem.getCustomerName());

                selectedDeliveryBills.add(billItem);
            } else if (selectedAddress.getId() == billItem.getAddressId()) {
                selectedDeliveryBills.add(billItem);
                this.databaseHelper.InsertDeliveryBill(billItem);
            } else {
                ShowMessageSnackBar(getString(R.string.not_match_delivery_bill_customer));
            }
        } else {
            int pos = selectedDeliveryBills.indexOf(billItem);
            selectedDeliveryBills.get(pos).getDetails().clear();
            selectedDeliveryBills.get(pos).getDetails().addAll(billItem.getDetails());

        }
        updateAddressAndDeliveryBill();
    }

    private void getCustomer(final String office) {
        try {
            // The text after the first '#' must be an integer, for example "DA#42" gives 42. Any
            // parse failure is caught and logged, and nothing changes.
            int customerId = Integer.parseInt(office.split("#")[1]);
            AddressItem addressItem = this.databaseHelper.GetAddress(customerId);

            if (addressItem != null) {
                // Switching to a different address clears the bills and the zone; rescanning the
                // same address keeps them.
                if (selectedAddress != null && selectedAddress.getId() != addressItem.getId()) {
                    clear(true);
                    selectedZone = null;
                }
                selectedAddress = addressItem;
                updateAddressAndDeliveryBill();
                // Continues the chain to the zone or address picker.
                tvCustomerName.performClick();
            } else {
                JSONObject obj = new JSONObject();
                obj.put("office", office);

                // The address is not stored locally, so the whole barcode is sent to the server as
                // "office".
                final DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.CustomerByQrCode, Constants.HttpType.POST, obj.toString());
                GetCustomer(model);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An "error" field in the response is shown as a toast. Otherwise the address is parsed and
     * handled the same way as a local hit.
     */
    private void GetCustomer(final DoInBackgroundModel model) {
        final TaskRunner runner = new TaskRunner();

        NetworkTask task = new NetworkTask(activity, response -> {
            try {
                if (response != null && response.getJsonObject() != null && response.getJsonObject().has("error")) {
                    ShowMessageToast(response.getJsonObject().getString("error"));
                    return;
                }

                if (response != null && response.getJsonObject() != null) {
                    AddressItem addressItem = BillCleanDeliveryToZoneFragment.this.gson.fromJson(response.getJsonObject().toString(), AddressItem.class);
                    if (selectedAddress != null && selectedAddress.getId() != addressItem.getId()) {
                        clear(true);
                        selectedZone = null;
                    }
                    selectedAddress = addressItem;
                    updateAddressAndDeliveryBill();
                    tvCustomerName.performClick();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, true, getString(R.string.please_wait_for_address));

        task.setParams(model);
        runner.executeAsync(task);
    }

    /**
     * With a "DN#" prefix, every "DN#" is removed and the bill is found by its string barcode.
     * Otherwise the whole value must be an integer id, for example "1234". The server is always
     * asked as well, and its progress dialog shows only when the bill was not found locally.
     */
    private void getDeliveryBill(String value) {
        try {

            JSONObject obj = new JSONObject();
            DeliveryBillItem billItem;

            if (value.startsWith("DN#")) {
                value = value.replace("DN#", "");
                billItem = this.databaseHelper.GetDeliveryBill(value);
                if (billItem != null) {
                    setDeliveryBill(billItem);
                }
                obj.put("barcode", value);
            } else {
                int id = Integer.parseInt(value);
                billItem = this.databaseHelper.GetDeliveryBill(id);
                if (billItem != null) {
                    setDeliveryBill(billItem);
                }
                obj.put("barcode", id);
            }

            final DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.DeliveryBillByBarcode, Constants.HttpType.POST, obj.toString());
            GetDeliveryBill(model, billItem == null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A returned bill goes through setDeliveryBill, so a bill that is already selected gets fresh
     * detail lines from the server.
     */
    private void GetDeliveryBill(final DoInBackgroundModel model, boolean showProgress) {
        final TaskRunner runner = new TaskRunner();

        NetworkTask task = new NetworkTask(activity, response -> {
            try {
                if (response != null && response.getJsonObject() != null && response.getJsonObject().has("error")) {
                    ShowMessageToast(response.getJsonObject().getString("error"));
                    return;
                }

                if (response != null && response.getJsonObject() != null) {
                    DeliveryBillItem bill =
                            BillCleanDeliveryToZoneFragment.this.gson.fromJson(response.getJsonObject().toString(), DeliveryBillItem.class);
                    setDeliveryBill(bill);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, showProgress, getString(R.string.please_wait_for_bill));

        task.setParams(model);
        runner.executeAsync(task);

    }

    /**
     * Runs on the main looper through the handler, and takes a copy of the pending EPCs under the
     * lock. With nothing queued it sets isReady back so later reader responses can schedule a
     * lookup again.
     */
    private synchronized void getProductInfo() {

        try {
            final JSONArray jsonArray;
            synchronized (mServerLock) {
                jsonArray = new JSONArray(serverEpcList);
            }

            if (jsonArray.length() == 0) {
                isReady = true;
                activity.runOnUiThread(() -> swipeRefresh.setRefreshing(false));
                return;
            }

            JSONObject obj = new JSONObject();
            // The request body is {"ids": [...]} with every EPC pending at this moment.
            obj.put("ids", jsonArray);

            final DoInBackgroundModel model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Products, Constants.HttpType.POST, obj.toString());
            GetProductInfo(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each product returned removes its EPC from the pending list and is matched in the adapter by
     * zone. An empty product list clears all pending EPCs. Afterwards isReady is reset, and
     * anything still pending, including after an error response, schedules another lookup. For
     * example, with A, B and C sent and only A and B returned, a second request for C follows
     * after 500 ms.
     */
    private void GetProductInfo(final DoInBackgroundModel model) {
        final TaskRunner runner = new TaskRunner();

        final NetworkTask task = new NetworkTask(activity, response -> {
            try {
                setProgressUI(false);
                activity.runOnUiThread(() -> swipeRefresh.setRefreshing(false));
                if (response == null) {
                    isReady = true;
                    return;
                }

                if (response.getJsonObject() != null && response.getJsonObject().has("error")) {
                    String message = response.getJsonObject().getString("error");
                    // Errors are only shown while the adapter has no rows.
                    if (billCleanProductAdapter.getCount() == 0)
                        ShowMessageSnackBar(message);
                } else if (response.getJsonArray() != null) {
                    List<ProductItem> productItems = ConverterHelper.getProducts(response.getJsonArray());

                    if (productItems.isEmpty()) {
                        synchronized (mServerLock) {
                            serverEpcList.clear();
                        }
                    }
                    for (ProductItem item : productItems) {
                        synchronized (mServerLock) {
                            serverEpcList.remove(item.getEpc());
                        }

                        billCleanProductAdapter.readItemWithZone(item);
                    }
                    updateList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            isReady = true;
            if (isReadyToGetInfo())
                getInfoLater();
        }, true, getString(R.string.please_wait_for_product_info));

        task.setParams(model);
        runner.executeAsync(task);
    }

    /**
     * The bar is shown only when asked to and the device is connected or the app is in
     * reporting-portal mode; otherwise it is hidden but keeps its space.
     */
    private void setProgressUI(boolean show) {
        activity.runOnUiThread(() -> {
            if (show && (ConnectivityHelper.isConnected(activity) || AppApplication.getInstance().isReportingPortal())) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

}
