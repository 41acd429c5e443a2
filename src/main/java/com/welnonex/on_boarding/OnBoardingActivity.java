/*
 * Walks a first-run user through three permission pages held in one FrameLayout and keeps the
 * current page index in page. showPage rebuilds the container each time. Every button either calls
 * showPage directly or starts one of two result launchers, whose callbacks go on to showPage or
 * finishOnBoarding. One permission launcher serves all pages, so its callback reads page to tell
 * which request was answered. The index survives recreation through the saved-instance bundle, and
 * finishOnBoarding writes the finished flag before handing back to LoginActivity.
 */
package com.welnonex.on_boarding;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.R;
import com.solrovan.FragmentBluetoothInfoBinding;
import com.solrovan.FragmentCameraInfoBinding;
import com.solrovan.FragmentLocationInfoBinding;
import com.welnonex.LoginActivity;

import java.util.Map;

/**
 * First-run introduction, shown by LoginActivity until it is finished: three pages (Bluetooth,
 * camera, location) swapped in one container. "Turn on" asks for that page's permissions (and, on
 * the Bluetooth page, to switch Bluetooth on), then moves on; "Skip" moves on without asking. The
 * last page's "Turn on" or "Finish" stores on_boarding_pref/on_boarding_is_finished and returns to
 * LoginActivity.
 */
public class OnBoardingActivity extends AppCompatActivity {
    private static final String PREF_NAME = "on_boarding_pref";
    private static final String PREF_FINISHED = "on_boarding_is_finished";
    /**
     * Bundle key for page, so a recreated activity reopens on the page the user had reached rather
     * than on the first one.
     */
    private static final String STATE_PAGE = "on_boarding_page";
    /**
     * Page indices; showPage treats any value other than 0 or 1 as the location page through its
     * default branch.
     */
    private static final int PAGE_BLUETOOTH = 0;
    private static final int PAGE_CAMERA = 1;
    private static final int PAGE_LOCATION = 2;

    private FrameLayout container;
    /**
     * Besides choosing the layout, this value routes onPermissionsResult, so it must name the page
     * whose request is pending.
     */
    private int page = PAGE_BLUETOOTH;

    /**
     * Registered as a field initialiser, so it exists before onCreate as androidx requires. The
     * result is ignored: the camera page follows whether the user switched Bluetooth on or
     * declined.
     */
    private final ActivityResultLauncher<Intent> enableBluetoothLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> showPage(PAGE_CAMERA));

    /**
     * Shared by all three pages; onPermissionsResult uses page to tell which page asked.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        container = findViewById(R.id.onBoardingContainer);
        // Only a recreated activity has a bundle; a fresh start keeps the field's initial
        // Bluetooth page.
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt(STATE_PAGE, PAGE_BLUETOOTH);
        }
        showPage(page);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE, page);
    }

    /**
     * Sets page first, then inflates the chosen layout without attaching it, wires new listeners
     * and swaps it in. A restored page therefore gets live listeners again.
     */
    private void showPage(int newPage) {
        page = newPage;
        View pageView;
        switch (page) {
            case PAGE_BLUETOOTH: {
                FragmentBluetoothInfoBinding binding = FragmentBluetoothInfoBinding.inflate(getLayoutInflater(), container, false);
                binding.buttonTurnOn.setOnClickListener(v -> turnOnBluetooth());
                binding.buttonSkip.setOnClickListener(v -> showPage(PAGE_CAMERA));
                pageView = binding.getRoot();
                break;
            }
            case PAGE_CAMERA: {
                FragmentCameraInfoBinding binding = FragmentCameraInfoBinding.inflate(getLayoutInflater(), container, false);
                binding.buttonTurnOn.setOnClickListener(v -> permissionLauncher.launch(new String[]{Manifest.permission.CAMERA}));
                binding.buttonSkip.setOnClickListener(v -> showPage(PAGE_LOCATION));
                pageView = binding.getRoot();
                break;
            }
            // Covers PAGE_LOCATION and any unexpected index. This is the only page with Finish
            // instead of Skip.
            default: {
                FragmentLocationInfoBinding binding = FragmentLocationInfoBinding.inflate(getLayoutInflater(), container, false);
                binding.buttonTurnOn.setOnClickListener(v -> permissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}));
                binding.buttonFinish.setOnClickListener(v -> finishOnBoarding());
                pageView = binding.getRoot();
                break;
            }
        }
        // Clears the previous page so the container holds only one page view at a time.
        container.removeAllViews();
        container.addView(pageView);
    }

    /**
     * From Android 12 the Bluetooth permissions come first; Bluetooth is then switched on if it
     * is off.
     */
    private void turnOnBluetooth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionLauncher.launch(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT});
        } else {
            // Below Android 12 no runtime Bluetooth permission is requested, so the enable prompt
            // comes straight away.
            enableBluetooth();
        }
    }

    private void enableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth. Both that case and an already-enabled
        // adapter skip the system prompt and go to the camera page.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } else {
            showPage(PAGE_CAMERA);
        }
    }

    /**
     * A refusal is not asked again here; the screens that need a permission ask for it.
     */
    private void onPermissionsResult(Map<String, Boolean> result) {
        switch (page) {
            case PAGE_BLUETOOTH:
                // Enables Bluetooth only if no requested permission came back false. An empty
                // result map also passes this test.
                if (!result.containsValue(false)) {
                    enableBluetooth();
                } else {
                    showPage(PAGE_CAMERA);
                }
                break;
            // The camera result is not checked; granted or refused, the location page follows.
            case PAGE_CAMERA:
                showPage(PAGE_LOCATION);
                break;
            // The location request ends onboarding whatever the user answered.
            default:
                finishOnBoarding();
                break;
        }
    }

    private void finishOnBoarding() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit().putBoolean(PREF_FINISHED, true).apply();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("onBoardingIsDone", true);
        // If LoginActivity is already on the back stack, CLEAR_TOP removes the activities above it
        // instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        // Finishing keeps Back from returning to onboarding.
        finish();
    }
}
