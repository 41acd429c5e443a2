/*
 * Turns the row_expected_product layout into a holder of typed view references. inflate builds the
 * tree and passes its root to bind, which resolves four required children by ID and stores them
 * with the root in final fields. Both entry points end in the same bind, so a layout lacking any
 * of the IDs fails the same way.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowExpectedProductBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView productCount;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView requiredCount;

  @NonNull
  public final RelativeLayout rlProduct;

  private RowExpectedProductBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView productCount, @NonNull TextView productName,
      @NonNull TextView requiredCount, @NonNull RelativeLayout rlProduct) {
    this.rootView = rootView;
    this.productCount = productCount;
    this.productName = productName;
    this.requiredCount = requiredCount;
    this.rlProduct = rlProduct;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowExpectedProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the row detached, so the caller must place getRoot() in
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowExpectedProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent only supplies layout params, and the view is
    // added by hand below. So parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_expected_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowExpectedProductBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.productCount;
      TextView productCount = ViewBindings.findChildViewById(rootView, id);
      if (productCount == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.requiredCount;
      TextView requiredCount = ViewBindings.findChildViewById(rootView, id);
      if (requiredCount == null) {
        break missingId;
      }

      id = R.id.rlProduct;
      RelativeLayout rlProduct = ViewBindings.findChildViewById(rootView, id);
      if (rlProduct == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the cast requires the inflated root to be a
      // RelativeLayout.
      return new RowExpectedProductBinding((RelativeLayout) rootView, productCount, productName,
          requiredCount, rlProduct);
    }
    // id still holds the ID that failed: if productName is absent, id equals R.id.productName, and
    // requiredCount and rlProduct are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
