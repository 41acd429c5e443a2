/*
 * Gives the app's fragments a shared base. It covers snackbars, toasts and dialogs, sound and
 * vibration feedback with throttling, network request models, Bluetooth printer selection and
 * rejection of tags read again too soon. On resume the fragment stores itself as the static
 * current instance and registers with the application as its connectivity and SSL listener, so
 * app-wide callbacks reach whichever fragment resumed last. The activity captured in onCreate is
 * reused by the display-size helpers, dialogs and snackbars, so those need onCreate to have run
 * first. Most UI helpers post their work to the UI thread and return quietly when the fragment has
 * no activity.
 */
package com.quarevex;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.AppApplication;
import com.R;
import com.adapter.AddressAdapter;
import com.adapter.DeliveryBillAdapter;
import com.adapter.PrinterAdapter;
import com.sellebex.Constants;
import com.database.DatabaseHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.helper.BetterActivityResult;
import com.helper.TimeHelper;
import com.belvotia.AddressItem;
import com.belvotia.CertificateItem;
import com.belvotia.DeliveryBillItem;
import com.belvotia.PermissionItem;
import com.belvotia.PrinterItem;
import com.belvotia.TagItem;
import com.belvotia.UserItem;
import com.listener.ConnectivityReceiverListener;
import com.listener.OnPrinterItemClickListener;
import com.listener.OnPrinterSelectListener;
import com.listener.OnReaderResponseListener;
import com.manager.WrapContentLinearLayoutManager;
import com.manager.ZPLCommandManager;
import com.rentarex.DoInBackgroundModel;
import com.rentarex.NetworkTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Fragments extend this class to inherit the helpers; the connectivity callback is empty here, and
 * the prepared callback starts the fragment's MediaPlayer.
 */
public class BaseFragment extends Fragment implements ConnectivityReceiverListener, MediaPlayer.OnPreparedListener {
    private static final long FEEDBACK_INTERVAL_MS = 200L; // minimal interval between sound/vibration feedback
    /**
     * Holds the fragment that resumed most recently, set in onResume; getInstance returns null
     * before any fragment has resumed.
     */
    private static BaseFragment baseFragment;
    /**
     * Created as a field initializer, so the launcher exists from construction onward rather than
     * being registered later in the lifecycle.
     */
    protected final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    public DatabaseHelper databaseHelper;
    private Snackbar sbConnectionStatus;
    /**
     * Called from showPrinterDialog after a printer has been saved, so the subclass can continue
     * with the chosen printer.
     */
    public OnPrinterSelectListener onPrinterSelectListener;
    public OnReaderResponseListener onReaderResponseListener;
    private MediaPlayer mediaPlayer;
    private Activity activity;
    /**
     * Epoch milliseconds of the last feedback given by delayForSoundAndVibrate; starting at 0 lets
     * the first call through.
     */
    private long lastFeedbackTime = 0L;

    public static BaseFragment getInstance() {
        return baseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper = DatabaseHelper.getInstance(getContext());
        // Cached so that dialogs, snackbars and metric lookups can use the activity without
        // calling getActivity each time.
        activity = getActivity();
        mediaPlayer = new MediaPlayer();
        // Playback starts only once preparation finishes, through onPrepared below.
        mediaPlayer.setOnPreparedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be assigned before the setReturnSync check, because that check tests the type of
        // the static field rather than this.
        baseFragment = this;
        AppApplication.getInstance().setConnectivityListener(this);
        // Return-sync is turned off only for the six listed screen types (synchronization,
        // settings, both reader settings, sessions and home); every other fragment turns it on.
        AppApplication.getInstance().setReturnSync(!(baseFragment instanceof SynchronizationFragment) && !(baseFragment instanceof SettingsFragment) && !(baseFragment instanceof ReaderAdvancedSettingsFragment) && !(baseFragment instanceof ReadTimeSettingsFragment) && !(baseFragment instanceof SessionsFragment) && !(baseFragment instanceof HomeFragment));
        // The SSL callback may arrive off the UI thread, so the dialog is posted through the
        // cached activity.
        AppApplication.getInstance().setSslListener((message, certificate) -> activity.runOnUiThread(() -> TrustSSLDialog(message, certificate)));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Triggered by the listener set in onCreate, so audio never starts before it is prepared.
        mediaPlayer.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // On detach, clears the printer listener held by ZPLCommandManager and stops any running
        // inventory, so a detached fragment no longer gets printer or reader work.
        ZPLCommandManager.setOnPrinterSelectListener(null);
        AppApplication.getInstance().stopInventory();
    }

