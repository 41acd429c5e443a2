/*
 * Wraps the view tree inflated from R.layout.fragment_route_address_task and exposes its required
 * views as final, typed fields. Control runs from either inflate overload through the inflater, an
 * optional attach to the parent, and then bind. bind looks up each child view by ID and calls the
 * private constructor only once every lookup has succeeded. A caller therefore never holds a
 * partly filled binding: it either gets every reference or catches an exception naming the first
 * absent ID. The root view, a SwipeRefreshLayout, is stored twice, once as rootView and once as
 * srRoute.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Every field is final and set once in the constructor. Because the constructor is private, bind
 * is the only way to get an instance.
 */
public final class FragmentRouteAddressTaskBinding implements ViewBinding {
  /**
   * The view that getRoot returns. It is the same object as srRoute, because bind builds both from
   * the one rootView argument.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton btnCancel;

  @NonNull
  public final Button btnCompleteTask;

  @NonNull
  public final ExtendedFloatingActionButton btnInterrupted;

  @NonNull
  public final Button btnNavigation;

  @NonNull
  public final CardView cv;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivAddressIcon;

  @NonNull
  public final MapView myMap;

  @NonNull
  public final Button navCleanDelivery;

  @NonNull
  public final Button navSoiled;

  @NonNull
  public final RelativeLayout rlData;

  @NonNull
  public final ScrollView scrollView;

  /**
   * This field is not found by ID. bind fills it by casting the root view, so srRoute == getRoot()
   * always holds.
   */
  @NonNull
  public final SwipeRefreshLayout srRoute;

  @NonNull
  public final TextView tvAddressData;

  @NonNull
  public final TextView tvAddressLocation;

  @NonNull
  public final TextView tvAddressName;

  @NonNull
  public final TextView tvContainerSize;

  @NonNull
  public final TextView tvImageDescription;

  @NonNull
  public final TextView tvShowImage;

  /**
   * Stores each argument as given and does no checks of its own. The non-null guarantee comes from
   * bind, which reaches this constructor only after every lookup has returned a view.
   */
  private FragmentRouteAddressTaskBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ExtendedFloatingActionButton btnCancel, @NonNull Button btnCompleteTask,
      @NonNull ExtendedFloatingActionButton btnInterrupted, @NonNull Button btnNavigation,
      @NonNull CardView cv, @NonNull Guideline guideline, @NonNull ImageView ivAddressIcon,
      @NonNull MapView myMap, @NonNull Button navCleanDelivery, @NonNull Button navSoiled,
      @NonNull RelativeLayout rlData, @NonNull ScrollView scrollView,
      @NonNull SwipeRefreshLayout srRoute, @NonNull TextView tvAddressData,
      @NonNull TextView tvAddressLocation, @NonNull TextView tvAddressName,
      @NonNull TextView tvContainerSize, @NonNull TextView tvImageDescription,
      @NonNull TextView tvShowImage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCompleteTask = btnCompleteTask;
    this.btnInterrupted = btnInterrupted;
    this.btnNavigation = btnNavigation;
    this.cv = cv;
    this.guideline = guideline;
    this.ivAddressIcon = ivAddressIcon;
    this.myMap = myMap;
    this.navCleanDelivery = navCleanDelivery;
    this.navSoiled = navSoiled;
    this.rlData = rlData;
    this.scrollView = scrollView;
    this.srRoute = srRoute;
    this.tvAddressData = tvAddressData;
    this.tvAddressLocation = tvAddressLocation;
    this.tvAddressName = tvAddressName;
    this.tvContainerSize = tvContainerSize;
    this.tvImageDescription = tvImageDescription;
    this.tvShowImage = tvShowImage;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRouteAddressTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from a container and is never
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRouteAddressTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attachToRoot is false. This lets the inflater build layout params
    // from the parent without adding the view yet; the add happens separately, just below.
    View root = inflater.inflate(R.layout.fragment_route_address_task, parent, false);
    // A true flag requires a non-null parent, otherwise addView throws a NullPointerException. The
    // view is added before bind runs, so if bind then throws, the view stays attached to the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRouteAddressTaskBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw after it.
    // At that point id still holds the ID whose lookup just failed.
    missingId: {
      id = R.id.btnCancel;
      // findChildViewById searches the views below the root. The generic result is cast to the
      // declared type when it is assigned, so a view of another class with this ID throws
      // ClassCastException instead of taking the missing-view path.
      ExtendedFloatingActionButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCompleteTask;
      Button btnCompleteTask = ViewBindings.findChildViewById(rootView, id);
      if (btnCompleteTask == null) {
        break missingId;
      }

      id = R.id.btnInterrupted;
      ExtendedFloatingActionButton btnInterrupted = ViewBindings.findChildViewById(rootView, id);
      if (btnInterrupted == null) {
        break missingId;
      }

      id = R.id.btnNavigation;
      Button btnNavigation = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigation == null) {
        break missingId;
      }

      id = R.id.cv;
      CardView cv = ViewBindings.findChildViewById(rootView, id);
      if (cv == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ivAddressIcon;
      ImageView ivAddressIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAddressIcon == null) {
        break missingId;
      }

      id = R.id.myMap;
      MapView myMap = ViewBindings.findChildViewById(rootView, id);
      if (myMap == null) {
        break missingId;
      }

      // The field is named navCleanDelivery, but the resource ID is nav_clean_delivery, and error
      // messages use the ID form.
      id = R.id.nav_clean_delivery;
      Button navCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (navCleanDelivery == null) {
        break missingId;
      }

      id = R.id.nav_soiled;
      Button navSoiled = ViewBindings.findChildViewById(rootView, id);
      if (navSoiled == null) {
        break missingId;
      }

      id = R.id.rlData;
      RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
      if (rlData == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // If the root is not a SwipeRefreshLayout, this cast throws ClassCastException. That happens
      // only after the earlier lookups have succeeded, and it is not reported as a missing view.
      SwipeRefreshLayout srRoute = (SwipeRefreshLayout) rootView;

      id = R.id.tvAddressData;
      TextView tvAddressData = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressData == null) {
        break missingId;
      }

      id = R.id.tvAddressLocation;
      TextView tvAddressLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressLocation == null) {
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

      id = R.id.tvImageDescription;
      TextView tvImageDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvImageDescription == null) {
        break missingId;
      }

      id = R.id.tvShowImage;
      TextView tvShowImage = ViewBindings.findChildViewById(rootView, id);
      if (tvShowImage == null) {
        break missingId;
      }

      // This line is reached only when every lookup above has returned a view.
      return new FragmentRouteAddressTaskBinding((SwipeRefreshLayout) rootView, btnCancel,
          btnCompleteTask, btnInterrupted, btnNavigation, cv, guideline, ivAddressIcon, myMap,
          navCleanDelivery, navSoiled, rlData, scrollView, srRoute, tvAddressData, tvAddressLocation,
          tvAddressName, tvContainerSize, tvImageDescription, tvShowImage);
    }
    // getResourceName turns the int ID back into its "package:type/entry" name. For example, if
    // nav_soiled is absent, id equals R.id.nav_soiled and the message ends with ":id/nav_soiled".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
