/*
 * Binds the fragment_retire_and_discard layout into typed fields. Either inflate overload inflates
 * the layout and passes its root to bind. bind looks up 14 children by ID in a fixed order and
 * either builds the binding with all of them or throws at the first missing one. Every field
 * except rootView is public and final and is non-null once the binding exists. The root must be a
 * CoordinatorLayout, since bind casts it to one.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Only bind creates instances, so holding a binding means all 14 child views were found.
 */
public final class FragmentRetireAndDiscardBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final RelativeLayout llTotal;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout rlData;

  @NonNull
  public final RecyclerView rvItems;

  /**
   * Typed as a plain View, so only the View API is available through this field.
   */
  @NonNull
  public final View shadowView;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvDiscard;

  @NonNull
  public final TextView tvRetire;

  @NonNull
  public final TextView tvRewash;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvUndiscard;

  @NonNull
  public final TextView tvUnretire;

  @NonNull
  public final TextView tvWarningState;

  /**
   * Takes the looked-up views in the same order in which bind declares and passes them. Since
   * several parameters share the TextView type, swapping two of them would still compile.
   */
  private FragmentRetireAndDiscardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabSave, @NonNull RelativeLayout llTotal,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout rlData, @NonNull RecyclerView rvItems,
      @NonNull View shadowView, @NonNull TextView tvClose, @NonNull TextView tvDiscard,
      @NonNull TextView tvRetire, @NonNull TextView tvRewash, @NonNull TextView tvTotalCount,
      @NonNull TextView tvUndiscard, @NonNull TextView tvUnretire,
      @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.fabSave = fabSave;
    this.llTotal = llTotal;
    this.progressBar = progressBar;
    this.rlData = rlData;
    this.rvItems = rvItems;
    this.shadowView = shadowView;
    this.tvClose = tvClose;
    this.tvDiscard = tvDiscard;
    this.tvRetire = tvRetire;
    this.tvRewash = tvRewash;
    this.tvTotalCount = tvTotalCount;
    this.tvUndiscard = tvUndiscard;
    this.tvUnretire = tvUnretire;
    this.tvWarningState = tvWarningState;
  }

  /**
   * Returns the root view typed as CoordinatorLayout, which narrows the return type that
   * ViewBinding declares.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with a null parent and no attachment.
   */
  @NonNull
  public static FragmentRetireAndDiscardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. Otherwise addView is called on it.
   */
  @NonNull
  public static FragmentRetireAndDiscardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. With true, the inflater would return the parent, and bind would
    // search from the wrong root.
    View root = inflater.inflate(R.layout.fragment_retire_and_discard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all 14 IDs.
   */
  @NonNull
  public static FragmentRetireAndDiscardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw below, while a complete run returns
    // from inside it.
    missingId: {
      id = R.id.fabSave;
      // Returns null rather than throwing when the ID is absent, which is why each lookup is
      // followed by a null check.
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.llTotal;
      RelativeLayout llTotal = ViewBindings.findChildViewById(rootView, id);
      if (llTotal == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlData;
      FrameLayout rlData = ViewBindings.findChildViewById(rootView, id);
      if (rlData == null) {
        break missingId;
      }

      id = R.id.rvItems;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.shadowView;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.tvClose;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvDiscard;
      TextView tvDiscard = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscard == null) {
        break missingId;
      }

      id = R.id.tvRetire;
      TextView tvRetire = ViewBindings.findChildViewById(rootView, id);
      if (tvRetire == null) {
        break missingId;
      }

      id = R.id.tvRewash;
      TextView tvRewash = ViewBindings.findChildViewById(rootView, id);
      if (tvRewash == null) {
        break missingId;
      }

      id = R.id.tvTotalCount;
      TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      id = R.id.tvUndiscard;
      TextView tvUndiscard = ViewBindings.findChildViewById(rootView, id);
      if (tvUndiscard == null) {
        break missingId;
      }

      id = R.id.tvUnretire;
      TextView tvUnretire = ViewBindings.findChildViewById(rootView, id);
      if (tvUnretire == null) {
        break missingId;
      }

      id = R.id.tvWarningState;
      TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningState == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CoordinatorLayout.
      return new FragmentRetireAndDiscardBinding((CoordinatorLayout) rootView, fabSave, llTotal,
          progressBar, rlData, rvItems, shadowView, tvClose, tvDiscard, tvRetire, tvRewash,
          tvTotalCount, tvUndiscard, tvUnretire, tvWarningState);
    }
    // For example, if progressBar is missing, id is still R.id.progressBar, and its resource name
    // ends the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
