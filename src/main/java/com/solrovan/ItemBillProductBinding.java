/*
 * Exposes the item_bill_product layout: a ConstraintLayout root, a plain View and two TextViews.
 * inflate creates the view tree and hands it to bind. bind finds the three children in a fixed
 * sequence and then builds the binding. If a child is missing, bind throws with that id's name and
 * returns no object.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class ItemBillProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as View, so any widget with this id satisfies bind; callers get only View methods
   * without a cast of their own.
   */
  @NonNull
  public final View progressBarView;

  @NonNull
  public final TextView tvProductCount;

  @NonNull
  public final TextView tvProductName;

  /**
   * Only bind calls this constructor, with all three views already found.
   */
  private ItemBillProductBinding(@NonNull ConstraintLayout rootView, @NonNull View progressBarView,
      @NonNull TextView tvProductCount, @NonNull TextView tvProductName) {
    this.rootView = rootView;
    this.progressBarView = progressBarView;
    this.tvProductCount = tvProductCount;
    this.tvProductName = tvProductName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBillProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBillProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is not left to the inflater; the parent gives layout params only, and addView
    // below needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_bill_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBillProductBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Lookup order is progressBarView, tvProductCount, tvProductName. The first id that returns
    // null is the one reported.
    missingId: {
      // This view is checked only for presence and not for its type.
      id = R.id.progressBarView;
      View progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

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

      // ClassCastException results if the root of the view given to bind is not a
      // ConstraintLayout.
      return new ItemBillProductBinding((ConstraintLayout) rootView, progressBarView,
          tvProductCount, tvProductName);
    }
    // Reached only after a break, with id still holding the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
