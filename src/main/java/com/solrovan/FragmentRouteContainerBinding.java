/*
 * Binds the view tree of R.layout.fragment_route_container, whose root is a RelativeLayout, to
 * typed fields. The inflate overloads inflate the layout, optionally attach it, and hand the root
 * to bind. bind checks each required child by ID and builds the binding only when all are present;
 * otherwise it throws, naming the first absent ID.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class FragmentRouteContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DecoratedBarcodeView barcodeView;

  @NonNull
  public final FloatingActionButton fabSave;

  /**
   * This field is the root itself, cast in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RecyclerView rvContainerList;

  /**
   * Unlike srRoute in the address-task binding, this SwipeRefreshLayout is a child view found by
   * ID, not the root.
   */
  @NonNull
  public final SwipeRefreshLayout srContainer;

  @NonNull
  public final TextView tvWarningState;

  private FragmentRouteContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull DecoratedBarcodeView barcodeView, @NonNull FloatingActionButton fabSave,
      @NonNull RelativeLayout relativeLayout, @NonNull RecyclerView rvContainerList,
      @NonNull SwipeRefreshLayout srContainer, @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.barcodeView = barcodeView;
    this.fabSave = fabSave;
    this.relativeLayout = relativeLayout;
    this.rvContainerList = rvContainerList;
    this.srContainer = srContainer;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRouteContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRouteContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params. Attaching is left to the
    // attachToParent branch.
    View root = inflater.inflate(R.layout.fragment_route_container, parent, false);
    // attachToParent set to true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRouteContainerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // Each failed lookup breaks to the throw below, carrying the failed ID in id.
    missingId: {
      id = R.id.barcodeView;
      DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.fabSave;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      // The root is cast here, after barcodeView and fabSave have been found. A root that is not a
      // RelativeLayout throws ClassCastException at this point.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.rvContainerList;
      RecyclerView rvContainerList = ViewBindings.findChildViewById(rootView, id);
      if (rvContainerList == null) {
        break missingId;
      }

      id = R.id.srContainer;
      SwipeRefreshLayout srContainer = ViewBindings.findChildViewById(rootView, id);
      if (srContainer == null) {
        break missingId;
      }

      id = R.id.tvWarningState;
      TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningState == null) {
        break missingId;
      }

      return new FragmentRouteContainerBinding((RelativeLayout) rootView, barcodeView, fabSave,
          relativeLayout, rvContainerList, srContainer, tvWarningState);
    }
    // For example, if srContainer is absent, id equals R.id.srContainer and the message names its
    // "package:id/srContainer" resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
