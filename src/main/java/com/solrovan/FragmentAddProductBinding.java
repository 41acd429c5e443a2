/*
 * Gives typed access to the views of one layout through public final fields: a text entry field, a
 * save button, several image views, cards, a linear layout and many text views. Construction
 * always goes through bind, either directly on an existing tree or through an inflate overload
 * that inflates the layout first. bind resolves each view by id in field order and stops at the
 * first absent one, which it reports by resource name. It calls the private constructor only after
 * every lookup succeeds, and each instance holds references only into the tree it was bound to.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

/**
 * Once an instance exists, every public field is non-null, because bind returns only after
 * checking each lookup.
 */
public final class FragmentAddProductBinding implements ViewBinding {
  /**
   * The same object as relativeLayout; it is private, so callers reach it through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout bottomSheetBehaviorId;

  @NonNull
  public final CardView cvManufacturer;

  @NonNull
  public final CardView cvSpec;

  @NonNull
  public final EditText etWashCount;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final ImageView ivClearTags;

  @NonNull
  public final ImageView ivDeleteAddress;

  @NonNull
  public final ImageView ivDeleteManufacturerType;

  @NonNull
  public final ImageView ivDeletePool;

  @NonNull
  public final ImageView ivDeleteProductType;

  @NonNull
  public final ImageView ivDeleteSpecType;

  @NonNull
  public final ImageView ivDeleteWashCount;

  @NonNull
  public final ImageView ivUpDown;

  @NonNull
  public final LinearLayout llSelection;

  /**
   * Filled from the root view by a cast in bind, not by an id lookup, because the child search
   * does not examine the root itself.
   */
  @NonNull
  public final CoordinatorLayout relativeLayout;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDefinedTagCount;

  @NonNull
  public final TextView tvManufacturerTitle;

  @NonNull
  public final TextView tvManufacturerType;

  @NonNull
  public final TextView tvPool;

  @NonNull
  public final TextView tvProductType;

  @NonNull
  public final TextView tvSpecTitle;

  @NonNull
  public final TextView tvSpecType;

  @NonNull
  public final TextView tvTagCount;

  @NonNull
  public final TextView tvTagTitle;

  @NonNull
  public final TextView tvUndefinedTagCount;

