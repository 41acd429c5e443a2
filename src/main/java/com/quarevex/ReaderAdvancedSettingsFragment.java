/*
 * Builds the advanced-settings screen for one reader, passed in as JSON, and shows only the
 * sections that fit that reader's name or MAC address. Widget listeners push each change to the
 * application singleton, or to the reader's connection manager when it is a
 * SpiderConnectionManager. Reader callbacks put values read from the device into the in-memory
 * readerItem and its stored copy, then redraw the widgets through updateUI. onCreateView must
 * parse readerItem before the visibility logic and init run, because both read it. The save button
 * checks the loop delay first and then the eight antenna power fields.
 */
package com.quarevex;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.cardview.widget.CardView;
import androidx.navigation.Navigation;

import com.AppApplication;
import com.R;
import com.sellebex.ReaderConstants;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.belvotia.ReaderItem;
import com.listener.OnReaderResponseListener;
import com.manager.ReaderConnectionManager;
import com.manager.SpiderConnectionManager;

import java.util.Arrays;

public class ReaderAdvancedSettingsFragment extends BaseFragment {

    /**
     * Host activity captured in onCreateView; used for system services, adapter context, menu
     * invalidation and posting UI work to the main thread.
     */
    private Activity activity;
    /**
     * Connection manager for the shown reader, looked up by MAC address. Antenna on/off and power
     * writes reach the device only when it is a SpiderConnectionManager.
     */
    private ReaderConnectionManager manager;
    private TextInputEditText etAntennaLoopDelay, etAntenna0, etAntenna1, etAntenna2, etAntenna3,
            etAntenna4, etAntenna5, etAntenna6, etAntenna7;
    private CardView cvPartFrequency, cvPartTemperature;
    private SwitchMaterial swAntenna0, swAntenna1, swAntenna2, swAntenna3, swAntenna4,
            swAntenna5, swAntenna6, swAntenna7, swSound, swVibrate;
    private Slider slTriggerButton;
    private Button btnResetParameter;

    private AutoCompleteTextView atvSelection, atvSession, atvTarget,
            atvSelectAction, atvQAlgorithm, atvQValue;

