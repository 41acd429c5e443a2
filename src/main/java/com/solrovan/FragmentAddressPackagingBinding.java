/*
 * Gives typed access to the views of the fragment_address_packaging layout: two floating buttons,
 * two list views, a progress bar, five text views and their containers. inflate builds the layout
 * and passes its root to bind. bind searches the root's children for each ID in turn and builds
 * the binding only when all of them are present; otherwise it throws a NullPointerException naming
 * the first absent ID. The root must be a CoordinatorLayout, since bind casts it and uses it both
 * as the root and as relativeLayout.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Every field is a final reference filled once from bind's lookups.
 */
public final class FragmentAddressPackagingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabPrint;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final LinearLayout llAddressData;

  @NonNull
  public final LinearLayout llTotal;

  @NonNull
  public final ListView lvService;

  @NonNull
  public final ListView lvTagList;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Alias of the root view, not a separate child.
   */
  @NonNull
  public final CoordinatorLayout relativeLayout;

  @NonNull
  public final FrameLayout rlAddress;

  @NonNull
  public final TextView tvAddressData;

  @NonNull
  public final TextView tvAddressName;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvWarningState;

  /**
   * Called only from bind, after each view has been found.
   */
  private FragmentAddressPackagingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabPrint, @NonNull FloatingActionButton fabSave,
      @NonNull LinearLayout llAddressData, @NonNull LinearLayout llTotal, @NonNull ListView lvService,
      @NonNull ListView lvTagList, @NonNull ProgressBar progressBar,
      @NonNull CoordinatorLayout relativeLayout, @NonNull FrameLayout rlAddress,
      @NonNull TextView tvAddressData, @NonNull TextView tvAddressName, @NonNull TextView tvClose,
      @NonNull TextView tvTotalCount, @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.fabPrint = fabPrint;
    this.fabSave = fabSave;
    this.llAddressData = llAddressData;
    this.llTotal = llTotal;
    this.lvService = lvService;
    this.lvTagList = lvTagList;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.rlAddress = rlAddress;
    this.tvAddressData = tvAddressData;
    this.tvAddressName = tvAddressName;
    this.tvClose = tvClose;
    this.tvTotalCount = tvTotalCount;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the layout with no container and without attaching it.
   */
  @NonNull
  public static FragmentAddressPackagingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached and then added by hand, so bind runs on the same tree whether or
   * not it is attached. A true attachToParent requires parent to be non-null.
   */
  @NonNull
  public static FragmentAddressPackagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_address_packaging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddressPackagingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Checks follow a fixed order. If both fabPrint and tvClose were absent, only fabPrint would
    // be reported, because the break happens at its check.
    missingId: {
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

      id = R.id.llAddressData;
      LinearLayout llAddressData = ViewBindings.findChildViewById(rootView, id);
      if (llAddressData == null) {
        break missingId;
      }

      id = R.id.llTotal;
      LinearLayout llTotal = ViewBindings.findChildViewById(rootView, id);
      if (llTotal == null) {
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

      // The root is cast rather than searched for, because findChildViewById looks only below the
      // root, never at the root itself.
      CoordinatorLayout relativeLayout = (CoordinatorLayout) rootView;

      id = R.id.rlAddress;
      FrameLayout rlAddress = ViewBindings.findChildViewById(rootView, id);
      if (rlAddress == null) {
        break missingId;
      }

      id = R.id.tvAddressData;
      TextView tvAddressData = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressData == null) {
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

      // All fifteen arguments are non-null here; rootView and relativeLayout are the same object.
      return new FragmentAddressPackagingBinding((CoordinatorLayout) rootView, fabPrint, fabSave,
          llAddressData, llTotal, lvService, lvTagList, progressBar, relativeLayout, rlAddress,
          tvAddressData, tvAddressName, tvClose, tvTotalCount, tvWarningState);
    }
    // Reports the ID left by the break under its resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
