/*
 * Binds the item_parked_order layout, a CardView with a divider and six text views, to typed
 * fields for one parked order card. inflate creates the tree and bind resolves all seven children
 * in declaration order. Any absent child stops binding with a NullPointerException naming it, so a
 * returned binding always has every field set.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class ItemParkedOrderBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvOfficeName;

  @NonNull
  public final TextView tvOrderDate;

  @NonNull
  public final TextView tvOrderId;

  @NonNull
  public final TextView tvOrderShipDate;

  @NonNull
  public final TextView tvParkedByName;

  @NonNull
  public final TextView tvParkedDate;

  /**
   * Private, so instances come only from bind, which has checked every argument for null.
   */
  private ItemParkedOrderBinding(@NonNull CardView rootView, @NonNull View divider,
      @NonNull TextView tvOfficeName, @NonNull TextView tvOrderDate, @NonNull TextView tvOrderId,
      @NonNull TextView tvOrderShipDate, @NonNull TextView tvParkedByName,
      @NonNull TextView tvParkedDate) {
    this.rootView = rootView;
    this.divider = divider;
    this.tvOfficeName = tvOfficeName;
    this.tvOrderDate = tvOrderDate;
    this.tvOrderId = tvOrderId;
    this.tvOrderShipDate = tvOrderShipDate;
    this.tvParkedByName = tvParkedByName;
    this.tvParkedDate = tvParkedDate;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParkedOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParkedOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. The boolean only decides whether addView is called
    // afterwards, which would throw with a null parent.
    View root = inflater.inflate(R.layout.item_parked_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParkedOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block ends either in return or in break; the code after it runs only on a break, with id
    // set to the lookup that failed.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tvOfficeName;
      TextView tvOfficeName = ViewBindings.findChildViewById(rootView, id);
      if (tvOfficeName == null) {
        break missingId;
      }

      id = R.id.tvOrderDate;
      TextView tvOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderDate == null) {
        break missingId;
      }

      id = R.id.tvOrderId;
      TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderId == null) {
        break missingId;
      }

      id = R.id.tvOrderShipDate;
      TextView tvOrderShipDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderShipDate == null) {
        break missingId;
      }

      id = R.id.tvParkedByName;
      TextView tvParkedByName = ViewBindings.findChildViewById(rootView, id);
      if (tvParkedByName == null) {
        break missingId;
      }

      id = R.id.tvParkedDate;
      TextView tvParkedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvParkedDate == null) {
        break missingId;
      }

      // rootView must itself be a CardView; another root type throws ClassCastException here even
      // when all children were found.
      return new ItemParkedOrderBinding((CardView) rootView, divider, tvOfficeName, tvOrderDate,
          tvOrderId, tvOrderShipDate, tvParkedByName, tvParkedDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
