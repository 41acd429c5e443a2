/*
 * Wraps the home_hospital_delivery layout, a LinearLayout root with two Buttons and a version
 * TextView, in an object whose fields are resolved once. inflate creates the view tree and hands
 * it to bind. bind resolves every id in a fixed sequence, then calls the private constructor. If
 * any child is missing, bind throws with that child's resource name and returns no object.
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

public final class HomeHospitalDeliveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button navPackageCleanDelivery;

  @NonNull
  public final Button navSynchronization;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private, so instances come only from bind and always carry all three views.
   */
  private HomeHospitalDeliveryBinding(@NonNull LinearLayout rootView,
      @NonNull Button navPackageCleanDelivery, @NonNull Button navSynchronization,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.navPackageCleanDelivery = navPackageCleanDelivery;
    this.navSynchronization = navSynchronization;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeHospitalDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeHospitalDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attaching, so the root is added by addView below and the
    // binding's root is the inflated view itself, not the parent.
    View root = inflater.inflate(R.layout.home_hospital_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeHospitalDeliveryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // If nav_package_clean_delivery is present but nav_synchronization is not, id holds
    // R.id.nav_synchronization when the break jumps past the return.
    missingId: {
      id = R.id.nav_package_clean_delivery;
      Button navPackageCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (navPackageCleanDelivery == null) {
        break missingId;
      }

      id = R.id.nav_synchronization;
      Button navSynchronization = ViewBindings.findChildViewById(rootView, id);
      if (navSynchronization == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with ClassCastException if the layout's top view is
      // of another type.
      return new HomeHospitalDeliveryBinding((LinearLayout) rootView, navPackageCleanDelivery,
          navSynchronization, tvVersion);
    }
    // getResourceName expands the failed id to its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
