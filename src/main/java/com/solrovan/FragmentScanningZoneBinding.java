/*
 * Binds the views of the scanning-zone layout, whose root is a RelativeLayout, into typed final
 * fields. An instance is created either through inflate, which inflates the layout and then calls
 * bind, or through bind on an already inflated root. bind looks up eleven child views in a fixed
 * order and takes relativeLayout straight from the root with no lookup. It constructs the instance
 * only if every lookup succeeds; the first absent view ends the attempt with an exception naming
 * its id. getRoot and the relativeLayout field therefore refer to the same object.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentScanningZoneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final LinearLayout llAddressData;

  @NonNull
  public final LinearLayout llTotal;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds the same object as rootView, not a separate child view. It is exposed publicly, while
   * rootView is reachable only through getRoot.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final FrameLayout rlAddress;

  @NonNull
  public final RelativeLayout rlData;

  @NonNull
  public final RecyclerView rvTagList;

  @NonNull
  public final TextView tvAddressData;

  @NonNull
  public final TextView tvAddressName;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvWarningState;

  /**
   * Private, so every instance comes from bind with all twelve views already resolved and
   * non-null.
   */
  private FragmentScanningZoneBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fabSave, @NonNull LinearLayout llAddressData,
      @NonNull LinearLayout llTotal, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout relativeLayout, @NonNull FrameLayout rlAddress,
      @NonNull RelativeLayout rlData, @NonNull RecyclerView rvTagList,
      @NonNull TextView tvAddressData, @NonNull TextView tvAddressName,
      @NonNull TextView tvTotalCount, @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.fabSave = fabSave;
    this.llAddressData = llAddressData;
    this.llTotal = llTotal;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.rlAddress = rlAddress;
    this.rlData = rlData;
    this.rvTagList = rvTagList;
    this.tvAddressData = tvAddressData;
    this.tvAddressName = tvAddressName;
    this.tvTotalCount = tvTotalCount;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanningZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not derived from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanningZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attachment happens through the addView
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_scanning_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanningZoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup so that a break leaves it holding the view that was not
    // found. For example, if progressBar is absent, the lookups after it never run and the message
    // names progressBar even if later views are also missing.
    missingId: {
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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root itself serves as this field, so no lookup or null check is needed and id keeps
      // the previous value. A root that is not a RelativeLayout fails here with a
      // ClassCastException before any later lookup runs.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.rlAddress;
      FrameLayout rlAddress = ViewBindings.findChildViewById(rootView, id);
      if (rlAddress == null) {
        break missingId;
      }

      id = R.id.rlData;
      RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
      if (rlData == null) {
        break missingId;
      }

      id = R.id.rvTagList;
      RecyclerView rvTagList = ViewBindings.findChildViewById(rootView, id);
      if (rvTagList == null) {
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

      // Reached only when all eleven lookups found their views. This cast repeats the one made for
      // relativeLayout, so it cannot fail once that one has passed.
      return new FragmentScanningZoneBinding((RelativeLayout) rootView, fabSave, llAddressData,
          llTotal, progressBar, relativeLayout, rlAddress, rlData, rvTagList, tvAddressData,
          tvAddressName, tvTotalCount, tvWarningState);
    }
    // Converts the id left by the break into its resource name, so the NullPointerException
    // message names the layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
