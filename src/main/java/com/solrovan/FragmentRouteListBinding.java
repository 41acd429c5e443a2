/*
 * Exposes the required views of R.layout.fragment_route_list, whose root is a LinearLayout, as
 * final typed fields. Both inflate overloads go through the inflater and an optional attach to the
 * parent before calling bind. bind searches the inflated tree for each ID in turn and constructs
 * the binding only if none is missing; the first missing ID is thrown as a NullPointerException
 * with its resource name. Here srRoute is an ordinary child found by ID, unlike the address-task
 * binding, where srRoute is the root itself.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentRouteListBinding implements ViewBinding {
  /**
   * The LinearLayout root, cast from bind's argument at the constructor call. No public field
   * refers to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvItem;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivNavigation;

  @NonNull
  public final LinearLayout llActiveRoute;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final ListView lvRouteList;

  @NonNull
  public final RelativeLayout rlData;

  /**
   * A child view found under the root by R.id.srRoute, so it differs from getRoot().
   */
  @NonNull
  public final SwipeRefreshLayout srRoute;

  @NonNull
  public final TextView tvContainerSize;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNextRoutesTitle;

  @NonNull
  public final TextView tvOccupancyRate;

  @NonNull
  public final TextView tvSyncTimeActive;

  /**
   * Bound from its own ID, tvSyncTimeActive2, separately from tvSyncTimeActive. Both must be
   * present for bind to succeed.
   */
  @NonNull
  public final TextView tvSyncTimeActive2;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTrackName;

  /**
   * Private, and it copies references without checking them. The null-freedom of every field rests
   * on bind's lookups.
   */
  private FragmentRouteListBinding(@NonNull LinearLayout rootView, @NonNull CardView cvItem,
      @NonNull ImageView ivMenu, @NonNull ImageView ivNavigation,
      @NonNull LinearLayout llActiveRoute, @NonNull LinearLayout llError,
      @NonNull ListView lvRouteList, @NonNull RelativeLayout rlData,
      @NonNull SwipeRefreshLayout srRoute, @NonNull TextView tvContainerSize,
      @NonNull TextView tvName, @NonNull TextView tvNextRoutesTitle,
      @NonNull TextView tvOccupancyRate, @NonNull TextView tvSyncTimeActive,
      @NonNull TextView tvSyncTimeActive2, @NonNull TextView tvTime,
      @NonNull TextView tvTrackName) {
    this.rootView = rootView;
    this.cvItem = cvItem;
    this.ivMenu = ivMenu;
    this.ivNavigation = ivNavigation;
    this.llActiveRoute = llActiveRoute;
    this.llError = llError;
    this.lvRouteList = lvRouteList;
    this.rlData = rlData;
    this.srRoute = srRoute;
    this.tvContainerSize = tvContainerSize;
    this.tvName = tvName;
    this.tvNextRoutesTitle = tvNextRoutesTitle;
    this.tvOccupancyRate = tvOccupancyRate;
    this.tvSyncTimeActive = tvSyncTimeActive;
    this.tvSyncTimeActive2 = tvSyncTimeActive2;
    this.tvTime = tvTime;
    this.tvTrackName = tvTrackName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRouteListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add the root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRouteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params without
    // adding it.
    View root = inflater.inflate(R.layout.fragment_route_list, parent, false);
    // Requires a non-null parent when attachToParent is true, otherwise addView throws a
    // NullPointerException. The add happens before bind, so a bind failure still leaves the view
    // in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRouteListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // break leaves this labeled block for the throw below, and id keeps the ID of the lookup that
    // returned null.
    missingId: {
      id = R.id.cvItem;
      // findChildViewById searches the root's descendants, and the generic result is cast on
      // assignment. A CardView lookup that finds another view class throws ClassCastException, not
      // the missing-view error.
      CardView cvItem = ViewBindings.findChildViewById(rootView, id);
      if (cvItem == null) {
        break missingId;
      }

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

      id = R.id.llActiveRoute;
      LinearLayout llActiveRoute = ViewBindings.findChildViewById(rootView, id);
      if (llActiveRoute == null) {
        break missingId;
      }

      id = R.id.llError;
      LinearLayout llError = ViewBindings.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      id = R.id.lvRouteList;
      ListView lvRouteList = ViewBindings.findChildViewById(rootView, id);
      if (lvRouteList == null) {
        break missingId;
      }

      id = R.id.rlData;
      RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
      if (rlData == null) {
        break missingId;
      }

      // This is a plain lookup under the root. A layout whose root carried this ID would not
      // satisfy it, because the root itself is not searched.
      id = R.id.srRoute;
      SwipeRefreshLayout srRoute = ViewBindings.findChildViewById(rootView, id);
      if (srRoute == null) {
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

      id = R.id.tvNextRoutesTitle;
      TextView tvNextRoutesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNextRoutesTitle == null) {
        break missingId;
      }

      id = R.id.tvOccupancyRate;
      TextView tvOccupancyRate = ViewBindings.findChildViewById(rootView, id);
      if (tvOccupancyRate == null) {
        break missingId;
      }

      id = R.id.tvSyncTimeActive;
      TextView tvSyncTimeActive = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncTimeActive == null) {
        break missingId;
      }

      id = R.id.tvSyncTimeActive2;
      TextView tvSyncTimeActive2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncTimeActive2 == null) {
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

      // Reached only after every lookup has succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentRouteListBinding((LinearLayout) rootView, cvItem, ivMenu, ivNavigation,
          llActiveRoute, llError, lvRouteList, rlData, srRoute, tvContainerSize, tvName,
          tvNextRoutesTitle, tvOccupancyRate, tvSyncTimeActive, tvSyncTimeActive2, tvTime,
          tvTrackName);
    }
    // For example, if tvTrackName is absent, id equals R.id.tvTrackName and the message ends with
    // ":id/tvTrackName" from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
