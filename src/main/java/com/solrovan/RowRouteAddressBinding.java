/*
 * Holds one inflated row_route_address layout: its LinearLayout root and eleven required child
 * views, each in a public final field. Both inflate overloads end in bind, which looks up each
 * child by resource id and builds the object only when all of them are present, so callers can use
 * any field without a null check. No other state is held, and getRoot returns the view bind was
 * given.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowRouteAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivInfo1;

  @NonNull
  public final ImageView ivInfo2;

  @NonNull
  public final ImageView ivIsHome;

  @NonNull
  public final RelativeLayout rlData;

  @NonNull
  public final TextView tvAddressData;

  @NonNull
  public final TextView tvAddressName;

  @NonNull
  public final TextView tvContainerSize;

  @NonNull
  public final TextView tvCustomerId;

  @NonNull
  public final TextView tvExpectedHoursInfo;

  @NonNull
  public final TextView tvOfficeInfo;

  /**
   * Typed as plain View, so bind accepts any kind of view carrying this id.
   */
  @NonNull
  public final View vState;

  /**
   * Only bind calls this, after confirming that none of the eleven views is null.
   */
  private RowRouteAddressBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivInfo1,
      @NonNull ImageView ivInfo2, @NonNull ImageView ivIsHome, @NonNull RelativeLayout rlData,
      @NonNull TextView tvAddressData, @NonNull TextView tvAddressName,
      @NonNull TextView tvContainerSize, @NonNull TextView tvCustomerId,
      @NonNull TextView tvExpectedHoursInfo, @NonNull TextView tvOfficeInfo, @NonNull View vState) {
    this.rootView = rootView;
    this.ivInfo1 = ivInfo1;
    this.ivInfo2 = ivInfo2;
    this.ivIsHome = ivIsHome;
    this.rlData = rlData;
    this.tvAddressData = tvAddressData;
    this.tvAddressName = tvAddressName;
    this.tvContainerSize = tvContainerSize;
    this.tvCustomerId = tvCustomerId;
    this.tvExpectedHoursInfo = tvExpectedHoursInfo;
    this.tvOfficeInfo = tvOfficeInfo;
    this.vState = vState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRouteAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, leaving the root without parent-derived layout
    // params until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowRouteAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attaching off, so the parent only supplies layout params; attaching, if
    // asked for, is the separate addView step below.
    View root = inflater.inflate(R.layout.row_route_address, parent, false);
    // Attaching requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRouteAddressBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // The lookups run in this order and id tracks the current one; if ivInfo1 and ivInfo2 are
    // found but ivIsHome is not, the break leaves id at R.id.ivIsHome and only that view is named
    // in the exception.
    missingId: {
      id = R.id.ivInfo1;
      ImageView ivInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo1 == null) {
        break missingId;
      }

      id = R.id.ivInfo2;
      ImageView ivInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo2 == null) {
        break missingId;
      }

      id = R.id.ivIsHome;
      ImageView ivIsHome = ViewBindings.findChildViewById(rootView, id);
      if (ivIsHome == null) {
        break missingId;
      }

      id = R.id.rlData;
      RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
      if (rlData == null) {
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

      id = R.id.tvContainerSize;
      TextView tvContainerSize = ViewBindings.findChildViewById(rootView, id);
      if (tvContainerSize == null) {
        break missingId;
      }

      id = R.id.tvCustomerId;
      TextView tvCustomerId = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerId == null) {
        break missingId;
      }

      id = R.id.tvExpectedHoursInfo;
      TextView tvExpectedHoursInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvExpectedHoursInfo == null) {
        break missingId;
      }

      id = R.id.tvOfficeInfo;
      TextView tvOfficeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvOfficeInfo == null) {
        break missingId;
      }

      id = R.id.vState;
      View vState = ViewBindings.findChildViewById(rootView, id);
      if (vState == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child is found, so a root of
      // another type throws ClassCastException rather than the missing-view exception.
      return new RowRouteAddressBinding((LinearLayout) rootView, ivInfo1, ivInfo2, ivIsHome, rlData,
          tvAddressData, tvAddressName, tvContainerSize, tvCustomerId, tvExpectedHoursInfo,
          tvOfficeInfo, vState);
    }
    // Turns the failed id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
