/*
 * Binds the fragment_read layout, whose root is a CoordinatorLayout, to eleven typed child-view
 * fields. inflate builds the tree and passes its root to bind. bind resolves the children one id
 * at a time in alphabetical order and builds the binding through the private constructor only once
 * all eleven are found. The first missing id aborts binding with a NullPointerException naming
 * that id, so callers never receive a partly filled binding.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentReadBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final FrameLayout rlDetail;

  /**
   * Typed as plain View, so a widget of any type carrying this id is accepted.
   */
  @NonNull
  public final View shadowView;

  @NonNull
  public final RecyclerView tagListView;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final TextView tvPrint;

  @NonNull
  public final TextView tvTotal;

  private FragmentReadBinding(@NonNull CoordinatorLayout rootView, @NonNull Button btnClear,
      @NonNull Button btnScan, @NonNull FloatingActionButton fabSave,
      @NonNull LinearLayout llBottom, @NonNull FrameLayout rlDetail, @NonNull View shadowView,
      @NonNull RecyclerView tagListView, @NonNull TextView tvClose, @NonNull TextView tvExport,
      @NonNull TextView tvPrint, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnScan = btnScan;
    this.fabSave = fabSave;
    this.llBottom = llBottom;
    this.rlDetail = rlDetail;
    this.shadowView = shadowView;
    this.tagListView = tagListView;
    this.tvClose = tvClose;
    this.tvExport = tvExport;
    this.tvPrint = tvPrint;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind always receives the layout's own root. The parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_read, parent, false);
    // attachToParent true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Labeled block: each failed lookup breaks to the throw below, skipping the return, and id is
    // left at the id that failed. Lookups run in a fixed alphabetical order, so when several views
    // are missing only the first is reported, for example btnClear before tvTotal.
    missingId: {
      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnScan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.fabSave;
      // findChildViewById is generic, so a view found under this id that is not a
      // FloatingActionButton fails with ClassCastException at this assignment instead of yielding
      // null.
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.rlDetail;
      FrameLayout rlDetail = ViewBindings.findChildViewById(rootView, id);
      if (rlDetail == null) {
        break missingId;
      }

      id = R.id.shadowView;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.tagListView;
      RecyclerView tagListView = ViewBindings.findChildViewById(rootView, id);
      if (tagListView == null) {
        break missingId;
      }

      id = R.id.tvClose;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvExport;
      TextView tvExport = ViewBindings.findChildViewById(rootView, id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.tvPrint;
      TextView tvPrint = ViewBindings.findChildViewById(rootView, id);
      if (tvPrint == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only after all eleven lookups succeed. A root of another
      // type throws ClassCastException here instead of the missing-view exception.
      return new FragmentReadBinding((CoordinatorLayout) rootView, btnClear, btnScan, fabSave,
          llBottom, rlDetail, shadowView, tagListView, tvClose, tvExport, tvPrint, tvTotal);
    }
    // getResourceName turns the numeric id into its package:id/name form for the message; for
    // example, the message ends in id/tvPrint when that view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
