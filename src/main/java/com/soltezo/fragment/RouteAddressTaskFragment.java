/*
 * Shows one stop of a delivery route and lets the driver act on it. The stop is read from the
 * local database using the route and office ids passed in the arguments, and it is marked started
 * if it was not. It is drawn on a map beside the last known device position and refreshed from the
 * server on a two-minute timer. Server replies become a RouteAddressUi, which colours the
 * clean-delivery and soiled-return buttons. Finishing or cancelling writes the new state locally,
 * stores a location record, notifies the foreground location service and leaves the screen.
 * Background work runs on RxJava io threads and reports on the main thread through one
 * CompositeDisposable.
 */
package com.soltezo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.ActivityCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AppApplication;
import com.R;
import com.sellebex.Constants;
import com.quarevex.BaseFragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.helper.APIHelper;
import com.helper.ImageHelper;
import com.helper.LogHelper;
import com.helper.TimeHelper;
import com.belvotia.UserItem;
import com.listener.OnActionClickListener;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;
import com.rentarex.TaskRunner;
import com.soltezo.item.RouteAddressItem;
import com.soltezo.item.routeaddresstask.RouteAddressUi;
import com.soltezo.service.LocationForegroundService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * rotaların duraklarındaki durumların gösterimi
 * durakla ilgili temizlenecek mahfaza, kirli mahfaza vb. durumları
 * nav_soiled -> kirli mahfaza yolla sayfası
 * nav_clean_delivery -> temizlenecek mahfaza yolla sayfası
 * nav_interrupted_report -> rota preblemi rapor etme sayfası
 * */
