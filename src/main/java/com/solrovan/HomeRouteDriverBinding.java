/*
 * Holds typed references to the home_route_driver layout's views: a LinearLayout root, three
 * Buttons and a version TextView. Each inflate overload calls bind on the inflated root. bind must
 * find all four children by id before it calls the private constructor, so a returned binding
 * never has a null field. A missing child stops bind with an exception naming its id.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class HomeRouteDriverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button navCleanDelivery;

  @NonNull
  public final Button navRouteList;

  @NonNull
  public final Button navSoiled;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private and only called by bind after four successful lookups.
   */
  private HomeRouteDriverBinding(@NonNull LinearLayout rootView,
      @NonNull Button navCleanDelivery, @NonNull Button navRouteList, @NonNull Button navSoiled,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.navCleanDelivery = navCleanDelivery;
    this.navRouteList = navRouteList;
    this.navSoiled = navSoiled;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeRouteDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeRouteDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater call; the parent only supplies layout params here,
    // and addView below needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.home_route_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeRouteDriverBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Lookups go nav_clean_delivery, nav_route_list, nav_soiled, tvVersion. If nav_route_list and
    // tvVersion are both missing, the break after nav_route_list leaves id on that one, so only it
    // is reported.
    missingId: {
      id = R.id.nav_clean_delivery;
      Button navCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (navCleanDelivery == null) {
        break missingId;
      }

      id = R.id.nav_route_list;
      Button navRouteList = ViewBindings.findChildViewById(rootView, id);
      if (navRouteList == null) {
        break missingId;
      }

      id = R.id.nav_soiled;
      Button navSoiled = ViewBindings.findChildViewById(rootView, id);
      if (navSoiled == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for a top view that is not a LinearLayout.
      return new HomeRouteDriverBinding((LinearLayout) rootView, navCleanDelivery, navRouteList,
          navSoiled, tvVersion);
    }
    // Turns the id left by the break into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
