/*
 * Holds typed references to the views of the fragment_reassign layout, so callers reach them as
 * fields instead of repeating ID lookups. Either inflate overload builds the view tree and hands
 * its root to bind. bind looks up 25 child views by ID in a fixed order and stops at the first one
 * it cannot find. A binding is only built once every lookup has succeeded, so its public fields
 * are non-null for its lifetime. The root view must be a CoordinatorLayout, because bind casts it
 * to one.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
 * Instances are immutable: every reference is final and is set once by the private constructor,
 * which only bind calls.
 */
public final class FragmentReassignBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The declared types of these fields must match the widgets in the layout. bind assigns each
   * lookup result to a variable of the field's type, so a mismatch there fails at run time and not
   * at compile time.
   */
  @NonNull
  public final FrameLayout bottomSheetBehaviorId;

  @NonNull
  public final CardView cvManufacturer;

  @NonNull
  public final CardView cvSpec;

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
  public final ImageView ivUpDown;

  @NonNull
  public final LinearLayout llPool;

  @NonNull
  public final LinearLayout llSelection;

  @NonNull
  public final ListView lvProducts;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvIncludeUndefined;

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

  /**
   * Private, so that bind is the only way to create an instance and no field can be supplied as
   * null.
   */
  private FragmentReassignBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout bottomSheetBehaviorId, @NonNull CardView cvManufacturer,
      @NonNull CardView cvSpec, @NonNull FloatingActionButton fabSave,
      @NonNull ImageView ivClearTags, @NonNull ImageView ivDeleteAddress,
      @NonNull ImageView ivDeleteManufacturerType, @NonNull ImageView ivDeletePool,
      @NonNull ImageView ivDeleteProductType, @NonNull ImageView ivDeleteSpecType,
      @NonNull ImageView ivUpDown, @NonNull LinearLayout llPool, @NonNull LinearLayout llSelection,
      @NonNull ListView lvProducts, @NonNull RelativeLayout rlTitle, @NonNull TextView tvAddress,
      @NonNull TextView tvIncludeUndefined, @NonNull TextView tvManufacturerTitle,
      @NonNull TextView tvManufacturerType, @NonNull TextView tvPool,
      @NonNull TextView tvProductType, @NonNull TextView tvSpecTitle, @NonNull TextView tvSpecType,
      @NonNull TextView tvTagCount, @NonNull TextView tvTagTitle) {
    this.rootView = rootView;
    this.bottomSheetBehaviorId = bottomSheetBehaviorId;
    this.cvManufacturer = cvManufacturer;
    this.cvSpec = cvSpec;
    this.fabSave = fabSave;
    this.ivClearTags = ivClearTags;
    this.ivDeleteAddress = ivDeleteAddress;
    this.ivDeleteManufacturerType = ivDeleteManufacturerType;
    this.ivDeletePool = ivDeletePool;
    this.ivDeleteProductType = ivDeleteProductType;
    this.ivDeleteSpecType = ivDeleteSpecType;
    this.ivUpDown = ivUpDown;
    this.llPool = llPool;
    this.llSelection = llSelection;
    this.lvProducts = lvProducts;
    this.rlTitle = rlTitle;
    this.tvAddress = tvAddress;
    this.tvIncludeUndefined = tvIncludeUndefined;
    this.tvManufacturerTitle = tvManufacturerTitle;
    this.tvManufacturerType = tvManufacturerType;
    this.tvPool = tvPool;
    this.tvProductType = tvProductType;
    this.tvSpecTitle = tvSpecTitle;
    this.tvSpecType = tvSpecType;
    this.tvTagCount = tvTagCount;
    this.tvTagTitle = tvTagTitle;
  }

  /**
   * Returns the outermost view of the layout. A fragment or activity hands this to the framework
   * as its content view.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * until it is added somewhere.
   */
  @NonNull
  public static FragmentReassignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is then dereferenced to add
   * the root.
   */
  @NonNull
  public static FragmentReassignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the inflater build layout params for
    // that parent. It also makes the call return the inflated root rather than the parent, which
    // bind needs.
    View root = inflater.inflate(R.layout.fragment_reassign, parent, false);
    // The root is attached by hand after inflation. This keeps the return value above pointing at
    // the inflated root whichever flag the caller passed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated view whose tree contains all 25 IDs. It throws on the first ID
   * it cannot find, so no partly filled binding is ever returned.
   */
  @NonNull
  public static FragmentReassignBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress. When a break leaves the block, id still
    // names the view that was missing, and the error message below reports that view.
    int id;
    // The labeled block gives a single exit for every missing view: each failed lookup breaks out
    // to the throw after the block. Only a full run of lookups reaches the return inside it.
    missingId: {
      id = R.id.bottom_sheet_behavior_id;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the ID. Its result is assigned straight to the expected widget type.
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

      id = R.id.ivUpDown;
      ImageView ivUpDown = ViewBindings.findChildViewById(rootView, id);
      if (ivUpDown == null) {
        break missingId;
      }

      id = R.id.llPool;
      LinearLayout llPool = ViewBindings.findChildViewById(rootView, id);
      if (llPool == null) {
        break missingId;
      }

      id = R.id.llSelection;
      LinearLayout llSelection = ViewBindings.findChildViewById(rootView, id);
      if (llSelection == null) {
        break missingId;
      }

      id = R.id.lvProducts;
      ListView lvProducts = ViewBindings.findChildViewById(rootView, id);
      if (lvProducts == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvIncludeUndefined;
      TextView tvIncludeUndefined = ViewBindings.findChildViewById(rootView, id);
      if (tvIncludeUndefined == null) {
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

      // The cast assumes the layout's top-level element is a CoordinatorLayout. Any other root
      // type throws ClassCastException here, even when every child lookup succeeded.
      return new FragmentReassignBinding((CoordinatorLayout) rootView, bottomSheetBehaviorId,
          cvManufacturer, cvSpec, fabSave, ivClearTags, ivDeleteAddress, ivDeleteManufacturerType,
          ivDeletePool, ivDeleteProductType, ivDeleteSpecType, ivUpDown, llPool, llSelection,
          lvProducts, rlTitle, tvAddress, tvIncludeUndefined, tvManufacturerTitle,
          tvManufacturerType, tvPool, tvProductType, tvSpecTitle, tvSpecType, tvTagCount,
          tvTagTitle);
    }
    // Reached only through a break. For example, if cvSpec is absent, id still equals R.id.cvSpec,
    // and getResourceName turns it into a name of the form package:id/cvSpec that is appended to
    // the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
