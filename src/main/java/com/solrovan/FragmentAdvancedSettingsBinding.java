/*
 * Binds the views of the fragment_advanced_settings layout, whose root is a ScrollView, to typed
 * final fields: four cards, six linear containers, a save button, a slider and two material
 * switches. inflate creates the layout and hands the root to bind. bind looks each child up by ID
 * in order and stops at the first one it cannot find, throwing a NullPointerException with that
 * ID's resource name. No field refers to the root itself; the ScrollView is reachable only through
 * getRoot.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Each public field is fixed at construction and points into the tree under rootView.
 */
public final class FragmentAdvancedSettingsBinding implements ViewBinding {
  /**
   * The ScrollView root. bind casts to this type only after every child lookup succeeds, so a root
   * of another ViewGroup type that holds all the children fails at that cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView cvPartFrequency;

  @NonNull
  public final CardView cvPartSound;

  @NonNull
  public final CardView cvPartTemperature;

  @NonNull
  public final CardView cvPartTrigger;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final LinearLayout llAdvancedSettings;

  @NonNull
  public final LinearLayout llFrequencySettings;

  @NonNull
  public final LinearLayout llSound;

  @NonNull
  public final LinearLayout llTemperatureSettings;

  @NonNull
  public final LinearLayout llTriggerButton;

  @NonNull
  public final LinearLayout llVibration;

  @NonNull
  public final Slider slTriggerButton;

  @NonNull
  public final SwitchMaterial swSound;

  @NonNull
  public final SwitchMaterial swVibrate;

  /**
   * Reached only through bind, which passes views it has already found; nothing is checked again
   * here.
   */
  private FragmentAdvancedSettingsBinding(@NonNull ScrollView rootView,
      @NonNull CardView cvPartFrequency, @NonNull CardView cvPartSound,
      @NonNull CardView cvPartTemperature, @NonNull CardView cvPartTrigger,
      @NonNull FloatingActionButton fabSave, @NonNull LinearLayout llAdvancedSettings,
      @NonNull LinearLayout llFrequencySettings, @NonNull LinearLayout llSound,
      @NonNull LinearLayout llTemperatureSettings, @NonNull LinearLayout llTriggerButton,
      @NonNull LinearLayout llVibration, @NonNull Slider slTriggerButton,
      @NonNull SwitchMaterial swSound, @NonNull SwitchMaterial swVibrate) {
    this.rootView = rootView;
    this.cvPartFrequency = cvPartFrequency;
    this.cvPartSound = cvPartSound;
    this.cvPartTemperature = cvPartTemperature;
    this.cvPartTrigger = cvPartTrigger;
    this.fabSave = fabSave;
    this.llAdvancedSettings = llAdvancedSettings;
    this.llFrequencySettings = llFrequencySettings;
    this.llSound = llSound;
    this.llTemperatureSettings = llTemperatureSettings;
    this.llTriggerButton = llTriggerButton;
    this.llVibration = llVibration;
    this.slTriggerButton = slTriggerButton;
    this.swSound = swSound;
    this.swVibrate = swVibrate;
  }

  /**
   * Returns the ScrollView type, so callers can scroll it without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, equivalent to passing null and false to the three-argument form.
   */
  @NonNull
  public static FragmentAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself. When attachToParent is true, addView is called on
   * parent, which must then be non-null; in both cases bind receives the same root.
   */
  @NonNull
  public static FragmentAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_advanced_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws here if the inflated layout lacks any of the fourteen child IDs.
    return bind(root);
  }

  /**
   * Reads views only from the children of rootView; a rootView that is not a ViewGroup has no
   * children to search, so the first lookup already fails.
   */
  @NonNull
  public static FragmentAdvancedSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Order decides what is reported. For example, a layout lacking slTriggerButton passes the
    // first eleven checks, leaves with id set to R.id.slTriggerButton, and never searches for
    // swSound or swVibrate.
    missingId: {
      id = R.id.cvPartFrequency;
      CardView cvPartFrequency = ViewBindings.findChildViewById(rootView, id);
      if (cvPartFrequency == null) {
        break missingId;
      }

      id = R.id.cvPartSound;
      CardView cvPartSound = ViewBindings.findChildViewById(rootView, id);
      if (cvPartSound == null) {
        break missingId;
      }

      id = R.id.cvPartTemperature;
      CardView cvPartTemperature = ViewBindings.findChildViewById(rootView, id);
      if (cvPartTemperature == null) {
        break missingId;
      }

      id = R.id.cvPartTrigger;
      CardView cvPartTrigger = ViewBindings.findChildViewById(rootView, id);
      if (cvPartTrigger == null) {
        break missingId;
      }

      id = R.id.fabSave;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.llAdvancedSettings;
      LinearLayout llAdvancedSettings = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedSettings == null) {
        break missingId;
      }

      id = R.id.llFrequencySettings;
      LinearLayout llFrequencySettings = ViewBindings.findChildViewById(rootView, id);
      if (llFrequencySettings == null) {
        break missingId;
      }

      id = R.id.llSound;
      LinearLayout llSound = ViewBindings.findChildViewById(rootView, id);
      if (llSound == null) {
        break missingId;
      }

      id = R.id.llTemperatureSettings;
      LinearLayout llTemperatureSettings = ViewBindings.findChildViewById(rootView, id);
      if (llTemperatureSettings == null) {
        break missingId;
      }

      id = R.id.llTriggerButton;
      LinearLayout llTriggerButton = ViewBindings.findChildViewById(rootView, id);
      if (llTriggerButton == null) {
        break missingId;
      }

      id = R.id.llVibration;
      LinearLayout llVibration = ViewBindings.findChildViewById(rootView, id);
      if (llVibration == null) {
        break missingId;
      }

      id = R.id.slTriggerButton;
      Slider slTriggerButton = ViewBindings.findChildViewById(rootView, id);
      if (slTriggerButton == null) {
        break missingId;
      }

      id = R.id.swSound;
      SwitchMaterial swSound = ViewBindings.findChildViewById(rootView, id);
      if (swSound == null) {
        break missingId;
      }

      id = R.id.swVibrate;
      SwitchMaterial swVibrate = ViewBindings.findChildViewById(rootView, id);
      if (swVibrate == null) {
        break missingId;
      }

      // The cast to ScrollView happens only here, after all fourteen children were found.
      return new FragmentAdvancedSettingsBinding((ScrollView) rootView, cvPartFrequency, cvPartSound,
          cvPartTemperature, cvPartTrigger, fabSave, llAdvancedSettings, llFrequencySettings,
          llSound, llTemperatureSettings, llTriggerButton, llVibration, slTriggerButton, swSound,
          swVibrate);
    }
    // Looks up the name of the ID left by the break, in the form package:id/entry, so the message
    // identifies which view the layout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
