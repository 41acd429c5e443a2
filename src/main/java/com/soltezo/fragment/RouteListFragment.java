/*
 * Shows the route list: a card for the active route, a map of its stops and a list of the other
 * routes, all read from a local database that a server fills. onResume checks GPS and then
 * notification access, and only then loads routes. It reads them straight from the database, or,
 * when the route table is empty, fetches them from the server and stores them first. Taps on
 * routes and the card's menu start, continue, hold, interrupt or complete a route; each change is
 * written on an io thread and followed by navigation or a reload. updateUI rebuilds activeRoute
 * and nextRouteItems from routeItems, and every database chain is held in one CompositeDisposable
 * that is cleared with the view.
 */
package com.soltezo.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AppApplication;
import com.R;
import com.welnonex.video.VideoExtension;
import com.sellebex.Constants;
import com.quarevex.BaseFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.GPSHelper;
import com.helper.LogHelper;
import com.helper.NotificationSettingsHelper;
import com.helper.SyncHelper;
import com.helper.TimeHelper;
import com.belvotia.UserItem;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;
import com.soltezo.adapter.RouteAdapter;
import com.soltezo.item.RouteAddressItem;
import com.soltezo.item.RouteItem;
import com.soltezo.listener.OnRouteItemClickListener;
import com.soltezo.service.LocationForegroundService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the active-route card, as the adapter's route listener and as
 * the map callback, so onClick, onRouteClicked and onMapReady all read the same activeRoute field.
 */
public class RouteListFragment extends BaseFragment implements OnRouteItemClickListener, OnMapReadyCallback, View.OnClickListener {

    private ImageView ivMenu, ivNavigation;
    private TextView tvName, tvTime, tvTrackName, tvContainerSize, tvNextRoutesTitle, tvOccupancyRate, tvSyncTimeActive, tvSyncTimeActive2;
    private SwipeRefreshLayout srRoute;
    private ListView lvRouteList;

    private SupportMapFragment supportMapFragment;
    /**
     * Last known position from the fused provider; it stays null until a location arrives, and
     * onMapReady, startLocationService and sendLocationInfoToLocal each skip it or fall back to
     * 0.0 while it is null.
     */
    private Location currentLocation;
    private LinearLayout llActiveRoute, llError;

    private Activity activity;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private RouteAdapter routeAdapter;
    /**
     * The route whose isActive() is true, chosen by updateUI; null when none is active, which
     * hides the card and makes card clicks and menu actions return early.
     */
    private RouteItem activeRoute = null;
    /**
     * Every route loaded from the database, active or not; updateUI splits it into activeRoute and
     * nextRouteItems, and clearData empties it on pause.
     */
    private final List<RouteItem> routeItems = new ArrayList<>();
    /**
     * The backing list handed to RouteAdapter in onCreateView, so updateUI refills this same
     * instance in place and then calls notifyDataSetChanged.
     */
    private final List<RouteItem> nextRouteItems = new ArrayList<>();

    /**
     * Copied from AppApplication only in onCreateView; they decide whether completing a route
     * first opens the finish km dialog and which steps must be done before completion.
     */
    private boolean isKmRequired = false, isContainerRequired = false;
    /**
     * Sync time shown under the active card and above the list, read in updateUI from the stored
     * "routesynctime" value with "---" as the default.
     */
    private String syncTime = "";

    /**
     * Holds every Rx chain started here so that onDestroyView can dispose of them together.
     */
    private final CompositeDisposable databaseDisposable = new CompositeDisposable();

