/*
 * Lists the containers stored locally for one route and marks them read when their barcodes are
 * scanned, either by an external reader callback or by an in-screen camera toggled from the menu.
 * Both scan paths search containerItems for the scanned text, flag the matching item as read with
 * a timestamp, refresh its row and reveal the save button. containerItems is shared by the
 * adapter, both scanners and the save step. getContainers clears it and reloads it from the
 * database when the view is created and on swipe refresh. Saving writes the whole list back for
 * the route on an IO thread and navigates back on success, while isProcessingBarcode throttles
 * camera scans.
 */
package com.soltezo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AppApplication;
import com.R;
import com.quarevex.BaseFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.ResultPoint;
import com.helper.LogHelper;
import com.helper.TimeHelper;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.listener.OnReaderResponseListener;
import com.manager.WrapContentLinearLayoutManager;
import com.soltezo.adapter.ContainerAdapter;
import com.soltezo.item.container.ContainerDetail;
import com.soltezo.item.container.ContainerItemResult;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RouteContainerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Milliseconds the camera path waits before it accepts another barcode.
     */
    private static final long BARCODE_PROCESS_DELAY = 2000;
    private Activity activity;
    private ContainerAdapter containerAdapter;
    private final List<ContainerDetail> containerItems = new ArrayList<>();
    private TextView tvWarningState;
    private SwipeRefreshLayout srContainer;
    private FloatingActionButton fabSave;
    private DecoratedBarcodeView barcodeView;
    /**
     * Set only when a container is newly marked read; updateUI shows fabSave from it.
     */
    private boolean isFabSaveVisible = false;
    /**
     * Flipped by the multi-barcode menu action; setCameraVisibility shows or hides the camera to
     * match.
     */
    private boolean isCameraVisible = false;
    /**
     * While true, camera results are dropped; it is cleared by the delayed reset, onResume, a
     * refresh or the menu toggle.
     */
    private boolean isProcessingBarcode = false;
    private int routeId = -1;
    private final CompositeDisposable databaseDisposable = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the external reader; its results arrive through onReaderResponseListener, which
        // is set just below.
        AppApplication.getInstance().readBarcode();
        barcodeView.resume();
        // Clears the throttle in case a scan was in progress when the fragment paused.
        isProcessingBarcode = false;
        // The listener is replaced on each resume; its UI changes are posted through
        // runOnUiThread.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onBarcodeRead(String macAddress, String barcode) {
                // Sound and vibration run for every read, even an empty or unknown barcode.
                playSound2();
                vibrate();
                if (!barcode.isEmpty()) {
                    boolean isRead = false;
                    // Every unread item with a matching barcode is marked, so two containers
                    // sharing barcode X are both marked by one scan; reaching an already-read
                    // match shows a message and ends the callback.
                    for (int i = 0; i < containerItems.size(); i++) {
                        ContainerDetail item = containerItems.get(i);
                        if (barcode.equals(item.getBarcode())) {
                            if (!item.isRead()) {
                                isRead = true;
                                item.setRead(true);
                                item.setTime(TimeHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                                // indexOf is evaluated when the posted task runs, which finds the
                                // item's current row.
                                activity.runOnUiThread(() -> containerAdapter.notifyItemChanged(containerItems.indexOf(item)));
                                isFabSaveVisible = true;
                                activity.runOnUiThread(() -> ShowMessageSnackBar(getString(R.string.barcode_reading_is_successful)));
                                updateUI();
                            } else {
                                activity.runOnUiThread(() -> ShowMessageSnackBar(getString(R.string.this_barcode_has_already_been_read)));
                                return;
                            }
                        }
                    }
                    if (!isRead) {
                        activity.runOnUiThread(() -> ShowMessageSnackBar(getString(R.string.there_is_no_container_for_this_barcode)));
                    }
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with barcodeView.resume in onResume so the camera is released while the fragment
        // is paused.
        activity.runOnUiThread(() -> barcodeView.pause());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the containers once the views from onCreateView exist.
        getContainers();
        // Continuous decoding reports every frame that contains a code; isProcessingBarcode drops
        // repeats until the delayed reset.
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                if (!isProcessingBarcode) {
                    String resultText = result.getText();
                    if (!resultText.isEmpty()) {
                        // Set before the search so that frames arriving during handling are
                        // ignored.
                        isProcessingBarcode = true;
                        boolean isRead = false;
                        for (int i = 0; i < containerItems.size(); i++) {
                            ContainerDetail item = containerItems.get(i);
                            resetProcessingBarcode();
                            if (resultText.equals(item.getBarcode())) {
                                if (item.isRead()) {
                                    ShowMessageSnackBar(getString(R.string.this_barcode_has_already_been_read));
                                    return;
                                } else {
                                    isRead = true;
                                    item.setRead(true);
                                    item.setTime(TimeHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                                    containerAdapter.notifyItemChanged(i);
                                    isFabSaveVisible = true;
                                    ShowMessageSnackBar(getString(R.string.barcode_reading_is_successful));
                                    updateUI();
                                }
                            }
                        }
                        if (!isRead) {
                            ShowMessageSnackBar(getString(R.string.there_is_no_container_for_this_barcode));
                        }
                    }
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    // Lets the camera accept a new barcode after a short pause
    private void resetProcessingBarcode() {
        // Clears the flag on the main thread after the delay; a scan handled at time t lets the
        // next one through at about t + 2000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(() -> isProcessingBarcode = false, BARCODE_PROCESS_DELAY);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_multi_barcode) {
            // Each click flips the camera on or off and clears the throttle, so the first scan
            // after opening is accepted.
            isCameraVisible = !isCameraVisible;
            setCameraVisibility();
            isProcessingBarcode = false;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem itemBarcode = menu.findItem(R.id.action_barcode);
        // The single-barcode action is hidden whenever the menu is prepared on this screen.
        if (itemBarcode != null) {
            itemBarcode.setVisible(false);
        }
        // The multi-barcode action is shown here, or added with only an icon. Its clicks arrive
        // in onOptionsItemSelected.
        MenuItem item = menu.findItem(R.id.action_multi_barcode);
        if (item == null) {
            item = menu.add(Menu.NONE, R.id.action_multi_barcode, Menu.NONE, "");
        }
        item.setVisible(true);
        item.setIcon(R.drawable.ic_qr_code_white);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onPrepareOptionsMenu(menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_container, container, false);
        // activity and the views set here are used by onResume, onViewCreated and the scan
        // callbacks, so this must run first.
        activity = getActivity();

        if (getArguments() != null) {
            int id = getArguments().getInt("route_id", -1);
            if (id != -1) {
                routeId = id;
            }
        }

        fabSave = view.findViewById(R.id.fabSave);
        fabSave.setOnClickListener(this);

        tvWarningState = view.findViewById(R.id.tvWarningState);

        srContainer = view.findViewById(R.id.srContainer);
        // A swipe reloads the list from the database and drops any read marks that have not been
        // saved.
        srContainer.setOnRefreshListener(this::getContainers);

        containerAdapter = new ContainerAdapter(activity, containerItems);
        RecyclerView rvContainerList = view.findViewById(R.id.rvContainerList);
        rvContainerList.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        rvContainerList.setAdapter(containerAdapter);

        barcodeView = view.findViewById(R.id.barcodeView);
        // Hides the scanner's built-in status text over the camera preview.
        barcodeView.getStatusView().setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fabSave) {
            saveInventoryFromLocal();
        }
    }

    /**
     * Keeps the camera state in step with its visibility: it is resumed when shown and paused when
     * hidden.
     */
    private void setCameraVisibility() {
        activity.runOnUiThread(() -> {
            if (isCameraVisible) {
                barcodeView.setVisibility(View.VISIBLE);
                barcodeView.resume();
            } else {
                barcodeView.setVisibility(View.GONE);
                barcodeView.pause();
            }
        });
    }

    private void getContainers() {
        // The count is taken before clearing, so a list of 5 items notifies the removal of rows 0
        // to 4.
        int removedCount = containerItems.size();
        containerItems.clear();
        containerAdapter.notifyItemRangeRemoved(0, removedCount);
        // Shows the spinner until updateUI stops it, which each load outcome calls.
        activity.runOnUiThread(() -> {
            srContainer.setRefreshing(true);
            isProcessingBarcode = false;
        });
        getContainerFromLocal();
    }

    private void getContainerFromLocal() {
        Disposable disposable = Single.fromCallable(() -> {
                    ContainerItemResult data = databaseHelper.getContainerItemByRouteId(routeId);
                    // A null result becomes an empty ContainerItemResult, so the subscriber takes
                    // the "no containers" branch instead of failing.
                    return data == null ? new ContainerItemResult() : data;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data.getContainers() != null && !data.getContainers().isEmpty()) {
                        containerItems.addAll(data.getContainers());
                        // The list was emptied in getContainers, so the new items occupy positions
                        // 0 to size - 1.
                        containerAdapter.notifyItemRangeInserted(0, containerItems.size());
                        updateUI();
                    } else {
                        ShowMessageSnackBar(getString(R.string.no_containers_found_for_this_route));
                        updateUI();
                    }
                }, error -> {
                    String errorMessage = error.getMessage() == null ? getString(R.string.unexpected_error) : error.getMessage();
                    LogHelper.writeLogData(errorMessage);
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                    updateUI();
                });

        databaseDisposable.add(disposable);
    }

    /**
     * Shows the warning text when the list is empty and shows fabSave from isFabSaveVisible; it
     * always stops the refresh spinner.
     */
    private void updateUI() {
        activity.runOnUiThread(() -> {
            if (!containerItems.isEmpty()) {
                tvWarningState.setVisibility(View.GONE);
            } else {
                tvWarningState.setVisibility(View.VISIBLE);
                tvWarningState.setText(R.string.no_containers_found_for_this_route);
            }
            if (isFabSaveVisible) {
                fabSave.setVisibility(View.VISIBLE);
            } else {
                fabSave.setVisibility(View.GONE);
            }
            srContainer.setRefreshing(false);
        });
    }

    private void saveInventoryFromLocal() {
        // Sends the whole list, read and unread items alike, with routeId; the boolean result
        // decides between closing the screen and showing an error.
        Disposable disposable = Single.fromCallable(() -> databaseHelper.updateContainerDetailsAndScannedContainer(containerItems, routeId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result) {
                        ShowMessageSnackBar(getString(R.string.container_reading_is_successful));
                        activity.onBackPressed();
                    } else {
                        ShowMessageSnackBar(getString(R.string.unexpected_error));
                    }
                }, error -> {
                    String errorMessage = error.getMessage() == null ? getString(R.string.unexpected_error) : error.getMessage();
                    LogHelper.writeLogData(errorMessage);
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                });
        databaseDisposable.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending load or save callbacks so they do not reach the views of a destroyed
        // screen.
        databaseDisposable.clear();
    }
}
