/*
 * Binds one inflated row_route layout, holding its LinearLayout root and seven required child
 * views in public final fields. Both inflate overloads pass the new root to bind, which checks
 * each child in turn and constructs the object only when none is missing, so every field is
 * non-null.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowRouteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivNavigation;

  @NonNull
  public final TextView tvContainerSize;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOccupancyRate;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTrackName;

  /**
   * Private; reached only from bind once all seven views are found.
   */
  private RowRouteBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMenu,
      @NonNull ImageView ivNavigation, @NonNull TextView tvContainerSize, @NonNull TextView tvName,
      @NonNull TextView tvOccupancyRate, @NonNull TextView tvTime, @NonNull TextView tvTrackName) {
    this.rootView = rootView;
    this.ivMenu = ivMenu;
    this.ivNavigation = ivNavigation;
    this.tvContainerSize = tvContainerSize;
    this.tvName = tvName;
    this.tvOccupancyRate = tvOccupancyRate;
    this.tvTime = tvTime;
    this.tvTrackName = tvTrackName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRouteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no layout params from a container until a caller
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowRouteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params here; attaching is left to the
    // addView below.
    View root = inflater.inflate(R.layout.row_route, parent, false);
    // Passing true requires a non-null parent, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRouteBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Each assignment to id comes before its lookup, so a break leaves id on the missing view;
    // with ivMenu present and ivNavigation absent, the exception names ivNavigation. Later views
    // are not checked once one is missing.
    missingId: {
      id = R.id.ivMenu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ivNavigation;
      ImageView ivNavigation = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigation == null) {
        break missingId;
      }

      id = R.id.tvContainerSize;
      TextView tvContainerSize = ViewBindings.findChildViewById(rootView, id);
      if (tvContainerSize == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOccupancyRate;
      TextView tvOccupancyRate = ViewBindings.findChildViewById(rootView, id);
      if (tvOccupancyRate == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTrackName;
      TextView tvTrackName = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, since only the
      // children were checked above.
      return new RowRouteBinding((LinearLayout) rootView, ivMenu, ivNavigation, tvContainerSize,
          tvName, tvOccupancyRate, tvTime, tvTrackName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