    /**
     * Registered as a field initializer because registration must happen before the fragment is
     * created. At least one requested permission must be granted, so approximate location alone
     * is enough; otherwise the screen is left.
     */
    private final ActivityResultLauncher<String[]> requestMultiplePermissions =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        boolean isGranted = false;
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            if (entry.getValue()) {
                                isGranted = true;
                            }
                        }
                        if (isGranted) {
                            fetchLocation();
                        } else {
                            ShowMessageSnackBar(getString(R.string.turn_on_permissions_in_the_settings_to_continue));
                            activity.onBackPressed();
                        }
                    });


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment change the options menu in onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The checks run in order and each returns early, so routes load only once GPS and then
        // notifications are both on; coming back from a settings screen runs onResume again and
        // repeats the checks.
        if (!GPSHelper.getInstance().isCanGetLocation()) {
            goGpsSettings();
            return;
        }

        NotificationSettingsHelper notificationSettingsHelper = new NotificationSettingsHelper(requireContext());

        if (!notificationSettingsHelper.areNotificationsEnabled()) {
            goNotificationSettings(notificationSettingsHelper);
            return;
        }

        getRoutes();
    }

    @Override
    public void onPause() {
        // Dropping the in-memory routes on pause means each resume rebuilds them from the database
        // rather than showing old items.
        clearData();
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Both barcode actions are hidden while this screen is shown.
        MenuItem cameraButton = menu.findItem(R.id.action_barcode);
        MenuItem cameraButtonMulti = menu.findItem(R.id.action_multi_barcode);
        cameraButton.setVisible(false);
        cameraButtonMulti.setVisible(false);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.fragment_route_list, container, false);

        // The host activity is cached here and used by later callbacks for dialogs, runOnUiThread,
        // navigation and service calls.
        activity = getActivity();

        ivNavigation = view.findViewById(R.id.ivNavigation);
        tvName = view.findViewById(R.id.tvName);
        tvTime = view.findViewById(R.id.tvTime);
        tvTrackName = view.findViewById(R.id.tvTrackName);
        tvContainerSize = view.findViewById(R.id.tvContainerSize);
        tvOccupancyRate = view.findViewById(R.id.tvOccupancyRate);
        ivMenu = view.findViewById(R.id.ivMenu);
        llActiveRoute = view.findViewById(R.id.llActiveRoute);
        tvNextRoutesTitle = view.findViewById(R.id.tvNextRoutesTitle);

        tvSyncTimeActive = view.findViewById(R.id.tvSyncTimeActive);
        tvSyncTimeActive2 = view.findViewById(R.id.tvSyncTimeActive2);
        llError = view.findViewById(R.id.llError);

        // Every part of the active card shares this listener, so a tap anywhere on the card
        // reaches onRouteClicked with activeRoute through onClick.
        ivMenu.setOnClickListener(this);
        ivNavigation.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvTrackName.setOnClickListener(this);
        tvContainerSize.setOnClickListener(this);
        tvOccupancyRate.setOnClickListener(this);
        view.findViewById(R.id.rlData).setOnClickListener(this);
        view.findViewById(R.id.cvItem).setOnClickListener(this);

        srRoute = view.findViewById(R.id.srRoute);
        // A pull-to-refresh pushes the local data to the server and stores its answer, unlike
        // onResume, which reads the database first when it has routes.
        srRoute.setOnRefreshListener(this::refreshRoutes);

        // The adapter gets nextRouteItems itself, so updateUI's changes to that list show up after
        // notifyDataSetChanged.
        routeAdapter = new RouteAdapter(activity, nextRouteItems);
        routeAdapter.setOnRouteClicked(this);

        lvRouteList = view.findViewById(R.id.lvRouteList);
        lvRouteList.setAdapter(routeAdapter);
        // Must follow setAdapter and the srRoute lookup, because the callback reads both views.
        setupSwipeRefreshWithListView();

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);

        // The map is a child fragment of this layout; fetchLocation later calls getMapAsync on it,
        // which leads to onMapReady.
        supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.myMap);

        // Asks for location permission if it is missing, or else reads the last location and loads
        // the map.
        fetchLocation();

        // Read once per view, so new values that a later sync stores under these keys affect the
        // completion checks only after the view is created again.
        isContainerRequired = AppApplication.getInstance().getBoolean("iscontainerrequired", false);
        isKmRequired = AppApplication.getInstance().getBoolean("iskmrequired", false);

        // The fused location client and the map both depend on Play services, so without them the
        // screen is left right away.
        if (!isGooglePlayServicesAvailable(requireContext())) {
            ShowMessageSnackBar(getString(R.string.google_play_services_not_available));
            activity.onBackPressed();
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // The first eight ids are all parts of the active card and open activeRoute; the menu id
        // opens a popup with the interrupt and complete actions.
        switch (view.getId()) {
            case R.id.ivNavigation:
            case R.id.tvName:
            case R.id.tvTime:
            case R.id.tvTrackName:
            case R.id.tvContainerSize:
            case R.id.tvOccupancyRate:
            case R.id.rlData:
            case R.id.cvItem:
                onRouteClicked(activeRoute);
                break;
            case R.id.ivMenu:
                PopupMenu popup = new PopupMenu(activity, view);
                popup.getMenuInflater().inflate(R.menu.route_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.interrupted) {
                        onInterruptedClicked(activeRoute);
                    } else if (item.getItemId() == R.id.complete_route) {
                        // When a finish km is required, the km dialog runs first and finishes the
                        // route itself once a valid value is stored; otherwise completion is
                        // confirmed directly.
                        if (isKmRequired) {
                            enterFinishedTruckKM(activeRoute);
                        } else {
                            onCompleteRouteClicked(activeRoute);
                        }
                    }
                    // Returning true marks the click as handled for every item.
                    return true;
                });
                popup.show();
                break;
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // The bounds collect the current position and the drawn stops so that the camera can frame
        // them together.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = currentLocation != null;
        // The map is cleared on each call, because updateUI calls fetchLocation and so triggers a
        // new onMapReady after every reload.
        googleMap.clear();

        if (currentLocation != null) {
            LatLng myLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            // Reached only through fetchLocation's success listener, which runs after a location
            // permission check has passed.
            googleMap.setMyLocationEnabled(true);
            builder.include(myLatLng);
        }

        // With no active route only the user's position is drawn, and the method returns before
        // any camera move.
        if (activeRoute == null)
            return;

        if (!activeRoute.getAddresses().isEmpty()) {
            for (RouteAddressItem address : activeRoute.getAddresses()) {
                LatLng latLng = new LatLng(address.getLocation().getLatitude(), address.getLocation().getLongitude());

                // A zero latitude or longitude is treated as a missing coordinate and the stop is
                // skipped; for example (41.0, 0.0) is not drawn.
                if (latLng.latitude == 0 || latLng.longitude == 0)
                    continue;

                hasPoint = true;

                activity.runOnUiThread(() -> {
                    // Marker colour follows the first state that matches: idle red, finished
                    // green, cancelled yellow, and any other state blue.
                    MarkerOptions marker =
                            address.isIdle() ? new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)) :
                                    address.isFinished() ? new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)) :
                                            address.isCancelled() ? new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)) :
                                                    new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));

                    googleMap.addMarker(marker);
                    builder.include(latLng);
                });
            }
        } else {
            ShowMessageSnackBar(getString(R.string.address_information_not_found));
        }

        // LatLngBounds.Builder.build throws when nothing was included, so the camera moves only if
        // the location or at least one stop gave a point.
        if (!hasPoint)
            return;

        // 75 is the padding in pixels kept between the bounds and the map edges.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 75);
        activity.runOnUiThread(() -> googleMap.animateCamera(cameraUpdate));
    }

    @Override
    public void onRouteClicked(RouteItem routeItem) {

        // Card clicks pass activeRoute, which is null when no route is active, so they do nothing
        // then.
        if (routeItem == null)
            return;

        // Homecoming and finished routes can no longer be opened; the user only sees a message.
        if (routeItem.isHomecoming() || routeItem.isFinished()) {
            ShowMessageSnackBar(getString(R.string.completed_route_task));
            return;
        }

        // Picking a different route while one is active asks to put the active one on hold; Yes
        // hands over to enableOnHoldLocal, which switches both routes in the database and opens
        // the chosen one.
        if (activeRoute != null && !activeRoute.equals(routeItem)) {
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.popup_alert);
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getString(R.string.put_on_hold));
            ((TextView) dialog.findViewById(R.id.tvBody)).setText(getString(R.string.exist_active_route));
            Button btnPositive = dialog.findViewById(R.id.btnPositive);
            btnPositive.setText(getString(R.string.yes));
            Button btnNegative = dialog.findViewById(R.id.btnNegative);
            btnNegative.setText(getString(R.string.cancel));
            Button btnNeutral = dialog.findViewById(R.id.btnNeutral);
            btnNeutral.setVisibility(View.INVISIBLE);

            btnPositive.setOnClickListener(v -> {
                dialog.dismiss();
                enableOnHoldLocal(routeItem);
            });

            btnNegative.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
            return;
        }

        // From here either no route is active or the chosen route is the active one: idle asks to
        // start, on hold asks to continue, and any other state reopens the task screen with
        // tracking started again.
        if (routeItem.isIdle()) {
            showRouteDialog(routeItem, false);
        } else if (!routeItem.isHomecoming() && !routeItem.isFinished()) {
            if (routeItem.isOnHold()) {
                showRouteDialog(routeItem, true);
            } else {
                startLocationService(routeItem, Constants.LocationInfoType.LOCATION_INFO);
                Bundle bundle = new Bundle();
                // The task screen receives the route id under the key "selectedID".
                bundle.putInt("selectedID", routeItem.getId());
                Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_route_task, bundle);
            }
        }
    }

    @Override
    public void onInterruptedClicked(RouteItem routeItem) {

        if (routeItem == null)
            return;

        // The interrupted report gets the route id and the id of the first active address found in
        // an active route, or -1 when there is none.
        Bundle bundle = new Bundle();
        bundle.putInt("route_id", routeItem.getId());
        bundle.putInt("office_id", findActiveOfficeId());
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_interrupted_report, bundle);
    }

    @Override
    public void onCompleteRouteClicked(RouteItem routeItem) {

        if (routeItem == null)
            return;

        // Completion is refused while a required step is open: km required but not entered, or
        // containers required but not scanned. For example, with km required, containers not
        // required and km entered, all three checks pass and the confirmation dialog opens.
        boolean isEntered = isKmRequired && isContainerRequired;
        boolean isScannedAndEnteredKm = !routeItem.isEnteredKM() && !routeItem.isScannedContainer();

        boolean isKM = isKmRequired && !routeItem.isEnteredKM();
        boolean isContainerScanned = isContainerRequired && !routeItem.isScannedContainer();

        if (isEntered && isScannedAndEnteredKm) {
            ShowMessageSnackBar(getString(R.string.must_complete_task));
            return;
        }

        if (isContainerRequired && isContainerScanned) {
            ShowMessageSnackBar(getString(R.string.must_complete_task));
            return;
        }

        if (isKmRequired && isKM) {
            ShowMessageSnackBar(getString(R.string.must_complete_task));
            return;
        }

        // Confirming sets the route to Finished with syncRemote true, which goes through
        // updateRouteStateFromLocal.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_alert);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getString(R.string.complete_route));
        ((TextView) dialog.findViewById(R.id.tvBody)).setText(getString(R.string.are_you_sure_complete_route));
        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.yes));
        Button btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(getString(R.string.cancel));
        Button btnNeutral = dialog.findViewById(R.id.btnNeutral);
        btnNeutral.setVisibility(View.INVISIBLE);

        btnPositive.setOnClickListener(v -> {
            dialog.dismiss();
            updateRoute(routeItem, Constants.RouteState.Finished, true);
        });

        btnNegative.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * isOnHold picks both the body text and the target state: the continue path passes OnHold with
     * syncRemote false, the start path passes Started with syncRemote true, and both then open the
     * task screen.
     */
    private void showRouteDialog(RouteItem routeItem, boolean isOnHold) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_alert);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getString(R.string.route_task));
        TextView tvBody = dialog.findViewById(R.id.tvBody);

        if (isOnHold)
            tvBody.setText(getString(R.string.continue_route));
        else
            tvBody.setText(getString(R.string.start_route));

        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.yes));
        Button btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(getString(R.string.cancel));
        Button btnNeutral = dialog.findViewById(R.id.btnNeutral);
        btnNeutral.setVisibility(View.INVISIBLE);

        btnPositive.setOnClickListener(v -> {
            dialog.dismiss();
            if (isOnHold) {
                updateRoute(routeItem, Constants.RouteState.OnHold, false);
            } else {
                updateRoute(routeItem, Constants.RouteState.Started, true);
            }
        });

        btnNegative.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void enableOnHoldLocal(RouteItem selectedRoute) {
        // activeRoute is read when the callable runs on the io thread, giving the route to hold
        // and the selected route to activate; the database call returns whether this worked.
        Disposable disposable = Single.fromCallable(() -> databaseHelper.onHold(activeRoute.getId(), selectedRoute.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(active -> {

                    if (!active) {
                        ShowMessageSnackBar(getString(R.string.unexpected_error));
                        return;
                    }

                    // On success a ROUTE_STARTED entry is stored for the selected route before the
                    // task screen opens and tracking starts.
                    sendLocationInfoToLocal(selectedRoute.getId(), Constants.LocationInfoType.ROUTE_STARTED);

                    Bundle bundle = new Bundle();
                    bundle.putInt("selectedID", selectedRoute.getId());
                    Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_route_task, bundle);
                    startLocationService(selectedRoute, Constants.LocationInfoType.LOCATION_INFO);

                }, throwable -> {
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                    LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.unexpected_error) : throwable.getMessage());
                });
        databaseDisposable.add(disposable);
    }

    private void updateRoute(RouteItem selectedRoute, Constants.RouteState state, boolean syncRemote) {
        // Only OnHold and Started lead to the task screen; any other state is stored and followed
        // by a reload. Each callee repeats this check and ignores the other states.
        if (state == Constants.RouteState.OnHold || state == Constants.RouteState.Started) {
            updateRouteStateAndGoTaskLocal(selectedRoute, state, syncRemote);
            return;
        }
        updateRouteStateFromLocal(selectedRoute, state, syncRemote);
    }

    private void getRoutes() {
        // The server is asked only when the local route table is empty; otherwise the stored
        // routes are shown as they are.
        if (!databaseHelper.isRoutesTableEmpty()) {
            getRoutesFromLocal();
            return;
        }

        routeItems.clear();
        // Shows the refresh spinner, which updateUI turns off.
        activity.runOnUiThread(() -> srRoute.setRefreshing(true));

        JSONObject jsonValues = new JSONObject();

        try {
            UserItem user = AppApplication.getInstance().getCurrentUser();
            // Without a current user the id -1 is sent.
            int userId = user == null ? -1 : user.getId();
            jsonValues.put("id", userId);
        } catch (JSONException e) {
            LogHelper.writeLogData(e);
        }

        // The POST body carries only the user id; GetRoutes runs the request and handles the
        // reply.
        DoInBackgroundModel doInBackgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.UpSertAllRoutes,
                Constants.HttpType.POST,
                jsonValues.toString());

        GetRoutes(doInBackgroundModel);
    }

    private void refreshRoutes() {
        // Two io-thread reads are zipped: the first serializes the user id with all local routes,
        // interruptions, locations and container items into one JSON string, and the second reads
        // the stored interrupted-video map. Both must succeed before anything is sent.
        Disposable disposable =
                Single.zip(Single.fromCallable(() -> {
                            UserItem user = AppApplication.getInstance().getCurrentUser();
                            int userId = user == null ? -1 : user.getId();
                            return ConverterHelper.getAllRouteData(userId,
                                    databaseHelper.getAllRoutes(),
                                    databaseHelper.getAllInterrupted(),
                                    databaseHelper.getAllLocation(),
                                    databaseHelper.getAllContainerItems()).toString();
                        }),

                        Single.fromCallable(databaseHelper::getAllInterruptedVideoData),

                        Pair::new

                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {

                    // The same endpoint as the first load, but here the body is the full local
                    // data serialized above.
                    DoInBackgroundModel doInBackgroundModel = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.UpSertAllRoutes,
                            Constants.HttpType.POST,
                            r.first);

                    synchronizationRouteData(doInBackgroundModel);

                    // The video upload runs only when the map has entries, and it runs alongside
                    // the route upload rather than after it.
                    if (!r.second.isEmpty()) {
                        String apiUrl = AppApplication.getInstance().getApiUrl() + APIHelper.setInterruptedVideo;
                        DoInBackgroundModel model = new DoInBackgroundModel(apiUrl,
                                Constants.HttpType.VIDEO, r.second);

                        // The video model carries the map, and the same map is passed on so that
                        // the files can be deleted once the upload succeeds.
                        synchronizationVideo(model, r.second);
                    }

                }, throwable -> {
                    LogHelper.writeLogData(throwable.getMessage() == null ? "" : throwable.getMessage());
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                });

        databaseDisposable.add(disposable);
    }

    private void synchronizationRouteData(DoInBackgroundModel doInBackgroundModel) {
        // The server reply decides the local state: 400 wipes all local route data, an "error" or
        // "message" key is only shown before the screen is redrawn, and any other object replaces
        // the local data through insertAllRoute.
        NetworkTask networkTask = new NetworkTask(requireContext(), networkResultModel -> {
            try {
                if (networkResultModel != null && networkResultModel.getJsonObject() != null) {

                    if (networkResultModel.getResponseCode() == 400) {
                        ShowMessageSnackBar(getString(R.string.route_not_found));
                        deleteAllRoutesData();
                        return;
                    }

                    if (networkResultModel.getJsonObject().has("error")) {
                        String error = networkResultModel.getJsonObject().getString("error");
                        ShowMessageSnackBar(error);
                        LogHelper.writeLogData(error);
                        updateUI();
                        return;
                    }
                    if (networkResultModel.getJsonObject().has("message")) {
                        String message = networkResultModel.getJsonObject().getString("message");
                        ShowMessageSnackBar(message);
                        LogHelper.writeLogData(message);
                        updateUI();
                        return;

                    }

                    // Any other reply is taken as the full route data to store.
                    insertAllRoute(networkResultModel.getJsonObject());

                } else {
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                    updateUI();
                }
            } catch (Exception ex) {
                ShowMessageSnackBar(getString(R.string.unexpected_error));
                LogHelper.writeLogData(ex);
            }
        }, true, getString(R.string.routes_are_loading_please_wait));

        // Each call runs its request on a new HandlerThread.
        TaskRunner taskRunner = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    private void synchronizationVideo(DoInBackgroundModel doInBackgroundModel, Map<String, String> data) {
        NetworkTask networkTask = new NetworkTask(requireContext(), networkResultModel -> {
            try {
                // After a reply without "error" or "message", every listed media file is deleted
                // and the interrupted-video table is emptied on an io thread.
                if (networkResultModel != null && networkResultModel.getJsonObject() != null) {

                    if (networkResultModel.getJsonObject().has("error")) {
                        String error = networkResultModel.getJsonObject().getString("error");
                        ShowMessageSnackBar(error);
                        LogHelper.writeLogData(error);
                        updateUI();
                        return;
                    }
                    if (networkResultModel.getJsonObject().has("message")) {
                        String message = networkResultModel.getJsonObject().getString("message");
                        ShowMessageSnackBar(message);
                        LogHelper.writeLogData(message);
                        updateUI();
                        return;
                    }

                    Disposable disposable =
                            Single.fromCallable(() -> {
                                        boolean success = false;

                                        for (Map.Entry<String, String> entry : data.entrySet()) {
                                            Uri videoUri = Uri.parse(entry.getValue());
                                            // success is overwritten on each pass, so it ends as
                                            // the result of the last file's deletion.
                                            success = VideoExtension.deleteMediaFile(requireContext(), videoUri);
                                        }

                                        // The table is emptied whatever the single deletions
                                        // returned.
                                        databaseHelper.deleteAllInterruptedVideo();

                                        return success;
                                    }).subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .subscribe(success -> {
                                    }, throwable -> {
                                        LogHelper.writeLogData(throwable.getMessage() == null ? "" : throwable.getMessage());
                                        ShowMessageSnackBar(getString(R.string.unexpected_error));
                                    });

                    databaseDisposable.add(disposable);

                } else {
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                    updateUI();
                }
            } catch (Exception ex) {
                ShowMessageSnackBar(getString(R.string.unexpected_error));
                LogHelper.writeLogData(ex);
            }
        }, true, getString(R.string.routes_are_loading_please_wait));

        TaskRunner taskRunner = new TaskRunner(new HandlerThread("BackgroundHandlerThread"));
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    private void insertAllRoute(JSONObject resultItem) {
        Disposable disposable = Single.fromCallable(() -> {

                    // The current time is stored as display text, converted from the
                    // "yyyy-MM-dd'T'HH:mm" form to day, month name, year and time.
                    String syncTime = TimeHelper.convertTimeFormat(TimeHelper.getCurrentTime(), "yyyy-MM-dd'T'HH:mm", "dd MMMM yyyy HH:mm");
                    AppApplication.getInstance().putString("routesynctime", syncTime);

                    // Each flag is stored only when it is present, so a reply that leaves one out
                    // keeps the value stored earlier.
                    if (resultItem.has("iskmrequired")) {
                        AppApplication.getInstance().putBoolean("iskmrequired", resultItem.getBoolean("iskmrequired"));
                    }

                    if (resultItem.has("iscontainerrequired")) {
                        AppApplication.getInstance().putBoolean("iscontainerrequired", resultItem.getBoolean("iscontainerrequired"));
                    }

                    if (resultItem.has("ismissionrequired")) {
                        AppApplication.getInstance().putBoolean("ismissionrequired", resultItem.getBoolean("ismissionrequired"));
                    }

                    if (resultItem.has("isinoutrequired")) {
                        AppApplication.getInstance().putBoolean("isinoutrequired", resultItem.getBoolean("isinoutrequired"));
                    }

                    if (resultItem.has("isrouteinforequired")) {
                        AppApplication.getInstance().putBoolean("isrouteinforequired", resultItem.getBoolean("isrouteinforequired"));
                    }

                    // These stay null when the reply has no such array and are passed to
                    // insertAllRoutesData as null.
                    List containerItemResults = null;
                    List<RouteItem> routeItems = null;

                    if (resultItem.has("allcontainers")) {
                        containerItemResults = ConverterHelper.mapJsonToContainerItemResult(resultItem.getJSONArray("allcontainers"));
                    }

                    if (resultItem.has("allroutes")) {
                        routeItems = ConverterHelper.mapJsonToRouteItem(resultItem.getJSONArray("allroutes"));
                    }

                    // Existing data is removed first, and the new data is inserted only if that
                    // removal succeeded; the subscriber sees the removal result, not the insert
                    // result.
                    boolean dataIsDeleted = databaseHelper.deleteAllRouteData();

                    if (dataIsDeleted) {
                        databaseHelper.insertAllRoutesData(containerItemResults, routeItems);
                    }

                    return dataIsDeleted;

                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isFinished -> {
                    // The list is reloaded from the database only when the removal succeeded.
                    if (isFinished) {
                        getRoutesFromLocal();
                    } else {
                        ShowMessageSnackBar(getString(R.string.unexpected_error));
                    }
                }, throwable -> {
                    LogHelper.writeLogData(throwable.getMessage() == null ? "" : throwable.getMessage());
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                    // On failure the screen still reloads from the database, showing whatever rows
                    // remain.
                    getRoutesFromLocal();
                });

        databaseDisposable.add(disposable);
    }

    private void getRoutesFromLocal() {
        Disposable disposable =
                Single.fromCallable(() -> {
                            // routeItems is cleared by a post to the UI thread rather than from
                            // the io thread; the subscriber clears it again before adding the
                            // fresh rows.
                            activity.runOnUiThread(routeItems::clear);
                            return databaseHelper.getAllRoutes();
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(routeList -> {
                            routeItems.clear();
                            // An empty table still calls updateUI, so the error panel appears and
                            // the spinner stops.
                            if (routeList.isEmpty()) {
                                ShowMessageSnackBar(getString(R.string.the_routes_are_not_available));
                                updateUI();
                                return;
                            }
                            routeItems.addAll(routeList);

                            // Shows a hint when routes exist but none is active, before the screen
                            // is redrawn.
                            showMessageWhenGettingRoutes();

                            updateUI();
                        }, throwable -> {
                            LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.unexpected_error) : throwable.getMessage());
                            ShowMessageSnackBar(getString(R.string.unexpected_error));
                        });

        databaseDisposable.add(disposable);
    }

    private void updateUI() {
        // The body is posted to the UI thread, so callers on any thread may use updateUI.
        activity.runOnUiThread(() -> {

            srRoute.setRefreshing(false);

            activeRoute = null;
            nextRouteItems.clear();

            // If several routes report isActive, the last one in list order becomes activeRoute
            // and none of them enters the next list.
            for (RouteItem routeItem : routeItems) {
                if (routeItem.isActive())
                    activeRoute = routeItem;
                else
                    nextRouteItems.add(routeItem);
            }

            // The next-routes title and the second sync line are shown only while the adapter
            // reports rows.
            if (!routeAdapter.isEmpty()) {
                tvNextRoutesTitle.setVisibility(View.VISIBLE);
                tvSyncTimeActive2.setVisibility(View.VISIBLE);
            } else {
                tvNextRoutesTitle.setVisibility(View.GONE);
                tvSyncTimeActive2.setVisibility(View.GONE);
            }

            // The error panel replaces the list only when there is neither an active route nor any
            // other route.
            if (activeRoute == null && routeAdapter.isEmpty()) {
                llError.setVisibility(View.VISIBLE);
                lvRouteList.setVisibility(View.GONE);
            } else {
                llError.setVisibility(View.GONE);
                lvRouteList.setVisibility(View.VISIBLE);
            }

            if (activeRoute == null) {
                tvName.setText(getString(R.string.empty_string));
                tvTime.setText(getString(R.string.empty_string));
                tvTrackName.setText(getString(R.string.empty_string));
                tvContainerSize.setText(getString(R.string.empty_string));
                tvOccupancyRate.setText(getString(R.string.empty_string));
                ivNavigation.setBackgroundTintList(getResources().getColorStateList(R.color.gray));
                ivNavigation.setImageDrawable(activity.getDrawable(R.drawable.navigation_icon));
                ivMenu.setVisibility(View.GONE);
                llActiveRoute.setVisibility(View.GONE);
            } else {
                tvName.setText(activeRoute.getName());
                tvTrackName.setText(activeRoute.getTruckName());
                tvContainerSize.setText(getString(R.string.container_size, activeRoute.getContainerSize()));
                tvOccupancyRate.setText(getString(R.string.occupancy_rate, activeRoute.getOccupancyRate()));

                // The start time is cut to hours and minutes, so "07:30:00" becomes "07:30", and
                // routes marked as next day get " [+1]" appended.
                String routeTime = getString(R.string.route_time, TimeHelper.convertTimeFormat(activeRoute.getTime(), "HH:mm:ss", "HH:mm"), activeRoute.getDuration());
                String tvTimeText = activeRoute.isNextDay() ? routeTime + " [+1]" : routeTime;
                tvTime.setText(tvTimeText);

                llActiveRoute.setVisibility(View.VISIBLE);
                // While the active card is shown, the sync time appears on the card and the line
                // above the list is invisible but still takes up space.
                tvSyncTimeActive2.setVisibility(View.INVISIBLE);

                // The navigation icon shows the state; only a route that is none of idle, finished
                // or on hold shows the menu with interrupt and complete.
                if (activeRoute.isIdle()) {
                    ivNavigation.setImageDrawable(activity.getDrawable(R.drawable.navigation_icon));
                    ivNavigation.setBackgroundTintList(getResources().getColorStateList(R.color.gray));
                    ivMenu.setVisibility(View.GONE);
                } else if (activeRoute.isFinished()) {
                    ivNavigation.setImageDrawable(activity.getDrawable(R.drawable.ic_done_white_24dp));
                    ivNavigation.setBackgroundTintList(getResources().getColorStateList(R.color.green));
                    ivMenu.setVisibility(View.GONE);
                } else if (activeRoute.isOnHold()) {
                    ivNavigation.setImageDrawable(activity.getDrawable(R.drawable.ic_stop_24));
                    ivNavigation.setBackgroundTintList(getResources().getColorStateList(R.color.red));
                    ivMenu.setVisibility(View.GONE);
                } else {
                    ivNavigation.setImageDrawable(activity.getDrawable(R.drawable.ic_sand_clock));
                    ivNavigation.setBackgroundTintList(getResources().getColorStateList(R.color.azure));
                    ivMenu.setVisibility(View.VISIBLE);
                }
            }
            syncTime = AppApplication.getInstance().getString("routesynctime", "---");
            tvSyncTimeActive.setText(getString(R.string.synchronization_date_with_param, syncTime));
            tvSyncTimeActive2.setText(getString(R.string.synchronization_date_with_param, syncTime));

            // The argument is true when no route is active.
            calculateUiWeight(activeRoute == null);

            routeAdapter.notifyDataSetChanged();
        });

        // Reads the last location again and redraws the map for the newly chosen activeRoute.
        fetchLocation();
    }

    /**
     * The list's layout weight becomes 10 when the argument is true (no active route, card hidden)
     * and 3 otherwise, so the list grows while the card is gone.
     */
    private void calculateUiWeight(boolean isActive) {
        activity.runOnUiThread(() -> {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) srRoute.getLayoutParams();

            if (isActive) {
                params.weight = 10;
            } else {
                params.weight = 3;
            }

            srRoute.setLayoutParams(params);
        });
    }

    private void fetchLocation() {
        // The request is launched only when both fine and coarse are denied; its callback calls
        // this method again once either one is granted.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestMultiplePermissions.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            });
            return;
        }

        // getLastLocation may deliver null, which the map and service code handle; each success
        // stores the value and asks for the map, which calls onMapReady.
        activity.runOnUiThread(() -> fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
            this.currentLocation = location;
            supportMapFragment.getMapAsync(this);
        }));
    }

    private void GetRoutes(DoInBackgroundModel doInBackgroundModel) {
        NetworkTask networkTask = new NetworkTask(activity, networkResultModel -> {
            try {

                // A null result only redraws the screen from the current lists.
                if (networkResultModel == null) {

                    updateUI();
                    return;
                }

                // 400 means no routes were found: a message is shown and the screen redrawn, and
                // nothing is stored.
                if (networkResultModel.getResponseCode() == 400) {
                    ShowMessageSnackBar(getString(R.string.route_not_found));
                    updateUI();
                    return;
                }

                if (networkResultModel.getJsonObject() != null && networkResultModel.getJsonObject().has("error")) {
                    ShowMessageSnackBar(networkResultModel.getJsonObject().getString("error"));
                    updateUI();
                    return;
                }

                // Reached only when the local route table was empty, so rows are inserted without
                // deleting first and the whole table is then read back.
                if (networkResultModel.getJsonObject() != null) {
                    Disposable disposable = Single.fromCallable(() -> {

                                // This local syncTime is separate from the field with the same
                                // name.
                                String syncTime = TimeHelper.convertTimeFormat(TimeHelper.getCurrentTime(), "yyyy-MM-dd'T'HH:mm", "dd MMMM yyyy HH:mm");
                                AppApplication.getInstance().putString("routesynctime", syncTime);

                                if (networkResultModel.getJsonObject().has("iskmrequired")) {
                                    AppApplication.getInstance().putBoolean("iskmrequired", networkResultModel.getJsonObject().getBoolean("iskmrequired"));
                                }

                                if (networkResultModel.getJsonObject().has("iscontainerrequired")) {
                                    AppApplication.getInstance().putBoolean("iscontainerrequired", networkResultModel.getJsonObject().getBoolean("iscontainerrequired"));
                                }

                                if (networkResultModel.getJsonObject().has("ismissionrequired")) {
                                    AppApplication.getInstance().putBoolean("ismissionrequired", networkResultModel.getJsonObject().getBoolean("ismissionrequired"));
                                }

                                if (networkResultModel.getJsonObject().has("isinoutrequired")) {
                                    AppApplication.getInstance().putBoolean("isinoutrequired", networkResultModel.getJsonObject().getBoolean("isinoutrequired"));
                                }

                                if (networkResultModel.getJsonObject().has("isrouteinforequired")) {
                                    AppApplication.getInstance().putBoolean("isrouteinforequired", networkResultModel.getJsonObject().getBoolean("isrouteinforequired"));
                                }

                                // Unlike insertAllRoute, missing arrays become empty lists here.
                                List containerItemResults = new ArrayList<>();
                                List<RouteItem> routeItems = new ArrayList<>();

                                if (networkResultModel.getJsonObject().has("allcontainers")) {
                                    containerItemResults = ConverterHelper.mapJsonToContainerItemResult(networkResultModel.getJsonObject().getJSONArray("allcontainers"));
                                }

                                if (networkResultModel.getJsonObject().has("allroutes")) {
                                    routeItems = ConverterHelper.mapJsonToRouteItem(networkResultModel.getJsonObject().getJSONArray("allroutes"));
                                }

                                // A failed insert returns an empty list, which the subscriber
                                // treats as having no routes.
                                if (databaseHelper.insertAllRoutesData(containerItemResults, routeItems)) {
                                    return databaseHelper.getAllRoutes();
                                } else {
                                    return new ArrayList<RouteItem>();
                                }

                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(insertedRouteList -> {

                                if (insertedRouteList.isEmpty()) {
                                    ShowMessageSnackBar(getString(R.string.the_routes_are_not_available));
                                    updateUI();
                                    return;
                                }

                                // Adds to the field routeItems, which getRoutes cleared before the
                                // request, so no row is repeated.
                                routeItems.addAll(insertedRouteList);

                                showMessageWhenGettingRoutes();

                                updateUI();

                            }, throwable -> {
                                LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.unexpected_error) : throwable.getMessage());
                                ShowMessageSnackBar(getString(R.string.unexpected_error));
                            });

                    databaseDisposable.add(disposable);
                }
            } catch (JSONException ex) {
                LogHelper.writeLogData(ex);
            }

        }, true, getString(R.string.routes_are_loading_please_wait));

        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }

    private void updateRouteStateFromLocal(RouteItem selectedRoute, Constants.RouteState state, boolean syncRemote) {

        // Turns away OnHold and Started, which belong to updateRouteStateAndGoTaskLocal.
        if (state == Constants.RouteState.OnHold || state == Constants.RouteState.Started)
            return;

        Disposable disposable = Single.fromCallable(() -> databaseHelper.updateRouteState(selectedRoute.getId(), state, syncRemote))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    if (!result) {
                        ShowMessageSnackBar(getString(R.string.unexpected_error));
                        return;
                    }

                    // Homecoming only shows a message; Finished also stores a ROUTE_FINISHED
                    // point, stops the location service and asks SyncHelper to sync route data.
                    if (state == Constants.RouteState.Homecoming)
                        ShowMessageSnackBar(getString(R.string.return_to_laundry_has_begun));

                    if (state == Constants.RouteState.Finished) {
                        sendLocationInfoToLocal(selectedRoute.getId(), Constants.LocationInfoType.ROUTE_FINISHED);
                        Intent intent = new Intent(activity, LocationForegroundService.class);
                        activity.stopService(intent);

                        SyncHelper.getInstance().syncRouteData(false);
                    }

                    // Every successful change reloads through getRoutes.
                    getRoutes();
                }, throwable -> {
                    LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.unexpected_error) : throwable.getMessage());
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                });

        databaseDisposable.add(disposable);
    }

    private void updateRouteStateAndGoTaskLocal(RouteItem selectedRoute, Constants.RouteState state, boolean syncRemote) {

        // The reverse guard: only OnHold and Started are handled here.
        if (state != Constants.RouteState.OnHold && state != Constants.RouteState.Started)
            return;

        Disposable disposable = Single.fromCallable(() -> databaseHelper.updateRouteState(selectedRoute.getId(), state, syncRemote))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    if (!result) {
                        ShowMessageSnackBar(getString(R.string.unexpected_error));
                        return;
                    }

                    // The task screen opens, a ROUTE_STARTED point is stored and tracking is
                    // started for the route.
                    Bundle bundle = new Bundle();
                    bundle.putInt("selectedID", selectedRoute.getId());
                    Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_route_task, bundle);

                    sendLocationInfoToLocal(selectedRoute.getId(), Constants.LocationInfoType.ROUTE_STARTED);
                    startLocationService(selectedRoute, Constants.LocationInfoType.LOCATION_INFO);

                }, throwable -> {
                    LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.unexpected_error) : throwable.getMessage());
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                });

        databaseDisposable.add(disposable);
    }

    /**
     * Empties memory only; the database keeps its rows.
     */
    private void clearData() {
        routeItems.clear();
        nextRouteItems.clear();
        activeRoute = null;
    }

    private void deleteAllRoutesData() {
        // Runs after a 400 reply from the route sync; on success memory is cleared as well and
        // updateUI shows the empty state.
        Disposable disposable = Single.fromCallable(() -> databaseHelper.deleteAllRouteData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!result) {
                        ShowMessageSnackBar(getString(R.string.unexpected_error));
                        return;
                    }

                    clearData();
                    updateUI();

                }, throwable -> {
                    LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.unexpected_error) : throwable.getMessage());
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                });

        databaseDisposable.add(disposable);
    }

    /**
     * Sends the route details to the location service; a missing user gives driverId -1, and a
     * missing location sends 0.0 for both coordinates.
     */
    private void startLocationService(RouteItem routeItem, Constants.LocationInfoType locationInfoType) {

        UserItem user = AppApplication.getInstance().getCurrentUser();
        int userId = user == null ? -1 : user.getId();

        Intent intent = new Intent(activity, LocationForegroundService.class);
        intent.putExtra("driverId", userId);
        intent.putExtra("latitude", currentLocation != null ? currentLocation.getLatitude() : 0.0);
        intent.putExtra("longitude", currentLocation != null ? currentLocation.getLongitude() : 0.0);
        intent.putExtra("routeName", routeItem.getName());
        intent.putExtra("vehicleName", routeItem.getTruckName());
        intent.putExtra("vehicleLicense", routeItem.getTruckLicensePlate());
        intent.putExtra("routeId", routeItem.getId());
        intent.putExtra("routeType", locationInfoType.getCode());
        activity.startService(intent);
    }

    private void sendLocationInfoToLocal(int routeId, Constants.LocationInfoType locationInfoType) {

        UserItem user = AppApplication.getInstance().getCurrentUser();
        int userId = user == null ? -1 : user.getId();
        String time = TimeHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss");

        JSONObject jsonValues = new JSONObject();
        try {
            jsonValues.put("id", userId);
            jsonValues.put("routeid", routeId);
            // org.json removes a key when put is given null, so the stored object has no
            // "officeid" entry.
            jsonValues.put("officeid", null);
            jsonValues.put("lat", currentLocation != null ? currentLocation.getLatitude() : 0.0);
            jsonValues.put("lng", currentLocation != null ? currentLocation.getLongitude() : 0.0);
            jsonValues.put("type", locationInfoType.getCode());
            jsonValues.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The row is written on an io thread; only failures are reported.
        Disposable disposable = Single.fromCallable(() -> databaseHelper.insertLocation(jsonValues))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, throwable -> {
                    LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.unexpected_error) : throwable.getMessage());
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                });

        databaseDisposable.add(disposable);
    }

    /**
     * Scans routes in order and returns the first active address id found in an active route,
     * moving on when an active route has none. For example, route A (active, no active address)
     * and route B (active, address 17 active) give 17; with no match the result is -1.
     */
    private int findActiveOfficeId() {
        int officeId = -1;

        for (RouteItem routeItem : routeItems) {
            if (routeItem.isActive()) {
                officeId = findActiveAddressId(routeItem);
                if (officeId != -1) {
                    break;
                }
            }
        }
        return officeId;
    }

    /**
     * Returns the first active address id, or -1 when no address is active or the list is empty.
     */
    private int findActiveAddressId(RouteItem routeItem) {
        int addressId = -1;

        for (RouteAddressItem routeAddressItem : routeItem.getAddresses()) {
            if (routeAddressItem.isActive()) {
                addressId = routeAddressItem.getId();
                break;
            }
        }
        return addressId;
    }

    /**
     * Settings opens the system notification screen through the helper, and Cancel leaves this
     * screen. The dialog keeps the default cancelable setting, so a back press closes it without
     * running either action.
     */
    public void goNotificationSettings(NotificationSettingsHelper notificationSettingsHelper) {
        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.popup_alert);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.settings);
        ((TextView) dialog.findViewById(R.id.tvBody)).setText(R.string.go_notification_settings);
        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.settings));
        Button btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(getString(R.string.cancel));
        Button btnNeutral = dialog.findViewById(R.id.btnNeutral);
        btnNeutral.setVisibility(View.INVISIBLE);

        btnPositive.setOnClickListener(v -> {
            dialog.dismiss();
            notificationSettingsHelper.openNotificationSettings();
        });

        btnNegative.setOnClickListener(v -> {
            dialog.dismiss();
            ShowMessageSnackBar(getString(R.string.turn_on_notification_in_settings_to_continue));
            activity.onBackPressed();
        });

        dialog.show();
    }

    /**
     * Works the same way as goNotificationSettings, but Settings opens the system location source
     * screen.
     */
    public void goGpsSettings() {
        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.popup_alert);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.settings);
        ((TextView) dialog.findViewById(R.id.tvBody)).setText(R.string.go_gps_settings);
        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.settings));
        Button btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(getString(R.string.cancel));
        Button btnNeutral = dialog.findViewById(R.id.btnNeutral);
        btnNeutral.setVisibility(View.INVISIBLE);

        btnPositive.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });

        btnNegative.setOnClickListener(v -> {
            dialog.dismiss();
            ShowMessageSnackBar(getString(R.string.turn_on_gps_in_settings_to_continue));
            activity.onBackPressed();
        });

        dialog.show();
    }

    private void showMessageWhenGettingRoutes() {
        // isExistActiveRoutes stays true only while no route is active.
        boolean isExistActiveRoutes = true;

        for (RouteItem routeItem : routeItems) {
            if (routeItem.isActive()) {
                isExistActiveRoutes = false;
                break;
            }
        }

        // With routes loaded and none active, the message says either that all are finished or
        // that no route is active; for example, three routes with two finished and one idle give
        // the second message.
        if (!routeItems.isEmpty() && isExistActiveRoutes) {

            boolean isAllFinished = true;

            for (RouteItem routeItem : routeItems) {
                if (!routeItem.isFinished()) {
                    isAllFinished = false;
                    break;
                }
            }

            if (isAllFinished) {
                ShowMessageSnackBar(getString(R.string.all_routes_have_been_completed));
            } else {
                ShowMessageSnackBar(getString(R.string.not_exist_active_route));
            }
        }
    }

    /**
     * Repeats onCompleteRouteClicked's step checks, so a route with open steps never reaches the
     * km dialog.
     */
    private void enterFinishedTruckKM(RouteItem routeItem) {

        if (routeItem == null)
            return;

        boolean isEntered = isKmRequired && isContainerRequired;
        boolean isScannedAndEnteredKm = !routeItem.isEnteredKM() && !routeItem.isScannedContainer();

        boolean isKM = isKmRequired && !routeItem.isEnteredKM();
        boolean isContainerScanned = isContainerRequired && !routeItem.isScannedContainer();

        if (isEntered && isScannedAndEnteredKm) {
            ShowMessageSnackBar(getString(R.string.must_complete_task));
            return;
        }

        if (isContainerRequired && isContainerScanned) {
            ShowMessageSnackBar(getString(R.string.must_complete_task));
            return;
        }

        if (isKmRequired && isKM) {
            ShowMessageSnackBar(getString(R.string.must_complete_task));
            return;
        }

        Dialog inputDialog = new Dialog(activity);
        inputDialog.setContentView(R.layout.popup_input);
        inputDialog.setCancelable(false);
        ((TextView) inputDialog.findViewById(R.id.tvTitle)).setText(R.string.enter_the_finish_km_to_complete_the_route);
        TextInputLayout kmInputTitle = inputDialog.findViewById(R.id.tvBody);
        kmInputTitle.setHint(getString(R.string.truck_km));
        TextInputEditText etInput = inputDialog.findViewById(R.id.etInput);
        // Numeric keypad with the password variation; the transformation method replaces the
        // masking, so the digits stay visible.
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        etInput.setTransformationMethod(new HideReturnsTransformationMethod());

        Button btnPositive = inputDialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.yes));
        Button btnNegative = inputDialog.findViewById(R.id.btnNegative);
        btnNegative.setText(getString(R.string.cancel));

        btnPositive.setOnClickListener(view -> {
            // Empty input and a bare "0" are refused before parsing.
            if (etInput.getText() == null
                    || etInput.getText().toString().isEmpty()
                    || etInput.getText().toString().equals("0")) {

                ShowMessageSnackBar(getString(R.string.check_km_info));
                return;
            }

            int endKm = 0;

            if (etInput.getText() != null && !etInput.getText().toString().isEmpty() ) {
                try {
                    // Input that is not a number or is too large for an int falls into the catch
                    // and is refused.
                    endKm = Integer.parseInt(etInput.getText().toString());
                } catch (Exception ignored) {
                    ShowMessageSnackBar(getString(R.string.check_km_info));
                    return;
                }
            }

            // The finish km may equal the route's start km but not be below it; with a start of
            // 12000, 11950 is refused and 12000 or 12040 is accepted. The keyboard is hidden
            // before the message is shown.
            if (endKm < routeItem.getStartKm()) {
                InputMethodManager im = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                ShowMessageSnackBar(getString(R.string.the_end_km_value_cannot_be_less_than_the_start_km_value));
                return;
            }

            // The dialog closes only after a value passes; addFinishedTruckKM stores it and then
            // finishes the route.
            addFinishedTruckKM(endKm, routeItem);
            inputDialog.dismiss();
        });

        btnNegative.setOnClickListener(view -> inputDialog.dismiss());

        inputDialog.show();
    }

    private void addFinishedTruckKM(int finishedKM, RouteItem selectedRoute) {
        // Stores the finish km; only when that succeeds is the route set to Finished, which runs
        // the Finished path in updateRouteStateFromLocal.
        Disposable disposable = Single.fromCallable(() -> databaseHelper.addFinishedKM(selectedRoute.getId(), finishedKM))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result) {
                        updateRoute(selectedRoute, Constants.RouteState.Finished, true);
                        return;
                    }
                    ShowMessageSnackBar(getString(R.string.there_was_an_error_entering_km_information));
                }, throwable -> {
                    LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.route_state_update_fail) : throwable.getMessage());
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                });

        databaseDisposable.add(disposable);
    }

    private void setupSwipeRefreshWithListView() {
        srRoute.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // Reports the list as able to scroll up when its first row is off screen or partly
                // scrolled, so the pull gesture refreshes only at the very top; first position 0
                // with a top of 0 gives false.
                return (lvRouteList.getFirstVisiblePosition() > 0) ||
                        (lvRouteList.getChildAt(0) != null && lvRouteList.getChildAt(0).getTop() < 0);
            }
        });
    }

    private boolean isGooglePlayServicesAvailable(Context context) {
        // Only SUCCESS counts, so any other status code, including one that asks for an update, is
        // treated as unavailable.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes of every running database chain so that no callback touches the destroyed
        // views, and it leaves the container usable when the view is created again.
        databaseDisposable.clear();
    }
}
