package com.welnonex;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;

import com.AppApplication;
import com.R;
import com.belvotia.PermissionItem;
import com.belvotia.UserItem;
import com.database.DatabaseHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.helper.BetterActivityResult;
import com.listener.PermissionChangeListener;
import com.manager.ReaderConnectionManager;
import com.rentarex.DoInBackgroundModel;
import com.sellebex.Constants;
import com.solrovan.ItemBatteryBinding;

import java.util.List;

/**
 * Base of every activity: the database helper, the result launcher, request models, messages,
 * sounds and the toolbar battery item. The first activity created in the process also starts the
 * application's reader registry, receivers and certificate trust (AppApplication.init and
 * trustAllCerts), once.
 */
public class BaseActivity extends AppCompatActivity {
    protected final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    public DatabaseHelper databaseHelper;
    /**
     * Set by the activity that wants to hear about permission changes (MainActivity).
     */
    public PermissionChangeListener permissionChangeListener;
    protected BaseActivity mBaseActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = this;
        databaseHelper = DatabaseHelper.getInstance(this);
        AppApplication application = AppApplication.getInstance();
        if (!application.isAppStarted()) {
            application.setAppStarted(true);
            application.trustAllCerts();
            application.init();
        }
    }

    public DoInBackgroundModel DoInBackgroundMethod(String apiUrl, Constants.HttpType methodType, String requestBody) {
        DoInBackgroundModel data = new DoInBackgroundModel();
        data.setUrl(apiUrl);
        data.setMethod(methodType);
        data.setBody(requestBody);
        return data;
    }

    /**
     * The params become URL path segments, or for HttpType.TOKEN the user name and password.
     */
    public DoInBackgroundModel DoInBackgroundMethod(String apiUrl, Constants.HttpType methodType, List<String> params, String requestBody) {
        return new DoInBackgroundModel(apiUrl, methodType, params, requestBody);
    }

    /**
     * Nothing starts when this activity is already of the requested class.
     */
    public final void IntentToActivity(final Class<?> cls) {
        runOnUiThread(() -> {
            if (getClass() != cls) {
                startActivity(new Intent(this, cls));
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    /**
     * Logs out: the stored access token is removed, so the splash screen no longer skips the
     * login, and the login screen replaces the whole task. The stored user stays, because the next
     * login compares against it (and its token) to upload that user's route data first. Called on
     * the login screen itself, only the token is removed and the screen stays.
     */
    public final void IntentToLoginActivity() {
        AppApplication.getInstance().remove(Constants.TOKEN);
        runOnUiThread(() -> {
            if (getClass() != LoginActivity.class) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            }
        });
    }

    public final void ShowMessageSnackBar(final String text) {
        runOnUiThread(() -> Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show());
    }

    /**
     * The snackbar's "detail" action opens a dialog with the text and the detail.
     */
    public final void ShowMessageSnackBarWithAction(final String text, final String detail) {
        runOnUiThread(() -> {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.detail), v -> showErrorDialog(text, detail));
            snackbar.show();
        });
    }

    private void showErrorDialog(String text, String detail) {
        if (isFinishing() || isDestroyed()) return;
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_error_dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            dialog.getWindow().setAttributes(new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT));
        }
        TextView tvMessage = dialog.findViewById(R.id.tvErrorMessage);
        TextView tvDetail = dialog.findViewById(R.id.tvErrorAdditional);
        MaterialButton btnClose = dialog.findViewById(R.id.btnErrorClose);
        tvMessage.setText(text);
        if (detail != null && !detail.isEmpty()) {
            tvDetail.setText(detail);
            tvDetail.setVisibility(View.VISIBLE);
        }
        btnClose.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Without a user this falls back to online mode.
     */
    public boolean isOfflineDatabase() {
        UserItem userItem = AppApplication.getInstance().getCurrentUser();
        if (userItem != null) return userItem.isOfflineDatabase();
        return false;
    }

    /**
     * Without a user an empty PermissionItem is returned, so callers need no null check.
     */
    public PermissionItem getPermissionItems() {
        UserItem userItem = AppApplication.getInstance().getCurrentUser();
        if (userItem != null && userItem.getPermissions() != null) return userItem.getPermissions();
        return new PermissionItem();
    }

    /**
     * The company logo of the stored user for the current theme: the dark-background logo in
     * night mode, the light one otherwise, falling back to the plain logo. It is a data URI or a
     * path relative to the API URL; "" when there is none.
     */
    public String getUserLogo() {
        UserItem userItem = AppApplication.getInstance().getCurrentUser();
        if (userItem == null) return "";
        boolean nightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        String logo = nightMode ? userItem.getLogoDark() : userItem.getLogoLight();
        if (TextUtils.isEmpty(logo)) logo = userItem.getLogo();
        return logo == null ? "" : logo;
    }

    /**
     * Asks the user to switch location on. Settings opens the system location settings, and the
     * caller checks again on resume; Cancel only explains why it is needed.
     */
    public void goGpsSettings() {
        final Dialog dialog = new Dialog(this);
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
        });
        dialog.show();
    }

    public void playSound2() {
        AppApplication.getInstance().soundHelper.playSound2();
    }

    public void playSoundError() {
        AppApplication.getInstance().soundHelper.playSoundError();
    }

    public void vibrate() {
        AppApplication.getInstance().soundHelper.vibrate();
    }

    /**
     * Shows the battery of the connected readers in the toolbar item action_battery (item_battery
     * as its view; a tap acts like tapping the item, which queries the batteries again). The item
     * is hidden while no reader is connected.
     */
    public void updateMenuUI(Menu menu) {
        final MenuItem batteryItem = menu.findItem(R.id.action_battery);
        if (batteryItem == null) return;
        StringBuilder levels = new StringBuilder();
        for (ReaderConnectionManager readerConnectionManager : AppApplication.getInstance().connectionManagers) {
            if (readerConnectionManager.isConnected()) {
                if (levels.length() > 0) levels.append(" ");
                levels.append(readerConnectionManager.getReader().getBatteryLevel()).append("%");
            }
        }
        if (levels.length() == 0) {
            batteryItem.setVisible(false);
            return;
        }
        ItemBatteryBinding binding;
        if (batteryItem.getActionView() == null) {
            binding = ItemBatteryBinding.inflate(getLayoutInflater());
            binding.getRoot().setOnClickListener(v -> onOptionsItemSelected(batteryItem));
            batteryItem.setActionView(binding.getRoot());
        } else {
            binding = ItemBatteryBinding.bind(batteryItem.getActionView());
        }
        binding.tvBatteryLevel.setText(levels.toString());
        batteryItem.setTitle(levels.toString());
        batteryItem.setVisible(true);
    }
}
