/*
 * Binds the fragment_pool_packaging layout's floating action buttons, list views, progress bar,
 * container views and text views to final fields, with a CoordinatorLayout root. inflate creates
 * the tree and calls bind. bind checks ten child ids in sequence, throws on the first missing one
 * and otherwise builds the binding. The root is both the result of getRoot and the relativeLayout
 * field.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class FragmentPoolPackagingBinding implements ViewBinding {
  /**
   * Private root; getRoot narrows its type to CoordinatorLayout for callers.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabPrint;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final RelativeLayout llTotal;

  @NonNull
  public final ListView lvService;

  @NonNull
  public final ListView lvTagList;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Same object as rootView, set by casting the root in bind.
   */
  @NonNull
  public final CoordinatorLayout relativeLayout;

  @NonNull
  public final FrameLayout rlData;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvWarningState;

  /**
   * Only bind constructs instances, after confirming that every view exists; the final fields keep
   * those references for the binding's lifetime.
   */
  private FragmentPoolPackagingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabPrint, @NonNull FloatingActionButton fabSave,
      @NonNull RelativeLayout llTotal, @NonNull ListView lvService, @NonNull ListView lvTagList,
      @NonNull ProgressBar progressBar, @NonNull CoordinatorLayout relativeLayout,
      @NonNull FrameLayout rlData, @NonNull TextView tvClose, @NonNull TextView tvTotalCount,
      @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.fabPrint = fabPrint;
    this.fabSave = fabSave;
    this.llTotal = llTotal;
    this.lvService = lvService;
    this.lvTagList = lvTagList;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.rlData = rlData;
    this.tvClose = tvClose;
    this.tvTotalCount = tvTotalCount;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPoolPackagingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPoolPackagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attach keeps the return value as the layout root, which bind needs; the
    // parent only contributes layout params.
    View root = inflater.inflate(R.layout.fragment_pool_packaging, parent, false);
    // A true flag with a null parent fails at addView, before any view is bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPoolPackagingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this block and reaches the error path below it.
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

      id = R.id.llTotal;
      // Declared as RelativeLayout; the view found under this id must be one, or the assignment
      // throws ClassCastException.
      RelativeLayout llTotal = ViewBindings.findChildViewById(rootView, id);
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

      // No lookup is made for the root; a root that is not a CoordinatorLayout throws
      // ClassCastException here.
      CoordinatorLayout relativeLayout = (CoordinatorLayout) rootView;

      id = R.id.rlData;
      FrameLayout rlData = ViewBindings.findChildViewById(rootView, id);
      if (rlData == null) {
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

      // Reached only when all ten lookups succeed; the root is cast again, so rootView and
      // relativeLayout end up as the same instance.
      return new FragmentPoolPackagingBinding((CoordinatorLayout) rootView, fabPrint, fabSave,
          llTotal, lvService, lvTagList, progressBar, relativeLayout, rlData, tvClose, tvTotalCount,
          tvWarningState);
    }
    // id holds the last attempted id, so if rlData and tvClose are both missing, rlData is named
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
