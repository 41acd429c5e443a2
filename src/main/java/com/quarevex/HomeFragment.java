/*
 * Builds the home screen whose variant is chosen by the main menu name in the user's permission
 * item. onCreateView inflates a shell layout, updateUI fills its ViewStub with the matching
 * layout, and a matching set...Home method binds that layout's version label and buttons. Each
 * button forwards its view id to the host's OnActionClickListener only when the permission item's
 * menu lists the matching screen name; otherwise it shows a snackbar. A background HandlerThread
 * reruns a runnable at each minute boundary to refresh the version-and-time label on the UI
 * thread, and the lifecycle callbacks start, cancel and quit that loop.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.AppApplication;
import com.R;
import com.sellebex.Constants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.helper.TimeHelper;
import com.belvotia.PermissionItem;
import com.listener.OnActionClickListener;

/**
 * Unknown main menu names fall through to a fallback layout that offers only a logout button.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Host activity cast in onAttach; every permitted button click and the logout button report
     * their view id through it, and the host picks the action.
     */
    private OnActionClickListener listener;
    /**
     * Set in onCreateView and used for package lookups and for posting label updates back to the
     * UI thread.
     */
    private Activity activity;

    /**
     * Bound by every layout setter except set404Home, so it stays null on the fallback layout; the
     * refresh runnable and onResume test it before doing label work.
     */
    private TextView txtVersion;

    /**
     * Read once per created view; its main name selects the layout and its menu gates every button
     * click.
     */
    private PermissionItem permissionItem;

    /**
     * Bound to the looper of a HandlerThread created in onCreateView, so the runnable's scheduling
     * and time reads run off the UI thread.
     */
    private Handler refreshHandler;
    /**
     * Self-rescheduling task: each run refreshes the label if one exists and then posts itself for
     * the next minute boundary.
     */
    private Runnable refreshRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        activity = getActivity();
        permissionItem = getPermissionItems();

        // Stores the selected main menu name in the application under Constants.MAIN_MENU so code
        // outside this fragment can read which home variant is active.
        AppApplication.getInstance().putString(Constants.MAIN_MENU, permissionItem.getMain());

        // Must run before the switch below, because each setter looks up views that exist only
        // after the stub's layout is inflated.
        updateUI(view);

        // Uses the same names as the switch in updateUI; a new home variant needs a case in both,
        // or its layout and its setter will not match.
        switch (permissionItem.getMain()) {
            case "BasicDriverHomeFragment":
                setBasicDriverHome(view);
                break;

            case "RouteDriverHomeFragment":
                setRouteDriverHome(view);
                break;

            case "DeliveryBillBasedDriverHomeFragment":
                setBillBasedDriverHome(view);
                break;

            case "HospitalDeliveryHomeFragment":
                setHospitalDeliveryHome(view);
                break;

            case "ManuelScanZoneFragment":
                setManuelScanZone(view);
                break;

            case "TestHomeFragment":
                setTestHome(view);
                break;

            case "SmartRoomHomeFragment":
                setSmartRoomHome(view);
                break;

            default:
                set404Home(view);
                break;
        }

        // A new thread is started for every view this fragment creates; onDestroyView quits its
        // looper so the threads do not pile up.
        HandlerThread handlerThread = new HandlerThread("RefreshTimeThread");
        handlerThread.start();
        refreshHandler = new Handler(handlerThread.getLooper());

        // Runs on the background looper; when txtVersion is null, no UI update is posted, but the
        // task still reschedules itself.
        refreshRunnable = () -> {
            if (txtVersion != null) {
                // View text must be changed on the main thread, so the label update is posted to
                // the activity.
                activity.runOnUiThread(() -> {
                    try {
                        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        // Produces "versionName - versionCode / date"; for example, versionName
                        // 2.3 and code 17 give "2.3 - 17 / " followed by the day, full month name,
                        // year and 24-hour time.
                        String version = pInfo.versionName + " - " + pInfo.versionCode + " / " + TimeHelper.getCurrentTime("dd MMMM yyyy HH:mm");
                        txtVersion.setText(version);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                });
            }

            // Run again at the start of the next minute
            int second = 60 - Integer.parseInt(TimeHelper.getCurrentTime("ss"));

            // Worked example: if the current second reads 45, the delay is 60 - 45 = 15 seconds,
            // that is 15000 ms. At second 00 it waits the full 60000 ms, so each run lands near
            // the start of a minute.
            refreshHandler.postDelayed(refreshRunnable, second * 1000L);
        };

        return view;
    }

    @Override
    public void onResume() {
        // Asks the application to start barcode reading each time this screen returns to the
        // foreground.
        AppApplication.getInstance().readBarcode();

        // Posts an immediate refresh so the label is current on return; the runnable then keeps
        // rescheduling itself. The fallback layout binds no label, so no loop is started for it.
        if (txtVersion != null)
            refreshHandler.post(refreshRunnable);

        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement OnActionClickListener; otherwise a ClassCastException naming
            // the context stops the attach.
            listener = (OnActionClickListener) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context + " must implement OnDriverButtonClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Cancels any pending refresh so the runnable stops touching this fragment's views and
            // activity; any exception here is only printed.
            refreshHandler.removeCallbacks(refreshRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Each created view starts its own refresh looper, so it is stopped with that view.
        refreshHandler.getLooper().quit();
        // The looper is quit before the base class tears down the view; once it has quit, any
        // pending or later posts to refreshHandler are not run.
        super.onDestroyView();
    }

    /**
     * Fallback for unknown main names: turns one character of the tap-for-exit text into an exit
     * icon and wires the logout button without a permission check.
     */
    private void set404Home(View view) {
        TextView txtTapExit = view.findViewById(R.id.tvTapExit);
        ImageSpan rightImage = new ImageSpan(activity, R.drawable.ic_exit_to_app);

        SpannableString rightMessage = new SpannableString(getString(R.string.tap_for_exit));
        // Replaces the character at index 13 with the icon, so the string resource must be at
        // least 14 characters long or setSpan throws IndexOutOfBoundsException.
        rightMessage.setSpan(rightImage, 13, 14, 0);
        txtTapExit.setText(rightMessage);

        FloatingActionButton nav_logout = view.findViewById(R.id.nav_logout);
        nav_logout.setOnClickListener(view2 -> listener.onClick(nav_logout.getId()));
    }

    /**
     * Binds the version label with an immediate first value, then wires four room buttons that
     * each check their own screen name in the permission menu on every click.
     */
    private void setSmartRoomHome(View view) {
        txtVersion = view.findViewById(R.id.tvVersion);
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName + " - " + pInfo.versionCode + " / " + TimeHelper.getCurrentTime("dd MMMM yyyy HH:mm");
            txtVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Button btnFrontStorage = view.findViewById(R.id.nav_front_storage);
        Button btnGowningRoom = view.findViewById(R.id.nav_gowning_room);
        Button btnCleanRoom =view.findViewById(R.id.nav_clean_room);
        Button btnSoiledBin = view.findViewById(R.id.nav_soiled_bin);

        // The permission test runs when the button is clicked, not when it is wired, so a denied
        // button stays visible and only shows the unauthorized message.
        btnFrontStorage.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("FrontStorageFragment"))
                listener.onClick(btnFrontStorage.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });

        btnGowningRoom.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("GowningRoomFragment"))
                listener.onClick(btnGowningRoom.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });

        btnCleanRoom.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("CleanRoomFragment"))
                listener.onClick(btnCleanRoom.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });

        btnSoiledBin.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("SoiledBinFragment"))
                listener.onClick(btnSoiledBin.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });
    }

    /**
     * Same pattern as the other driver homes: fill the version label once, then gate each button
     * on its own menu entry.
     */
    private void setBasicDriverHome(View view) {
        txtVersion = view.findViewById(R.id.tvVersion);
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName + " - " + pInfo.versionCode + " / " + TimeHelper.getCurrentTime("dd MMMM yyyy HH:mm");
            txtVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Button btnSoiled = view.findViewById(R.id.nav_soiled);
        Button btnCleanDelivery = view.findViewById(R.id.nav_clean_delivery);

        btnSoiled.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("SoiledReturnFragment"))
                listener.onClick(btnSoiled.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });

        btnCleanDelivery.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("CleanDeliveryFragment"))
                listener.onClick(btnCleanDelivery.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });
    }

    /**
     * Adds a route list button to the basic driver set; all three buttons check the menu
     * separately.
     */
    private void setRouteDriverHome(View view) {
        txtVersion = view.findViewById(R.id.tvVersion);
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName + " - " + pInfo.versionCode + " / " + TimeHelper.getCurrentTime("dd MMMM yyyy HH:mm");
            txtVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Button btnSoiled = view.findViewById(R.id.nav_soiled);
        Button btnCleanDelivery = view.findViewById(R.id.nav_clean_delivery);
        Button btnRouteList = view.findViewById(R.id.nav_route_list);

        btnSoiled.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("SoiledReturnFragment"))
                listener.onClick(btnSoiled.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });

        btnCleanDelivery.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("CleanDeliveryFragment"))
                listener.onClick(btnCleanDelivery.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });

        btnRouteList.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("RouteListFragment"))
                listener.onClick(btnRouteList.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });
    }

    /**
     * Bill-based variant; its two buttons check bill-specific menu names, not the plain soiled
     * return and clean delivery names.
     */
    private void setBillBasedDriverHome(View view) {
        txtVersion = view.findViewById(R.id.tvVersion);
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName + " - " + pInfo.versionCode + " / " + TimeHelper.getCurrentTime("dd MMMM yyyy HH:mm");
            txtVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Button btnBillSoiledReturn = view.findViewById(R.id.nav_bill_soiled_return);
        Button btnCleanDeliveryWithBill = view.findViewById(R.id.nav_clean_delivery_with_bill);

        btnBillSoiledReturn.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("DeliveryBillSoiledReturnFragment"))
                listener.onClick(btnBillSoiledReturn.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });

        btnCleanDeliveryWithBill.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("CleanDeliveryWithBillFragment"))
                listener.onClick(btnCleanDeliveryWithBill.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });
    }

    /**
     * Hospital variant with synchronization and package clean delivery buttons, each gated by its
     * own menu name.
     */
    private void setHospitalDeliveryHome(View view) {
        txtVersion = view.findViewById(R.id.tvVersion);
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName + " - " + pInfo.versionCode + " / " + TimeHelper.getCurrentTime("dd MMMM yyyy HH:mm");
            txtVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Button btnSynchronization = view.findViewById(R.id.nav_synchronization);
        Button btnPackageCleanDelivery = view.findViewById(R.id.nav_package_clean_delivery);

        btnSynchronization.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("SynchronizationFragment"))
                listener.onClick(btnSynchronization.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });

        btnPackageCleanDelivery.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("PackageCleanDeliveryFragment"))
                listener.onClick(btnPackageCleanDelivery.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });
    }

    /**
     * Test variant whose RFID and barcode buttons are gated by their own test screen names.
     */
    private void setTestHome(View view) {
        txtVersion = view.findViewById(R.id.tvVersion);
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName + " - " + pInfo.versionCode + " / " + TimeHelper.getCurrentTime("dd MMMM yyyy HH:mm");
            txtVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Button btnTestRFID = view.findViewById(R.id.nav_rfid);
        Button btnTestBarcode = view.findViewById(R.id.nav_barcode);

        btnTestRFID.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("RFIDTestFragment"))
                listener.onClick(btnTestRFID.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });

        btnTestBarcode.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("BarcodeTestFragment"))
                listener.onClick(btnTestBarcode.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });
    }

    /**
     * Unlike the other setters, this one also hides any button whose screen is not in the menu, so
     * click-time denial only matters if visibility is later changed.
     */
    private void setManuelScanZone(View view) {
        txtVersion = view.findViewById(R.id.tvVersion);
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName + " - " + pInfo.versionCode + " / " + TimeHelper.getCurrentTime("dd MMMM yyyy HH:mm");
            txtVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Button btnActivation = view.findViewById(R.id.nav_activation);
        Button btnManuelScanZone = view.findViewById(R.id.nav_manuel_scan_zone);

        btnActivation.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("ActivationCountFragment"))
                listener.onClick(btnActivation.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });

        btnManuelScanZone.setOnClickListener(view2 -> {
            if (permissionItem.getMenu().contains("ManuelScanZoneFragment"))
                listener.onClick(btnManuelScanZone.getId());
            else
                ShowMessageSnackBar(getString(R.string.unauthorized_denied));
        });

        // A button without permission is set to GONE, so it takes no space in the layout and
        // cannot be clicked.
        if (permissionItem.getMenu().contains("ActivationCountFragment"))
            btnActivation.setVisibility(View.VISIBLE);
        else
            btnActivation.setVisibility(View.GONE);

        if (permissionItem.getMenu().contains("ManuelScanZoneFragment"))
            btnManuelScanZone.setVisibility(View.VISIBLE);
        else
            btnManuelScanZone.setVisibility(View.GONE);
    }

    /**
     * Picks the layout resource for the home stub from the main menu name; unknown names get the
     * fallback layout, which set404Home then binds.
     */
    private void updateUI(View view) {
        ViewStub viewStub = view.findViewById(R.id.home);
        // If the shell layout has no stub with this id, a new stub is created from the fragment's
        // context instead.
        if (viewStub == null)
            viewStub = new ViewStub(getContext());

        switch (permissionItem.getMain()) {
            case "BasicDriverHomeFragment":
                viewStub.setLayoutResource(R.layout.home_basic_driver);
                break;

            case "RouteDriverHomeFragment":
                viewStub.setLayoutResource(R.layout.home_route_driver);
                break;

            case "DeliveryBillBasedDriverHomeFragment":
                viewStub.setLayoutResource(R.layout.home_bill_based_driver);
                break;

            case "HospitalDeliveryHomeFragment":
                viewStub.setLayoutResource(R.layout.home_hospital_delivery);
                break;

            case "ManuelScanZoneFragment":
                viewStub.setLayoutResource(R.layout.home_manuel_scan_zone);
                break;

            case "TestHomeFragment":
                viewStub.setLayoutResource(R.layout.home_test);
                break;

            case "SmartRoomHomeFragment":
                viewStub.setLayoutResource(R.layout.home_smart_room);
                break;

            default:
                viewStub.setLayoutResource(R.layout.home_404);
                break;
        }

        // Inflating replaces the stub with the chosen layout, so the ids found afterwards by the
        // set...Home methods come from that layout.
        viewStub.inflate();
    }
}
