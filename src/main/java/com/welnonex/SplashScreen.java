/*
 * Shows an animated logo, then after one second sends the user either to login or to the main
 * screen, depending on the stored access token. A non-empty token is checked with TokenHelper
 * against the TOKEN_SECRET string. A valid token stores the current user, starts auto-connect and
 * opens MainActivity. A rejected one shows a message and opens login after a further delay. While
 * this screen is in front, its reader listener keeps reader connection status in step and applies
 * stored reader settings the first time a reader becomes ready.
 */
package com.welnonex;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.AppApplication;
import com.R;
import com.sellebex.Constants;
import com.helper.TokenHelper;
import com.belvotia.ReaderItem;
import com.belvotia.UserItem;
import com.listener.OnReaderResponseListener;

public class SplashScreen extends BaseActivity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Bound to the main looper so the delayed token check and the delayed login both run on
        // the UI thread. onDestroy drops them.
        handler = new Handler(Looper.getMainLooper());

        ImageView imgAnim = findViewById(R.id.imageLogo);
        imgAnim.setBackgroundResource(R.drawable.logo_anim);
        // The cast only holds if logo_anim is an animation-list drawable, and the background must
        // be set before it can be read back and started.
        AnimationDrawable animationDrawable = (AnimationDrawable) imgAnim.getBackground();
        animationDrawable.start();

        // The one-second delay gives the logo animation time to play before any navigation.
        handler.postDelayed(this::checkAvailableToken, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        invalidateOptionsMenu();

        // Registered on every resume, so reader events reach this screen's listener whenever it
        // comes back to the foreground.
        AppApplication.getInstance().setListenerReaderConnectionManager(onReaderResponseListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback, so a queued checkAvailableToken or
            // goLogin cannot open another activity after this one is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void checkAvailableToken() {
        String userId = AppApplication.getInstance().getAccessToken();
        // A token equal to the lormelor string skips validation and goes straight to the main menu
        // with the stored user.
        if (userId.equalsIgnoreCase(getString(R.string.lormelor))) {
            goMainMenu(AppApplication.getInstance().getCurrentUser());
            return;
        }
        // An empty token goes straight to login without calling the validator.
        if (TextUtils.isEmpty(userId)) {
            goLogin();
        } else {
            Boolean result = TokenHelper.isValidToken(
                    AppApplication.getInstance().getString(Constants.TOKEN_SECRET),
                    userId
            );
            if (result) {
                UserItem user = AppApplication.getInstance().getCurrentUser();
                goMainMenu(user);
            } else {
                ShowMessageSnackBar(getString(R.string.authorization_expired));
                // Login is delayed 1.5 seconds so the expired-authorization snackbar can be seen
                // first.
                handler.postDelayed(this::goLogin, 1500);
            }
        }
    }

    private void goLogin() {
        IntentToLoginActivity();
    }

    private void goMainMenu(UserItem user) {
        // A valid token with no stored user still falls back to login rather than opening the main
        // screen.
        if (user == null) {
            goLogin();
            return;
        }
        AppApplication.getInstance().setUser(user);
        AppApplication.getInstance().startAutoConnect();

        IntentToActivity(MainActivity.class);
        // Finishing here keeps the back button from returning to the splash screen.
        finish();
    }

    private final OnReaderResponseListener onReaderResponseListener = new OnReaderResponseListener() {
        @Override
        public void onStateChanged(String macAddress, int state) {
            invalidateOptionsMenu();
            ReaderItem reader = databaseHelper.GetReader(macAddress);
            if (reader != null) {
                reader.setConnectionStatus(state);
                // State 3 arms the first-connection flag that onReadyForProperties consumes. It
                // also requests the battery level and starts tag reading.
                if (state == 3) {
                    AppApplication.getInstance().setFirstConnection(true);
                    AppApplication.getInstance().getBatteryReaderConnectionManager();
                    AppApplication.getInstance().readTag(true);
                }
                // When the manager does not already know this reader, it is added along with this
                // same listener.
                if (!AppApplication.getInstance().updateReaderConnectionManager(reader)) {
                    AppApplication.getInstance().addReaderConnectionManager(reader, onReaderResponseListener);
                }
            }
        }

        @Override
        public void onLicenceError(String errorCode) {
            AppApplication.getInstance().SendNotification(getString(R.string.warning), getString(R.string.licence_error, errorCode));
        }

        @Override
        public void onReadyForProperties(String macAddress) {

            // The flag is cleared on first use, so buzzer, vibration, power and license setup run
            // once for each connection that armed it in onStateChanged.
            if (!AppApplication.getInstance().isFirstConnection()) {
                return;
            }else {
                AppApplication.getInstance().setFirstConnection(false);
            }

            ReaderItem reader = databaseHelper.GetReader(macAddress);

            if (reader != null) {
                AppApplication.getInstance().setBuzzerReaderConnectionManager(reader.getMacAddress(), reader.isSound());
                AppApplication.getInstance().setVibrationReaderConnectionManager(reader.getMacAddress(), reader.isVibration());
            }

            AppApplication.getInstance().getPowerReaderConnectionManager();

            AppApplication.getInstance().getReaderLicense();
        }
    };
}
