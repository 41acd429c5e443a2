/*
 * Binds the views of the fragment_order_packaging layout to typed, final fields, so callers reach
 * them without repeated id lookups. Callers get an instance from inflate, which builds the view
 * tree and hands its root to bind, or they call bind directly on an existing tree. bind looks up
 * each required child by id in a fixed order. It builds the binding only when every view is
 * present and throws on the first id it cannot find. The root must be a CoordinatorLayout, and it
 * is exposed both through getRoot and through the relativeLayout field.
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

public final class FragmentOrderPackagingBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot, which narrows the ViewBinding return type from View to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout bottomSheetBehaviorId;

  @NonNull
  public final FloatingActionButton fabPrint;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final ImageView ivUpDown;

  @NonNull
  public final LinearLayout llOrderData;

  @NonNull
  public final LinearLayout llTotal;

  @NonNull
  public final ListView lvOrderDetail;

  @NonNull
  public final ListView lvService;

  @NonNull
  public final ListView lvTagList;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by an id lookup.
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
  public final TextView tvClose;

  @NonNull
  public final TextView tvDetailAmount;

  @NonNull
  public final TextView tvShipDate;

  @NonNull
  public final TextView tvShipId;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvWarningState;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * all fields are final, so the references stay fixed for the binding's life.
   */
  private FragmentOrderPackagingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout bottomSheetBehaviorId, @NonNull FloatingActionButton fabPrint,
      @NonNull FloatingActionButton fabSave, @NonNull ImageView ivUpDown,
      @NonNull LinearLayout llOrderData, @NonNull LinearLayout llTotal,
      @NonNull ListView lvOrderDetail, @NonNull ListView lvService, @NonNull ListView lvTagList,
      @NonNull ProgressBar progressBar, @NonNull CoordinatorLayout relativeLayout,
      @NonNull RelativeLayout rlData, @NonNull FrameLayout rlOrder, @NonNull RelativeLayout rlTitle,
      @NonNull TextView tvAddressName, @NonNull TextView tvClose, @NonNull TextView tvDetailAmount,
      @NonNull TextView tvShipDate, @NonNull TextView tvShipId, @NonNull TextView tvTitle,
      @NonNull TextView tvTotalCount, @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.bottomSheetBehaviorId = bottomSheetBehaviorId;
    this.fabPrint = fabPrint;
    this.fabSave = fabSave;
    this.ivUpDown = ivUpDown;
    this.llOrderData = llOrderData;
    this.llTotal = llTotal;
    this.lvOrderDetail = lvOrderDetail;
    this.lvService = lvService;
    this.lvTagList = lvTagList;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.rlData = rlData;
    this.rlOrder = rlOrder;
    this.rlTitle = rlTitle;
    this.tvAddressName = tvAddressName;
    this.tvClose = tvClose;
    this.tvDetailAmount = tvDetailAmount;
    this.tvShipDate = tvShipDate;
    this.tvShipId = tvShipId;
    this.tvTitle = tvTitle;
    this.tvTotalCount = tvTotalCount;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderPackagingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root takes no layout params from a container and is not
    // attached anywhere; the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderPackagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent and attach set to false, the inflater builds the root's layout params
    // from that parent and returns the layout root itself, leaving attachment to the step below;
    // if attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_order_packaging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentOrderPackagingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block gives failures a single exit: every null lookup breaks out to the
    // exception below, while success returns from inside, so the code after the block runs only
    // when a view is missing.
    missingId: {
      id = R.id.bottom_sheet_behavior_id;
      // The result is assigned to the declared type, so a view with this id but of another type
      // fails with ClassCastException rather than with the missing-view error.
      FrameLayout bottomSheetBehaviorId = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetBehaviorId == null) {
        break missingId;
      }

      id = R.id.fabPrint;
      FloatingActionButton fabPrint = ViewBindings.findChildViewById(rootView, id);
      if (fabPrint == null) {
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

      id = R.id.llTotal;
      LinearLayout llTotal = ViewBindings.findChildViewById(rootView, id);
      if (llTotal == null) {
        break missingId;
      }

      id = R.id.lvOrderDetail;
      ListView lvOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (lvOrderDetail == null) {
        break missingId;
      }

      id = R.id.lvService;
      ListView lvService = ViewBindings.findChildViewById(rootView, id);
      if (lvService == null) {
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

      // The root needs no lookup; this cast throws ClassCastException if the inflated root is not
      // a CoordinatorLayout, before the remaining ids are checked.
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

      id = R.id.tvClose;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvDetailAmount;
      TextView tvDetailAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailAmount == null) {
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

      id = R.id.tvTotalCount;
      TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      id = R.id.tvWarningState;
      TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningState == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeed; the root is cast again for the rootView
      // parameter, so rootView and relativeLayout hold the same instance.
      return new FragmentOrderPackagingBinding((CoordinatorLayout) rootView,
          bottomSheetBehaviorId, fabPrint, fabSave, ivUpDown, llOrderData, llTotal, lvOrderDetail,
          lvService, lvTagList, progressBar, relativeLayout, rlData, rlOrder, rlTitle,
          tvAddressName, tvClose, tvDetailAmount, tvShipDate, tvShipId, tvTitle, tvTotalCount,
          tvWarningState);
    }
    // id still holds the value set just before the failed lookup, so the message names the first
    // missing view in lookup order; for example, if both tvClose and tvTitle are absent, only
    // tvClose is reported, because the search stops at tvClose.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers never receive a partial binding: either all 22 public fields are filled or this
    // exception propagates.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
