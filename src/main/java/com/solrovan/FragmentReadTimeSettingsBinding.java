/*
 * Binds the fragment_read_time_settings layout, whose root is a CoordinatorLayout, to thirty-two
 * typed child-view fields. The inflate overloads build the tree and pass its root to bind. bind
 * resolves every child by id in alphabetical order and calls the private constructor only after
 * all of them are found. The children come in repeated sets: seven TextInputEditText, seven
 * SwitchMaterial and seven TextInputLayout fields share the same seven suffixes, alongside eight
 * LinearLayout fields, a CardView, a save button and a title text. A missing child aborts binding
 * with an exception naming its id.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every field is final and set once, and only bind creates instances, so a binding keeps pointing
 * at the views it was built from. A re-inflated layout needs a new binding.
 */
public final class FragmentReadTimeSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The only CardView child; its id sorts first, so bind resolves it first.
   */
  @NonNull
  public final CardView cvPartAntenna;

  /**
   * The seven TextInputEditText fields from here on share their suffixes with the SwitchMaterial
   * and TextInputLayout fields below, one per suffix.
   */
  @NonNull
  public final TextInputEditText etBillCleanDelivery;

  @NonNull
  public final TextInputEditText etBillSoiledReturn;

  @NonNull
  public final TextInputEditText etCleanDelivery;

  @NonNull
  public final TextInputEditText etGreenGarment;

  @NonNull
  public final TextInputEditText etPackagedCleanDelivery;

  @NonNull
  public final TextInputEditText etSoiledInLaundry;

  @NonNull
  public final TextInputEditText etSoiledReturn;

  @NonNull
  public final FloatingActionButton fabSave;

  /**
   * Six of the eight LinearLayout fields share a suffix with the edit-text fields.
   * llCleanDeliveryWithBill and llReadTimeSettings have no matching edit text, and no LinearLayout
   * field carries the BillCleanDelivery suffix.
   */
  @NonNull
  public final LinearLayout llBillSoiledReturn;

  @NonNull
  public final LinearLayout llCleanDelivery;

  @NonNull
  public final LinearLayout llCleanDeliveryWithBill;

  @NonNull
  public final LinearLayout llGreenGarment;

  @NonNull
  public final LinearLayout llPackagedCleanDelivery;

  @NonNull
  public final LinearLayout llReadTimeSettings;

  @NonNull
  public final LinearLayout llSoiledInLaundry;

  @NonNull
  public final LinearLayout llSoiledReturn;

  /**
   * Seven SwitchMaterial fields, one per edit-text suffix.
   */
  @NonNull
  public final SwitchMaterial swBillCleanDelivery;

  @NonNull
  public final SwitchMaterial swBillSoiledReturn;

  @NonNull
  public final SwitchMaterial swCleanDelivery;

  @NonNull
  public final SwitchMaterial swGreenGarment;

  @NonNull
  public final SwitchMaterial swPackagedCleanDelivery;

  @NonNull
  public final SwitchMaterial swSoiledInLaundry;

  @NonNull
  public final SwitchMaterial swSoiledReturn;

  /**
   * Seven TextInputLayout fields, one per edit-text suffix. Each one is looked up by its own id,
   * not reached through its edit text.
   */
  @NonNull
  public final TextInputLayout tlBillCleanDelivery;

  @NonNull
  public final TextInputLayout tlBillSoiledReturn;

  @NonNull
  public final TextInputLayout tlCleanDelivery;

  @NonNull
  public final TextInputLayout tlGreenGarment;

  @NonNull
  public final TextInputLayout tlPackagedCleanDelivery;

  @NonNull
  public final TextInputLayout tlSoiledInLaundry;

  @NonNull
  public final TextInputLayout tlSoiledReturn;

  /**
   * Its id sorts last, so it is the final lookup bind performs.
   */
  @NonNull
  public final TextView tvCountTitle;

  /**
   * Takes the root plus thirty-two children in field order and performs no checks itself; bind is
   * its only caller, so every argument has already been found non-null. Adding a view means
   * changing the fields, this parameter list, the assignments and the bind call together.
   * Positions must stay aligned, because many neighbouring parameters share a type and a swap
   * would still compile.
   */
  private FragmentReadTimeSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView cvPartAntenna, @NonNull TextInputEditText etBillCleanDelivery,
      @NonNull TextInputEditText etBillSoiledReturn, @NonNull TextInputEditText etCleanDelivery,
      @NonNull TextInputEditText etGreenGarment, @NonNull TextInputEditText etPackagedCleanDelivery,
      @NonNull TextInputEditText etSoiledInLaundry, @NonNull TextInputEditText etSoiledReturn,
      @NonNull FloatingActionButton fabSave, @NonNull LinearLayout llBillSoiledReturn,
      @NonNull LinearLayout llCleanDelivery, @NonNull LinearLayout llCleanDeliveryWithBill,
      @NonNull LinearLayout llGreenGarment, @NonNull LinearLayout llPackagedCleanDelivery,
      @NonNull LinearLayout llReadTimeSettings, @NonNull LinearLayout llSoiledInLaundry,
      @NonNull LinearLayout llSoiledReturn, @NonNull SwitchMaterial swBillCleanDelivery,
      @NonNull SwitchMaterial swBillSoiledReturn, @NonNull SwitchMaterial swCleanDelivery,
      @NonNull SwitchMaterial swGreenGarment, @NonNull SwitchMaterial swPackagedCleanDelivery,
      @NonNull SwitchMaterial swSoiledInLaundry, @NonNull SwitchMaterial swSoiledReturn,
      @NonNull TextInputLayout tlBillCleanDelivery, @NonNull TextInputLayout tlBillSoiledReturn,
      @NonNull TextInputLayout tlCleanDelivery, @NonNull TextInputLayout tlGreenGarment,
      @NonNull TextInputLayout tlPackagedCleanDelivery, @NonNull TextInputLayout tlSoiledInLaundry,
      @NonNull TextInputLayout tlSoiledReturn, @NonNull TextView tvCountTitle) {
    this.rootView = rootView;
    this.cvPartAntenna = cvPartAntenna;
    this.etBillCleanDelivery = etBillCleanDelivery;
    this.etBillSoiledReturn = etBillSoiledReturn;
    this.etCleanDelivery = etCleanDelivery;
    this.etGreenGarment = etGreenGarment;
    this.etPackagedCleanDelivery = etPackagedCleanDelivery;
    this.etSoiledInLaundry = etSoiledInLaundry;
    this.etSoiledReturn = etSoiledReturn;
    this.fabSave = fabSave;
    this.llBillSoiledReturn = llBillSoiledReturn;
    this.llCleanDelivery = llCleanDelivery;
    this.llCleanDeliveryWithBill = llCleanDeliveryWithBill;
    this.llGreenGarment = llGreenGarment;
    this.llPackagedCleanDelivery = llPackagedCleanDelivery;
    this.llReadTimeSettings = llReadTimeSettings;
    this.llSoiledInLaundry = llSoiledInLaundry;
    this.llSoiledReturn = llSoiledReturn;
    this.swBillCleanDelivery = swBillCleanDelivery;
    this.swBillSoiledReturn = swBillSoiledReturn;
    this.swCleanDelivery = swCleanDelivery;
    this.swGreenGarment = swGreenGarment;
    this.swPackagedCleanDelivery = swPackagedCleanDelivery;
    this.swSoiledInLaundry = swSoiledInLaundry;
    this.swSoiledReturn = swSoiledReturn;
    this.tlBillCleanDelivery = tlBillCleanDelivery;
    this.tlBillSoiledReturn = tlBillSoiledReturn;
    this.tlCleanDelivery = tlCleanDelivery;
    this.tlGreenGarment = tlGreenGarment;
    this.tlPackagedCleanDelivery = tlPackagedCleanDelivery;
    this.tlSoiledInLaundry = tlSoiledInLaundry;
    this.tlSoiledReturn = tlSoiledReturn;
    this.tvCountTitle = tvCountTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the CoordinatorLayout passed in by bind, the top of the tree that holds all
    // thirty-two children.
    return rootView;
  }

  @NonNull
  public static FragmentReadTimeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and no attaching, so the inflated root gets no
    // parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReadTimeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root itself, which bind
    // needs. A given parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_read_time_settings, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent throws NullPointerException here.
      // Attaching happens before binding, so if bind then throws for a missing view, the root
      // stays added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReadTimeSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Labeled block: each null lookup breaks to the throw after it, skipping the return, and id
    // still holds the id just tried. The thirty-two lookups run in alphabetical order, so only the
    // first missing id is reported. For example, with both etGreenGarment and tvCountTitle absent,
    // the message names etGreenGarment.
    missingId: {
      id = R.id.cvPartAntenna;
      CardView cvPartAntenna = ViewBindings.findChildViewById(rootView, id);
      if (cvPartAntenna == null) {
        break missingId;
      }

      id = R.id.etBillCleanDelivery;
      // findChildViewById is generic, so a view found under this id that is not a
      // TextInputEditText fails with ClassCastException on this assignment, not with the
      // missing-view exception.
      TextInputEditText etBillCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (etBillCleanDelivery == null) {
        break missingId;
      }

      id = R.id.etBillSoiledReturn;
      TextInputEditText etBillSoiledReturn = ViewBindings.findChildViewById(rootView, id);
      if (etBillSoiledReturn == null) {
        break missingId;
      }

      id = R.id.etCleanDelivery;
      TextInputEditText etCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (etCleanDelivery == null) {
        break missingId;
      }

      id = R.id.etGreenGarment;
      TextInputEditText etGreenGarment = ViewBindings.findChildViewById(rootView, id);
      if (etGreenGarment == null) {
        break missingId;
      }

      id = R.id.etPackagedCleanDelivery;
      TextInputEditText etPackagedCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (etPackagedCleanDelivery == null) {
        break missingId;
      }

      id = R.id.etSoiledInLaundry;
      TextInputEditText etSoiledInLaundry = ViewBindings.findChildViewById(rootView, id);
      if (etSoiledInLaundry == null) {
        break missingId;
      }

      id = R.id.etSoiledReturn;
      TextInputEditText etSoiledReturn = ViewBindings.findChildViewById(rootView, id);
      if (etSoiledReturn == null) {
        break missingId;
      }

      id = R.id.fabSave;
      // fabSave is also an id bound by FragmentReadBinding. Each binding searches only under its
      // own root, so the shared id does not mix the two layouts' buttons.
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.llBillSoiledReturn;
      LinearLayout llBillSoiledReturn = ViewBindings.findChildViewById(rootView, id);
      if (llBillSoiledReturn == null) {
        break missingId;
      }

      id = R.id.llCleanDelivery;
      LinearLayout llCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (llCleanDelivery == null) {
        break missingId;
      }

      id = R.id.llCleanDeliveryWithBill;
      LinearLayout llCleanDeliveryWithBill = ViewBindings.findChildViewById(rootView, id);
      if (llCleanDeliveryWithBill == null) {
        break missingId;
      }

      id = R.id.llGreenGarment;
      LinearLayout llGreenGarment = ViewBindings.findChildViewById(rootView, id);
      if (llGreenGarment == null) {
        break missingId;
      }

      id = R.id.llPackagedCleanDelivery;
      LinearLayout llPackagedCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (llPackagedCleanDelivery == null) {
        break missingId;
      }

      id = R.id.llReadTimeSettings;
      LinearLayout llReadTimeSettings = ViewBindings.findChildViewById(rootView, id);
      if (llReadTimeSettings == null) {
        break missingId;
      }

      id = R.id.llSoiledInLaundry;
      LinearLayout llSoiledInLaundry = ViewBindings.findChildViewById(rootView, id);
      if (llSoiledInLaundry == null) {
        break missingId;
      }

      id = R.id.llSoiledReturn;
      LinearLayout llSoiledReturn = ViewBindings.findChildViewById(rootView, id);
      if (llSoiledReturn == null) {
        break missingId;
      }

      id = R.id.swBillCleanDelivery;
      // The seven switch lookups follow the same pattern. Each id is assigned before its lookup so
      // that a break reports the right id; reordering those two lines would report the previous
      // view's id.
      SwitchMaterial swBillCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (swBillCleanDelivery == null) {
        break missingId;
      }

      id = R.id.swBillSoiledReturn;
      SwitchMaterial swBillSoiledReturn = ViewBindings.findChildViewById(rootView, id);
      if (swBillSoiledReturn == null) {
        break missingId;
      }

      id = R.id.swCleanDelivery;
      SwitchMaterial swCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (swCleanDelivery == null) {
        break missingId;
      }

      id = R.id.swGreenGarment;
      SwitchMaterial swGreenGarment = ViewBindings.findChildViewById(rootView, id);
      if (swGreenGarment == null) {
        break missingId;
      }

      id = R.id.swPackagedCleanDelivery;
      SwitchMaterial swPackagedCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (swPackagedCleanDelivery == null) {
        break missingId;
      }

      id = R.id.swSoiledInLaundry;
      SwitchMaterial swSoiledInLaundry = ViewBindings.findChildViewById(rootView, id);
      if (swSoiledInLaundry == null) {
        break missingId;
      }

      id = R.id.swSoiledReturn;
      SwitchMaterial swSoiledReturn = ViewBindings.findChildViewById(rootView, id);
      if (swSoiledReturn == null) {
        break missingId;
      }

      id = R.id.tlBillCleanDelivery;
      // A TextInputLayout usually wraps a TextInputEditText, but here both are looked up
      // separately. Either can be absent on its own, and each is reported under its own id.
      TextInputLayout tlBillCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tlBillCleanDelivery == null) {
        break missingId;
      }

      id = R.id.tlBillSoiledReturn;
      TextInputLayout tlBillSoiledReturn = ViewBindings.findChildViewById(rootView, id);
      if (tlBillSoiledReturn == null) {
        break missingId;
      }

      id = R.id.tlCleanDelivery;
      TextInputLayout tlCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tlCleanDelivery == null) {
        break missingId;
      }

      id = R.id.tlGreenGarment;
      TextInputLayout tlGreenGarment = ViewBindings.findChildViewById(rootView, id);
      if (tlGreenGarment == null) {
        break missingId;
      }

      id = R.id.tlPackagedCleanDelivery;
      TextInputLayout tlPackagedCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tlPackagedCleanDelivery == null) {
        break missingId;
      }

      id = R.id.tlSoiledInLaundry;
      TextInputLayout tlSoiledInLaundry = ViewBindings.findChildViewById(rootView, id);
      if (tlSoiledInLaundry == null) {
        break missingId;
      }

      id = R.id.tlSoiledReturn;
      TextInputLayout tlSoiledReturn = ViewBindings.findChildViewById(rootView, id);
      if (tlSoiledReturn == null) {
        break missingId;
      }

      id = R.id.tvCountTitle;
      TextView tvCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCountTitle == null) {
        break missingId;
      }

      // The CoordinatorLayout cast comes after all thirty-two lookups, so a root of another type
      // throws ClassCastException only once every child has been found.
      return new FragmentReadTimeSettingsBinding((CoordinatorLayout) rootView, cvPartAntenna,
          etBillCleanDelivery, etBillSoiledReturn, etCleanDelivery, etGreenGarment,
          etPackagedCleanDelivery, etSoiledInLaundry, etSoiledReturn, fabSave, llBillSoiledReturn,
          llCleanDelivery, llCleanDeliveryWithBill, llGreenGarment, llPackagedCleanDelivery,
          llReadTimeSettings, llSoiledInLaundry, llSoiledReturn, swBillCleanDelivery,
          swBillSoiledReturn, swCleanDelivery, swGreenGarment, swPackagedCleanDelivery,
          swSoiledInLaundry, swSoiledReturn, tlBillCleanDelivery, tlBillSoiledReturn,
          tlCleanDelivery, tlGreenGarment, tlPackagedCleanDelivery, tlSoiledInLaundry,
          tlSoiledReturn, tvCountTitle);
    }
    // getResourceName gives the id's full package:id/name form; for example, the message ends in
    // id/swSoiledReturn when that is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
