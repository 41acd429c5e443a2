/*
 * Shows a settings screen for seven read-time options, each a row with an on/off switch and a
 * minutes field, and writes the choices into the application's key-value store when the save
 * button is pressed. onCreateView inflates the layout and looks up every widget. Once per created
 * view, onStart then hides rows the permission item does not list, fills switches and fields from
 * stored values, and only afterwards attaches listeners. Any switch toggle or text edit marks the
 * screen as changed and reveals the save button. Saving converts each enabled field from minutes
 * to milliseconds, rejects zero or unparsable input, and stores all seven flags and times only if
 * every field passes.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.AppApplication;
import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.belvotia.PermissionItem;

/**
 * Every option appears in several places that must stay in step: a row layout, a switch, a minutes
 * field, and a pair of store keys (one boolean, one long) used both when loading in onStart and
 * when saving in the save click handler. Adding or renaming an option means touching initView,
 * setLayoutVisibility, initMenuEnabledMode, initReadTime, setListener and the save code together.
 */
public class ReadTimeSettingsFragment extends BaseFragment {

    /**
     * Row containers; only their visibility is set from the permission item. A hidden row's switch
     * and field are still loaded and saved like the others.
     */
    private LinearLayout llBillSoiledReturn, llBillCleanDelivery, llSoiledReturn, llSoiledInLaundry, llCleanDelivery, llPackagedCleanDelivery,
            llGreenGarment;
    /**
     * A switch decides two things: whether its matching field is editable, and, on save, whether
     * that field is parsed or its time is written as 0.
     */
    private SwitchMaterial swBillSoiledReturn, swBillCleanDelivery, swSoiledReturn, swSoiledInLaundry, swCleanDelivery, swPackagedCleanDelivery,
            swGreenGarment;
    /**
     * Minutes fields. They show stored milliseconds divided by 60000 and are multiplied back by
     * 60000 on save.
     */
    private TextInputEditText etBillSoiledReturn, etBillCleanDelivery, etSoiledReturn, etSoiledInLaundry, etCleanDelivery, etPackagedCleanDelivery,
            etGreenGarment;
    private FloatingActionButton fabSave;
    /**
     * Set to true only by existChange and checked by the save handler, which does nothing beyond
     * hiding the keyboard while it is false. Nothing in this class sets it back, so after one edit
     * every later click saves again.
     */
    private boolean isExistChange = false;
    /**
     * True once the current view has been filled from storage and its listeners attached.
     */
    private boolean isViewInitialized = false;
    /**
     * Read from BaseFragment in onCreateView, before onStart needs it in getVisibilityState.
     */
    private PermissionItem permissionItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_read_time_settings, container, false);
        permissionItem = getPermissionItems();
        initView(rootView);
        // A freshly inflated view has unfilled widgets, so the flag is cleared to make the next
        // onStart fill them and attach listeners. When the fragment only stops and starts again
        // with the same view, onStart skips that work and unsaved edits stay on screen.
        isViewInitialized = false;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This guard stops a restart from reloading stored values over the user's edits. It also
        // stops a second text watcher being added to each field.
        if (isViewInitialized) {
            return;
        }
        setLayoutVisibility();
        initMenuEnabledMode();
        initReadTime();
        // Listeners go on only after both loads above. Attached earlier, the programmatic
        // setChecked and setText calls would trigger existChange and show the save button with no
        // user edit.
        setListener();
        isViewInitialized = true;
    }

    /**
     * Binds every widget field to the view just inflated, so all of them refer to the current view
     * before onStart touches them.
     */
    private void initView(View view) {
        llBillSoiledReturn = view.findViewById(R.id.llBillSoiledReturn);
        llBillCleanDelivery = view.findViewById(R.id.llCleanDeliveryWithBill);
        llSoiledReturn = view.findViewById(R.id.llSoiledReturn);
        llSoiledInLaundry = view.findViewById(R.id.llSoiledInLaundry);
        llCleanDelivery = view.findViewById(R.id.llCleanDelivery);
        llPackagedCleanDelivery = view.findViewById(R.id.llPackagedCleanDelivery);
        llGreenGarment = view.findViewById(R.id.llGreenGarment);

        swBillSoiledReturn = view.findViewById(R.id.swBillSoiledReturn);
        swBillCleanDelivery = view.findViewById(R.id.swBillCleanDelivery);
        swSoiledReturn = view.findViewById(R.id.swSoiledReturn);
        swSoiledInLaundry = view.findViewById(R.id.swSoiledInLaundry);
        swCleanDelivery = view.findViewById(R.id.swCleanDelivery);
        swPackagedCleanDelivery = view.findViewById(R.id.swPackagedCleanDelivery);
        swGreenGarment = view.findViewById(R.id.swGreenGarment);

        etBillSoiledReturn = view.findViewById(R.id.etBillSoiledReturn);
        etBillCleanDelivery = view.findViewById(R.id.etBillCleanDelivery);
        etSoiledReturn = view.findViewById(R.id.etSoiledReturn);
        etSoiledInLaundry = view.findViewById(R.id.etSoiledInLaundry);
        etCleanDelivery = view.findViewById(R.id.etCleanDelivery);
        etPackagedCleanDelivery = view.findViewById(R.id.etPackagedCleanDelivery);
        etGreenGarment = view.findViewById(R.id.etGreenGarment);

        fabSave = view.findViewById(R.id.fabSave);
    }

    /**
     * Each row is paired with a screen name rather than a store key; for example, the green
     * garment row shows only if the permission item lists "GreenGarmentsFragment".
     */
    private void setLayoutVisibility() {
        llBillSoiledReturn.setVisibility(getVisibilityState("DeliveryBillSoiledReturnFragment"));
        llBillCleanDelivery.setVisibility(getVisibilityState("CleanDeliveryWithBillFragment"));
        llSoiledReturn.setVisibility(getVisibilityState("SoiledReturnFragment"));
        llSoiledInLaundry.setVisibility(getVisibilityState("SoiledInLaundryFragment"));
        llCleanDelivery.setVisibility(getVisibilityState("CleanDeliveryFragment"));
        llPackagedCleanDelivery.setVisibility(getVisibilityState("PackageCleanDeliveryFragment"));
        llGreenGarment.setVisibility(getVisibilityState("GreenGarmentsFragment"));

    }

    /**
     * Returns VISIBLE when the name is among the permission item's menu entries or equals its main
     * entry, and GONE otherwise, so a hidden row takes no layout space. For example, a user whose
     * main entry is "SoiledReturnFragment" sees that row even if the menu lacks it.
     */
    private int getVisibilityState(String fragment) {
        if (permissionItem.getMenu().contains(fragment) || permissionItem.getMain().equals(fragment)) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    /**
     * Each switch and its field read the same boolean key, so a field starts editable exactly when
     * its switch starts checked.
     */
    private void initMenuEnabledMode() {
        swBillSoiledReturn.setChecked(AppApplication.getInstance().getBoolean("DeliveryBillSoiledReturnReadEnable"));
        swBillCleanDelivery.setChecked(AppApplication.getInstance().getBoolean("DeliveryBillCleanDeliveryReadEnable"));
        swSoiledReturn.setChecked(AppApplication.getInstance().getBoolean("SoiledReturnReadEnable"));
        swSoiledInLaundry.setChecked(AppApplication.getInstance().getBoolean("SoiledInLaundryReadEnable"));
        // This option's keys end in "ReadEnabledEnable" and "ReadEnabledTime". The save handler
        // writes the same strings, and both sides must change together.
        swCleanDelivery.setChecked(AppApplication.getInstance().getBoolean("CleanDeliveryReadEnabledEnable"));
        swPackagedCleanDelivery.setChecked(AppApplication.getInstance().getBoolean("PackageCleanDeliveryReadEnable"));
        swGreenGarment.setChecked(AppApplication.getInstance().getBoolean("GreenGarmentsReadEnable"));

        etBillSoiledReturn.setEnabled(AppApplication.getInstance().getBoolean("DeliveryBillSoiledReturnReadEnable"));
        etBillCleanDelivery.setEnabled(AppApplication.getInstance().getBoolean("DeliveryBillCleanDeliveryReadEnable"));
        etSoiledReturn.setEnabled(AppApplication.getInstance().getBoolean("SoiledReturnReadEnable"));
        etSoiledInLaundry.setEnabled(AppApplication.getInstance().getBoolean("SoiledInLaundryReadEnable"));
        etCleanDelivery.setEnabled(AppApplication.getInstance().getBoolean("CleanDeliveryReadEnabledEnable"));
        etPackagedCleanDelivery.setEnabled(AppApplication.getInstance().getBoolean("PackageCleanDeliveryReadEnable"));
        etGreenGarment.setEnabled(AppApplication.getInstance().getBoolean("GreenGarmentsReadEnable"));
    }

    /**
     * Each missing key reads as 0 through the default argument, so a never-saved option shows "0"
     * in its field.
     */
    private void initReadTime() {
        // Times are stored in milliseconds and shown in minutes
        long timeBillSoiledReturn = AppApplication.getInstance().getLong("DeliveryBillSoiledReturnReadTime", 0);
        long timeBillCleanDelivery = AppApplication.getInstance().getLong("DeliveryBillCleanDeliveryReadTime", 0);
        long timeSoiledReturn = AppApplication.getInstance().getLong("SoiledReturnReadTime", 0);
        long timeSoiledInLaundry = AppApplication.getInstance().getLong("SoiledInLaundryReadTime", 0);
        long timeCleanDelivery = AppApplication.getInstance().getLong("CleanDeliveryReadEnabledTime", 0);
        long timePackagedCleanDelivery = AppApplication.getInstance().getLong("PackageCleanDeliveryReadTime", 0);
        long timeGreenGarment = AppApplication.getInstance().getLong("GreenGarmentsReadTime", 0);
        // The divisions truncate. A stored 300000 ms shows as 5, while 90000 ms shows as 1, so
        // saving that row later writes back 60000.
        etBillSoiledReturn.setText(String.valueOf(timeBillSoiledReturn / 60 / 1000));
        etBillCleanDelivery.setText(String.valueOf(timeBillCleanDelivery / 60 / 1000));
        etSoiledReturn.setText(String.valueOf(timeSoiledReturn / 60 / 1000));
        etSoiledInLaundry.setText(String.valueOf(timeSoiledInLaundry / 60 / 1000));
        etCleanDelivery.setText(String.valueOf(timeCleanDelivery / 60 / 1000));
        etPackagedCleanDelivery.setText(String.valueOf(timePackagedCleanDelivery / 60 / 1000));
        etGreenGarment.setText(String.valueOf(timeGreenGarment / 60 / 1000));
    }


    /**
     * Every switch and field routes its change into existChange. The switch handlers also keep
     * each field's enabled state tied to its switch, matching what initMenuEnabledMode set at
     * load.
     */
    private void setListener() {
        // The lambda's boolean is the switch's new checked state, applied directly as the field's
        // enabled state.
        swBillSoiledReturn.setOnCheckedChangeListener((compoundButton, b) -> {
            etBillSoiledReturn.setEnabled(b);
            existChange();
        });
        swBillCleanDelivery.setOnCheckedChangeListener((compoundButton, b) -> {
            etBillCleanDelivery.setEnabled(b);
            existChange();
        });
        swSoiledReturn.setOnCheckedChangeListener((compoundButton, b) -> {
            etSoiledReturn.setEnabled(b);
            existChange();
        });
        swSoiledInLaundry.setOnCheckedChangeListener((compoundButton, b) -> {
            etSoiledInLaundry.setEnabled(b);
            existChange();
        });
        swCleanDelivery.setOnCheckedChangeListener((compoundButton, b) -> {
            etCleanDelivery.setEnabled(b);
            existChange();
        });
        swPackagedCleanDelivery.setOnCheckedChangeListener((compoundButton, b) -> {
            etPackagedCleanDelivery.setEnabled(b);
            existChange();
        });
        swGreenGarment.setOnCheckedChangeListener((compoundButton, b) -> {
            etGreenGarment.setEnabled(b);
            existChange();
        });

        // Only afterTextChanged does work, and it fires on every edit. That includes a deletion
        // that leaves the field empty, which the save handler rejects if the switch is on.
        etBillSoiledReturn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                existChange();
            }
        });

        etBillCleanDelivery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                existChange();
            }
        });

        etSoiledReturn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                existChange();
            }
        });

        etSoiledInLaundry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                existChange();
            }
        });

        etCleanDelivery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                existChange();
            }
        });

        etPackagedCleanDelivery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                existChange();
            }
        });

        // The same watcher pattern as the fields above; any edit here also reveals the save
        // button.
        etGreenGarment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                existChange();
            }
        });

        fabSave.setOnClickListener(view -> {
            // Hides the soft keyboard on every click, whether or not there is anything to save.
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Without a recorded change the click ends here, after hiding the keyboard.
            if (isExistChange) {
                long timeBillSoiledReturn;
                long timeBillCleanDelivery;
                long timeSoiledReturn;
                long timeSoiledInLaundry;
                long timeCleanDelivery;
                long timePackagedCleanDelivery;
                long timeGreenGarment;
                // All seven fields are validated before anything is written. One bad field returns
                // early and leaves every stored flag and time as it was.
                try {
                    // With the switch on, the text must parse as an int other than 0; with it off,
                    // time 0 is stored whatever the field holds. Example: "5" gives 5 * 60000 =
                    // 300000 ms.
                    if (swBillSoiledReturn.isChecked() && etBillSoiledReturn.getText() != null) {
                        int procedurelBillSoiledReturn = Integer.parseInt(etBillSoiledReturn.getText().toString());
                        // Zero is refused for an enabled option, while 0 is exactly the time
                        // written for a disabled one.
                        if (procedurelBillSoiledReturn == 0) {
                            ShowMessageSnackBar(getString(R.string.format_error));
                            return;
                        }
                        // The L suffix makes the product a long, so large inputs do not wrap. For
                        // example, 50000 minutes gives 3000000000, which is beyond the int range.
                        timeBillSoiledReturn = procedurelBillSoiledReturn * 60000L;
                    } else {
                        timeBillSoiledReturn = 0;
                    }
                    if (swBillCleanDelivery.isChecked() && etBillCleanDelivery.getText() != null) {
                        int procedurelBillCleanDelivery = Integer.parseInt(etBillCleanDelivery.getText().toString());
                        if (procedurelBillCleanDelivery == 0) {
                            ShowMessageSnackBar(getString(R.string.format_error));
                            return;
                        }
                        timeBillCleanDelivery = procedurelBillCleanDelivery * 60000L;
                    } else {
                        timeBillCleanDelivery = 0;
                    }
                    if (swSoiledReturn.isChecked() && etSoiledReturn.getText() != null) {
                        int procedureSoiledReturn = Integer.parseInt(etSoiledReturn.getText().toString());
                        if (procedureSoiledReturn == 0) {
                            ShowMessageSnackBar(getString(R.string.format_error));
                            return;
                        }
                        timeSoiledReturn = procedureSoiledReturn * 60000L;
                    } else {
                        timeSoiledReturn = 0;
                    }
                    if (swSoiledInLaundry.isChecked() && etSoiledInLaundry.getText() != null) {
                        int procedureSoiledInLaundry = Integer.parseInt(etSoiledInLaundry.getText().toString());
                        if (procedureSoiledInLaundry == 0) {
                            ShowMessageSnackBar(getString(R.string.format_error));
                            return;
                        }
                        timeSoiledInLaundry = procedureSoiledInLaundry * 60000L;
                    } else {
                        timeSoiledInLaundry = 0;
                    }
                    if (swCleanDelivery.isChecked() && etCleanDelivery.getText() != null) {
                        int procedureCleanDelivery = Integer.parseInt(etCleanDelivery.getText().toString());
                        if (procedureCleanDelivery == 0) {
                            ShowMessageSnackBar(getString(R.string.format_error));
                            return;
                        }
                        timeCleanDelivery = procedureCleanDelivery * 60000L;
                    } else {
                        timeCleanDelivery = 0;
                    }
                    // The remaining options repeat the same parse, zero check and conversion, each
                    // stopping the whole save on failure.
                    if (swPackagedCleanDelivery.isChecked() && etPackagedCleanDelivery.getText() != null) {
                        int procedurelPackagedCleanDelivery = Integer.parseInt(etPackagedCleanDelivery.getText().toString());
                        if (procedurelPackagedCleanDelivery == 0) {
                            ShowMessageSnackBar(getString(R.string.format_error));
                            return;
                        }
                        timePackagedCleanDelivery = procedurelPackagedCleanDelivery * 60000L;
                    } else {
                        timePackagedCleanDelivery = 0;
                    }
                    if (swGreenGarment.isChecked() && etGreenGarment.getText() != null) {
                        int procedureGreenGarment = Integer.parseInt(etGreenGarment.getText().toString());
                        if (procedureGreenGarment == 0) {
                            ShowMessageSnackBar(getString(R.string.format_error));
                            return;
                        }
                        timeGreenGarment = procedureGreenGarment * 60000L;
                    } else {
                        timeGreenGarment = 0;
                    }
                } catch (Exception e) {
                    ShowMessageSnackBar(getString(R.string.format_error));
                    return;
                }

                // Reached only when all fields passed. Flags come from the current switches, so
                // hidden rows re-save whatever was loaded for them.
                AppApplication.getInstance().putBoolean("DeliveryBillSoiledReturnReadEnable", swBillSoiledReturn.isChecked());
                AppApplication.getInstance().putBoolean("DeliveryBillCleanDeliveryReadEnable", swBillCleanDelivery.isChecked());
                AppApplication.getInstance().putBoolean("SoiledReturnReadEnable", swSoiledReturn.isChecked());
                AppApplication.getInstance().putBoolean("SoiledInLaundryReadEnable", swSoiledInLaundry.isChecked());
                AppApplication.getInstance().putBoolean("CleanDeliveryReadEnabledEnable", swCleanDelivery.isChecked());
                AppApplication.getInstance().putBoolean("PackageCleanDeliveryReadEnable", swPackagedCleanDelivery.isChecked());
                AppApplication.getInstance().putBoolean("GreenGarmentsReadEnable", swGreenGarment.isChecked());

                // Disabled options get a time of 0 from the else branches above.
                AppApplication.getInstance().putLong("DeliveryBillSoiledReturnReadTime", timeBillSoiledReturn);
                AppApplication.getInstance().putLong("DeliveryBillCleanDeliveryReadTime", timeBillCleanDelivery);
                AppApplication.getInstance().putLong("SoiledReturnReadTime", timeSoiledReturn);
                AppApplication.getInstance().putLong("SoiledInLaundryReadTime", timeSoiledInLaundry);
                AppApplication.getInstance().putLong("CleanDeliveryReadEnabledTime", timeCleanDelivery);
                AppApplication.getInstance().putLong("PackageCleanDeliveryReadTime", timePackagedCleanDelivery);
                AppApplication.getInstance().putLong("GreenGarmentsReadTime", timeGreenGarment);

                // Confirms the save; the save button stays visible and isExistChange stays true
                // afterwards.
                ShowMessageSnackBar(getString(R.string.saved_change));
            }
        });
    }

    /**
     * Called from every switch and text listener. Showing the save button and setting the flag
     * together makes the button visible at the moment a click would start saving.
     */
    private void existChange() {
        fabSave.setVisibility(View.VISIBLE);
        isExistChange = true;
    }
}
