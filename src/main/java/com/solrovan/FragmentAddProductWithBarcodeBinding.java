/*
 * Binds the views of the fragment_add_product_with_barcode layout to typed final fields, so
 * callers reach them without repeated ID lookups. Either inflate overload builds the layout and
 * passes its root to bind. bind looks up each required child by ID in a fixed order and then calls
 * the private constructor with all of them. If any child is missing, the lookup stops at the first
 * one and a NullPointerException names that ID. A binding object therefore exists only when every
 * field refers to a real view in the tree.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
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
 * Holds one reference per required view; all are set once in the constructor and cannot be
 * reassigned, so they stay tied to the tree that was bound.
 */
public final class FragmentAddProductWithBarcodeBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed through getRoot; relativeLayout below refers to this same
   * object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout bottomSheetBehaviorId;

  @NonNull
  public final CardView cvBarcode;

  @NonNull
  public final EditText etBarcode;

  @NonNull
  public final EditText etWashCount;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final ImageView ivClearTags;

  @NonNull
  public final ImageView ivDeleteAddress;

  @NonNull
  public final ImageView ivDeleteBarcode;

  @NonNull
  public final ImageView ivDeletePool;

  @NonNull
  public final ImageView ivDeleteProductType;

  @NonNull
  public final ImageView ivDeleteWashCount;

  @NonNull
  public final ImageView ivUpDown;

  @NonNull
  public final LinearLayout llSelection;

  @NonNull
  public final LinearLayout llSwitch;

  /**
   * Same object as rootView: bind casts the root itself instead of searching for it among the
   * children.
   */
  @NonNull
  public final CoordinatorLayout relativeLayout;

  @NonNull
  public final Switch switchEnableBarcodeMode;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvBarcodeTitle;

  @NonNull
  public final TextView tvDefinedTagCount;

  @NonNull
  public final TextView tvPool;

  @NonNull
  public final TextView tvProductType;

  @NonNull
  public final TextView tvTagCount;

  @NonNull
  public final TextView tvTagTitle;

  @NonNull
  public final TextView tvUndefinedTagCount;

  /**
   * Private, so instances come only from bind, which has already checked that each argument is
   * non-null; the arguments are stored without further checks.
   */
  private FragmentAddProductWithBarcodeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout bottomSheetBehaviorId, @NonNull CardView cvBarcode,
      @NonNull EditText etBarcode, @NonNull EditText etWashCount,
      @NonNull FloatingActionButton fabSave, @NonNull ImageView ivClearTags,
      @NonNull ImageView ivDeleteAddress, @NonNull ImageView ivDeleteBarcode,
      @NonNull ImageView ivDeletePool, @NonNull ImageView ivDeleteProductType,
      @NonNull ImageView ivDeleteWashCount, @NonNull ImageView ivUpDown,
      @NonNull LinearLayout llSelection, @NonNull LinearLayout llSwitch,
      @NonNull CoordinatorLayout relativeLayout, @NonNull Switch switchEnableBarcodeMode,
      @NonNull TextView tvAddress, @NonNull TextView tvBarcodeTitle,
      @NonNull TextView tvDefinedTagCount, @NonNull TextView tvPool,
      @NonNull TextView tvProductType, @NonNull TextView tvTagCount, @NonNull TextView tvTagTitle,
      @NonNull TextView tvUndefinedTagCount) {
    this.rootView = rootView;
    this.bottomSheetBehaviorId = bottomSheetBehaviorId;
    this.cvBarcode = cvBarcode;
    this.etBarcode = etBarcode;
    this.etWashCount = etWashCount;
    this.fabSave = fabSave;
    this.ivClearTags = ivClearTags;
    this.ivDeleteAddress = ivDeleteAddress;
    this.ivDeleteBarcode = ivDeleteBarcode;
    this.ivDeletePool = ivDeletePool;
    this.ivDeleteProductType = ivDeleteProductType;
    this.ivDeleteWashCount = ivDeleteWashCount;
    this.ivUpDown = ivUpDown;
    this.llSelection = llSelection;
    this.llSwitch = llSwitch;
    this.relativeLayout = relativeLayout;
    this.switchEnableBarcodeMode = switchEnableBarcodeMode;
    this.tvAddress = tvAddress;
    this.tvBarcodeTitle = tvBarcodeTitle;
    this.tvDefinedTagCount = tvDefinedTagCount;
    this.tvPool = tvPool;
    this.tvProductType = tvProductType;
    this.tvTagCount = tvTagCount;
    this.tvTagTitle = tvTagTitle;
    this.tvUndefinedTagCount = tvUndefinedTagCount;
  }

  /**
   * Declared to return CoordinatorLayout rather than plain View, so callers need no cast to use
   * coordinator features.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is created with no container, so it gets no
   * layout params from a parent.
   */
  @NonNull
  public static FragmentAddProductWithBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and addView is called afterwards, so the parent
   * still supplies layout params and bind always sees the same tree. A true attachToParent
   * requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static FragmentAddProductWithBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_product_with_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes bind throw here, so a layout that loses one of these IDs fails as
    // soon as it is inflated.
    return bind(root);
  }

  /**
   * Searches only below rootView, through ViewBindings.findChildViewById, and either returns a
   * binding with every field set or throws; rootView must be a CoordinatorLayout for the casts to
   * succeed.
   */
  @NonNull
  public static FragmentAddProductWithBarcodeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      // Only the first missing ID is reported. For example, if etBarcode is absent, the two checks
      // before it pass, id is set to R.id.etBarcode, the break fires, and the later views are
      // never searched.
      id = R.id.bottom_sheet_behavior_id;
      FrameLayout bottomSheetBehaviorId = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetBehaviorId == null) {
        break missingId;
      }

      id = R.id.cvBarcode;
      CardView cvBarcode = ViewBindings.findChildViewById(rootView, id);
      if (cvBarcode == null) {
        break missingId;
      }

      id = R.id.etBarcode;
      EditText etBarcode = ViewBindings.findChildViewById(rootView, id);
      if (etBarcode == null) {
        break missingId;
      }

      id = R.id.etWashCount;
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

      id = R.id.ivDeleteBarcode;
      ImageView ivDeleteBarcode = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteBarcode == null) {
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

      id = R.id.llSwitch;
      LinearLayout llSwitch = ViewBindings.findChildViewById(rootView, id);
      if (llSwitch == null) {
        break missingId;
      }

      // The root is cast, not looked up, so its own ID is never checked. If the root is a
      // ViewGroup of another type that holds the earlier children, this fails with
      // ClassCastException instead of the missing-view error.
      CoordinatorLayout relativeLayout = (CoordinatorLayout) rootView;

      id = R.id.switchEnableBarcodeMode;
      Switch switchEnableBarcodeMode = ViewBindings.findChildViewById(rootView, id);
      if (switchEnableBarcodeMode == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvBarcodeTitle;
      TextView tvBarcodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeTitle == null) {
        break missingId;
      }

      id = R.id.tvDefinedTagCount;
      TextView tvDefinedTagCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDefinedTagCount == null) {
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

      id = R.id.tvUndefinedTagCount;
      TextView tvUndefinedTagCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUndefinedTagCount == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is passed twice, once as rootView and
      // once as relativeLayout.
      return new FragmentAddProductWithBarcodeBinding((CoordinatorLayout) rootView,
          bottomSheetBehaviorId, cvBarcode, etBarcode, etWashCount, fabSave, ivClearTags,
          ivDeleteAddress, ivDeleteBarcode, ivDeletePool, ivDeleteProductType, ivDeleteWashCount,
          ivUpDown, llSelection, llSwitch, relativeLayout, switchEnableBarcodeMode, tvAddress,
          tvBarcodeTitle, tvDefinedTagCount, tvPool, tvProductType, tvTagCount, tvTagTitle,
          tvUndefinedTagCount);
    }
    // Converts the numeric ID left in id into its resource name, of the form package:id/entry, so
    // the message names the absent view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