public class RouteAddressTaskFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Created as a field initializer so the launcher is registered before the fragment starts, as
     * the Activity Result API requires. The callback receives one map entry per requested
     * permission, each telling whether it was granted.
     */
    private final ActivityResultLauncher<String[]> requestMultiplePermissions = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                // The loop never breaks early, but the result is the same because the flag can
                // only turn from false to true.
                boolean grantedAnyRequestPermission = false;
                for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
                    if (entry.getValue()) {
                        grantedAnyRequestPermission = true;
                    }
                }
                // Location is fetched if at least one requested permission was granted, so a
                // coarse-only grant is enough.
                if (grantedAnyRequestPermission) {
                    // The stop loads in the background, so a grant that arrives before that read
                    // finishes does nothing here. In that case updateUI calls fetchLocation itself
                    // once the stop is present.
                    if (this.selectedRouteAddress != null) {
                        fetchLocation();
                    }
                }
            });

    private TextView tvAddressName;
    private TextView tvAddressData;
    private TextView tvContainerSize;
    private TextView tvAddressLocation;
    private TextView tvShowImage;
    private TextView tvImageDescription;
    private Button btnCleanDelivery;
    private Button btnSoiledReturn;
    private ImageView ivAddressIcon;
    private Guideline guideline;
    private ScrollView scrollView;
    private MapView mapView;
    private SwipeRefreshLayout srRoute;
    private Activity activity;
    /**
     * The stop on screen. It is null until getSelectedRouteAddressFromLocal delivers it, and each
     * successful state update replaces it.
     */
    private RouteAddressItem selectedRouteAddress;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Last known device position. It stays null until a location fetch succeeds, and location
     * records then fall back to 0.0 for both coordinates.
     */
    private Location currentLocation;
    private final Gson gson = new Gson();
    /**
     * Both ids come from the arguments and stay null only when no argument bundle is given.
     */
    private Integer selectedRouteId = null;
    private Integer selectedOfficeId = null;
    /**
     * True while a server refresh is in flight, so the timed runnable does not start a second
     * request on top of it.
     */
    private boolean isRefresh = false;
    /**
     * Despite its name, this holds every Rx subscription of the fragment: database, image, insert
     * and connection-check work.
     */
    private final CompositeDisposable databaseDisposable = new CompositeDisposable();
    private Handler refreshHandler;
    private Runnable refreshRunnable;
    /**
     * Latest server summary for the stop. It is an empty instance until the first successful
     * reply, and a reply with success false resets it to an empty one.
     */
    private RouteAddressUi routeAddressUi;
    /**
     * Result of the most recent completed checkServerConnection. getRouteAddress reads it to skip
     * requests while the server is unreachable.
     */
    private boolean isServerConnection = false;
    /**
     * When true, completing a stop first asks for the delivered and received container counts. The
     * value is read once per view creation from the application's stored settings.
     */
    private boolean isInOutRequired = false;
    /**
     * Not reset in onCreateView, so the mission dialog appears at most once per fragment instance,
     * even though the stop is loaded again on each view creation.
     */
    private boolean isMissionPopupShowed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts in to onCreateOptionsMenu so this screen can hide the barcode actions of the host
        // menu.
        setHasOptionsMenu(true);
    }

    /**
     * Menüde barkod ikonları gizlenir
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.findItem(R.id.action_barcode).setVisible(false);
        menu.findItem(R.id.action_multi_barcode).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_route_address_task, container, false);

        // The activity is captured once and reused for UI-thread posts, dialogs, the location
        // client and the service intent.
        activity = getActivity();
        routeAddressUi = new RouteAddressUi();
        tvAddressName = root.findViewById(R.id.tvAddressName);
        tvAddressData = root.findViewById(R.id.tvAddressData);
        tvContainerSize = root.findViewById(R.id.tvContainerSize);
        tvAddressLocation = root.findViewById(R.id.tvAddressLocation);
        tvShowImage = root.findViewById(R.id.tvShowImage);
        tvImageDescription = root.findViewById(R.id.tvImageDescription);
        ivAddressIcon = root.findViewById(R.id.ivAddressIcon);
        btnCleanDelivery = root.findViewById(R.id.nav_clean_delivery);
        btnSoiledReturn = root.findViewById(R.id.nav_soiled);
        Button btnNavigation = root.findViewById(R.id.btnNavigation);
        Button btnCompleteTask = root.findViewById(R.id.btnCompleteTask);
        scrollView = root.findViewById(R.id.scrollView);
        srRoute = root.findViewById(R.id.srRoute);
        guideline = root.findViewById(R.id.guideline);
        ExtendedFloatingActionButton btnInterrupted = root.findViewById(R.id.btnInterrupted);
        ExtendedFloatingActionButton btnCancel = root.findViewById(R.id.btnCancel);

        // All buttons share onClick, which dispatches by view id. Pull-to-refresh calls
        // getRouteAddress directly.
        srRoute.setOnClickListener(this);
        srRoute.setOnRefreshListener(this::getRouteAddress);
        btnCleanDelivery.setOnClickListener(this);
        btnSoiledReturn.setOnClickListener(this);
        btnNavigation.setOnClickListener(this);
        btnCompleteTask.setOnClickListener(this);
        btnInterrupted.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvShowImage.setOnClickListener(this);

        // Bundle.getInt returns 0 for a missing key, so a bundle without these keys yields ids of
        // 0 rather than null.
        if (getArguments() != null) {
            selectedRouteId = getArguments().getInt("route_id");
            selectedOfficeId = getArguments().getInt("office_id");
        }

        isInOutRequired = AppApplication.getInstance().getBoolean("isinoutrequired", false);

        // The views updateUI touches are already bound above, so the loaded stop can be rendered
        // as soon as the background read returns.
        getSelectedRouteAddressFromLocal();

        // The location client and the map view are set up before fetchLocation, whose success
        // listener uses both of them.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);

        mapView = root.findViewById(R.id.myMap);
        mapView.onCreate(savedInstanceState);

        fetchLocation();

        refreshHandler = new Handler(Looper.getMainLooper()); // ana iş parçacığı (non-blocking) işlerini menajır etmek için
        // The runnable exists before onResume, which is the first place that posts it.
        refreshRunnable = () -> { // bize durak için güncel bilgileri almak gerek
            if (isRefresh) { // istek gönderilmemiş olması lazım
                return;
            }
            getRouteAddress();
        };

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check is asynchronous, so the getRouteAddress call at the end of this method reads
        // the flag from the previous completed check. On the first resume that flag is still
        // false.
        checkServerConnection();
        // getRouteAddress also posts this same runnable after each request it sends.
        refreshHandler.postDelayed(refreshRunnable, 120000); // 2 dakika
        // If the background load has not finished on the first resume, the stop is still null and
        // this step is skipped. The load's own callback then starts the stop.
        if (selectedRouteAddress != null && !selectedRouteAddress.isStarted()) { // rota başlamış mı başlamamış mı
            updateAddressStateFromLocal(Constants.RouteAddressState.Started, true);
        }
        getRouteAddress();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only checks that the host implements OnActionClickListener; the cast result is not kept.
        // A host that fails the check makes attachment fail with a ClassCastException.
        try {
            OnActionClickListener onActionClickListener = (OnActionClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnDriverButtonClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        refreshHandler.removeCallbacks(refreshRunnable); // olabilecek aksiyonların temizlenmesi lazım
    }

    @Override
    public void onPause() {
        // Removing the callback here stops timed refreshes while the screen is not visible.
        // onResume posts it again.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        NavController navController = Navigation.findNavController(v); // ilgili fragment'a gitmemiz için lazım
        // Every click builds the same bundle with the stop and both ids, even for actions that do
        // not navigate. The two navigation destinations receive it unchanged.
        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedAddressItem", selectedRouteAddress);
        bundle.putInt("route_id", selectedRouteId);
        bundle.putInt("office_id", selectedOfficeId);

        switch (v.getId()) {
            case R.id.nav_clean_delivery:
                navController.navigate(R.id.nav_clean_delivery, bundle);
                break;
            case R.id.nav_soiled:
                navController.navigate(R.id.nav_soiled, bundle);
                break;
            case R.id.btnNavigation:
                goNavigation();
                break;
            case R.id.btnCompleteTask:
                // With counts required, finishing waits until the dialog's counts are saved to the
                // database. Otherwise the stop is finished at once.
                if (isInOutRequired) {
                    enterInAndOut();
                } else {
                    updateAddressStateFromLocal(Constants.RouteAddressState.Finished, true);
                }
                break;
            case R.id.btnInterrupted:
                navigateToInterruptedScreen();
                break;
            case R.id.btnCancel:
                // Cancelling uses the same state update. Its callback leaves the screen once the
                // stored stop reports cancelled.
                updateAddressStateFromLocal(Constants.RouteAddressState.Cancelled, true);
                break;
            case R.id.tvShowImage:
                loadImage();
                break;
        }
    }

    /**
     * harita yüklenirken lokasyon ve varış noktalarının gösterilmesi
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // The map is cleared and rebuilt on every callback, because fetchLocation asks for the map
        // again after each location fetch.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;
        googleMap.clear();
        if (currentLocation != null) {
            LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            // currentLocation is only set after fetchLocation has found a location permission
            // granted, which the my-location layer needs.
            googleMap.setMyLocationEnabled(true);
            builder.include(currentLatLng);
            hasPoint = true;
        }
        // With no stop, only the device position is known. The method returns before moving the
        // camera or attaching the listeners.
        if (selectedRouteAddress == null) {
            return;
        }
        Location location = selectedRouteAddress.getLocation();
        if (location != null) {
            // A coordinate of exactly 0.0 on either axis counts as missing, the same rule that
            // updateUI and goNavigation apply.
            if (location.getLatitude() != 0.00 && location.getLongitude() != 0.00) {
                LatLng arrivalLatLng = new LatLng(location.getLatitude(), location.getLongitude()); // hedef lat/lon
                googleMap.addMarker(new MarkerOptions().position(arrivalLatLng));
                builder.include(arrivalLatLng);
                hasPoint = true;
            }
        }
        // builder.build() needs at least one included point, so the camera moves only when the
        // current location or a non-zero destination was included. The 75 is padding in pixels
        // around the bounds.
        if (hasPoint) {
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 75);
            activity.runOnUiThread(() -> googleMap.animateCamera(update));
        }

        // While the camera moves, pull-to-refresh is disabled and the scroll view stops
        // intercepting touches, so drag gestures stay with the map. The move-started callback also
        // fires for the programmatic animation above.
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                srRoute.setEnabled(false);
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        // Both settings are restored once the camera settles.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                srRoute.setEnabled(true);
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        });
    }

    /**
     * lokasyon izni varsa son konumu almak için
     */
    private void fetchLocation() {
        // Either fine or coarse permission is enough to continue. Only when both are missing are
        // they requested, and the launcher callback calls this method again.
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestMultiplePermissions.launch(new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}); // izinleri iste
            return;
        }

        // The fused provider may report success with a null last location. currentLocation then
        // becomes null, and the map shows only the destination marker.
        activity.runOnUiThread(() -> {
            Task<Location> task = fusedLocationProviderClient.getLastLocation();
            task.addOnSuccessListener(location -> {
                currentLocation = location; // son konumu al
                mapView.getMapAsync(RouteAddressTaskFragment.this); // haritayı haritaya bas
            });
        });
    }

    /**
     * burada durak idsi ve rota bilgileri için boş bilgiler sıfırlanmış ve null bilgiler düzeltilmiş halde arayüze yansıtılır
     */
    private void updateUI() {
        // Every caller runs only after the stop is set. RxJava 3 success callbacks never receive
        // null, and getRouteAddress returns early when there is no stop.
        Location location = selectedRouteAddress.getLocation();
        if (location != null && location.getLatitude() != 0.00 && location.getLongitude() != 0.00) { // konum varsa
            ivAddressIcon.setVisibility(View.GONE);
            tvAddressLocation.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            // A guide percent of 0.4 gives the map the top 40 percent of the layout height. The
            // 0.0 in the other branch collapses the map area entirely.
            layoutParams.guidePercent = 0.4f;
            guideline.setLayoutParams(layoutParams);
        } else { // konum yoksa veya sıfırsa
            // With no usable coordinates and no address text, the address icon and text are
            // hidden as well, and the other fields are still filled in.
            boolean hasAddressText = !selectedRouteAddress.getAddressText().isEmpty();
            mapView.setVisibility(View.GONE);
            ivAddressIcon.setVisibility(hasAddressText ? View.VISIBLE : View.GONE);
            tvAddressLocation.setVisibility(hasAddressText ? View.VISIBLE : View.GONE);
            tvAddressLocation.setText(selectedRouteAddress.getAddressText());
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            layoutParams.guidePercent = 0.0f;
            guideline.setLayoutParams(layoutParams);
        }

        // The comparison ignores case. A stop name that differs from the customer name only in
        // capitals is hidden, and only the customer name is shown.
        if (selectedRouteAddress.getCustomerName().equalsIgnoreCase(selectedRouteAddress.getName())) { // müşteri ismiyle durak ismi aynıysa
            tvAddressData.setVisibility(View.GONE);
        } else { // müşteri ismiyle durak ismi aynı değilse
            tvAddressData.setVisibility(View.VISIBLE);
            tvAddressData.setText(selectedRouteAddress.getName());
        }

        tvAddressName.setText(selectedRouteAddress.getCustomerName()); // müşteri ismi durak için

        // A per-delivery container count of 0 hides the count view instead of showing 0.
        if (selectedRouteAddress.getContainerPerDelivery() == 0) {
            tvContainerSize.setVisibility(View.GONE);
        } else {
            tvContainerSize.setVisibility(View.VISIBLE);
            tvContainerSize.setText(String.valueOf(selectedRouteAddress.getContainerPerDelivery())); // kaç adet mahfaza olacağını gösteren kısma
        }

        String image = selectedRouteAddress.getImage();
        if (image == null || image.isEmpty()) { // resim durumu
            tvShowImage.setVisibility(View.GONE);
        } else {
            tvShowImage.setVisibility(View.VISIBLE);
        }

        if (selectedRouteAddress.getDeliveryComment() == null || selectedRouteAddress.getDeliveryComment().isEmpty()) {
            tvImageDescription.setVisibility(View.GONE);
        } else {
            tvImageDescription.setVisibility(View.VISIBLE);
            // The description is anchored below the address text when that is visible, and below
            // the stop name otherwise, so it does not sit under a view that is gone.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvImageDescription.getLayoutParams();
            if (tvAddressLocation.getVisibility() == View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.tvAddressLocation);
            } else {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.tvAddressData);
            }
            tvImageDescription.setText(selectedRouteAddress.getDeliveryComment());
            tvImageDescription.setLayoutParams(layoutParams);
        }

        // Every render ends by recolouring the action buttons and fetching the location again,
        // which in turn redraws the map.
        updateTask();
        fetchLocation();
    }

    /**
     * Server flags take priority. A button turns green with its count message when the server
     * reports that action done. When the server does not, the stop's local count flag decides
     * between green and grey, both with the plain label.
     */
    private void updateTask() {
        // Posted to the UI thread so the button changes happen there, whichever thread calls
        // updateUI.
        activity.runOnUiThread(() -> {
            if (routeAddressUi.isCleanShipped()) {
                btnCleanDelivery.setBackgroundColor(getResources().getColor(R.color.green));
                btnCleanDelivery.setText(getString(R.string.clean_delivery_with_message, routeAddressUi.getCleanInfos())); // temizlenecek mahfaza miktarı
            } else {
                btnCleanDelivery.setBackgroundColor(getResources().getColor(R.color.light_gray));
                btnCleanDelivery.setText(getString(R.string.clean_delivery));
            }
            if (routeAddressUi.isSoiledScanned()) {
                btnSoiledReturn.setBackgroundColor(getResources().getColor(R.color.green));
                btnSoiledReturn.setText(getString(R.string.soiled_with_message, routeAddressUi.getSoiledInfos())); // kirli mahfaza miktarı
            } else {
                btnSoiledReturn.setBackgroundColor(getResources().getColor(R.color.light_gray));
                btnSoiledReturn.setText(getString(R.string.soiled));
            }

            // Example: isCleanShipped false and isCleanCount true give a green button with the
            // plain clean-delivery label. Both false give grey with the same label.
            if (!routeAddressUi.isCleanShipped() && selectedRouteAddress.isCleanCount()) { // miktar temiz mi
                btnCleanDelivery.setBackgroundColor(getResources().getColor(R.color.green));
                btnCleanDelivery.setText(getString(R.string.clean_delivery));
            } else if (!routeAddressUi.isCleanShipped()) {
                btnCleanDelivery.setBackgroundColor(getResources().getColor(R.color.light_gray));
                btnCleanDelivery.setText(getString(R.string.clean_delivery));
            }
            if (!routeAddressUi.isSoiledScanned() && selectedRouteAddress.isSoiledCount()) { // miktar kirli mi
                btnSoiledReturn.setBackgroundColor(getResources().getColor(R.color.green));
                btnSoiledReturn.setText(getString(R.string.soiled));
            } else if (!routeAddressUi.isSoiledScanned()) {
                btnSoiledReturn.setBackgroundColor(getResources().getColor(R.color.light_gray));
                btnSoiledReturn.setText(getString(R.string.soiled));
            }
        });
    }

    private void goNavigation() { // navigasyona yönlendirme işlemi
        // Uses the same zero-coordinate rule as the map. With usable coordinates, a directions URL
        // with the stop's latitude and longitude is opened through ACTION_VIEW to start
        // navigation. A null location and zero coordinates both end in the same snackbar.
        Location location = selectedRouteAddress.getLocation();
        if (location != null) {
            if (location.getLatitude() != 0.00 && location.getLongitude() != 0.00) {
                String uri = "https://www.google.com/maps/dir/?api=1&destination=" +
                        selectedRouteAddress.getLocation().getLatitude() + "," +
                        selectedRouteAddress.getLocation().getLongitude() +
                        "&dir_action=navigate";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // Starts the directions view in its own task rather than on top of this activity's
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else { // konum yoksa
                ShowMessageSnackBar(getString(R.string.missing_location_error_message));
            }
        } else {
            ShowMessageSnackBar(getString(R.string.missing_location_error_message));
        }
    }

    /**
     * Asks the server for the stop's latest soiled and clean summary. isRefresh and the swipe
     * spinner mark the request as in flight until the reply callback clears both.
     */
    private void getRouteAddress() { // durağı alma işlemi
        if (selectedRouteAddress == null) {
            return;
        }
        // When offline, the spinner from a pull gesture is stopped and no request is sent. This
        // path does not repost the timer, so the next attempt comes from a resume or a pull.
        if (!isServerConnection) {
            isRefresh = false;
            activity.runOnUiThread(() -> srRoute.setRefreshing(false));
            return;
        }
        isRefresh = true;
        activity.runOnUiThread(() -> srRoute.setRefreshing(true));

        JSONObject jsonObject = new JSONObject();
        try {
            // The stop's own id is sent under the officeid key.
            jsonObject.put("officeid", selectedRouteAddress.getId());
        } catch (JSONException e) {
            e.printStackTrace();
            isRefresh = false;
        }

        DoInBackgroundModel doInBackgroundModel = DoInBackgroundMethod(
                AppApplication.getInstance().getApiUrl() + APIHelper.LastSoiledAndClean,
                Constants.HttpType.POST,
                jsonObject.toString());
        GetRouteAddress(doInBackgroundModel);
        // Each sent request schedules the next timed refresh two minutes later. The runnable skips
        // that refresh if a request is still in flight.
        refreshHandler.postDelayed(refreshRunnable, 120000); // 2 dakika
    }

    private void GetRouteAddress(DoInBackgroundModel doInBackgroundModel) {
        // Replies are checked in a fixed order. A missing body, then an error field, then a
        // message field each end with a snackbar. Only a reply carrying success reaches updateUI.
        // Example: a reply with both message and success shows the message and leaves
        // routeAddressUi unchanged.
        NetworkTask networkTask = new NetworkTask(activity, resultItem -> {
            isRefresh = false;
            activity.runOnUiThread(() -> {
                srRoute.setRefreshing(false);
            });
            try {
                if (resultItem == null || resultItem.getJsonObject() == null) {
                    ShowMessageSnackBar(getString(R.string.route_state_update_fail));
                    return;
                }

                if (resultItem.getJsonObject().has("error")) {
                    ShowMessageSnackBar(resultItem.getJsonObject().getString("error"));
                    return;
                }

                if (resultItem.getJsonObject().has("message")) {
                    ShowMessageSnackBar(resultItem.getJsonObject().getString("message"));
                    return;
                }

                if (resultItem.getJsonObject().has("success")) {
                    if (resultItem.getJsonObject().getBoolean("success")) {
                        // Gson maps the whole reply onto RouteAddressUi by field name. Keys with
                        // no matching field are ignored.
                        routeAddressUi = gson.fromJson(resultItem.getJsonObject().toString(), RouteAddressUi.class);
                    } else {
                        routeAddressUi = new RouteAddressUi();
                    }
                    updateUI();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, false);
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(doInBackgroundModel);
        taskRunner.executeAsync(networkTask);
    }
    /**
     * bir yerden başlanmadığı durumda, belirlenen aksiyonun bitirildiği durumda veya iptal edildiği durumdaki güncellemelerin yapılması için
     * */
    private void updateAddressStateFromLocal(Constants.RouteAddressState state, boolean isBubble) { // veritabanında güncelleme işlemi
        // Returns only when both ids are null. With only one of them null, the database calls
        // still run with that null id.
        if (selectedOfficeId == null && selectedRouteId == null) {
            return;
        }
        Disposable disposable = Single.fromCallable(() -> {
            // isBubble is passed unchanged to the database update. The stop is read back only when
            // the update reports success, so the callback works with the stored state.
            boolean stateResult = databaseHelper.updateRouteAddressState(selectedRouteId, selectedOfficeId, state, isBubble);
            if (stateResult) {
                return databaseHelper.getRouteAddressById(selectedOfficeId, selectedRouteId);
            }
            // In RxJava 3 a callable that returns null signals an error. A failed update therefore
            // reaches the error handler below and shows the unexpected-error message.
            return null;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(routeAddressItem -> {
                    selectedRouteAddress = routeAddressItem;
                    // Finished and cancelled stops leave the screen first, then store a location
                    // record and notify the location service with the matching type. Any other
                    // state only renders again.
                    if (selectedRouteAddress.isFinished()) {
                        activity.onBackPressed();
                        sendLocationInfoToLocal(Constants.LocationInfoType.ARRIVED_TO_OFFICE);
                        updateLocationService(Constants.LocationInfoType.ARRIVED_TO_OFFICE);
                    } else if (selectedRouteAddress.isCancelled()) {
                        activity.onBackPressed(); // iptal edilme durumunda
                        sendLocationInfoToLocal(Constants.LocationInfoType.CANCELLED);
                        updateLocationService(Constants.LocationInfoType.CANCELLED);
                    } else {
                        updateUI();
                    }
                }, throwable -> {
                    LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.unexpected_error) : throwable.getMessage());
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                });
        databaseDisposable.add(disposable);
    }


    private void navigateToInterruptedScreen() {
        Bundle bundle = new Bundle();
        // For a stop that is not active, the report screen receives -1 in place of the stop id,
        // together with the route id.
        int officeId = selectedRouteAddress.isActive() ? selectedRouteAddress.getId() : -1;
        bundle.putInt("route_id", selectedRouteAddress.getRouteId());
        bundle.putInt("office_id", officeId);

        // The controller is found through the activity's nav host, because this method has no
        // clicked view to start from.
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        navController.navigate(R.id.nav_interrupted_report, bundle);
    }
    // resim dialog'u gösterme
    private void showDialogForImage(Bitmap scaledBitmap, int height, int width) {
        // Any failure while building the dialog is logged and shown as a snackbar instead of
        // propagating. The window takes the size computed in loadImage.
        try {
            if (scaledBitmap == null) {
                ShowMessageSnackBar(getString(R.string.image_not_found));
                return;
            }
            Dialog dialog;
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.popup_show_image);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(width, height);
            }
            ImageView ivClose = dialog.findViewById(R.id.ivClose);

            ivClose.setOnClickListener(v -> dialog.dismiss());
            ImageView ivInfo = dialog.findViewById(R.id.ivInfo);
            ivInfo.setImageBitmap(scaledBitmap);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            ShowMessageSnackBar(getString(R.string.error_message_not_loading_image));
            LogHelper.writeLogData(e);
        }
    }

    private void loadImage() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: on a 1080 by 2400 pixel display, the image is scaled to fit 972 pixels wide and
        // 1680 high, that is 90 percent of the width and 70 percent of the height.
        int height = (int) (metrics.heightPixels * 0.7);
        int width = (int) (metrics.widthPixels * 0.9);


        // Decoding and scaling run on an io thread. A missing stop or an empty image string
        // throws, which leads to the loading-error snackbar, and the thrown message is logged.
        Disposable disposable = Single.fromCallable(() -> {
                    if (selectedRouteAddress == null) {
                        throw new Exception(getString(R.string.image_not_found));
                    }
                    if (selectedRouteAddress.getImage().isEmpty()) {
                        throw new Exception(getString(R.string.image_not_found));
                    }
                    Bitmap bitmap = ImageHelper.toBitmap(selectedRouteAddress.getImage());
                    return ImageHelper.getScaledBitmap(bitmap, width, height);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scaledBitmap -> {
                    showDialogForImage(scaledBitmap, height, width);
                    // After the dialog opens the screen renders again, which also refetches the
                    // location.
                    updateUI();
                }, throwable -> {
                    ShowMessageSnackBar(getString(R.string.error_message_not_loading_image));
                    LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.error_message_not_loading_image) : throwable.getMessage());
                });
        databaseDisposable.add(disposable);
    }

    /**
     * durak durumuna ait konum bilgisinin yerel veritabanına kaydedildiği kısım
     * */
    private void sendLocationInfoToLocal(Constants.LocationInfoType locationInfoType) {
        UserItem userItem = AppApplication.getInstance().getCurrentUser();
        int driverId;
        // Without a logged-in user, the record uses driver id -1.
        if (userItem != null) {
            driverId = userItem.getId();
        } else {
            driverId = -1;
        }
        String time = TimeHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"); // saati alma işlemi
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", driverId);
            jsonObject.put("routeid", selectedRouteAddress.getRouteId());
            jsonObject.put("officeid", selectedRouteAddress.getId());
            // A missing device position is stored as 0.0, the same value the map treats as no
            // coordinates.
            jsonObject.put("lat", currentLocation != null ? currentLocation.getLatitude() : 0.0);
            jsonObject.put("lng", currentLocation != null ? currentLocation.getLongitude() : 0.0);
            jsonObject.put("type", locationInfoType.getCode());
            jsonObject.put("time", time);
        } catch (JSONException e) {
            LogHelper.writeLogData(e);
        }
        // The insert result is ignored. Only a thrown error is reported to the user.
        Disposable disposable = Single.fromCallable(() -> databaseHelper.insertLocation(jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, throwable -> {
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                    LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.unexpected_error) : throwable.getMessage());
                });
        databaseDisposable.add(disposable);
    }

    private void getSelectedRouteAddressFromLocal() { // rota adreslerini veritabanından lokal tarafa çekme işlemini yapma
        // Reads the stop for the argument ids. A null result is an error in RxJava 3, so a missing
        // stop ends in the logged unexpected-error message rather than in a render.
        Disposable disposable = Single.fromCallable(() -> databaseHelper.getRouteAddressById(selectedOfficeId, selectedRouteId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(routeAddressItem -> {
                    selectedRouteAddress = routeAddressItem;
                    updateUI();
                    // Both checks can run for the same stop. A stored cancelled stop is written as
                    // cancelled again with isBubble false, and that update's callback then leaves
                    // the screen.
                    if (!selectedRouteAddress.isStarted()) {// rota başlamadıysa
                        updateAddressStateFromLocal(Constants.RouteAddressState.Started, true);
                    }
                    if (selectedRouteAddress.isCancelled()) { // rota cancel edildiyse
                        updateAddressStateFromLocal(Constants.RouteAddressState.Cancelled, false);
                    }
                    // Runs after the first render. The popup is shown at most once per fragment
                    // instance.
                    showMissionPopup();
                }, throwable -> {
                    LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.unexpected_error) : throwable.getMessage());
                    ShowMessageSnackBar(getString(R.string.unexpected_error));
                });
        databaseDisposable.add(disposable);
    }

    private void showMissionPopup() {
        // Requires a non-empty mission text and a popup not shown before.
        if (selectedRouteAddress != null && selectedRouteAddress.getMission() != null && !selectedRouteAddress.getMission().isEmpty() && !isMissionPopupShowed) {
            isMissionPopupShowed = true;
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.popup_show_mission);
            dialog.setCancelable(true);
            TextView tvMission = dialog.findViewById(R.id.tvMission);
            tvMission.setText(selectedRouteAddress.getMission());
            Button btnPositive = dialog.findViewById(R.id.btnPositive);
            btnPositive.setOnClickListener(v -> dialog.dismiss());
            if (!dialog.isShowing()) {
                dialog.show();
            }

            if (dialog.getWindow() != null) {
                // The window's current attributes are copied and only width and height are
                // changed, so its other settings stay as they are.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it or pressing back; only its two buttons
     * close it. The positive button validates both fields first, and the dialog stays open on any
     * validation failure.
     */
    private void enterInAndOut() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_two_input);
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.enter_the_number_of_delivered_and_received_containers);

        TextInputLayout tvBodyFirst = dialog.findViewById(R.id.tvBodyFirst);
        tvBodyFirst.setHint(R.string.number_of_containers_delivered);
        TextInputLayout tvBodySecond = dialog.findViewById(R.id.tvBodySecond);
        tvBodySecond.setHint(R.string.number_of_containers_received);

        TextInputEditText etInputFirst = dialog.findViewById(R.id.etInputFirst);
        // The number keyboard uses the password variation, and HideReturnsTransformationMethod
        // keeps the typed digits visible instead of masking them.
        etInputFirst.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        etInputFirst.setTransformationMethod(new HideReturnsTransformationMethod());
        TextInputEditText etInputSecond = dialog.findViewById(R.id.etInputSecond);
        etInputSecond.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        etInputSecond.setTransformationMethod(new HideReturnsTransformationMethod());

        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(getString(R.string.yes));
        Button btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(getString(R.string.cancel));

        btnPositive.setOnClickListener(v -> {
            if (etInputFirst.getText() == null || etInputFirst.getText().toString().isEmpty()) {
                ShowMessageSnackBar(getString(R.string.please_enter_the_number_of_containers_delivered));
                return;
            }
            if (etInputSecond.getText() == null || etInputSecond.getText().toString().isEmpty()) {
                ShowMessageSnackBar(getString(R.string.please_enter_the_number_of_containers_received));
                return;
            }
            int giveCount, takeCount;
            // Input too large for an int, for example more than ten digits, fails to parse, shows
            // a snackbar and keeps the dialog open.
            try {
                giveCount = Integer.parseInt(etInputFirst.getText().toString());
                takeCount = Integer.parseInt(etInputSecond.getText().toString());
            } catch (NumberFormatException e) {
                ShowMessageSnackBar(getString(R.string.check_km_info));
                return;
            }
            // The dialog closes right after the save starts. The result arrives later through
            // uploadInAndOutValue's callback.
            uploadInAndOutValue(giveCount, takeCount);
            dialog.dismiss();
        });

        btnNegative.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Stores the counts for the argument office id. The stop is finished only when the database
     * returns true. A false result or an error shows the recording-failed message and leaves the
     * stop open.
     */
    private void uploadInAndOutValue(int giveCount, int takeCount) {
        Disposable disposable = Single.fromCallable(() -> databaseHelper.addInAndOut(selectedOfficeId, giveCount, takeCount))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!result) {
                        ShowMessageSnackBar(getString(R.string.an_error_occurred_while_recording_the_delivered_and_received_container));
                        return;
                    }
                    updateAddressStateFromLocal(Constants.RouteAddressState.Finished, true);
                }, throwable -> {
                    LogHelper.writeLogData(throwable.getMessage() == null ? getString(R.string.unexpected_error) : throwable.getMessage());
                    ShowMessageSnackBar(getString(R.string.an_error_occurred_while_recording_the_delivered_and_received_container));
                });
        databaseDisposable.add(disposable);
    }
    // sunucu bağlantısını kontrol etme
    private void checkServerConnection() {
        // Probes the API base URL with a GET request and a five-second connect timeout. Only HTTP
        // 200 counts as reachable, and any exception inside the try returns false.
        Disposable disposable = Single.fromCallable(() -> {
                    // Whitespace anywhere in the stored URL is removed first, such as a trailing
                    // space or newline.
                    String urlString = AppApplication.getInstance().getApiUrl().replaceAll("\\s", "");
                    // A malformed URL throws before the try. The error handler below then stores
                    // false as well.
                    URL url = new URL(urlString);
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setConnectTimeout(5000);
                        urlConnection.connect();
                        return urlConnection.getResponseCode() == 200;
                    } catch (Exception e) {
                        return false;
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    isServerConnection = result;
                }, throwable -> {
                    isServerConnection = false;
                });
        databaseDisposable.add(disposable);
    }

    /**
     * Sends the driver, the last known position (0.0 when unknown), the stop name, the route id
     * and the event code to the foreground location service as intent extras.
     */
    private void updateLocationService(Constants.LocationInfoType locationInfoType) {
        UserItem userItem = AppApplication.getInstance().getCurrentUser();
        int driverId;
        if (userItem != null) {
            driverId = userItem.getId();
        } else {
            driverId = -1;
        }
        Intent intent = new Intent(activity, LocationForegroundService.class);
        intent.putExtra("driverId", driverId);
        intent.putExtra("latitude", currentLocation != null ? currentLocation.getLatitude() : 0.0);
        intent.putExtra("longitude", currentLocation != null ? currentLocation.getLongitude() : 0.0);
        intent.putExtra("routeName", selectedRouteAddress.getName());
        intent.putExtra("routeId", selectedRouteAddress.getRouteId());
        intent.putExtra("routeType", locationInfoType.getCode());
        // startService hands the intent to the service, starting it if it is not running.
        activity.startService(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes every pending subscription but keeps the container usable. A new view for
        // the same fragment can then add subscriptions again, and late results cannot touch views
        // that have been released.
        databaseDisposable.clear();
    }
}
