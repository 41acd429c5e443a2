/*
 * Gives typed access to the views of the home_bill_based_driver layout: a LinearLayout root
 * holding two Buttons and a version TextView. Both inflate overloads end in bind, which finds each
 * child by id and builds the object through the private constructor. A returned binding therefore
 * has every field set once and non-null. A layout that lacks any of the three ids makes bind throw
 * rather than return a partial binding.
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

public final class HomeBillBasedDriverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button navBillSoiledReturn;

  @NonNull
  public final Button navCleanDeliveryWithBill;

  @NonNull
  public final TextView tvVersion;

  /**
   * Only bind calls this, and only after all three lookups succeed, so no field can be null here.
   */
  private HomeBillBasedDriverBinding(@NonNull LinearLayout rootView,
      @NonNull Button navBillSoiledReturn, @NonNull Button navCleanDeliveryWithBill,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.navBillSoiledReturn = navBillSoiledReturn;
    this.navCleanDeliveryWithBill = navCleanDeliveryWithBill;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBillBasedDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBillBasedDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root take layout params from it, but attaching is left to the
    // next step; attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.home_bill_based_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBillBasedDriverBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run in field order, so if several ids are absent only the first,
    // nav_bill_soiled_return before nav_clean_delivery_with_bill, reaches the error message.
    missingId: {
      id = R.id.nav_bill_soiled_return;
      Button navBillSoiledReturn = ViewBindings.findChildViewById(rootView, id);
      if (navBillSoiledReturn == null) {
        break missingId;
      }

      id = R.id.nav_clean_delivery_with_bill;
      Button navCleanDeliveryWithBill = ViewBindings.findChildViewById(rootView, id);
      if (navCleanDeliveryWithBill == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given view is not a LinearLayout, since bind
      // never checks the root's type.
      return new HomeBillBasedDriverBinding((LinearLayout) rootView, navBillSoiledReturn,
          navCleanDeliveryWithBill, tvVersion);
    }
    // Reached only through a break, so id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
