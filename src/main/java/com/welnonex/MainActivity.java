/*
 * Hosts the main drawer screen for the signed-in user and passes reader events on to whichever
 * fragment is current. onCreate sends a session with no user to login; otherwise it loads the
 * permission item, picks the start destination from its main fragment name with setHomePage,
 * builds the navigation graph, and hides drawer entries the permissions do not list through
 * navigationInit. Reader callbacks arrive through onReaderResponseListener, which updates reader
 * records in AppApplication and forwards each event to BaseFragment.getInstance(). Reader barcodes
 * of the forms qr#event, DA#office#event and DZ#zone, and camera barcodes of the form qr#event,
 * are resolved from the local database or the API and open the matching screen. permissionItem and
 * setHome are shared state: setHomePage must run before setMenuVisibility reads setHome, and
 * navController must exist before navigationInit runs.
 */
package com.welnonex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.AppApplication;
import com.R;
import com.sellebex.Constants;
import com.quarevex.BaseFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.helper.APIHelper;
import com.helper.ConverterHelper;
import com.helper.GPSHelper;
import com.helper.LogHelper;
import com.helper.SyncHelper;
import com.helper.qr_code_scanner.QRCodeScannerImpl;
import com.belvotia.AddressItem;
import com.belvotia.PermissionItem;
import com.belvotia.PrinterItem;
import com.belvotia.ReaderItem;
import com.belvotia.UserItem;
import com.belvotia.ZoneItem;
import com.listener.OnActionClickListener;
import com.listener.OnReaderResponseListener;
import com.listener.PermissionChangeListener;
import com.listener.VersionErrorListener;
import com.quatenex.VersionCheckTask;
import com.manager.ReaderConnectionManager;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask2;
import com.rentarex.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks. onClick replays a drawer selection, onChangeListener rebuilds the
 * menus after a permission change, and oldVersionError closes every reader and finishes when
 * VersionCheckTask reports an outdated version.
 */