  /**
   * Takes the root plus one argument per field, in field order. bind must pass them in exactly
   * this order, because many neighbouring parameters share a type (ImageView, TextView), so a swap
   * would still compile.
   */
  private FragmentAddProductBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout bottomSheetBehaviorId, @NonNull CardView cvManufacturer,
      @NonNull CardView cvSpec, @NonNull EditText etWashCount,
      @NonNull FloatingActionButton fabSave, @NonNull ImageView ivClearTags,
      @NonNull ImageView ivDeleteAddress, @NonNull ImageView ivDeleteManufacturerType,
      @NonNull ImageView ivDeletePool, @NonNull ImageView ivDeleteProductType,
      @NonNull ImageView ivDeleteSpecType, @NonNull ImageView ivDeleteWashCount,
      @NonNull ImageView ivUpDown, @NonNull LinearLayout llSelection,
      @NonNull CoordinatorLayout relativeLayout, @NonNull TextView tvAddress,
      @NonNull TextView tvDefinedTagCount, @NonNull TextView tvManufacturerTitle,
      @NonNull TextView tvManufacturerType, @NonNull TextView tvPool, @NonNull TextView tvProductType,
      @NonNull TextView tvSpecTitle, @NonNull TextView tvSpecType, @NonNull TextView tvTagCount,
      @NonNull TextView tvTagTitle, @NonNull TextView tvUndefinedTagCount) {
    this.rootView = rootView;
    this.bottomSheetBehaviorId = bottomSheetBehaviorId;
    this.cvManufacturer = cvManufacturer;
    this.cvSpec = cvSpec;
    this.etWashCount = etWashCount;
    this.fabSave = fabSave;
    this.ivClearTags = ivClearTags;
    this.ivDeleteAddress = ivDeleteAddress;
    this.ivDeleteManufacturerType = ivDeleteManufacturerType;
    this.ivDeletePool = ivDeletePool;
    this.ivDeleteProductType = ivDeleteProductType;
    this.ivDeleteSpecType = ivDeleteSpecType;
    this.ivDeleteWashCount = ivDeleteWashCount;
    this.ivUpDown = ivUpDown;
    this.llSelection = llSelection;
    this.relativeLayout = relativeLayout;
    this.tvAddress = tvAddress;
    this.tvDefinedTagCount = tvDefinedTagCount;
    this.tvManufacturerTitle = tvManufacturerTitle;
    this.tvManufacturerType = tvManufacturerType;
    this.tvPool = tvPool;
    this.tvProductType = tvProductType;
    this.tvSpecTitle = tvSpecTitle;
    this.tvSpecType = tvSpecType;
    this.tvTagCount = tvTagCount;
    this.tvTagTitle = tvTagTitle;
    this.tvUndefinedTagCount = tvUndefinedTagCount;
  }

  /**
   * Returns the tree's root for the caller to display or attach, typed as CoordinatorLayout, which
   * is narrower than the View the interface declares.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root comes back unattached, and with no parent the
   * inflater has no container to derive its layout params from.
   */
  @NonNull
  public static FragmentAddProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the result is the layout root and not the parent, as
    // bind expects. A given parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_add_product, parent, false);
    // Attaching happens only after inflation; a true flag with a null parent makes addView throw
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a CoordinatorLayout and whose descendants carry all the
   * required ids, including a tree inflated elsewhere.
   */
  @NonNull
  public static FragmentAddProductBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view breaks out and is reported by name.
    int id;
    missingId: {
      id = R.id.bottom_sheet_behavior_id;
      // The first lookup; if it fails, id already holds R.id.bottom_sheet_behavior_id, so the
      // message names that id and no later lookup runs.
      FrameLayout bottomSheetBehaviorId = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetBehaviorId == null) {
        break missingId;
      }

      id = R.id.cvManufacturer;
      CardView cvManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (cvManufacturer == null) {
        break missingId;
      }

      id = R.id.cvSpec;
      CardView cvSpec = ViewBindings.findChildViewById(rootView, id);
      if (cvSpec == null) {
        break missingId;
      }

      id = R.id.etWashCount;
      // Typed as EditText; a view of an unrelated class under this id fails the cast on the
      // generic result with ClassCastException. That exception is not caught and skips the
      // missing-id report.
      EditText etWashCount = ViewBindings.findChildViewById(rootView, id);
      if (etWashCount == null) {
        break missingId;
      }

      id = R.id.fabSave;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.ivClearTags;
      ImageView ivClearTags = ViewBindings.findChildViewById(rootView, id);
      if (ivClearTags == null) {
        break missingId;
      }

      id = R.id.ivDeleteAddress;
      ImageView ivDeleteAddress = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteAddress == null) {
        break missingId;
      }

      id = R.id.ivDeleteManufacturerType;
      ImageView ivDeleteManufacturerType = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteManufacturerType == null) {
        break missingId;
      }

      id = R.id.ivDeletePool;
      ImageView ivDeletePool = ViewBindings.findChildViewById(rootView, id);
      if (ivDeletePool == null) {
        break missingId;
      }

      id = R.id.ivDeleteProductType;
      ImageView ivDeleteProductType = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteProductType == null) {
        break missingId;
      }

      id = R.id.ivDeleteSpecType;
      ImageView ivDeleteSpecType = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteSpecType == null) {
        break missingId;
      }

      id = R.id.ivDeleteWashCount;
      ImageView ivDeleteWashCount = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteWashCount == null) {
        break missingId;
      }

      id = R.id.ivUpDown;
      ImageView ivUpDown = ViewBindings.findChildViewById(rootView, id);
      if (ivUpDown == null) {
        break missingId;
      }

      id = R.id.llSelection;
      LinearLayout llSelection = ViewBindings.findChildViewById(rootView, id);
      if (llSelection == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout; it runs only after the
      // fourteen lookups above have succeeded.
      CoordinatorLayout relativeLayout = (CoordinatorLayout) rootView;

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvDefinedTagCount;
      TextView tvDefinedTagCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDefinedTagCount == null) {
        break missingId;
      }

      id = R.id.tvManufacturerTitle;
      TextView tvManufacturerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvManufacturerTitle == null) {
        break missingId;
      }

      id = R.id.tvManufacturerType;
      TextView tvManufacturerType = ViewBindings.findChildViewById(rootView, id);
      if (tvManufacturerType == null) {
        break missingId;
      }

      id = R.id.tvPool;
      TextView tvPool = ViewBindings.findChildViewById(rootView, id);
      if (tvPool == null) {
        break missingId;
      }

      id = R.id.tvProductType;
      TextView tvProductType = ViewBindings.findChildViewById(rootView, id);
      if (tvProductType == null) {
        break missingId;
      }

      id = R.id.tvSpecTitle;
      TextView tvSpecTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecTitle == null) {
        break missingId;
      }

      id = R.id.tvSpecType;
      TextView tvSpecType = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecType == null) {
        break missingId;
      }

      id = R.id.tvTagCount;
      TextView tvTagCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTagCount == null) {
        break missingId;
      }

      id = R.id.tvTagTitle;
      TextView tvTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTitle == null) {
        break missingId;
      }

      // The last lookup; only past this check does control reach the return and leave the labeled
      // block without a break.
      id = R.id.tvUndefinedTagCount;
      TextView tvUndefinedTagCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUndefinedTagCount == null) {
        break missingId;
      }

      // The root goes in twice: once cast for the private root field and once as relativeLayout,
      // which was already cast above.
      return new FragmentAddProductBinding((CoordinatorLayout) rootView, bottomSheetBehaviorId,
          cvManufacturer, cvSpec, etWashCount, fabSave, ivClearTags, ivDeleteAddress,
          ivDeleteManufacturerType, ivDeletePool, ivDeleteProductType, ivDeleteSpecType,
          ivDeleteWashCount, ivUpDown, llSelection, relativeLayout, tvAddress, tvDefinedTagCount,
          tvManufacturerTitle, tvManufacturerType, tvPool, tvProductType, tvSpecTitle, tvSpecType,
          tvTagCount, tvTagTitle, tvUndefinedTagCount);
    }
    // Runs only after a break, with id holding the failing lookup's id. For example, a missing
    // tvPool leaves id at R.id.tvPool after every earlier lookup succeeded, and getResourceName
    // turns that number into its readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull result true on every path that
    // returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
