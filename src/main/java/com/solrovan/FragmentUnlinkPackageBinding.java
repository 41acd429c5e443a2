/*
 * Binds a layout with a RelativeLayout root holding a RecyclerView, a SwipeRefreshLayout and a
 * warning text view to typed final fields. inflate creates the tree, and bind looks up the three
 * children in order. bind returns the holder, or throws with the name of the first missing id.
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

public final class FragmentUnlinkPackageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvItems;

  /**
   * A child found by the id swipe_refresh, not the root, and its field name differs from that id.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvWarningState;

  private FragmentUnlinkPackageBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvItems, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.rvItems = rvItems;
    this.swipeRefresh = swipeRefresh;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnlinkPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent because addView is called on it. parent is still
   * passed to the inflater so the root gets matching layout params.
   */
  @NonNull
  public static FragmentUnlinkPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_unlink_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnlinkPackageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so on a break it names the absent view. For example, it is
    // R.id.swipe_refresh when rvItems exists but the refresh layout does not.
    missingId: {
      id = R.id.rvItems;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvWarningState;
      TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningState == null) {
        break missingId;
      }

      return new FragmentUnlinkPackageBinding((RelativeLayout) rootView, rvItems, swipeRefresh,
          tvWarningState);
    }
    // Reachable only through a break, and the message carries the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