public class MainActivity extends BaseActivity implements OnActionClickListener,
        PermissionChangeListener, VersionErrorListener {
    /**
     * True while no last-sync value has been stored. The drawer listener then blocks most screens
     * while that first synchronisation is still running.
     */
    private boolean isFirst = false;
    private AppBarConfiguration mAppBarConfiguration;
    private NavController navController;
    private PermissionItem permissionItem;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private BluetoothAdapter btAdapter;
    /**
     * Written by setHomePage and read by setMenuVisibility to show or hide the home drawer entry.
     * Any later setHomePage call, including those made while building NavOptions in setZone and
     * setAddress, recomputes it.
     */
    private boolean setHome = true;
    private ImageView ivCompany;
    /**
     * Created in init and shown by exit while readers are being closed.
     */
    private ProgressDialog progressDialog;

    /**
     * Runs when permissions change. navigationInit reloads permissionItem and then reapplies the
     * checked item and drawer visibility.
     */
    @Override
    public void onChangeListener() {
        navigationInit();
    }

    /**
     * Called back by the VersionCheckTask started at the end of onCreate. Readers are disconnected
     * before the activity finishes, so no connection outlives the screen.
     */
    @Override
    public void oldVersionError() {
        closeAllDevice();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // With no current user the activity only forwards to login. None of the drawer, navigation
        // or reader setup below runs in that case, so those fields stay unset.
        UserItem userItem = AppApplication.getInstance().getCurrentUser();
        if (userItem == null) {
            IntentToLoginActivity();
        } else {
            // An empty LAST_SYNC value means no synchronisation has ever completed on this device.
            isFirst = TextUtils.isEmpty(AppApplication.getInstance().getString(Constants.LAST_SYNC));
            // Must be loaded before setHomePage and navigationInit, because both read
            // permissionItem.getMain() and getMenu().
            this.permissionItem = getPermissionItems();
            drawer = findViewById(R.id.drawer_layout);
            navigationView = findViewById(R.id.nav_view);
            MenuItem policyManuItem = navigationView.getMenu().findItem(R.id.nav_policy);
            SpannableString policy = new SpannableString(policyManuItem.getTitle());
            // The light grey span covers the whole title. The size span with factor 1 leaves the
            // text size unchanged.
            policy.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, policy.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            policy.setSpan(new RelativeSizeSpan(1f), 0, policy.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            policyManuItem.setTitle(policy);

            View header = navigationView.getHeaderView(0);
            TextView tvUserName = header.findViewById(R.id.tvUserName);
            tvUserName.setText(userItem.getUser());
            TextView tvCompanyName = header.findViewById(R.id.tvCompanyName);
            tvCompanyName.setText(userItem.getCompany());
            ivCompany = header.findViewById(R.id.nav_logo);
            // Shows the cached company logo at once. getImage then fetches the current one and
            // replaces it when it arrives.
            setLogo(AppApplication.getInstance().getImage(Constants.COMPANY_LOGO));
            getImage();
            // The same id becomes both the graph's start destination and the single top-level
            // destination. On that screen the toolbar therefore shows the drawer toggle instead of
            // an up arrow.
            int mainMenuId = setHomePage();
            mAppBarConfiguration = new AppBarConfiguration.Builder(mainMenuId)
                    .setOpenableLayout(drawer)
                    .build();
            navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            // The graph is inflated by hand so its start destination can be replaced before
            // setGraph. setGraph then opens the permitted main screen instead of the one declared
            // in the navigation resource.
            NavGraph navGraph = navController.getNavInflater().inflate(R.navigation.mobile_navigation);
            navGraph.setStartDestination(mainMenuId);
            navController.setGraph(navGraph);

            NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);

            NavigationUI.setupWithNavController(navigationView, navController);
            // Keeps the highlighted drawer item in step when navigation happens outside the
            // drawer, for example after a scanned zone barcode or the remembered clean delivery
            // screen.
            navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
                // Update the checked item in the drawer
                navigationView.setCheckedItem(destination.getId());
            });
            // Replaces the selection listener installed by setupWithNavController. This listener
            // must therefore close the drawer and call onNavDestinationSelected itself, which the
            // shared tail below does for every case that does not return early.
            navigationView.setNavigationItemSelectedListener(menuItem -> {
                switch (menuItem.getItemId()) {
                    case R.id.nav_activation:
                    case R.id.nav_test:
                    case R.id.nav_repair_return:
                    case R.id.nav_stained_return:
                    case R.id.nav_add_product:
                    case R.id.nav_add_product_with_barcode:
                    case R.id.nav_package_clean_delivery:
                    case R.id.nav_green_garment:
                    case R.id.nav_soiled:
                    case R.id.nav_bill_soiled_return:
                    case R.id.nav_manual:
                    case R.id.nav_clean_room:
                    case R.id.nav_gowning_room:
                    case R.id.nav_manuel_scan_zone:
                    case R.id.nav_soiled_in_laundry:
                    case R.id.nav_clean_delivery_with_bill:
                    case R.id.nav_reassign:
                    case R.id.nav_sessions:
                    case R.id.nav_tag_replacement:
                    case R.id.nav_front_storage:
                    case R.id.nav_product_info:
                    case R.id.nav_cabinet_list:
                    case R.id.nav_soiled_bin:
                    case R.id.nav_address_packaging:
                    case R.id.nav_pool_packaging:
                        // These screens are blocked only during the first synchronisation on an
                        // offline database. Returning true consumes the tap, so the drawer stays
                        // open and no navigation happens.
                        if (isFirst && isOfflineDatabase() && AppApplication.getInstance().isSyncing()) {
                            ShowMessageSnackBar(getString(R.string.please_wait_synchronize));
                            return true;
                        }
                        break;
                    case R.id.nav_clean_delivery:
                        // Clean delivery is blocked during the first synchronisation whatever the
                        // database mode. When the remember_data flag is set, it opens the
                        // remembered variant and returns before the generic navigation.
                        if (isFirst && AppApplication.getInstance().isSyncing()) {
                            ShowMessageSnackBar(getString(R.string.please_wait_synchronize));
                            return true;
                        }
                        if (AppApplication.getInstance().getBoolean("remember_data")) {
                            drawer.closeDrawer(GravityCompat.START);
                            navController.navigate(R.id.nav_remember_clean_delivery);
                            return true;
                        }
                        break;
                    // Opens the policy address in an external viewer, then still reaches the
                    // shared drawer-closing and navigation step.
                    case R.id.nav_policy:
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(POLICY_PATH));
                        startActivity(browserIntent);
                        break;
                    // Only shows the confirmation dialog. Leaving to the login screen happens in
                    // the dialog's positive button.
                    case R.id.nav_logout:
                        exit();
                        break;
                    default:
                        break;
                }
                // Shared tail for every item that was not consumed above: close the drawer, then
                // let the navigation library open the destination whose id matches the menu item.
                drawer.closeDrawer(GravityCompat.START);
                NavigationUI.onNavDestinationSelected(menuItem, navController);
                return true;
            });
            // Runs after the graph is set, because navigationInit reads the start destination id
            // from navController. init must run before any Bluetooth action, since it assigns
            // btAdapter and progressDialog.
            navigationInit();
            SyncHelper.getInstance().syncData();
            init();
            // Passes this activity as the VersionErrorListener, so an outdated version ends in
            // oldVersionError.
            new VersionCheckTask(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity the receiver of permission changes and reader events again each time
        // it returns to the foreground.
        permissionChangeListener = this;
        AppApplication.getInstance().setListenerReaderConnectionManager(onReaderResponseListener);
        // Toolbar visibility depends only on the user's main fragment name, so it is set here
        // rather than per destination.
        updateToolbarVisibility();
    }

    @Override
    public void onBackPressed() {
        // Start destination and drawer state are read before deciding. An open drawer is only
        // closed, and readers are disconnected only when back is pressed on the start destination,
        // before the default back handling runs.
        NavDestination currentDestination = navController.getCurrentDestination();
        int startDestinationId = navController.getGraph().getStartDestinationId();

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Disconnect readers when leaving from the start destination
            if (currentDestination != null && currentDestination.getId() == startDestinationId) {
                closeAllDevice();
            }
            // Skips the default back handling once the activity is already finishing.
            if (!isFinishing()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // With the drawer layout in mAppBarConfiguration, navigateUp on the top-level destination
        // opens the drawer. It falls back to the default only when the library does not handle it.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onClick(int mainMenuId) {
        navigationView.getMenu().performIdentifierAction(mainMenuId, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The camera barcode action is shown when no reader manager exists or at least one manager
        // has no barcode support. Example: one reader with a barcode module and one without gives
        // true, so the action stays visible.
        boolean barcode = AppApplication.getInstance().connectionManagers.size() == 0;
        for (ReaderConnectionManager readerConnectionManager : AppApplication.getInstance().connectionManagers) {
            if (!readerConnectionManager.hasBarcode()) {
                barcode = true;
            }
        }
        menu.findItem(R.id.action_barcode).setVisible(barcode);
        int sessionSize = 0;
        // While syncing, the battery action is hidden and the database is not queried. sessionSize
        // stays 0, which hides the unsent-session badge.
        if (!AppApplication.getInstance().isSyncing()) {
            updateMenuUI(menu);
            sessionSize = databaseHelper.GetUnsentSessions().size();
        } else {
            menu.findItem(R.id.action_battery).setVisible(false);
        }
        // The badge is the action view of the sessions drawer entry. It shows the count of unsent
        // sessions in the accent colour, or disappears at zero.
        TextView sessionView = (TextView) navigationView.getMenu()
                .findItem(R.id.nav_sessions).getActionView();
        if (sessionSize == 0) {
            sessionView.setVisibility(View.GONE);
        } else {
            sessionView.setVisibility(View.VISIBLE);
            sessionView.setGravity(Gravity.CENTER_VERTICAL);
            sessionView.setTextColor(getResources().getColor(R.color.colorAccent));
            sessionView.setText(String.valueOf(sessionSize));
        }
        return true;
    }

    /**
     * Address opened in the browser by the policy drawer entry.
     */
    private final String POLICY_PATH = "https://policy.example/privacy-policy.html";
    /**
     * Matched in onRequestPermissionsResult to pick out the Bluetooth request.
     */
    private final int BLUETOOTH_PERMISSIONS_REQUEST_CODE = 11;
    /**
     * Stays empty below Android 12, so checkBluetoothPermissions finds nothing to check and
     * returns true.
     */
    private String[] bluetoothPermissionList = new String[0];

    /**
     * From Android 12 the scan, connect and advertise permissions must be granted at runtime. The
     * list is filled once and reused on later taps.
     */
    private void addPermissionsIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && bluetoothPermissionList.length == 0) {
            bluetoothPermissionList = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};
        }
    }

    /**
     * Returns false at the first permission that is not granted, and true for an empty list.
     */
    private boolean checkBluetoothPermissions() {
        for (String permission : bluetoothPermissionList) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the live permission state again instead of reading grantResults. Bluetooth is
        // offered only when every listed permission is now granted.
        if (requestCode == BLUETOOTH_PERMISSIONS_REQUEST_CODE) {
            if (checkBluetoothPermissions()) {
                checkEnableBluetooth();
            } else {
                ShowMessageSnackBar(getString(R.string.check_permission));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Connect flow: request permissions if needed, then ensure Bluetooth is on, then open
        // SelectDeviceActivity. The permission result callback resumes the same chain.
        if (item.getItemId() == R.id.action_connect) {
            addPermissionsIfNeeded();
            if (!checkBluetoothPermissions()) {
                ActivityCompat.requestPermissions(this, bluetoothPermissionList, BLUETOOTH_PERMISSIONS_REQUEST_CODE);
            } else {
                checkEnableBluetooth();
            }
        } else if (item.getItemId() == R.id.action_battery) {
            // Only requests the level. The value comes back through onBatteryLevelRead, which
            // refreshes the menu.
            AppApplication.getInstance().getBatteryReaderConnectionManager();
        } else if (item.getItemId() == R.id.action_barcode) {
            readBarcodeWithCamera();
        }
        // The superclass result is returned even for handled items, so the default handling still
        // sees them.
        return super.onOptionsItemSelected(item);
    }

    private void checkEnableBluetooth() {
        // Uses the adapter obtained in init. When Bluetooth is off, enableBluetooth asks the
        // system first and opens device selection only after the user accepts.
        if (btAdapter.isEnabled()) {
            IntentToActivity(SelectDeviceActivity.class);
        } else {
            enableBluetooth();
        }
    }

    /**
     * Prepares a non-cancellable progress dialog and the default Bluetooth adapter. When GPSHelper
     * cannot get a location, it sends the user to the GPS settings.
     */
    private void init() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (GPSHelper.getInstance().isCanGetLocation())
            GPSHelper.getInstance().setSettings();
        else
            goGpsSettings();
    }

    /**
     * The view may be missing from the layout, in which case nothing changes. Main fragment names
     * in the list show the toolbar, and any other name, including an unknown one, hides it.
     */
    private void updateToolbarVisibility() {
        // Get toolbar reference from MainActivity
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) return;

        switch (permissionItem.getMain()) {
            case "ActivationCountFragment":
            case "RepairReturnFragment":
            case "BasicDriverHomeFragment":
            case "CleanDeliveryFragment":
            case "ReassignFragment":
            case "ManuelScanZoneFragment":
            case "GreenGarmentsFragment":
            case "UnsentSessionFragment":
            case "CabinetFragment":
            case "PhotoLogFragment":
            case "TestCountFragment":
            case "BarcodeTestFragment":
            case "HospitalDeliveryHomeFragment":
            case "NewStockDeliveryFragment":
            case "ProductInfoFragment":
            case "DeliveryBillBasedDriverHomeFragment":
            case "TestHomeFragment":
            case "RouteBasedDriverHomeFragment":
            case "OrderPackagingFragment":
            case "PackageCleanDeliveryFragment":
            case "UnlinkPackageFragment":
            case "NewProductFragment":
            case "BillCleanDeliveryToZoneFragment":
            case "ManualCountFragment":
            case "PoolPackagingFragment":
            case "SoiledBinFragment":
            case "SoiledReturnFragment":
            case "DeliveryBillSoiledReturnFragment":
            case "FrontStorageFragment":
            case "RouteDriverHomeFragment":
            case "CleanDeliveryWithBillFragment":
            case "GowningRoomFragment":
            case "RepairAndDiscardFragment":
            case "TagReplacementFragment":
            case "SmartRoomHomeFragment":
            case "SynchronizationFragment":
            case "SoiledInLaundryFragment":
            case "AddOrderPackageFragment":
            case "AssignOrderToUserFragment":
            case "RFIDTestFragment":
            case "StainedReturnFragment":
            case "CleanRoomFragment":
                toolbar.setVisibility(View.VISIBLE);
                break;
            default:
                toolbar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reloads permissions, then checks the start entry of the existing graph. The start
     * destination itself is not recomputed here.
     */
    private void navigationInit() {
        this.permissionItem = getPermissionItems();
        int mainMenuId = navController.getGraph().getStartDestinationId();
        navigationView.setCheckedItem(mainMenuId);
        MenuItem menuItem = navigationView.getCheckedItem();
        // When the stored MAIN_MENU value differs from the freshly loaded main fragment name, the
        // start entry is replayed through onClick so the drawer listener navigates to it again.
        if (menuItem != null
                && menuItem.getItemId() == mainMenuId
                && !AppApplication.getInstance().getString(Constants.MAIN_MENU).equals(permissionItem.getMain())) {
            onClick(mainMenuId);
        }

        // Auto set "print_data" to true for hospital driver if it hasn't been set before
        if (!AppApplication.getInstance().containsKey("print_data") &&
                permissionItem.getMain().equals("HospitalDeliveryHomeFragment")) {
            AppApplication.getInstance().putBoolean("print_data", true);
        }
        // Uses setHome from the last setHomePage call, so onCreate must have run setHomePage
        // before this.
        setMenuVisibility();
    }

    /**
     * A logo stored as a data URI is decoded locally. Anything else is treated as a path appended
     * to the API base URL and downloaded.
     */
    private void getImage() {
        String companyLogo = getUserLogo();
        if (companyLogo != null && companyLogo.startsWith("data:image/")) {
            // Strips the PNG data-URI prefix and Base64-decodes the rest. decodeByteArray returns
            // null for bytes that are not an image, and setLogo ignores null.
            byte[] decodedString = Base64.decode(companyLogo.replace("data:image/png;base64,", ""), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            setLogo(bitmap);
        } else {
            DoInBackgroundModel Model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + companyLogo, Constants.HttpType.IMAGE, "");
            GetImage(Model);
        }
    }

    /**
     * Downloads the logo in the background without a progress dialog. Network errors are dropped
     * silently, and exceptions while applying the bitmap are only logged.
     */
    private void GetImage(DoInBackgroundModel Model) {
        TaskRunner taskRunner = new TaskRunner();
        NetworkTask2 networkTask = new NetworkTask2(MainActivity.this, false, (result) -> {
            try {
                setLogo(result.getBitmap());
            } catch (Exception e) {
                LogHelper.writeLogData(e);
            }
        }, error -> {
        });
        networkTask.setParams(Model);
        taskRunner.executeAsync(networkTask);
    }

    /**
     * Maps the main fragment name to a destination id, defaulting to nav_home. setHome starts as
     * whether the name contains lowercase "home" and is forced true for any name not listed.
     * Example: "CleanDeliveryFragment" gives nav_clean_delivery with setHome false, while
     * "BasicDriverHomeFragment" matches no case and has only capital "Home", so it gives nav_home
     * with setHome true.
     */
    private int setHomePage() {
        int homeId = R.id.nav_home;
        setHome = getVisibilityState("home");
        switch (permissionItem.getMain()) {
            case "ActivationCountFragment":
                homeId = R.id.nav_activation;
                break;
            case "RepairReturnFragment":
                homeId = R.id.nav_repair_return;
                break;
            case "CleanDeliveryFragment":
                homeId = R.id.nav_clean_delivery;
                break;
            case "ReassignFragment":
                homeId = R.id.nav_reassign;
                break;
            case "GreenGarmentsFragment":
                homeId = R.id.nav_green_garment;
                break;
            case "UnsentSessionFragment":
                homeId = R.id.nav_sessions;
                break;
            case "SoiledDeliveryToSubcontractorFragment":
                homeId = R.id.nav_soiled_subcontractor;
                break;
            case "AddProductWithBarcodeFragment":
                homeId = R.id.nav_add_product_with_barcode;
                break;
            case "CabinetFragment":
                homeId = R.id.nav_cabinet_list;
                break;
            case "PhotoLogFragment":
                homeId = R.id.nav_photo_log;
                break;
            case "TestCountFragment":
                homeId = R.id.nav_test;
                break;
            case "BarcodeTestFragment":
                homeId = R.id.nav_barcode;
                break;
            case "NewStockDeliveryFragment":
                homeId = R.id.nav_new_stock;
                break;
            case "ProductInfoFragment":
                homeId = R.id.nav_product_info;
                break;
            case "AddressPackagingFragment":
                homeId = R.id.nav_address_packaging;
                break;
            case "RouteBasedDriverHomeFragment":
                homeId = R.id.nav_route_list;
                break;
            case "OrderPackagingFragment":
                homeId = R.id.nav_order_packaging;
                break;
            case "PackageCleanDeliveryFragment":
                homeId = R.id.nav_package_clean_delivery;
                break;
            case "UnlinkPackageFragment":
                homeId = R.id.nav_unlink_package;
                break;
            case "NewProductFragment":
                homeId = R.id.nav_add_product;
                break;
            case "BillCleanDeliveryToZoneFragment":
                homeId = R.id.nav_bill_clean_delivery_to_zone;
                break;
            case "ManualCountFragment":
                homeId = R.id.nav_manual;
                break;
            case "PoolPackagingFragment":
                homeId = R.id.nav_pool_packaging;
                break;
            case "CleanAcceptanceFromSubcontractorFragment":
                homeId = R.id.nav_clean_subcontractor;
                break;
            case "SoiledBinFragment":
                homeId = R.id.nav_soiled_bin;
                break;
            case "SoiledReturnFragment":
                homeId = R.id.nav_soiled;
                break;
            case "DeliveryBillSoiledReturnFragment":
                homeId = R.id.nav_bill_soiled_return;
                break;
            case "FrontStorageFragment":
                homeId = R.id.nav_front_storage;
                break;
            case "RemoteReaderFragment":
                homeId = R.id.nav_remote_reader;
                break;
            case "CleanDeliveryWithBillFragment":
                homeId = R.id.nav_clean_delivery_with_bill;
                break;
            case "GowningRoomFragment":
                homeId = R.id.nav_gowning_room;
                break;
            case "RepairAndDiscardFragment":
                homeId = R.id.nav_retire_and_discard;
                break;
            case "TagReplacementFragment":
                homeId = R.id.nav_tag_replacement;
                break;
            case "SynchronizationFragment":
                homeId = R.id.nav_synchronization;
                break;
            case "SoiledInLaundryFragment":
                homeId = R.id.nav_soiled_in_laundry;
                break;
            case "AddOrderPackageFragment":
                homeId = R.id.nav_add_order_package;
                break;
            case "AssignOrderToUserFragment":
                homeId = R.id.nav_assign_order_to_user;
                break;
            case "RFIDTestFragment":
                homeId = R.id.nav_rfid;
                break;
            case "StainedReturnFragment":
                homeId = R.id.nav_stained_return;
                break;
            case "CleanRoomFragment":
                homeId = R.id.nav_clean_room;
                break;
            default:
                setHome = true;
                break;
        }
        return homeId;
    }

    /**
     * Each entry is shown when its key appears in the permitted menu or equals the main fragment
     * name. Running these calls in order means a later call for the same item decides its final
     * state.
     */
    private void setMenuVisibility() {
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_home).setVisible(setHome);
        nav_Menu.findItem(R.id.nav_synchronization).setVisible(getVisibilityState("SynchronizationFragment"));
        nav_Menu.findItem(R.id.nav_sessions).setVisible(getVisibilityState("UnsentSessionFragment"));
        nav_Menu.findItem(R.id.nav_clean_delivery_with_bill).setVisible(getVisibilityState("CleanDeliveryWithBillFragment"));
        nav_Menu.findItem(R.id.nav_bill_soiled_return).setVisible(getVisibilityState("DeliveryBillSoiledReturnFragment"));
        nav_Menu.findItem(R.id.nav_soiled).setVisible(getVisibilityState("SoiledReturnFragment"));
        nav_Menu.findItem(R.id.nav_soiled_in_laundry).setVisible(getVisibilityState("SoiledInLaundryFragment"));
        nav_Menu.findItem(R.id.nav_clean_delivery).setVisible(getVisibilityState("CleanDeliveryFragment"));
        nav_Menu.findItem(R.id.nav_package_clean_delivery).setVisible(getVisibilityState("PackageCleanDeliveryFragment"));
        nav_Menu.findItem(R.id.nav_green_garment).setVisible(getVisibilityState("GreenGarmentsFragment"));
        nav_Menu.findItem(R.id.nav_new_stock).setVisible(getVisibilityState("NewStockDeliveryFragment"));
        nav_Menu.findItem(R.id.nav_manual).setVisible(getVisibilityState("ManualCountFragment"));
        nav_Menu.findItem(R.id.nav_stained_return).setVisible(getVisibilityState("StainedReturnFragment"));
        nav_Menu.findItem(R.id.nav_repair_return).setVisible(getVisibilityState("RepairReturnFragment"));
        nav_Menu.findItem(R.id.nav_activation).setVisible(getVisibilityState("ActivationCountFragment"));
        nav_Menu.findItem(R.id.nav_front_storage).setVisible(getVisibilityState("FrontStorageFragment"));
        nav_Menu.findItem(R.id.nav_gowning_room).setVisible(getVisibilityState("GowningRoomFragment"));
        nav_Menu.findItem(R.id.nav_clean_room).setVisible(getVisibilityState("CleanRoomFragment"));
        nav_Menu.findItem(R.id.nav_soiled_bin).setVisible(getVisibilityState("SoiledBinFragment"));
        nav_Menu.findItem(R.id.nav_cabinet_list).setVisible(getVisibilityState("CabinetFragment"));
        nav_Menu.findItem(R.id.nav_test).setVisible(getVisibilityState("TestCountFragment"));
        nav_Menu.findItem(R.id.nav_pool_packaging).setVisible(getVisibilityState("PoolPackagingFragment"));
        nav_Menu.findItem(R.id.nav_address_packaging).setVisible(getVisibilityState("AddressPackagingFragment"));
        nav_Menu.findItem(R.id.nav_order_packaging).setVisible(getVisibilityState("OrderPackagingFragment"));
        nav_Menu.findItem(R.id.nav_add_order_package).setVisible(getVisibilityState("AddOrderPackageFragment"));
        nav_Menu.findItem(R.id.nav_unlink_package).setVisible(getVisibilityState("UnlinkPackageFragment"));
        nav_Menu.findItem(R.id.nav_add_product).setVisible(getVisibilityState("NewProductFragment"));
        nav_Menu.findItem(R.id.nav_add_product_with_barcode).setVisible(getVisibilityState("AddProductWithBarcodeFragment"));
        nav_Menu.findItem(R.id.nav_tag_replacement).setVisible(getVisibilityState("TagReplacementFragment"));
        nav_Menu.findItem(R.id.nav_reassign).setVisible(getVisibilityState("ReassignFragment"));
        nav_Menu.findItem(R.id.nav_retire_and_discard).setVisible(getVisibilityState("RepairAndDiscardFragment"));
        nav_Menu.findItem(R.id.nav_product_info).setVisible(getVisibilityState("ProductInfoFragment"));
        nav_Menu.findItem(R.id.nav_photo_log).setVisible(getVisibilityState("PhotoLogFragment"));
        nav_Menu.findItem(R.id.nav_remote_reader).setVisible(getVisibilityState("RemoteReaderFragment"));
        nav_Menu.findItem(R.id.nav_rfid).setVisible(getVisibilityState("RFIDTestFragment"));
        nav_Menu.findItem(R.id.nav_barcode).setVisible(getVisibilityState("BarcodeTestFragment"));
        nav_Menu.findItem(R.id.nav_route_list).setVisible(getVisibilityState("RouteBasedDriverHomeFragment"));
        nav_Menu.findItem(R.id.nav_soiled_subcontractor).setVisible(getVisibilityState("SoiledDeliveryToSubcontractorFragment"));
        nav_Menu.findItem(R.id.nav_clean_subcontractor).setVisible(getVisibilityState("CleanAcceptanceFromSubcontractorFragment"));
        nav_Menu.findItem(R.id.nav_scanning_zone).setVisible(getVisibilityState("ScanningZoneFragment"));
        nav_Menu.findItem(R.id.nav_add_new_asset).setVisible(getVisibilityState("AddAssetFragment"));
        nav_Menu.findItem(R.id.nav_bill_clean_delivery_to_zone).setVisible(getVisibilityState("BillCleanDeliveryToZoneFragment"));
        nav_Menu.findItem(R.id.nav_order_list).setVisible(getVisibilityState("OrderListFragment"));
        nav_Menu.findItem(R.id.nav_route_list).setVisible(getVisibilityState("RouteListFragment"));
        nav_Menu.findItem(R.id.nav_manuel_scan_zone).setVisible(getVisibilityState("ManuelScanZoneFragment"));
        nav_Menu.findItem(R.id.nav_assign_order_to_user).setVisible(getVisibilityState("AssignOrderToUserFragment"));
    }

    /**
     * The home key is tested against the main fragment name with a case-sensitive "home" substring
     * check. Every other key is tested against the menu list or an exact main-name match.
     */
    private boolean getVisibilityState(String key) {
        if (key.equals("home")) {
            return permissionItem.getMain().contains("home");
        }
        return permissionItem.getMenu().contains(key) || permissionItem.getMain().equals(key);
    }

    /**
     * Only connected managers are touched. Each one gets connection status 1 on its reader, is
     * told to exit, and its record is updated in AppApplication, or added with this listener when
     * no record exists. The shared handler is removed afterwards in every case.
     */
    private void closeAllDevice() {
        for (ReaderConnectionManager readerConnectionManager : AppApplication.getInstance().connectionManagers) {
            if (readerConnectionManager.isConnected()) {
                readerConnectionManager.getReader().setConnectionStatus(1);
                readerConnectionManager.exit();
                if (!AppApplication.getInstance().updateReaderConnectionManager(readerConnectionManager.getReader(), false)) {
                    AppApplication.getInstance().addReaderConnectionManager(readerConnectionManager.getReader(), onReaderResponseListener, false);
                }
            }
        }
        AppApplication.getInstance().removeHandler();
    }

    /**
     * Posted to the UI thread because callers include network callbacks and reader callbacks. The
     * zone travels as JSON in "selectedIDs", and popUpTo the home destination (not inclusive)
     * leaves home directly below the opened screen on the back stack.
     */
    private void setZone(ZoneItem zoneItem, int eventType) {
        runOnUiThread(() -> {
            Bundle bundleSend = new Bundle();
            bundleSend.putString("selectedIDs", zoneItem == null ? "" : String.valueOf(new Gson().toJson(zoneItem)));
            NavOptions navOptions = new NavOptions.Builder()
                    .setPopUpTo(setHomePage(), false)
                    .build();
            MenuItem currentMenu = navigationView.getCheckedItem();
            drawer.closeDrawer(GravityCompat.START);
            // Each event type opens its screen only when permitted. When that screen is already
            // checked, only the sound plays, and a null checked item also skips navigation.
            // Example: zone barcode with event type 41 and GowningRoomFragment permitted opens
            // nav_gowning_room.
            if (eventType == 40 && getVisibilityState("FrontStorageFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_front_storage)
                    navController.navigate(R.id.nav_front_storage, bundleSend, navOptions);
            } else if (eventType == 41 && getVisibilityState("GowningRoomFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_gowning_room)
                    navController.navigate(R.id.nav_gowning_room, bundleSend, navOptions);
            } else if (eventType == 44 && getVisibilityState("CleanRoomFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_clean_room)
                    navController.navigate(R.id.nav_clean_room, bundleSend, navOptions);
            } else if (eventType == 46 && getVisibilityState("SoiledBinFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_soiled_bin)
                    navController.navigate(R.id.nav_soiled_bin, bundleSend, navOptions);
            }
        });
    }

    /**
     * Same navigation pattern as setZone, but for a customer address. Event types that match no
     * permitted branch do nothing, with no sound or message.
     */
    private void setAddress(AddressItem addressItem, int eventType) {
        runOnUiThread(() -> {
            Bundle bundleSend = new Bundle();
            bundleSend.putString("selectedIDs", addressItem == null ? "" : String.valueOf(new Gson().toJson(addressItem)));
            NavOptions navOptions = new NavOptions.Builder()
                    .setPopUpTo(setHomePage(), false)
                    .build();
            MenuItem currentMenu = navigationView.getCheckedItem();
            drawer.closeDrawer(GravityCompat.START);
            if (eventType == 3 && getVisibilityState("SoiledReturnFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_soiled)
                    navController.navigate(R.id.nav_soiled, bundleSend, navOptions);
            } else if (eventType == 4) {
                // Clean delivery, package clean delivery or green garment, whichever is permitted first
                int openView = -1;
                if (getVisibilityState("CleanDeliveryFragment")) {
                    openView = R.id.nav_clean_delivery;
                } else if (getVisibilityState("PackageCleanDeliveryFragment")) {
                    openView = R.id.nav_package_clean_delivery;
                } else if (getVisibilityState("GreenGarmentsFragment")) {
                    openView = R.id.nav_green_garment;
                }
                if (openView != -1) {
                    playSound2();
                    if (currentMenu != null && currentMenu.getItemId() != openView)
                        navController.navigate(openView, bundleSend, navOptions);
                }
            } else if (eventType == 104 && getVisibilityState("NewStockDeliveryFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_new_stock)
                    navController.navigate(R.id.nav_new_stock, bundleSend, navOptions);
            } else if (eventType == 6 && getVisibilityState("ManualCountFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_manual)
                    navController.navigate(R.id.nav_manual, bundleSend, navOptions);
            } else if (eventType == 92 && getVisibilityState("StainedReturnFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_stained_return)
                    navController.navigate(R.id.nav_stained_return, bundleSend, navOptions);
            } else if (eventType == 91 && getVisibilityState("RepairReturnFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_repair_return)
                    navController.navigate(R.id.nav_repair_return, bundleSend, navOptions);
            } else if (eventType == 13 && getVisibilityState("ActivationCountFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_activation)
                    navController.navigate(R.id.nav_activation, bundleSend, navOptions);
            } else if (eventType == -1 && getVisibilityState("AddressPackagingFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_address_packaging)
                    navController.navigate(R.id.nav_address_packaging, bundleSend, navOptions);
            } else if (eventType == -1 && getVisibilityState("NewProductFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_add_product)
                    navController.navigate(R.id.nav_add_product, bundleSend, navOptions);
            } else if (eventType == -1 && getVisibilityState("AddProductWithBarcodeFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_add_product_with_barcode)
                    navController.navigate(R.id.nav_add_product_with_barcode, bundleSend, navOptions);
            } else if (eventType == -1 && getVisibilityState("TagReplacementFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_tag_replacement)
                    navController.navigate(R.id.nav_tag_replacement, bundleSend, navOptions);
            } else if (eventType == -1 && getVisibilityState("ReassignFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_reassign)
                    navController.navigate(R.id.nav_reassign, bundleSend, navOptions);
            } else if (eventType == 21 && getVisibilityState("SoiledDeliveryToSubcontractorFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_soiled_subcontractor)
                    navController.navigate(R.id.nav_soiled_subcontractor, bundleSend, navOptions);
            } else if (eventType == 22 && getVisibilityState("CleanAcceptanceFromSubcontractorFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_clean_subcontractor)
                    navController.navigate(R.id.nav_clean_subcontractor, bundleSend, navOptions);
            }
        });
    }

    /**
     * Asks the server for a zone by barcode and caches the first returned zone locally before
     * navigating, so the next scan of the same code is resolved from the database. An empty array
     * ends silently. A conversion failure plays the error sound with a generic message.
     */
    private void GetZone(String qr, int eventType) {
        JSONObject params = new JSONObject();
        try {
            params.put("barcode", qr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException from put only prints a trace. The request is still sent with whatever
        // params hold.
        DoInBackgroundModel Model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.Zone, Constants.HttpType.POST, params.toString());
        NetworkTask2 networkTask = new NetworkTask2(MainActivity.this, true, getString(R.string.please_wait_for_zone), result -> {
            try {
                if (result.getJsonArray() != null && result.getJsonArray().length() > 0) {
                    ZoneItem zoneItem = ConverterHelper.getZone(result.getJsonArray().getJSONObject(0));
                    if (zoneItem != null) {
                        databaseHelper.InsertZone(zoneItem);
                        setZone(zoneItem, eventType);
                    }
                }
            } catch (Exception e) {
                playSoundError();
                ShowMessageSnackBar(getString(R.string.unexpected_error));
            }
        }, error -> {
            playSoundError();
            ShowMessageSnackBarWithAction(error.title, error.message);
        });
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(Model);
        taskRunner.executeAsync(networkTask);
    }

    /**
     * Asks the server for a customer by office code. The response object and the response array
     * are handled independently, so one reply can store and open both an address and a zone.
     * Failures here show a message without the error sound.
     */
    private void GetAddress(String qr, int eventType) {
        JSONObject params = new JSONObject();
        try {
            params.put("office", qr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoInBackgroundModel Model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.CustomerByQrCode, Constants.HttpType.POST, params.toString());
        NetworkTask2 networkTask = new NetworkTask2(MainActivity.this, true, getString(R.string.please_wait_for_zone), result -> {
            try {
                if (result.getJsonObject() != null) {
                    AddressItem addressItem = new Gson().fromJson(result.getJsonObject().toString(), AddressItem.class);
                    if (addressItem != null) {
                        List<AddressItem> addressItems = new ArrayList<>();
                        addressItems.add(addressItem);
                        databaseHelper.InsertAddresses(addressItems);
                        setAddress(addressItem, eventType);
                    }
                }
                if (result.getJsonArray() != null && result.getJsonArray().length() > 0) {
                    ZoneItem zoneItem = ConverterHelper.getZone(result.getJsonArray().getJSONObject(0));
                    if (zoneItem != null) {
                        databaseHelper.InsertZone(zoneItem);
                        setZone(zoneItem, eventType);
                    }
                }
            } catch (Exception e) {
                ShowMessageSnackBar(getString(R.string.unexpected_error));
            }
        }, error -> ShowMessageSnackBarWithAction(error.title, error.message));
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(Model);
        taskRunner.executeAsync(networkTask);
    }

    /**
     * Asks for delivery bills of a zone. A non-empty array is handed on as raw JSON text, and an
     * empty or missing one shows the not-found message.
     */
    private void getDeliveryBillToZone(int zoneID, int eventType) {
        JSONObject params = new JSONObject();
        try {
            params.put("zoneid", zoneID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoInBackgroundModel Model = DoInBackgroundMethod(AppApplication.getInstance().getApiUrl() + APIHelper.DeliveryBillZone, Constants.HttpType.POST, params.toString());
        NetworkTask2 networkTask = new NetworkTask2(MainActivity.this, true, getString(R.string.please_wait_for_zone), result -> {
            if (result.getJsonArray() != null && result.getJsonArray().length() > 0) {
                setDeliveryBillToZone(result.getJsonArray().toString(), eventType);
            } else {
                ShowMessageSnackBar(getString(R.string.delivery_bill_not_found));
            }
        }, error -> ShowMessageSnackBarWithAction(error.title, error.message));
        TaskRunner taskRunner = new TaskRunner();
        networkTask.setParams(Model);
        taskRunner.executeAsync(networkTask);
    }

    /**
     * Only event type 4 with BillCleanDeliveryToZoneFragment permitted opens the screen. Any other
     * combination plays the error sound and shows the unauthorised message.
     */
    private void setDeliveryBillToZone(String zoneIDs, int eventType) {
        runOnUiThread(() -> {
            Bundle bundleSend = new Bundle();
            bundleSend.putString("selectedIDs", zoneIDs == null ? "" : zoneIDs);
            NavOptions navOptions = new NavOptions.Builder()
                    .setPopUpTo(setHomePage(), false)
                    .build();
            MenuItem currentMenu = navigationView.getCheckedItem();
            drawer.closeDrawer(GravityCompat.START);
            if (eventType == 4 && getVisibilityState("BillCleanDeliveryToZoneFragment")) {
                playSound2();
                if (currentMenu != null && currentMenu.getItemId() != R.id.nav_bill_clean_delivery_to_zone)
                    navController.navigate(R.id.nav_bill_clean_delivery_to_zone, bundleSend, navOptions);
            } else {
                playSoundError();
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
            }
        });
    }

    /**
     * Images wider or taller than 400 are scaled uniformly to fit 300x150 while keeping aspect
     * ratio. Example: 800x400 scales by 0.375 to 300x150, and 1000x200 scales by min(0.3, 0.75) =
     * 0.3 to 300x60. The result is cached under COMPANY_LOGO, so the next onCreate shows it
     * immediately.
     */
    private void setLogo(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (bitmap.getHeight() > 400 || bitmap.getWidth() > 400) {
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, 300, 150), Matrix.ScaleToFit.CENTER);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        AppApplication.getInstance().putImage(Constants.COMPANY_LOGO, bitmap);
        ivCompany.setImageBitmap(bitmap);
    }

    /**
     * Builds the scanner intent and launches it through activityLauncher. The result is parsed
     * with IntentIntegrator.REQUEST_CODE because the launcher returns the result directly, and
     * parseActivityResult only accepts its own request code.
     */
    private void readBarcodeWithCamera() {
        QRCodeScannerImpl qrCodeScanner = new QRCodeScannerImpl();
        IntentIntegrator integrator = qrCodeScanner.startQRCodeScan(MainActivity.this, IntentIntegrator.ALL_CODE_TYPES, true, getString(R.string.barcode_read_message));
        Intent scanIntent = integrator.createScanIntent();
        activityLauncher.launch(scanIntent, result -> {
            IntentResult intentResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, result.getResultCode(), result.getData());
            if (intentResult != null)
                getBarcodeByCamera(intentResult);
        });
    }

    /**
     * Null contents means the scan returned no data. A code with "#" that is not DA#, DN# or CA#
     * is read as qr#event and opens a zone. The raw code is then always passed on to the current
     * fragment, tagged with the stored MAC address.
     */
    private void getBarcodeByCamera(IntentResult intentResult) {
        if (intentResult != null) {
            if (intentResult.getContents() == null) {
                playSoundError();
                ShowMessageSnackBar(getString(R.string.no_data));
            } else {
                String autoBarcode = intentResult.getContents();
                if (autoBarcode.contains("#") && !autoBarcode.startsWith("DA#") && !autoBarcode.startsWith("DN#") && !autoBarcode.startsWith("CA#")) {
                    // The -1 limit keeps trailing empty fields. "ABC#" gives ["ABC", ""], so
                    // array[1] exists and parseInt fails with a caught NumberFormatException
                    // instead of an index error. "ABC#40" gives qr "ABC" and event type 40.
                    String[] array = autoBarcode.split("#", -1);
                    String qr = array[0];
                    try {
                        int eventType = Integer.parseInt(array[1]);
                        runOnUiThread(() -> {
                            // Looks in the local zone table first and calls the server only when
                            // the code is unknown there.
                            ZoneItem zoneItem = databaseHelper.GetZoneByQr(qr);
                            if (zoneItem != null) {
                                setZone(zoneItem, eventType);
                            } else {
                                GetZone(qr, eventType);
                            }
                        });
                    } catch (NumberFormatException e) {
                        playSoundError();
                        e.printStackTrace();
                    }
                }
                BaseFragment fragment = BaseFragment.getInstance();
                if (fragment != null && fragment.onReaderResponseListener != null) {
                    fragment.onReaderResponseListener.onBarcodeRead(AppApplication.getInstance().getMacAddress(), autoBarcode);
                }
            }
        }
    }

    /**
     * Asks the system to turn Bluetooth on. Only an OK result continues to device selection, and
     * anything else shows the enable-Bluetooth message.
     */
    private void enableBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activityLauncher.launch(enableBtIntent, result -> {
            if (result.getResultCode() != Activity.RESULT_OK)
                ShowMessageSnackBar(getString(R.string.enable_bt));
            else
                IntentToActivity(SelectDeviceActivity.class);
        });
    }

    /**
     * Confirmation dialog for logout. The neutral button is made invisible, not gone, so it still
     * takes its layout space.
     */
    private void exit() {
        final Dialog dialog1 = new Dialog(this);
        dialog1.setContentView(R.layout.popup_alert);
        dialog1.setCancelable(false);
        TextView tvTitle = dialog1.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.exit));
        TextView tvBody = dialog1.findViewById(R.id.tvBody);
        tvBody.setText(getString(R.string.are_you_sure_to_exit));
        Button btnOk = dialog1.findViewById(R.id.btnPositive);
        btnOk.setText(getString(R.string.exit));
        Button btnCancel = dialog1.findViewById(R.id.btnNegative);
        btnCancel.setText(getString(R.string.no));
        Button btnNeutral = dialog1.findViewById(R.id.btnNeutral);
        btnNeutral.setVisibility(View.INVISIBLE);
        btnOk.setOnClickListener(view -> {
            dialog1.dismiss();
            // With no reader managers, it goes straight to login. Otherwise every connected reader
            // is closed first, inside the progress dialog.
            if (AppApplication.getInstance().connectionManagers.size() == 0) {
                IntentToLoginActivity();
            } else {
                progressDialog.show();
                closeAllDevice();
                progressDialog.cancel();
                IntentToLoginActivity();
            }
        });
        // Cancel re-selects the start destination so the drawer no longer sits on the logout
        // entry.
        btnCancel.setOnClickListener(view -> {
            // Cancel goes back to the start screen through the drawer listener.
            onClick(navController.getGraph().getStartDestinationId());
            dialog1.dismiss();
        });
        dialog1.show();
    }

    /**
     * Registered with AppApplication in onResume. Every callback looks up
     * BaseFragment.getInstance() when it runs, so an event reaches whichever fragment is current
     * at that moment, and none reaches a fragment when there is no instance or it has no listener.
     */
    private final OnReaderResponseListener onReaderResponseListener = new OnReaderResponseListener() {
        @Override
        public void onStateChanged(String macAddress, int state) {
            // The options menu is rebuilt on every state change so the battery and barcode actions
            // match the new state. Events for a MAC address missing from the database go no
            // further.
            invalidateOptionsMenu();
            ReaderItem readerItem = databaseHelper.GetReader(macAddress);
            if (readerItem != null) {
                readerItem.setConnectionStatus(state);
                // On state 3 the first-connection flag is raised for onReadyForProperties, the
                // battery level is requested, and reading starts in the mode the app is set to
                // (RFID tags or barcodes).
                if (state == 3) {
                    AppApplication.getInstance().setFirstConnection(true);
                    AppApplication.getInstance().getBatteryReaderConnectionManager();
                    Constants.ReadMode readMode = AppApplication.getInstance().getReadMode();
                    if (readMode == Constants.ReadMode.RFID) {
                        AppApplication.getInstance().readTag(true);
                    } else if (readMode == Constants.ReadMode.BARCODE) {
                        AppApplication.getInstance().readBarcode();
                    }
                }
                // Updates the stored manager for this reader, or registers a new one with this
                // listener when no manager exists yet.
                if (!AppApplication.getInstance().updateReaderConnectionManager(readerItem)) {
                    AppApplication.getInstance().addReaderConnectionManager(readerItem, this);
                }
                BaseFragment fragment = BaseFragment.getInstance();
                if (fragment != null && fragment.onReaderResponseListener != null) {
                    fragment.onReaderResponseListener.onStateChanged(macAddress, state);
                }
            }
        }

        // The reader record and menu are updated on the UI thread. The fragment is called at once
        // on the calling thread, so it may see the level before the record holds it.
        @Override
        public void onBatteryLevelRead(String macAddress, int percent) {
            runOnUiThread(() -> {
                ReaderConnectionManager readerImpl = AppApplication.getInstance().getReaderConnectionManager(macAddress);
                if (readerImpl != null) {
                    readerImpl.getReader().setBatteryLevel(percent);
                    AppApplication.getInstance().updateReaderConnectionManager(readerImpl.getReader());
                    invalidateOptionsMenu();
                }
            });
            BaseFragment fragment = BaseFragment.getInstance();
            if (fragment != null && fragment.onReaderResponseListener != null) {
                fragment.onReaderResponseListener.onBatteryLevelRead(macAddress, percent);
            }
        }

        @Override
        public void onOKResponse(String macAddress, String description) {
            // The menu is refreshed on every OK response, even when no fragment is listening.
            invalidateOptionsMenu();
            BaseFragment fragment = BaseFragment.getInstance();
            if (fragment != null && fragment.onReaderResponseListener != null) {
                // Posted like the tags, so a ".iv" reaches the screen after the tags read before it.
                runOnUiThread(() -> fragment.onReaderResponseListener.onOKResponse(macAddress, description));
            }
        }

        // The first-connection flag set on state 3 lets buzzer, vibration, power and licence
        // requests run once per connection. The flag is cleared first, so later calls return
        // without doing anything, and the fragment is told only on that first call.
        @Override
        public void onReadyForProperties(String macAddress) {
            if (AppApplication.getInstance().isFirstConnection()) {
                AppApplication.getInstance().setFirstConnection(false);
                ReaderItem readerItem = databaseHelper.GetReader(macAddress);
                if (readerItem != null) {
                    // Sound and vibration settings come from the stored reader record. Power and
                    // licence requests are sent even when no record exists.
                    AppApplication.getInstance().setBuzzerReaderConnectionManager(readerItem.getMacAddress(), readerItem.isSound());
                    AppApplication.getInstance().setVibrationReaderConnectionManager(readerItem.getMacAddress(), readerItem.isVibration());
                }
                AppApplication.getInstance().getPowerReaderConnectionManager();
                AppApplication.getInstance().getReaderLicense();
                BaseFragment fragment = BaseFragment.getInstance();
                if (fragment != null && fragment.onReaderResponseListener != null) {
                    fragment.onReaderResponseListener.onReadyForProperties(macAddress);
                }
            }
        }

        // Whitespace is trimmed before any prefix test. A code starting with "XX" that equals a
        // known printer name (ignoring case) selects that printer and is consumed. An "XX" code
        // with no matching printer carries on like any other barcode.
        @Override
        public void onBarcodeRead(String macAddress, String barcode) {
            barcode = barcode.trim();
            Log.d("BARCODE", barcode);
            if (barcode.startsWith("XX")) {
                for (PrinterItem item : databaseHelper.GetPrinters()) {
                    if (item.getName().equalsIgnoreCase(barcode)) {
                        AppApplication.getInstance().putString("selected_printer", item.getMacAddress());
                        return;
                    }
                }
            }
            // "CA#" codes go only to the fragment, with no zone or address lookup.
            if (barcode.contains("#")) {
                if (barcode.startsWith("CA#")) {
                    BaseFragment fragment = BaseFragment.getInstance();
                    if (fragment != null && fragment.onReaderResponseListener != null) {
                        fragment.onReaderResponseListener.onBarcodeRead(macAddress, barcode);
                    }
                    return;
                }
                // The -1 limit keeps empty trailing fields in the counts. "DZ#" gives two parts,
                // and parseInt("") then leads to the format message.
                final String[] splitted = barcode.split("#", -1);
                // Exactly three parts are needed. Example: "DA#OF1#4" gives office "OF1" and event
                // type 4, which opens the first permitted clean delivery screen through
                // setAddress.
                if (barcode.startsWith("DA#") && splitted.length == 3) {
                    String office = splitted[1];
                    try {
                        int eventType = Integer.parseInt(splitted[2]);
                        runOnUiThread(() -> {
                            // The local address table is tried first, and GetAddress asks the
                            // server only when the office code is unknown there.
                            AddressItem addressItem = databaseHelper.GetAddressByBarcode(office);
                            if (addressItem != null) {
                                setAddress(addressItem, eventType);
                            } else {
                                GetAddress(office, eventType);
                            }
                        });
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (barcode.startsWith("DZ#") && splitted.length == 2) {
                    try {
                        int zoneID = Integer.parseInt(splitted[1]);
                        runOnUiThread(() -> {
                            getDeliveryBillToZone(zoneID, 4);
                        });
                    } catch (NumberFormatException e) {
                        ShowMessageSnackBar(getString(R.string.please_scan_barcode_correct_format));
                        e.printStackTrace();
                    }
                } else {
                    // splitted[1] always exists here, because the code contains "#" and the -1
                    // limit keeps both sides. A non-numeric event type is only logged.
                    String qr = splitted[0];
                    try {
                        int eventType = Integer.parseInt(splitted[1]);
                        runOnUiThread(() -> {
                            ZoneItem zoneItem = databaseHelper.GetZoneByQr(qr);
                            if (zoneItem != null) {
                                setZone(zoneItem, eventType);
                            } else {
                                GetZone(qr, eventType);
                            }
                        });
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Every barcode that was not consumed above also reaches the fragment, including those
            // that started a zone, address or bill lookup.
            BaseFragment fragment = BaseFragment.getInstance();
            if (fragment != null && fragment.onReaderResponseListener != null) {
                fragment.onReaderResponseListener.onBarcodeRead(macAddress, barcode);
            }
        }

        @Override
        public void onTagRead(String macAddress, String epc, int rssi) {
            // With no current fragment or listener, tags are dropped. The check happens before
            // posting, so the captured fragment receives the tag even if another becomes current
            // meanwhile.
            BaseFragment fragment = BaseFragment.getInstance();
            if (fragment != null && fragment.onReaderResponseListener != null) {
                // Tags, like OK responses, are delivered on the UI thread. The fragment is captured
                // before posting.
                runOnUiThread(() -> {
                    fragment.onReaderResponseListener.onTagRead(macAddress, epc, rssi);
                });
            }
        }

        // Forwarded directly on the calling thread without posting to the UI thread, like the
        // remaining pass-through callbacks below.
        @Override
        public void onPowerRead(String macAddress, int power) {
            BaseFragment fragment = BaseFragment.getInstance();
            if (fragment != null && fragment.onReaderResponseListener != null) {
                fragment.onReaderResponseListener.onPowerRead(macAddress, power);
            }
        }

        // The region byte is passed through unchanged.
        @Override
        public void onFrequencyRegionRead(String macAddress, byte region) {
            BaseFragment fragment = BaseFragment.getInstance();
            if (fragment != null && fragment.onReaderResponseListener != null) {
                fragment.onReaderResponseListener.onFrequencyRegionRead(macAddress, region);
            }
        }

        // Array overload for power values, forwarded the same way as the single-value form.
        @Override
        public void onPowerRead(String macAddress, int[] power) {
            BaseFragment fragment = BaseFragment.getInstance();
            if (fragment != null && fragment.onReaderResponseListener != null) {
                fragment.onReaderResponseListener.onPowerRead(macAddress, power);
            }
        }

        // Antenna add and remove events carry the port byte unchanged to the fragment.
        @Override
        public void onAntennaAction(String macAddress, boolean isAdded, byte antennaPort) {
            BaseFragment fragment = BaseFragment.getInstance();
            if (fragment != null && fragment.onReaderResponseListener != null) {
                fragment.onReaderResponseListener.onAntennaAction(macAddress, isAdded, antennaPort);
            }
        }

        @Override
        public void onRFIDTriggerButton(String macAddress, boolean isFunction) {
            BaseFragment fragment = BaseFragment.getInstance();
            if (fragment != null && fragment.onReaderResponseListener != null) {
                fragment.onReaderResponseListener.onRFIDTriggerButton(macAddress, isFunction);
            }
        }

        // Reader errors are not shown by the activity. Without a listening fragment they are
        // dropped.
        @Override
        public void onError(String macAddress, String title) {
            BaseFragment fragment = BaseFragment.getInstance();
            if (fragment != null && fragment.onReaderResponseListener != null) {
                fragment.onReaderResponseListener.onError(macAddress, title);
            }
        }

        @Override
        public void onLicenceError(String message) {
            // Sent as a system notification instead of to the fragment, so it is shown on any
            // screen, with the message placed into the licence-error text.
            AppApplication.getInstance().SendNotification(getString(R.string.warning), getString(R.string.licence_error, message));
        }
    };
}
