/*
 * Binds the item_bill_product_swipe layout, whose root is a SwipeRevealLayout, to typed fields.
 * The fields are a delete FrameLayout and two product TextViews, plus the root again as
 * swipeReveal. inflate creates the view tree and passes it to bind. bind resolves the three
 * children by id and then builds the binding. A missing child causes an exception naming its id.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.custom.SwipeRevealLayout;

public final class ItemBillProductSwipeBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final FrameLayout flDelete;

  /**
   * Refers to the same object as rootView, because bind sets it from the root rather than by
   * lookup.
   */
  @NonNull
  public final SwipeRevealLayout swipeReveal;

  @NonNull
  public final TextView tvProductCount;

  @NonNull
  public final TextView tvProductName;

  private ItemBillProductSwipeBinding(@NonNull SwipeRevealLayout rootView,
      @NonNull FrameLayout flDelete, @NonNull SwipeRevealLayout swipeReveal,
      @NonNull TextView tvProductCount, @NonNull TextView tvProductName) {
    this.rootView = rootView;
    this.flDelete = flDelete;
    this.swipeReveal = swipeReveal;
    this.tvProductCount = tvProductCount;
    this.tvProductName = tvProductName;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBillProductSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBillProductSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; addView below attaches, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_bill_product_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBillProductSwipeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run fl_delete, tvProductCount, tvProductName, and the first one missing is the id
    // reported.
    missingId: {
      id = R.id.fl_delete;
      FrameLayout flDelete = ViewBindings.findChildViewById(rootView, id);
      if (flDelete == null) {
        break missingId;
      }

      // The root is cast here instead of being looked up by id, so this step has no null check. It
      // throws ClassCastException if the root is not a SwipeRevealLayout, before tvProductCount is
      // ever checked.
      SwipeRevealLayout swipeReveal = (SwipeRevealLayout) rootView;

      id = R.id.tvProductCount;
      TextView tvProductCount = ViewBindings.findChildViewById(rootView, id);
      if (tvProductCount == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      // The root is cast a second time here. Because the earlier cast already succeeded, this one
      // cannot fail.
      return new ItemBillProductSwipeBinding((SwipeRevealLayout) rootView, flDelete, swipeReveal,
          tvProductCount, tvProductName);
    }
    // id holds the last lookup attempted, so the message names the child that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
