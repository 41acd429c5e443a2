/*
 * Shows one route's preparation tasks (truck km, container scan, route info) as red or green
 * indicators and optional cards above a list of the route's addresses, and gates starting work on
 * an address. The route is read from the local database on an io thread each time the fragment
 * resumes. The result comes back on the main thread and goes to refreshList, which stores
 * selectedRoute, recolors the indicators and refills the shared address list. Clicks are ignored
 * until that first load sets selectedRoute. The km, route-info and state writes each re-read the
 * route when the write reports success, and reuse the current one otherwise. Every subscription is
 * kept in one composite that is cleared when the view is destroyed.
 */
package com.soltezo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.navigation.Navigation;

import com.AppApplication;
import com.R;
import com.sellebex.Constants;
import com.quarevex.BaseFragment;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.helper.LogHelper;
import com.belvotia.UserItem;
import com.soltezo.adapter.RouteAddressAdapter;
import com.soltezo.item.RouteAddressItem;
import com.soltezo.item.RouteItem;
import com.soltezo.service.LocationForegroundService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RouteTaskFragment extends BaseFragment implements View.OnClickListener {
    private Activity activity;
    /**
     * The adapter is built on this same list instance, and refreshList clears and refills it in
     * place before notifying, so the field must never be reassigned.
     */
    private final List<RouteAddressItem> routeAddressItems = new ArrayList<>();
    private RouteAddressAdapter routeAddressAdapter;
    /**
     * Read from the "selectedID" argument and left at 0 when there are no arguments; every
     * database read and write in this class is keyed by it.
     */
    private int selectedRouteId;
    /**
     * Null until the first database load finishes; onClick and updateTask return early while it is
     * null.
     */
    private RouteItem selectedRoute;
    /**
     * These three flags are loaded from application storage in onCreateView, defaulting to false,
     * and decide both which task cards are visible and which gates goRouteAddress enforces.
     */
    private boolean isKmRequired = false;
    private boolean isContainerRequired = false;
    private boolean isRouteInfoRequired = false;
    private View vKMState;
    private View vContainerState;
    private View vRouteInfoState;
    private CardView cvScanContainer;
    private CardView cvTruckKM;
    private CardView cvRouteInfo;

    /**
     * Holds every database subscription so that onDestroyView can cancel pending results before
     * they reach views that no longer exist.
     */
    private final CompositeDisposable databaseDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options menu callback below is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The barcode actions are not inflated here; they come from the menu this fragment
        // receives, and they are only hidden on this screen.
        menu.findItem(R.id.action_barcode).setVisible(false);
        menu.findItem(R.id.action_multi_barcode).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_route_task, container, false);
        activity = getActivity();

        vKMState = root.findViewById(R.id.vKMState);
        vContainerState = root.findViewById(R.id.vContainerState);
        vRouteInfoState = root.findViewById(R.id.vRouteInfoState);
        ExtendedFloatingActionButton btnInterrupted = root.findViewById(R.id.btnInterrupted);

        vKMState.setOnClickListener(this);
        vContainerState.setOnClickListener(this);
        vRouteInfoState.setOnClickListener(this);

        cvScanContainer = root.findViewById(R.id.cvScanContainer);
        cvTruckKM = root.findViewById(R.id.cvTruckKM);
        cvRouteInfo = root.findViewById(R.id.cvRouteInfo);

        // The label, the card and the state indicator of each task all fall into the same onClick
        // case, so any of the three starts that task.
        root.findViewById(R.id.tvScanContainer).setOnClickListener(this);
        root.findViewById(R.id.tvTruckKM).setOnClickListener(this);
        root.findViewById(R.id.tvRouteInfo).setOnClickListener(this);

        btnInterrupted.setOnClickListener(this);
        cvScanContainer.setOnClickListener(this);
        cvTruckKM.setOnClickListener(this);
        cvRouteInfo.setOnClickListener(this);

        if (getArguments() != null) {
            selectedRouteId = getArguments().getInt("selectedID");
        }

        isContainerRequired = AppApplication.getInstance().getBoolean("iscontainerrequired", false);
        isKmRequired = AppApplication.getInstance().getBoolean("iskmrequired", false);
        isRouteInfoRequired = AppApplication.getInstance().getBoolean("isrouteinforequired", false);

        // On a first creation selectedRoute is still null here, so no subtitle is set yet;
        // getRouteDetailFromLocal sets it again after the load.
        setActionBarTitle();

        boolean isCustomerIdShown = AppApplication.getInstance().getBoolean(Constants.IS_SHOW_CUSTOMER_ID, false);
        routeAddressAdapter = new RouteAddressAdapter(activity, routeAddressItems, isCustomerIdShown);
        routeAddressAdapter.setOnRouteAddressClicked(this::goRouteAddress);
        ListView lvAddressList = root.findViewById(R.id.lvAddressList);
        lvAddressList.setAdapter(routeAddressAdapter);

        // Like the title call, this returns early until a route is loaded; the real coloring
        // happens once onResume has loaded the route.
        updateTask();

        return root;
    }

    @Override
    public void onDetach() {
        // Clearing the subtitle keeps the route name from staying on the shared action bar after
        // this fragment leaves.
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        if (bar != null) {
            bar.setSubtitle(null);
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made on the screens this fragment navigates to,
        // such as a container scan or an address task, show up when the user returns.
        getRouteDetailFromLocal();
    }

    @Override
    public void onClick(View v) {
        // Until getRouteDetailFromLocal delivers a route, every button here does nothing.
        if (selectedRoute == null) return;
        switch (v.getId()) {
            case R.id.btnInterrupted:
                navigateToInterruptedScreen(selectedRoute);
                break;

            case R.id.tvScanContainer:
            case R.id.cvScanContainer:
            case R.id.vContainerState:
                Bundle bundleContainer = new Bundle();
                bundleContainer.putInt("route_id", selectedRoute.getId());
                Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_route_container, bundleContainer);
                break;

            case R.id.tvTruckKM:
            case R.id.cvTruckKM:
            case R.id.vKMState:
                // Km can be entered only once; after the route reports it as entered, tapping the
                // km views does nothing.
                if (!selectedRoute.isEnteredKM())
                    enterKm();
                break;

            case R.id.tvRouteInfo:
            case R.id.cvRouteInfo:
            case R.id.vRouteInfoState:
                // Route info is only asked for while it is null or empty; once set, these views do
                // nothing.
                if (selectedRoute.getRouteInfo() == null || selectedRoute.getRouteInfo().isEmpty())
                    enterRouteInfo();
                break;
        }
    }

    /**
     * The indicators are colored whatever the required flags say, while the cards are shown or
     * hidden only by those flags.
     */
    private void updateTask() {
        if (selectedRoute == null) return;

        if (selectedRoute.isEnteredKM()) {
            vKMState.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            vKMState.setBackgroundColor(getResources().getColor(R.color.red));
        }

        if (selectedRoute.isScannedContainer()) {
            vContainerState.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            vContainerState.setBackgroundColor(getResources().getColor(R.color.red));
        }

        if (!selectedRoute.getRouteInfo().isEmpty()) {
            vRouteInfoState.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            vRouteInfoState.setBackgroundColor(getResources().getColor(R.color.red));
        }

        if (isContainerRequired) {
            cvScanContainer.setVisibility(View.VISIBLE);
        } else {
            cvScanContainer.setVisibility(View.GONE);
        }

        if (isKmRequired) {
            cvTruckKM.setVisibility(View.VISIBLE);
        } else {
            cvTruckKM.setVisibility(View.GONE);
        }

        if (isRouteInfoRequired) {
            cvRouteInfo.setVisibility(View.VISIBLE);
        } else {
            cvRouteInfo.setVisibility(View.GONE);
        }
    }

    /**
     * selectedRoute must be assigned before updateTask, which reads it, and before the addresses
     * are copied out of it.
     */
    private void refreshList(RouteItem fetchedRoute) {
        selectedRoute = fetchedRoute;
        updateTask();
        routeAddressItems.clear();
        routeAddressItems.addAll(selectedRoute.getAddresses());
        routeAddressAdapter.notifyDataSetChanged();
    }

    /**
     * The checks run in a fixed order and stop at the first failure: a finished route, then
     * another active address, then the required km and container states, then the required route
     * info.
     */
    private void goRouteAddress(RouteAddressItem routeAddressItem) {
        if (selectedRoute.isFinished()) {
            ShowMessageSnackBar(getString(R.string.completed_route));
            return;
        }

        //check whether another address than routeAddressItem is already active
        for (RouteAddressItem addressItem : selectedRoute.getAddresses()) {
            if (addressItem.isActive() && !(addressItem.equals(routeAddressItem))) {
                ShowMessageSnackBar(getString(R.string.exist_active_route_address));
                return;
            }
        }

        // Example with both km and container required: if neither is done, the combined message
        // shows; if km is entered but no container is scanned, the combined check fails and the
        // container check below fires instead.
        boolean hasEnterTruckKMAndScanContainerVisible = isKmRequired && isContainerRequired;
        boolean hasUserNotEnteredKM_AndNotScanedContainer = !selectedRoute.isEnteredKM() && !selectedRoute.isScannedContainer();
        boolean hasUserEnteredKMVisible = isKmRequired && !selectedRoute.isEnteredKM();
        boolean hasUserScannedContainerVisible = isContainerRequired && !selectedRoute.isScannedContainer();
        // True when the route info is null or empty, that is, when it still has to be entered.
        boolean hasUserEnteredRouteInfo = selectedRoute.getRouteInfo() == null || selectedRoute.getRouteInfo().isEmpty();

        //user must enter km or scan container information because these are required states of the route
        if (hasEnterTruckKMAndScanContainerVisible && hasUserNotEnteredKM_AndNotScanedContainer) {
            ShowMessageSnackBar(getString(R.string.must_enter_truck_km_or_scan_container));
            return;
        }

        //user must scan container information because this is a required state of the route
        if (isContainerRequired && hasUserScannedContainerVisible) {
            ShowMessageSnackBar(getString(R.string.must_scan_container));
            return;
        }

        //user must enter km information because this is a required state of the route
        if (isKmRequired && hasUserEnteredKMVisible) {
            ShowMessageSnackBar(getString(R.string.must_enter_truck_km));
            return;
        }

        //user must enter route information because this is a required state of the route
        if (isRouteInfoRequired && hasUserEnteredRouteInfo) {
            ShowMessageSnackBar(getString(R.string.route_information_is_required_please_enter_the_route_information));
            return;
        }

        // An active address is reopened directly with no state write; an inactive one first needs
        // confirmation, and then navigation happens in updateRouteStateFromLocal once the write
        // completes.
        if (routeAddressItem.isActive()) {
            Bundle bundle = new Bundle();
            bundle.putInt("route_id", routeAddressItem.getRouteId());
            bundle.putInt("office_id", routeAddressItem.getId());
            Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_route_address_task, bundle);
            updateLocationServiceData(routeAddressItem);
        } else {

            Dialog mDialog = new Dialog(activity);
            mDialog.setContentView(R.layout.popup_alert);
            // Not cancelable, so only the two buttons close the dialog.
            mDialog.setCancelable(false);

            TextView tvTitle = mDialog.findViewById(R.id.tvTitle);
            tvTitle.setText(getString(R.string.route_address_task));

            TextView tvBody = mDialog.findViewById(R.id.tvBody);
            tvBody.setText(getString(R.string.start_route_address));

            Button btnPositive = mDialog.findViewById(R.id.btnPositive);
            btnPositive.setText(getString(R.string.yes));

            Button btnNegative = mDialog.findViewById(R.id.btnNegative);
            btnNegative.setText(getString(R.string.cancel));

            Button btnNeutral = mDialog.findViewById(R.id.btnNeutral);
            // INVISIBLE hides the neutral button but keeps its space in the layout, unlike GONE.
            btnNeutral.setVisibility(View.INVISIBLE);

            btnPositive.setOnClickListener(v -> {
                mDialog.dismiss();
                updateRouteStateFromLocal(routeAddressItem, Constants.RouteState.InCustomer, true);
            });

            btnNegative.setOnClickListener(v -> mDialog.dismiss());

            mDialog.show();

        }

    }

    private void enterKm() {
        Dialog mDialog = new Dialog(activity);
        mDialog.setContentView(R.layout.popup_input);
        mDialog.setCancelable(false);

        TextView tvTitle = mDialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.enter_truck_km));

        TextInputLayout tvBody = mDialog.findViewById(R.id.tvBody);
        tvBody.setHint(getString(R.string.truck_km));

        TextInputEditText etInput = mDialog.findViewById(R.id.etInput);
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        // Replacing the transformation method means the digits of this number-password field are
        // shown as typed rather than masked.
        etInput.setTransformationMethod(new HideReturnsTransformationMethod());

        Button btnPositive = mDialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.yes));

        Button btnNegative = mDialog.findViewById(R.id.btnNegative);
        btnNegative.setText(getString(R.string.cancel));

        btnPositive.setOnClickListener(v -> {
            // Empty text and exactly "0" are rejected here; "00" passes this check, parses to 0
            // and is then judged by the start-km comparison.
            if (etInput.getText() == null || etInput.getText().toString().isEmpty() || etInput.getText().toString().equals("0")) {
                ShowMessageSnackBar(getString(R.string.check_km_info));
                return;
            }

            int km = 0;
            if (etInput.getText() != null && !etInput.getText().toString().isEmpty()) {
                // parseInt throws for values outside the int range, for example "99999999999", and
                // that case shows the same message.
                try {
                    km = Integer.parseInt(etInput.getText().toString());
                } catch (Exception e) {
                    ShowMessageSnackBar(getString(R.string.check_km_info));
                    return;
                }
            }

            // The entered value must be at least the route's start km: with a start of 1200, 1150
            // is refused while 1200 is accepted. The keyboard is hidden before the message is
            // shown.
            if (km < selectedRoute.getStartKm()) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ShowMessageSnackBar(getString(R.string.less_km));
                return;
            }

            // The dialog closes as soon as the write is queued; the updated route arrives later
            // through refreshList.
            uploadKMFromLocal(km);
            mDialog.dismiss();

        });

        btnNegative.setOnClickListener(v -> mDialog.dismiss());

        mDialog.show();
    }

    private void enterRouteInfo() {
        Dialog mDialog = new Dialog(activity);
        mDialog.setContentView(R.layout.popup_input);
        mDialog.setCancelable(false);

        TextView tvTitle = mDialog.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.please_enter_route_information);

        TextInputLayout tvBody = mDialog.findViewById(R.id.tvBody);
        tvBody.setHint(R.string.route_information);

        TextInputEditText etInput = mDialog.findViewById(R.id.etInput);
        etInput.setInputType(InputType.TYPE_CLASS_TEXT);

        etInput.setTransformationMethod(new HideReturnsTransformationMethod());

        Button btnPositive = mDialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.yes));

        Button btnNegative = mDialog.findViewById(R.id.btnNegative);
        btnNegative.setText(getString(R.string.cancel));

        btnPositive.setOnClickListener(v -> {
            // Only emptiness is checked, so text made only of spaces is accepted.
            if (etInput.getText() == null || etInput.getText().toString().isEmpty()) {
                ShowMessageSnackBar(getString(R.string.check_the_entered_route_information));
                return;
            }

            uploadRouteInfoFromLocal(etInput.getText().toString());
            mDialog.dismiss();
        });

        btnNegative.setOnClickListener(v -> mDialog.dismiss());

        mDialog.show();
    }

    private void setActionBarTitle() {
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        // The subtitle is left unchanged when there is no action bar or no route yet.
        if (bar != null && selectedRoute != null) {
            bar.setSubtitle(String.valueOf(selectedRoute.getName()));
        }
    }

    private void getRouteDetailFromLocal() {
        // fromCallable runs the query on an io thread and delivers on the main thread; in RxJava 3
        // a null result from the callable goes to the error branch.
        Disposable disposable = Single.fromCallable(() -> databaseHelper.getRouteItemById(selectedRouteId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(routeItem -> {
                    refreshList(routeItem);
                    setActionBarTitle();
                }, error -> {
                    // The exception message, or a fallback string when it has none, is written to
                    // the log, while the user only sees a generic error.
                    String message = error.getMessage() == null ? getString(R.string.route_state_update_fail) : error.getMessage();
                    LogHelper.writeLogData(message);
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                });

        databaseDisposable.add(disposable);
    }

    /**
     * When the state is InCustomer, navigation to the address task and the location-service start
     * happen on success whatever the write returned, and the emitted route is not used.
     */
    private void updateRouteStateFromLocal(RouteAddressItem junctionAddressItem, Constants.RouteState routeState, boolean forceUpdate) {
        Disposable disposable = Single.fromCallable(() -> {
            boolean result = databaseHelper.updateRouteState(selectedRouteId, routeState, forceUpdate);
            // Falls back to the current route when updateRouteStateFromLocal reports no change, so
            // the Single still emits a value.
            RouteItem updatedRoute = selectedRoute;
            if (result)
                updatedRoute = databaseHelper.getRouteItemById(selectedRouteId);
            return updatedRoute;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(routeItem -> {
            if (routeState == Constants.RouteState.InCustomer) {
                Bundle bundle = new Bundle();
                bundle.putInt("route_id", junctionAddressItem.getRouteId());
                bundle.putInt("office_id", junctionAddressItem.getId());
                Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_route_address_task, bundle);
                updateLocationServiceData(junctionAddressItem);
                return;
            }
            refreshList(routeItem);
        }, error -> {
            String message = error.getMessage() == null ? getString(R.string.route_state_update_fail) : error.getMessage();
            LogHelper.writeLogData(message);
            ShowMessageSnackBar(getString(R.string.unexpected_error));
        });
        databaseDisposable.add(disposable);
    }

    private void uploadKMFromLocal(int km) {
        Disposable disposable = Single.fromCallable(() -> {
            // Same pattern as the state update: on success the route is re-read so the km
            // indicator turns green, and otherwise the current route is shown again unchanged.
            boolean result = databaseHelper.addStartedKM(selectedRouteId, km);
            RouteItem updatedRoute = selectedRoute;
            if (result)
                updatedRoute = databaseHelper.getRouteItemById(selectedRouteId);
            return updatedRoute;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::refreshList, error -> {
            String message = error.getMessage() == null ? getString(R.string.route_state_update_fail) : error.getMessage();
            LogHelper.writeLogData(message);
            ShowMessageSnackBar(getString(R.string.unexpected_error));
        });
        databaseDisposable.add(disposable);
    }

    private void uploadRouteInfoFromLocal(String routeInfo) {
        Disposable disposable = Single.fromCallable(() -> {
            // On success the re-read route has non-empty info, which turns its indicator green and
            // stops later taps from opening the dialog again.
            boolean result = databaseHelper.addRouteInfo(selectedRouteId, routeInfo);
            RouteItem updatedRoute = selectedRoute;
            if (result)
                updatedRoute = databaseHelper.getRouteItemById(selectedRouteId);
            return updatedRoute;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::refreshList, error -> {
            String message = error.getMessage() == null ? getString(R.string.route_state_update_fail) : error.getMessage();
            LogHelper.writeLogData(message);
            ShowMessageSnackBar(getString(R.string.unexpected_error));
        });
        databaseDisposable.add(disposable);
    }

    private void navigateToInterruptedScreen(RouteItem routeItem) {
        if (routeItem == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("route_id", routeItem.getId());
        // Gets -1 when no address of the route is active.
        bundle.putInt("office_id", findActiveAddressId(routeItem));
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_interrupted_report, bundle);
    }

    /**
     * Starts the location service with the current route and address details each time an address
     * task is opened; driverId stays -1 when there is no current user.
     */
    private void updateLocationServiceData(RouteAddressItem routeAddressItem) {
        UserItem userData = AppApplication.getInstance().getCurrentUser();

        int driverId = -1;
        if (userData != null) {
            driverId = userData.getId();
        }


        Intent serviceIntent = new Intent(activity, LocationForegroundService.class);
        serviceIntent.putExtra("driverId", driverId);
        serviceIntent.putExtra("routeName", selectedRoute.getName());
        serviceIntent.putExtra("vehicleName", selectedRoute.getTruckName());
        serviceIntent.putExtra("vehicleLicense", selectedRoute.getTruckLicensePlate());
        serviceIntent.putExtra("routeId", routeAddressItem.getRouteId());
        serviceIntent.putExtra("routeType", Constants.LocationInfoType.LOCATION_INFO);
        serviceIntent.putExtra("officeId", routeAddressItem.getId());
        serviceIntent.putExtra("addressName", routeAddressItem.getName());
        serviceIntent.putExtra("customerName", routeAddressItem.getCustomerName());

        activity.startService(serviceIntent);
    }

    /**
     * Returns the id of the first active address in list order, or -1 when none is active.
     */
    private int findActiveAddressId(RouteItem routeItem) {
        for (RouteAddressItem item : routeItem.getAddresses()) {
            if (item.isActive())
                return item.getId();
        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear cancels pending callbacks but, unlike dispose, leaves the composite usable, which
        // matters because the fragment instance and this field can outlive the view and get a new
        // one.
        databaseDisposable.clear();
    }

}
