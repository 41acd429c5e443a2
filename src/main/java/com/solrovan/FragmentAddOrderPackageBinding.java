/*
 * Wraps one inflated layout and gives typed, non-null references to its views, so callers avoid
 * repeated id lookups. Callers either use an inflate overload, which inflates the layout and
 * passes the root to bind, or call bind directly on a view tree they already hold. bind looks up
 * every required child in a fixed order and calls the private constructor only after all of them
 * are found. If any lookup fails, bind throws instead of returning a partly filled object.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Fields are assigned once, in the constructor, and never reassigned.
 */
public final class FragmentAddOrderPackageBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with the narrower
   * CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout bottomSheetBehaviorId;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final ImageView ivUpDown;

  @NonNull
  public final LinearLayout llOrderData;

  @NonNull
  public final ListView lvOrderDetail;

  @NonNull
  public final ListView lvTagList;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot return
   * the same object.
   */
  @NonNull
  public final CoordinatorLayout relativeLayout;

  @NonNull
  public final RelativeLayout rlData;

  @NonNull
  public final FrameLayout rlOrder;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvAddressName;

  @NonNull
  public final TextView tvDetailAmount;

  @NonNull
  public final TextView tvPackageBarcode;

  @NonNull
  public final TextView tvShipDate;

  @NonNull
  public final TextView tvShipId;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarningState;

  /**
   * Private, so bind is the only way to build an instance; it stores references without checking
   * them and relies on bind's null checks.
   */
  private FragmentAddOrderPackageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout bottomSheetBehaviorId, @NonNull FloatingActionButton fabSave,
      @NonNull ImageView ivUpDown, @NonNull LinearLayout llOrderData,
      @NonNull ListView lvOrderDetail, @NonNull ListView lvTagList, @NonNull ProgressBar progressBar,
      @NonNull CoordinatorLayout relativeLayout, @NonNull RelativeLayout rlData,
      @NonNull FrameLayout rlOrder, @NonNull RelativeLayout rlTitle, @NonNull TextView tvAddressName,
      @NonNull TextView tvDetailAmount, @NonNull TextView tvPackageBarcode,
      @NonNull TextView tvShipDate, @NonNull TextView tvShipId, @NonNull TextView tvTitle,
      @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.bottomSheetBehaviorId = bottomSheetBehaviorId;
    this.fabSave = fabSave;
    this.ivUpDown = ivUpDown;
    this.llOrderData = llOrderData;
    this.lvOrderDetail = lvOrderDetail;
    this.lvTagList = lvTagList;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.rlData = rlData;
    this.rlOrder = rlOrder;
    this.rlTitle = rlTitle;
    this.tvAddressName = tvAddressName;
    this.tvDetailAmount = tvDetailAmount;
    this.tvPackageBarcode = tvPackageBarcode;
    this.tvShipDate = tvShipDate;
    this.tvShipId = tvShipId;
    this.tvTitle = tvTitle;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the returned root has no parent and the caller must add it
   * to a container.
   */
  @NonNull
  public static FragmentAddOrderPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddOrderPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent, which is what bind needs. The parent is still passed so the inflater can derive the
    // root's layout params from it.
    View root = inflater.inflate(R.layout.fragment_add_order_package, parent, false);
    // attachToParent true needs a non-null parent; with a null parent the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddOrderPackageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view breaks out and is reported by name.
    int id;
    missingId: {
      id = R.id.bottom_sheet_behavior_id;
      // findChildViewById searches the root's descendants, not the root itself. Its generic result
      // is cast to the declared type on assignment, so a view of another class under this id
      // throws ClassCastException instead of breaking out.
      FrameLayout bottomSheetBehaviorId = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetBehaviorId == null) {
        break missingId;
      }

      id = R.id.fabSave;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.ivUpDown;
      ImageView ivUpDown = ViewBindings.findChildViewById(rootView, id);
      if (ivUpDown == null) {
        break missingId;
      }

      id = R.id.llOrderData;
      LinearLayout llOrderData = ViewBindings.findChildViewById(rootView, id);
      if (llOrderData == null) {
        break missingId;
      }

      id = R.id.lvOrderDetail;
      ListView lvOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lvOrderDetail == null) {
        break missingId;
      }

      id = R.id.lvTagList;
      ListView lvTagList = ViewBindings.findChildViewById(rootView, id);
      if (lvTagList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root type throws
      // ClassCastException here, after the lookups above have succeeded.
      CoordinatorLayout relativeLayout = (CoordinatorLayout) rootView;

      id = R.id.rlData;
      RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
      if (rlData == null) {
        break missingId;
      }

      id = R.id.rlOrder;
      FrameLayout rlOrder = ViewBindings.findChildViewById(rootView, id);
      if (rlOrder == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tvAddressName;
      TextView tvAddressName = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressName == null) {
        break missingId;
      }

      id = R.id.tvDetailAmount;
      TextView tvDetailAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailAmount == null) {
        break missingId;
      }

      id = R.id.tvPackageBarcode;
      TextView tvPackageBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageBarcode == null) {
        break missingId;
      }

      id = R.id.tvShipDate;
      TextView tvShipDate = ViewBindings.findChildViewById(rootView, id);
      if (tvShipDate == null) {
        break missingId;
      }

      id = R.id.tvShipId;
      TextView tvShipId = ViewBindings.findChildViewById(rootView, id);
      if (tvShipId == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWarningState;
      TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningState == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; the root is cast again for the
      // private rootView field.
      return new FragmentAddOrderPackageBinding((CoordinatorLayout) rootView,
          bottomSheetBehaviorId, fabSave, ivUpDown, llOrderData, lvOrderDetail, lvTagList,
          progressBar, relativeLayout, rlData, rlOrder, rlTitle, tvAddressName, tvDetailAmount,
          tvPackageBarcode, tvShipDate, tvShipId, tvTitle, tvWarningState);
    }
    // id still holds the last id tried, which is the one that failed. For example, if tvShipDate
    // is absent, the lookups through tvPackageBarcode succeed, id stays R.id.tvShipDate, and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers see the missing name when binding rather
    // than at a later null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