    @Override
    public void onDestroy() {
        // The player is set to null after release, so a second onDestroy pass skips releasing it
        // again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * The sound and vibration methods below all forward to the application's shared sound helper;
     * they differ only in which helper method they call.
     */
    public void playSound() {
        AppApplication.getInstance().soundHelper.playSound();
    }

    public void playSound2() {
        AppApplication.getInstance().soundHelper.playSound2();
    }

    public void playSound3() {
        AppApplication.getInstance().soundHelper.playSound3();
    }

    public void playSoundError() {
        AppApplication.getInstance().soundHelper.playSoundError();
    }

    public void vibrate() {
        AppApplication.getInstance().soundHelper.vibrate();
    }

    /**
     * Only bundles the URL, HTTP method and body into a model for a network task; no request is
     * sent here.
     */
    public DoInBackgroundModel DoInBackgroundMethod(String apiUrl, Constants.HttpType methodType, String requestBody) {
        DoInBackgroundModel data = new DoInBackgroundModel();
        data.setUrl(apiUrl);
        data.setMethod(methodType);
        data.setBody(requestBody);
        return data;
    }

    /**
     * Fragment.getString and similar calls throw when the fragment is not attached, so results
     * that arrive after the fragment leaves are dropped instead of reaching the original callback.
     */
    protected NetworkTask.AsyncResponse safeCallback(NetworkTask.AsyncResponse original) {
        return result -> {
            if (!isAdded()) {
                // Fragment eklenmemiş veya detach edilmişse callback çalıştırma
                return;
            }
            original.processFinish(result);
        };
    }

    private void showConnectionError(final boolean confirm) {
        String connectionMessage = getString(R.string.check_network_connection);
        if (sbConnectionStatus == null)
            sbConnectionStatus = Snackbar.make(activity.findViewById(android.R.id.content), connectionMessage, Snackbar.LENGTH_INDEFINITE);
        if (!confirm) {
            TextView textView = sbConnectionStatus.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            sbConnectionStatus.show();
        } else if (sbConnectionStatus.isShown())
            sbConnectionStatus.dismiss();
    }

    /**
     * Skips the launch when the hosting activity is already of class cls, which avoids stacking a
     * duplicate; otherwise it starts it with a slide-in-from-right transition.
     */
    public final void IntentToActivity(final Class<?> cls) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getActivity().getClass() != cls) {
                    startActivity(new Intent(getActivity(), cls));
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            });
        }
    }

    /**
     * Returns false when no user is logged in.
     */
    public boolean isOfflineDatabase() {
        UserItem userItem = AppApplication.getInstance().getCurrentUser();
        if (userItem != null) return userItem.isOfflineDatabase();
        return false;
    }

    /**
     * Returns an empty PermissionItem when there is no current user, so callers never receive
     * null.
     */
    public PermissionItem getPermissionItems() {
        UserItem userItem = AppApplication.getInstance().getCurrentUser();
        if (userItem != null) return userItem.getPermissions();
        return new PermissionItem();
    }

    /**
     * On API 30 and above, subtracts the left and right system-bar insets from the window bounds;
     * for example, 2400 bounds with a 126-pixel navigation bar on the right gives 2274. Older
     * versions return the display's widthPixels.
     */
    public int getDisplayWidth() {
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics m = activity.getWindowManager().getCurrentWindowMetrics();
            Insets i = m.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            width = m.getBounds().width() - i.left - i.right;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }
        return width;
    }

    /**
     * Same approach vertically; for example, 2400 bounds minus an 80-pixel status bar and a
     * 130-pixel navigation bar gives 2190.
     */
    public int getDisplayHeight() {
        int height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics m = activity.getWindowManager().getCurrentWindowMetrics();
            Insets i = m.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            height = m.getBounds().height() - i.top - i.bottom;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            height = dm.heightPixels;
        }
        return height;
    }

    /**
     * Asks the user whether to trust a server certificate; only the positive button stores it, and
     * cancel just closes the dialog.
     */
    public final void TrustSSLDialog(final String reason, CertificateItem certificate) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_alert);
        TextView textView_title = dialog.findViewById(R.id.tvTitle);
        textView_title.setText(getString(R.string.not_private_connection));
        TextView textView_detail = dialog.findViewById(R.id.tvDetail);
        textView_detail.setVisibility(View.VISIBLE);
        // Shows only the first 25 characters of the PEM text followed by an ellipsis; tapping it
        // copies the full PEM to the clipboard.
        textView_detail.setText(certificate.getPem().substring(0, 25) + "…");
        textView_detail.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("PEM encoded chain", certificate.getPem());
            clipboard.setPrimaryClip(clip);
            ShowMessageSnackBar(getString(R.string.copied));
        });
        TextView textView_body = dialog.findViewById(R.id.tvBody);
        // The body is the reason, a blank line, and then the trust prompt filled in with the
        // current API URL.
        textView_body.setText(reason + "\n\n" + getString(R.string.trust_certificate, AppApplication.getInstance().getApiUrl()));
        Button btPositive = dialog.findViewById(R.id.btnPositive);
        btPositive.setText(getString(R.string.yes));
        Button btNegative = dialog.findViewById(R.id.btnNegative);
        btNegative.setText(getString(R.string.cancel));
        Button btNeutral = dialog.findViewById(R.id.btnNeutral);
        // INVISIBLE rather than GONE, so the neutral button still keeps its space in the layout.
        btNeutral.setVisibility(View.INVISIBLE);
        btPositive.setOnClickListener(v -> {
            // Storing the certificate in the database is what records the trust; the dialog then
            // confirms with a snackbar.
            databaseHelper.InsertCertificate(certificate);
            ShowMessageSnackBar(getString(R.string.trusted_certificate));
            dialog.dismiss();
        });
        btNegative.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The snackbar is anchored to the activity's content root, so it shows over whatever screen is
     * present.
     */
    public final void ShowMessageSnackBar(final String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show());
        }
    }

    public final void ShowMessageSnackBarWithAction(final String text, final String detail) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
                // The Detail action opens showErrorDialog with the same text and the extra detail.
                snackbar.setAction(getString(R.string.detail), v -> showErrorDialog(text, detail));
                snackbar.show();
            });
        }
    }

    public final void showErrorDialog(String text, String detail) {
        Activity context = getActivity();
        // Returns without a dialog if the activity is gone or destroyed, since a Dialog needs a
        // live window.
        if (context == null || context.isDestroyed()) return;
        context.runOnUiThread(() -> {
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.popup_error_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The width is 85% of the usable display width, truncated by the cast; for example,
            // 1080 becomes 918 pixels.
            dialog.getWindow().setAttributes(new WindowManager.LayoutParams((int) (getDisplayWidth() * 0.85), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT));
            TextView tvMessage = dialog.findViewById(R.id.tvErrorMessage);
            TextView tvDetail = dialog.findViewById(R.id.tvErrorAdditional);
            MaterialButton btnClose = dialog.findViewById(R.id.btnErrorClose);
            tvMessage.setText(text);
            // The detail line is revealed only for non-null, non-empty detail; otherwise it keeps
            // its layout default.
            if (detail != null && !detail.isEmpty()) {
                tvDetail.setText(detail);
                tvDetail.setVisibility(View.VISIBLE);
            }
            btnClose.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        });
    }

    /**
     * Shows a message and, once the snackbar is dismissed, navigates back.
     */
    public final void ShowMessageSnackBarWithBack(final String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
                snackbar.show();
                snackbar.addCallback(new Snackbar.Callback() {

                    @Override
                    public void onShown(Snackbar snackbar) {

                    }

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        if (getActivity() != null) {
                            NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                            // Back is pressed only when the current destination is not the
                            // navigation graph's start destination, so the start screen is never
                            // left this way.
                            if (navController.getCurrentDestination() != null && navController.getGraph().getStartDestinationId() != navController.getCurrentDestination().getId())
                                getActivity().onBackPressed();
                        }
                    }

                });
            });
        }
    }

    /**
     * Short toast, posted to the UI thread so background callbacks can call it.
     */
    public final void ShowMessageToast(final String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Lists Bluetooth devices whose names start with "XX", first from bonded devices and then from
     * a fresh discovery scan. Picking one stamps its last-seen time, saves it and notifies
     * onPrinterSelectListener. Returns early with a snackbar when Bluetooth is off.
     */
    public void showPrinterDialog() {
        Activity activity = getActivity();
        if (activity == null) return;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            ShowMessageSnackBar(getString(R.string.enable_bt));
            return;
        }
        List<PrinterItem> deviceList = new ArrayList<>();
        PrinterAdapter printerAdapter = new PrinterAdapter(activity, deviceList);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.popup_printer);
        // Not cancelable, so the dialog closes only through the cancel button, a printer pick or
        // the lifecycle observer below.
        dialog.setCancelable(false);
        ProgressBar progressBar = dialog.findViewById(R.id.printer_progress);
        // Hidden until the discovery-started broadcast shows it; the finished broadcast hides it
        // again.
        progressBar.setVisibility(View.GONE);
        TextView textView_title = dialog.findViewById(R.id.tvTitle);
        textView_title.setText(getString(R.string.printer_list));
        Button button_cancel = dialog.findViewById(R.id.btnCancel);
        button_cancel.setOnClickListener(v -> dialog.dismiss());
        BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                activity.runOnUiThread(() -> {
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device != null) {
                            PrinterItem item = new PrinterItem(device.getName(), device.getAddress());
                            // A null device name is treated as empty, so it fails the prefix test
                            // and is skipped.
                            if ((device.getName() == null ? "" : device.getName()).startsWith("XX"))
                                if (!deviceList.contains(item)) {
                                    deviceList.add(item);
                                    printerAdapter.notifyItemInserted(deviceList.indexOf(item));
                                    // Each newly added match schedules discovery to be cancelled 3
                                    // seconds later on the main looper.
                                    new Handler(Looper.getMainLooper()).postDelayed(bluetoothAdapter::cancelDiscovery, 3000);
                                }
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
                        progressBar.setVisibility(View.GONE);
                    else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
                        progressBar.setVisibility(View.VISIBLE);
                });
            }
        };
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch absorbs it so dismissal always finishes.
        dialog.setOnDismissListener(dialogInterface -> {
            bluetoothAdapter.cancelDiscovery();
            try {
                activity.unregisterReceiver(bluetoothReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        dialog.setOnCancelListener(dialog1 -> {
            bluetoothAdapter.cancelDiscovery();
            activity.unregisterReceiver(bluetoothReceiver);
        });
        printerAdapter.setOnPrinterClicked(new OnPrinterItemClickListener() {
            @Override
            public void onPrinterLanguage(PrinterItem printerItem, boolean isZpl) {

            }

            @Override
            public void onPrinterClicked(PrinterItem printerItem) {
                // Records when the printer was last seen before saving it, then notifies the
                // listener and closes the dialog.
                printerItem.setLastSeen(TimeHelper.getCurrentTime());
                databaseHelper.InsertPrinter(printerItem);
                if (onPrinterSelectListener != null) onPrinterSelectListener.onPrinterSelected();
                dialog.dismiss();
            }
        });
        RecyclerView recyclerView = dialog.findViewById(R.id.printer_recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        recyclerView.setAdapter(printerAdapter);
        // Bonded devices are listed before the receiver is registered; the later startDiscovery
        // call still runs a new scan for unpaired printers.
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice device : bondedDevices) {
                PrinterItem item = new PrinterItem(device.getName(), device.getAddress());
                String deviceName = device.getName() == null ? "" : device.getName();
                if (deviceName.startsWith("XX"))
                    if (!deviceList.contains(item)) {
                        deviceList.add(item);
                        printerAdapter.notifyItemInserted(deviceList.indexOf(item));
                        bluetoothAdapter.cancelDiscovery();
                    }
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        activity.registerReceiver(bluetoothReceiver, filter);
        // Any scan already running is cancelled first, so startDiscovery begins a fresh one that
        // this receiver will see from its start broadcast.
        if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
        bluetoothAdapter.startDiscovery();
        // Dismisses the dialog when the fragment is destroyed; this runs the dismiss listener,
        // which stops discovery and unregisters the receiver.
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Shows the given addresses in a simple list popup with no buttons.
     */
    public void showAddressDialog(List<AddressItem> addressItems) {
        FragmentActivity context = getActivity();
        if (context == null) return;
        AddressAdapter addressAdapter = new AddressAdapter(context, addressItems);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_address_info);
        ListView listView = dialog.findViewById(R.id.lvAddress);
        listView.setAdapter(addressAdapter);
        dialog.show();
    }

    public void showDeliveryBillDialog(List<DeliveryBillItem> deliveryBillItems) {
        FragmentActivity context = getActivity();
        if (context == null) return;
        DeliveryBillAdapter deliveryBillAdapter = new DeliveryBillAdapter(context, deliveryBillItems);
        Dialog dialog = new Dialog(context);
        // Reuses the address popup layout and its list view, with a delivery-bill adapter in place
        // of the address adapter.
        dialog.setContentView(R.layout.popup_address_info);
        ListView listView = dialog.findViewById(R.id.lvAddress);
        listView.setAdapter(deliveryBillAdapter);
        dialog.show();
    }

    /**
     * Returns true when the same content was first recorded less than the configured time ago.
     * Settings are read from the keys settingTag plus "Enable" and plus "Time"; for a settingTag
     * of "Inventory" these are "InventoryEnable" and "InventoryTime". If the check is disabled or
     * the time is 0 or less, nothing is recorded and false is returned.
     */
    public boolean rejectTag(String content, String settingTag) {
        if (AppApplication.getInstance().getBoolean(settingTag + "Enable", false)) {
            long time = AppApplication.getInstance().getLong(settingTag + "Time", 0);
            if (time > 0) {
                TagItem tagItem = databaseHelper.GetReadTag(content);
                // The first sighting is stored and accepted; the stored read date is not changed
                // on later calls here, so the window runs from that first record.
                if (tagItem == null) databaseHelper.InsertReadTag(content);
                else {
                    long timeDifference = TimeHelper.dateDifference(tagItem.getReadDate(), TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));
                    // The difference is compared directly with the stored setting, so both must
                    // use the unit that dateDifference returns.
                    return timeDifference < time;
                }
            }
        }
        return false;
    }

    /**
     * Throttles feedback so rapid calls produce at most one sound and vibration per interval.
     */
    public void delayForSoundAndVibrate() {
        long now = System.currentTimeMillis();
        // A strict greater-than test: with the last feedback at 1000, a call at 1200 is skipped
        // and a call at 1201 fires and becomes the new reference.
        if (now - lastFeedbackTime > FEEDBACK_INTERVAL_MS) {
            lastFeedbackTime = now;
            playSound();
            vibrate();
        }
    }

}