    /**
     * The reader being edited, deserialized from the "selected_reader" argument. Callbacks and
     * dropdowns change it in place, and updateUI takes every displayed value from it.
     */
    private ReaderItem readerItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_advanced_settings,
                container, false);

        activity = getActivity();

        etAntennaLoopDelay = view.findViewById(R.id.etAntennaLoopDelay);
        etAntenna0 = view.findViewById(R.id.etAntenna0);
        etAntenna1 = view.findViewById(R.id.etAntenna1);
        etAntenna2 = view.findViewById(R.id.etAntenna2);
        etAntenna3 = view.findViewById(R.id.etAntenna3);
        etAntenna4 = view.findViewById(R.id.etAntenna4);
        etAntenna5 = view.findViewById(R.id.etAntenna5);
        etAntenna6 = view.findViewById(R.id.etAntenna6);
        etAntenna7 = view.findViewById(R.id.etAntenna7);

        cvPartFrequency = view.findViewById(R.id.cvPartFrequency);
        cvPartTemperature = view.findViewById(R.id.cvPartTemperature);

        swAntenna0 = view.findViewById(R.id.swAntenna0);
        swAntenna1 = view.findViewById(R.id.swAntenna1);
        swAntenna2 = view.findViewById(R.id.swAntenna2);
        swAntenna3 = view.findViewById(R.id.swAntenna3);
        swAntenna4 = view.findViewById(R.id.swAntenna4);
        swAntenna5 = view.findViewById(R.id.swAntenna5);
        swAntenna6 = view.findViewById(R.id.swAntenna6);
        swAntenna7 = view.findViewById(R.id.swAntenna7);
        swSound = view.findViewById(R.id.swSound);
        swVibrate = view.findViewById(R.id.swVibrate);

        slTriggerButton = view.findViewById(R.id.slTriggerButton);
        btnResetParameter = view.findViewById(R.id.btnResetParameter);
        atvSelection = view.findViewById(R.id.atvSelection);
        atvSession = view.findViewById(R.id.atvSession);
        atvTarget = view.findViewById(R.id.atvTarget);
        atvSelectAction = view.findViewById(R.id.atvSelectAction);
        atvQAlgorithm = view.findViewById(R.id.atvQAlgorithm);
        atvQValue = view.findViewById(R.id.atvQValue);

        // The frequency and temperature cards act as links to other destinations in the navigation
        // graph; they only appear for the two branches below that make them visible.
        cvPartFrequency.setOnClickListener(view1 -> Navigation.findNavController(view1).navigate(R.id.action_nav_advanced_settings_to_nav_frequency_settings));
        cvPartTemperature.setOnClickListener(view12 -> Navigation.findNavController(view12).navigate(R.id.action_nav_advanced_settings_to_nav_temperature_settings));

        // The save action handles the loop delay first and then the antenna powers. A parse
        // failure in the delay field skips setPower entirely, because the exception jumps straight
        // to the catch.
        view.findViewById(R.id.fabSave).setOnClickListener(view13 -> {

            // Hides the soft keyboard so the snackbars that follow are not covered.
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view13.getWindowToken(), 0);

            try {
                // An empty field yields "" rather than null, so Long.parseLong throws, and the
                // outer catch shows the format error. For example, "" or "12a" both end in
                // R.string.format_error.
                if (etAntennaLoopDelay.getText() != null) {
                    long delay = Long.parseLong(etAntennaLoopDelay.getText().toString());
                    // The delay is written only when it differs from the current value, so saving
                    // an unchanged delay produces no snackbar about it.
                    if (delay != readerItem.getLoopDelay()) {
                        readerItem.setLoopDelay(delay);
                        // Both the in-memory item and the copy fetched from databaseHelper by MAC
                        // address get the new delay. The fetched copy is the one handed to the
                        // application, and the confirmation appears only when that update returns
                        // true.
                        ReaderItem reader = databaseHelper.GetReader(readerItem.getMacAddress());
                        if (reader != null) {
                            reader.setLoopDelay(delay);
                            if (AppApplication.getInstance().updateReaderConnectionManager(reader)) {
                                ShowMessageSnackBar(getString(R.string.saved_antenna_loop_delay));
                            }
                        }
                    }
                }
                // Runs even when the delay was unchanged or not stored; setPower has its own
                // validation and error messages.
                setPower();
            } catch (Exception e) {
                ShowMessageSnackBar(getString(R.string.format_error));
            }
        });

        // readerItem stays unset when the argument is missing or blank, and the code below reads
        // it unconditionally.
        if (getArguments() != null) {
            String readerString = getArguments().getString("selected_reader");
            if (readerString != null && !readerString.equals("")) {
                readerItem = new Gson().fromJson(readerString, ReaderItem.class);
            }
        }

        // Every optional card and row is hidden first, so each reader type starts from the same
        // empty layout and the branches below only switch sections back on.
        view.findViewById(R.id.cvPartTrigger).setVisibility(View.GONE);
        view.findViewById(R.id.cvPartAntenna).setVisibility(View.GONE);
        cvPartFrequency.setVisibility(View.GONE);
        cvPartTemperature.setVisibility(View.GONE);
        view.findViewById(R.id.cvPartSound).setVisibility(View.GONE);

        view.findViewById(R.id.cvPartReset).setVisibility(View.GONE);
        view.findViewById(R.id.cvPartQuery).setVisibility(View.GONE);
        view.findViewById(R.id.cvPartAction).setVisibility(View.GONE);
        view.findViewById(R.id.cvPartQ).setVisibility(View.GONE);

        view.findViewById(R.id.llSound).setVisibility(View.GONE);
        view.findViewById(R.id.llVibration).setVisibility(View.GONE);

        view.findViewById(R.id.llAntennaLoopDelay).setVisibility(View.GONE);
        view.findViewById(R.id.llAntenna0).setVisibility(View.GONE);
        view.findViewById(R.id.llAntenna1).setVisibility(View.GONE);
        view.findViewById(R.id.llAntenna2).setVisibility(View.GONE);
        view.findViewById(R.id.llAntenna3).setVisibility(View.GONE);
        view.findViewById(R.id.llAntenna4).setVisibility(View.GONE);
        view.findViewById(R.id.llAntenna5).setVisibility(View.GONE);
        view.findViewById(R.id.llAntenna6).setVisibility(View.GONE);
        view.findViewById(R.id.llAntenna7).setVisibility(View.GONE);

        view.findViewById(R.id.fabSave).setVisibility(View.GONE);

        view.findViewById(R.id.llTriggerButton).setVisibility(View.GONE);
        view.findViewById(R.id.llResetParameter).setVisibility(View.GONE);
        view.findViewById(R.id.llSession).setVisibility(View.GONE);
        view.findViewById(R.id.llQAlgorithm).setVisibility(View.GONE);
        view.findViewById(R.id.llQValue).setVisibility(View.GONE);

        // The address is lower-cased so the substring tests below match whatever case the stored
        // MAC uses. The branches form an else-if chain, so only the first match applies: an
        // address containing "c0:84:7d" gets the antenna layout even if it would also pass a later
        // test.
        String readerName = readerItem.getName();
        String readerAddress = readerItem.getMacAddress().toLowerCase();

        // The reader type is recognised by its name or MAC address prefix
        if (readerName.contains("rk3399pro") || readerAddress.contains("c0:84:7d")) {
            // This branch exposes the loop delay, the eight antenna power fields with their
            // switches, and the save button. It is the only branch that shows the save button.
            view.findViewById(R.id.llAntennaLoopDelay).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llAntenna0).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llAntenna1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llAntenna2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llAntenna3).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llAntenna4).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llAntenna5).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llAntenna6).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llAntenna7).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fabSave).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cvPartAntenna).setVisibility(View.VISIBLE);

        } else if (readerAddress.contains("ac:83:f3")) {
            // Trigger slider plus the frequency and temperature links, the same set as the
            // exact-address branch further down.
            view.findViewById(R.id.llTriggerButton).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cvPartTrigger).setVisibility(View.VISIBLE);

            cvPartFrequency.setVisibility(View.VISIBLE);
            cvPartTemperature.setVisibility(View.VISIBLE);

        } else if (AppApplication.getInstance().isTSLReader(readerItem)) {
            // Readers accepted by the application's isTSLReader check get sound and vibration
            // switches, parameter reset, session, select action and Q settings. This check runs
            // only after the two address branches above have failed.
            view.findViewById(R.id.cvPartSound).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llSound).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llVibration).setVisibility(View.VISIBLE);

            view.findViewById(R.id.cvPartReset).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cvPartQuery).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llResetParameter).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llSession).setVisibility(View.VISIBLE);

            view.findViewById(R.id.cvPartAction).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cvPartQ).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llQAlgorithm).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llQValue).setVisibility(View.VISIBLE);

        } else if (readerAddress.contains("74:f0:7d") || readerAddress.contains("d2:7b:f2") ||
                readerAddress.contains("ac:23:3f") || readerAddress.contains("c3:00:00")) {
            // These address substrings only get the sound card with its sound row; the vibration
            // row stays hidden.
            view.findViewById(R.id.cvPartSound).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llSound).setVisibility(View.VISIBLE);
        } else if (readerAddress.equalsIgnoreCase("26:26:26:26:26:26")) {

            // Exact match on one full address, case-insensitive, rather than a prefix test.
            view.findViewById(R.id.llTriggerButton).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cvPartTrigger).setVisibility(View.VISIBLE);

            cvPartFrequency.setVisibility(View.VISIBLE);
            cvPartTemperature.setVisibility(View.VISIBLE);

        }

        // The manager is looked up after the layout is decided. Its type decides later whether the
        // antenna switch and power calls do anything.
        manager = AppApplication.getInstance().getReaderConnectionManager(readerItem.getMacAddress());
        // Needs readerItem set, since it ends by filling every widget from it through updateUI.
        init();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, whichever reader type is shown.
        AppApplication.getInstance().readTag(true);

        String readerName = readerItem.getName();
        String readerAddress = readerItem.getMacAddress().toLowerCase();
        // Same name and address test as the first layout branch. Only readers that show antenna
        // power fields ask the device for its current power, and the reply comes back through
        // onPowerRead.
        if (readerName.contains("rk3399pro") || readerAddress.contains("c0:84:7d")) {
            manager.getPower();
        }
    }

    private void init() {

        // Assigns the listener field used to receive reader events. Every data callback checks the
        // MAC address, so events from other readers are ignored.
        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onStateChanged(String macAddress, int state) {
                // A connection state change only rebuilds the options menu. No reader data is
                // touched.
                activity.invalidateOptionsMenu();
            }

            @Override
            public void onPowerRead(String macAddress, int power) {
                if (readerItem.getMacAddress().equalsIgnoreCase(macAddress)) {
                    // Sound, vibration, storage and redraw happen only when the reported power
                    // differs from the stored value, so repeated identical reports stay silent.
                    if (readerItem.getPower() != power) {
                        playSound();
                        vibrate();
                        readerItem.setPower(power);

                        // The stored copy is fetched and updated separately from readerItem, and
                        // the application's connection manager is refreshed with the stored copy.
                        ReaderItem reader = databaseHelper.GetReader(readerItem.getMacAddress());
                        if (reader != null) {
                            reader.setPower(power);
                            AppApplication.getInstance().updateReaderConnectionManager(reader);
                        }
                        // Widget updates are posted to the main thread with runOnUiThread, so this
                        // callback works on whatever thread calls it.
                        activity.runOnUiThread(() -> updateUI());
                    }
                }
            }

            @Override
            public void onPowerRead(String macAddress, int[] antennaPower) {
                if (readerItem.getMacAddress().equalsIgnoreCase(macAddress)) {
                    // Arrays.equals compares by content, so a fresh array holding the same eight
                    // values does not count as a change.
                    if (!Arrays.equals(readerItem.getAntennaPower(), antennaPower)) {
                        playSound();
                        vibrate();
                        readerItem.setAntennaPower(antennaPower);

                        ReaderItem reader = databaseHelper.GetReader(readerItem.getMacAddress());
                        if (reader != null) {
                            reader.setAntennaPower(antennaPower);
                            AppApplication.getInstance().updateReaderConnectionManager(reader);
                        }
                        activity.runOnUiThread(() -> updateUI());
                    }
                }
            }

            @Override
            public void onAntennaAction(String macAddress, boolean isAdded, byte antenna) {
                if (readerItem.getMacAddress().equalsIgnoreCase(macAddress)) {
                    // getAntenna returns whether this antenna is enabled. Nothing happens when the
                    // device reports the state already held.
                    if (readerItem.getAntenna(antenna) != isAdded) {
                        playSound();
                        vibrate();
                        // updateUI will call setChecked on the matching switch. CompoundButton
                        // notifies its checked-change listener only when the state really changes,
                        // so a switch that already matches sends nothing back to the reader.
                        readerItem.setAntenna(antenna, isAdded);

                        ReaderItem reader = databaseHelper.GetReader(readerItem.getMacAddress());
                        if (reader != null) {
                            reader.setAntenna(antenna, isAdded);
                            AppApplication.getInstance().updateReaderConnectionManager(reader);
                        }
                        activity.runOnUiThread(() -> updateUI());
                    }
                }
            }

            @Override
            public void onRFIDTriggerButton(String macAddress, boolean isOn) {
                // Feedback and a message on every trigger event, with no MAC filter and no state
                // comparison.
                playSound();
                vibrate();

                if (isOn) {
                    ShowMessageSnackBar(getString(R.string.trigger_active));
                } else {
                    ShowMessageSnackBar(getString(R.string.trigger_inactive));
                }
            }

            @Override
            public void onError(String macAddress, String errorMessage) {
                // Shows the reader's own error text, posted to the main thread.
                activity.runOnUiThread(() -> ShowMessageSnackBar(errorMessage));
            }

            @Override
            public void onOKResponse(String macAddress, String setParameterString) {
                // Only confirmations whose parameter string contains "-x" produce a message; every
                // other OK response is silent.
                if (setParameterString.contains("-x")) {
                    ShowMessageSnackBar(getString(R.string.update_inventory_parameter));
                }
            }

        };

        // Each switch n sends its new state for antenna index n. With any other manager type the
        // toggle only changes the switch.
        swAntenna0.setOnCheckedChangeListener((compoundButton, b) -> {
            if (manager instanceof SpiderConnectionManager)
                ((SpiderConnectionManager) manager).addRemoveAntenna(b, (byte) 0);
        });

        swAntenna1.setOnCheckedChangeListener((compoundButton, b) -> {
            if (manager instanceof SpiderConnectionManager)
                ((SpiderConnectionManager) manager).addRemoveAntenna(b, (byte) 1);
        });

        swAntenna2.setOnCheckedChangeListener((compoundButton, b) -> {
            if (manager instanceof SpiderConnectionManager)
                ((SpiderConnectionManager) manager).addRemoveAntenna(b, (byte) 2);
        });

        swAntenna3.setOnCheckedChangeListener((compoundButton, b) -> {
            if (manager instanceof SpiderConnectionManager)
                ((SpiderConnectionManager) manager).addRemoveAntenna(b, (byte) 3);
        });

        swAntenna4.setOnCheckedChangeListener((compoundButton, b) -> {
            if (manager instanceof SpiderConnectionManager)
                ((SpiderConnectionManager) manager).addRemoveAntenna(b, (byte) 4);
        });

        swAntenna5.setOnCheckedChangeListener((compoundButton, b) -> {
            if (manager instanceof SpiderConnectionManager)
                ((SpiderConnectionManager) manager).addRemoveAntenna(b, (byte) 5);
        });

        swAntenna6.setOnCheckedChangeListener((compoundButton, b) -> {
            if (manager instanceof SpiderConnectionManager)
                ((SpiderConnectionManager) manager).addRemoveAntenna(b, (byte) 6);
        });

        swAntenna7.setOnCheckedChangeListener((compoundButton, b) -> {
            if (manager instanceof SpiderConnectionManager)
                ((SpiderConnectionManager) manager).addRemoveAntenna(b, (byte) 7);
        });

        swSound.setOnCheckedChangeListener((compoundButton, b) -> {
            // At least one of sound and vibration must stay on. Turning sound off while vibration
            // is off sets it back to checked. That setChecked(true) runs this listener again with
            // b true, which reaches the else branch and sends buzzer on.
            if (!b && !swVibrate.isChecked()) {
                swSound.setChecked(true);
                ShowMessageSnackBar(getString(R.string.vib_buz_error));
            } else {
                AppApplication.getInstance().setBuzzerReaderConnectionManager(readerItem.getMacAddress(), b);
            }
        });

        // Mirror of the sound rule. With sound already off, unchecking vibration sets it back to
        // checked and shows the same message.
        swVibrate.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!b && !swSound.isChecked()) {
                swVibrate.setChecked(true);
                ShowMessageSnackBar(getString(R.string.vib_buz_error));
            } else {
                AppApplication.getInstance().setVibrationReaderConnectionManager(readerItem.getMacAddress(), b);
            }
        });

        // Starting tints are the neutral ones, matching the value 0 case below.
        slTriggerButton.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        slTriggerButton.setTrackActiveTintList(ColorStateList.valueOf(getResources().getColor(R.color.inactive_color)));
        slTriggerButton.setTrackInactiveTintList(ColorStateList.valueOf(getResources().getColor(R.color.inactive_color)));

        slTriggerButton.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(Slider slider) {

            }

            @Override
            public void onStopTrackingTouch(Slider slider) {
                // Acts only when the finger lifts, not while dragging. The float value is
                // truncated to an int and compared with -1, 0 and 1, and any other result changes
                // nothing.
                int value = (int) slider.getValue();
                // -1 uses primary colors and calls activateTriggerButton(false).
                if (value == -1) {
                    slTriggerButton.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    slTriggerButton.setTrackInactiveTintList(ColorStateList.valueOf(getResources().getColor(R.color.lightColorPrimary)));

                    AppApplication.getInstance().activateTriggerButton(false);
                } else if (value == 0) {
                    // 0 only restores the neutral tints. No activateTriggerButton call is made for
                    // it.
                    slTriggerButton.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    slTriggerButton.setTrackActiveTintList(ColorStateList.valueOf(getResources().getColor(R.color.inactive_color)));
                    slTriggerButton.setTrackInactiveTintList(ColorStateList.valueOf(getResources().getColor(R.color.inactive_color)));

                } else if (value == 1) {
                    // 1 uses accent colors and calls activateTriggerButton(true).
                    slTriggerButton.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    slTriggerButton.setTrackActiveTintList(ColorStateList.valueOf(getResources().getColor(R.color.lightColorAccent)));

                    AppApplication.getInstance().activateTriggerButton(true);
                }
            }
        });

        // Reset goes through the application singleton, not through the fragment's manager.
        btnResetParameter.setOnClickListener(view -> AppApplication.getInstance().resetInventoryParameter());

        // Each dropdown below follows one pattern: its adapter lists display strings from a
        // resource array, and afterTextChanged maps the chosen text to a short code, stores it on
        // readerItem, pushes readerItem to the application and reapplies inventory parameters.
        ArrayAdapter<String> SessionAdapter = new ArrayAdapter<>(activity, R.layout.simple_text_view, getResources().getStringArray(R.array.query_sessions));
        atvSession.setAdapter(SessionAdapter);
        atvSession.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text outside S0–S3 keeps the default "s1". For example "S2" becomes "s2", and
                // any other text, including the empty string, becomes "s1".
                String session = "s1";

                // afterTextChanged runs on every text change, including programmatic ones, so each
                // change is saved and sent.
                switch (editable.toString()) {
                    case "S0":
                        session = "s0";
                        break;
                    case "S1":
                        session = "s1";
                        break;
                    case "S2":
                        session = "s2";
                        break;
                    case "S3":
                        session = "s3";
                        break;
                }
                // Order matters: the item is stored before setInventoryParameter runs.
                readerItem.setQuerySession(session);
                AppApplication.getInstance().updateReaderConnectionManager(readerItem);
                AppApplication.getInstance().setInventoryParameter();

                // Clearing focus ends editing once a value has been applied.
                atvSession.clearFocus();
            }
        });

        ArrayAdapter<String> QueryAdapter = new ArrayAdapter<>(activity, R.layout.simple_text_view, getResources().getStringArray(R.array.query_selections));
        atvSelection.setAdapter(QueryAdapter);
        atvSelection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // "Selected" maps to "sl", "Not Selected" to "nsl", and anything else, including
                // "All", to "all".
                String selection = "all";

                switch (editable.toString()) {
                    case "All":
                        selection = "all";
                        break;
                    case "Selected":
                        selection = "sl";
                        break;
                    case "Not Selected":
                        selection = "nsl";
                        break;
                }
                readerItem.setQuerySelection(selection);
                AppApplication.getInstance().updateReaderConnectionManager(readerItem);
                AppApplication.getInstance().setInventoryParameter();

                atvSelection.clearFocus();
            }
        });

        ArrayAdapter<String> TargetAdapter = new ArrayAdapter<>(activity, R.layout.simple_text_view, getResources().getStringArray(R.array.query_targets));
        atvTarget.setAdapter(TargetAdapter);
        atvTarget.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only "B" gives "b"; every other text falls back to "a".
                String target = "a";

                switch (editable.toString()) {
                    case "A":
                        target = "a";
                        break;
                    case "B":
                        target = "b";
                        break;
                }
                readerItem.setQueryTarget(target);
                AppApplication.getInstance().updateReaderConnectionManager(readerItem);
                AppApplication.getInstance().setInventoryParameter();

                atvTarget.clearFocus();
            }
        });

        ArrayAdapter<String> QAlgorithmAdapter = new ArrayAdapter<>(activity, R.layout.simple_text_view, getResources().getStringArray(R.array.q_algorithm));
        atvQAlgorithm.setAdapter(QAlgorithmAdapter);
        atvQAlgorithm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // "Fixed" gives "fix"; every other text gives "dyn". The variable name is reused
                // from the target watcher, but the value is stored as the Q algorithm.
                String target = "dyn";

                switch (editable.toString()) {
                    case "Dynamic":
                        target = "dyn";
                        break;
                    case "Fixed":
                        target = "fix";
                        break;
                }
                readerItem.setQAlgorithm(target);
                AppApplication.getInstance().updateReaderConnectionManager(readerItem);
                AppApplication.getInstance().setInventoryParameter();

                atvQAlgorithm.clearFocus();
            }
        });

        ArrayAdapter<String> QValueAdapter = new ArrayAdapter<>(activity, R.layout.simple_text_view, getResources().getStringArray(R.array.q_values));
        atvQValue.setAdapter(QValueAdapter);
        atvQValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-numeric text leaves the fallback of 4. For example "7" stores 7, and ""
                // stores 4 after parseInt throws and the exception is ignored.
                int qValue = 4;
                try {
                    qValue = Integer.parseInt(editable.toString());
                } catch (Exception ignored) {
                }
                readerItem.setQValue(qValue);
                AppApplication.getInstance().updateReaderConnectionManager(readerItem);
                AppApplication.getInstance().setInventoryParameter();

                atvQValue.clearFocus();
            }
        });

        ArrayAdapter<String> SelectAdapter = new ArrayAdapter<>(activity, R.layout.simple_text_view, getResources().getStringArray(R.array.actions));
        atvSelectAction.setAdapter(SelectAdapter);
        atvSelectAction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // What is stored is the enum constant's ordinal, so the saved number depends on
                // the declaration order in ReaderConstants.SelectAction. Unmatched text uses the
                // first case's action.
                int action = ReaderConstants.SelectAction.AssertSetANotDeassertSetB.ordinal();

                switch (editable.toString()) {
                    case "AssertSetANotDeassertSetB":
                        action = ReaderConstants.SelectAction.AssertSetANotDeassertSetB.ordinal();
                        break;
                    case "AssertSetANotNothingNothing":
                        action = ReaderConstants.SelectAction.AssertSetANotNothingNothing.ordinal();
                        break;
                    case "NothingNothingNotAssertSetA":
                        action = ReaderConstants.SelectAction.NothingNothingNotAssertSetA.ordinal();
                        break;
                    case "NothingNothingNotDeassertSetB":
                        action = ReaderConstants.SelectAction.NothingNothingNotDeassertSetB.ordinal();
                        break;
                    case "NothingNothingNotToggleToggle":
                        action = ReaderConstants.SelectAction.NothingNothingNotToggleToggle.ordinal();
                        break;
                    case "ToggleToggleNotNothingNothing":
                        action = ReaderConstants.SelectAction.ToggleToggleNotNothingNothing.ordinal();
                        break;
                    case "DeassertSetBNotAssertSetA":
                        action = ReaderConstants.SelectAction.DeassertSetBNotAssertSetA.ordinal();
                        break;
                    case "DeassertSetBNotNothingNothing":
                        action = ReaderConstants.SelectAction.DeassertSetBNotNothingNothing.ordinal();
                        break;
                }
                // Same store-then-apply order as the other dropdowns.
                readerItem.setSelectActions(action);
                AppApplication.getInstance().updateReaderConnectionManager(readerItem);
                AppApplication.getInstance().setInventoryParameter();

                atvSelectAction.clearFocus();
            }
        });

        // Runs after every listener is attached, so the setChecked calls in updateUI can already
        // reach the switch listeners.
        updateUI();
    }

    /**
     * Copies readerItem into the widgets. Antenna index n enables its power field and sets its
     * switch from getAntenna(n), and the power texts read elements 0 to 7 of getAntennaPower, so
     * that array needs at least eight entries.
     */
    private void updateUI() {
        etAntenna0.setEnabled(readerItem.getAntenna(0));
        etAntenna1.setEnabled(readerItem.getAntenna(1));
        etAntenna2.setEnabled(readerItem.getAntenna(2));
        etAntenna3.setEnabled(readerItem.getAntenna(3));
        etAntenna4.setEnabled(readerItem.getAntenna(4));
        etAntenna5.setEnabled(readerItem.getAntenna(5));
        etAntenna6.setEnabled(readerItem.getAntenna(6));
        etAntenna7.setEnabled(readerItem.getAntenna(7));

        // Each setChecked here notifies that switch's listener only if its shown state differs,
        // which can send an antenna or buzzer or vibration command.
        swAntenna0.setChecked(readerItem.getAntenna(0));
        swAntenna1.setChecked(readerItem.getAntenna(1));
        swAntenna2.setChecked(readerItem.getAntenna(2));
        swAntenna3.setChecked(readerItem.getAntenna(3));
        swAntenna4.setChecked(readerItem.getAntenna(4));
        swAntenna5.setChecked(readerItem.getAntenna(5));
        swAntenna6.setChecked(readerItem.getAntenna(6));
        swAntenna7.setChecked(readerItem.getAntenna(7));

        swSound.setChecked(readerItem.isSound());
        swVibrate.setChecked(readerItem.isVibration());

        // Loop delay and powers are shown as plain decimal text, the form that Long.parseLong and
        // Integer.parseInt expect on save.
        etAntennaLoopDelay.setText(String.valueOf(readerItem.getLoopDelay()));
        etAntenna0.setText(String.valueOf(readerItem.getAntennaPower()[0]));
        etAntenna1.setText(String.valueOf(readerItem.getAntennaPower()[1]));
        etAntenna2.setText(String.valueOf(readerItem.getAntennaPower()[2]));
        etAntenna3.setText(String.valueOf(readerItem.getAntennaPower()[3]));
        etAntenna4.setText(String.valueOf(readerItem.getAntennaPower()[4]));
        etAntenna5.setText(String.valueOf(readerItem.getAntennaPower()[5]));
        etAntenna6.setText(String.valueOf(readerItem.getAntennaPower()[6]));
        etAntenna7.setText(String.valueOf(readerItem.getAntennaPower()[7]));
    }

    /**
     * Reads all eight power fields in order and stops at the first value outside 0 to 33 with a
     * range message. In that case no power command is sent. Only when all eight pass is the full
     * array sent to a SpiderConnectionManager.
     */
    private void setPower() {
        try {
            // Parsed values are written into the array returned by getAntennaPower, element by
            // element.
            int[] antennaPower = readerItem.getAntennaPower();

            if (etAntenna0.getText() != null) {
                int power = Integer.parseInt(etAntenna0.getText().toString());
                // Both 0 and 33 are accepted. For example 33 is kept and 34 stops the save, with 0
                // and 33 passed as the message arguments.
                if (power < 0 || power > 33) {
                    ShowMessageSnackBar(getString(R.string.rf_out_power_error, 0, 33));
                    return;
                }

                // The byte cast leaves 0 to 33 unchanged, since all of them fit in a signed byte.
                antennaPower[0] = (byte) power;
            }
            if (etAntenna1.getText() != null) {
                int power = Integer.parseInt(etAntenna1.getText().toString());
                if (power < 0 || power > 33) {
                    ShowMessageSnackBar(getString(R.string.rf_out_power_error, 0, 33));
                    return;
                }

                antennaPower[1] = (byte) power;
            }
            if (etAntenna2.getText() != null) {
                int power = Integer.parseInt(etAntenna2.getText().toString());
                if (power < 0 || power > 33) {
                    ShowMessageSnackBar(getString(R.string.rf_out_power_error, 0, 33));
                    return;
                }

                antennaPower[2] = (byte) power;
            }
            if (etAntenna3.getText() != null) {
                int power = Integer.parseInt(etAntenna3.getText().toString());
                if (power < 0 || power > 33) {
                    ShowMessageSnackBar(getString(R.string.rf_out_power_error, 0, 33));
                    return;
                }

                antennaPower[3] = (byte) power;
            }
            if (etAntenna4.getText() != null) {
                int power = Integer.parseInt(etAntenna4.getText().toString());
                if (power < 0 || power > 33) {
                    ShowMessageSnackBar(getString(R.string.rf_out_power_error, 0, 33));
                    return;
                }

                antennaPower[4] = (byte) power;
            }
            if (etAntenna5.getText() != null) {
                int power = Integer.parseInt(etAntenna5.getText().toString());
                if (power < 0 || power > 33) {
                    ShowMessageSnackBar(getString(R.string.rf_out_power_error, 0, 33));
                    return;
                }

                antennaPower[5] = (byte) power;
            }
            if (etAntenna6.getText() != null) {
                int power = Integer.parseInt(etAntenna6.getText().toString());
                if (power < 0 || power > 33) {
                    ShowMessageSnackBar(getString(R.string.rf_out_power_error, 0, 33));
                    return;
                }

                antennaPower[6] = (byte) power;
            }
            if (etAntenna7.getText() != null) {
                int power = Integer.parseInt(etAntenna7.getText().toString());
                if (power < 0 || power > 33) {
                    ShowMessageSnackBar(getString(R.string.rf_out_power_error, 0, 33));
                    return;
                }

                antennaPower[7] = (byte) power;
            }

            // The send buffer always holds eight bytes; each int power becomes one byte at the
            // same index.
            byte[] power = new byte[8];
            for (int i = 0; i < antennaPower.length; i++) {
                power[i] = (byte) antennaPower[i];
            }
            // Only this manager type has a power-setting call here; for any other type no power
            // command goes out.
            if (manager instanceof SpiderConnectionManager)
                ((SpiderConnectionManager) manager).setPower(power);
            ShowMessageSnackBar(getString(R.string.saved_antenna_power));

        } catch (Exception e) {
            // Catches a blank or non-numeric power field. Parsing stops at the first bad field and
            // no power command is sent.
            ShowMessageSnackBar(getString(R.string.format_error));
        }
    }
}
