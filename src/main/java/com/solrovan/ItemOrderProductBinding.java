/*
 * Binds the item_order_product layout, rooted in a ConstraintLayout, to typed fields for a row
 * with a code, a product name and two title/count pairs. inflate builds the tree and bind resolves
 * the children. Eight of the nine are required, and the first one missing causes a
 * NullPointerException naming it. llAmounts may be null.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class ItemOrderProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cvAmount;

  @NonNull
  public final LinearLayout cvPreparedAmount;

  @Nullable
  public final LinearLayout llAmounts;

  @NonNull
  public final TextView tvAmountCount;

  @NonNull
  public final TextView tvAmountTitle;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvPreparedAmountCount;

  @NonNull
  public final TextView tvPreparedAmountTitle;

  @NonNull
  public final TextView tvProductName;

  private ItemOrderProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cvAmount, @NonNull LinearLayout cvPreparedAmount,
      @Nullable LinearLayout llAmounts, @NonNull TextView tvAmountCount,
      @NonNull TextView tvAmountTitle, @NonNull TextView tvCode,
      @NonNull TextView tvPreparedAmountCount, @NonNull TextView tvPreparedAmountTitle,
      @NonNull TextView tvProductName) {
    this.rootView = rootView;
    this.cvAmount = cvAmount;
    this.cvPreparedAmount = cvPreparedAmount;
    this.llAmounts = llAmounts;
    this.tvAmountCount = tvAmountCount;
    this.tvAmountTitle = tvAmountTitle;
    this.tvCode = tvCode;
    this.tvPreparedAmountCount = tvPreparedAmountCount;
    this.tvPreparedAmountTitle = tvPreparedAmountTitle;
    this.tvProductName = tvProductName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the layout_ attributes on the layout root are not
    // turned into layout params at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_order_product, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, which then needs a non-null parent. The view is
      // added after inflation so that bind still receives the layout root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required lookup first stores its id, so leaving the block by break reports exactly the
    // view that was null.
    missingId: {
      id = R.id.cvAmount;
      LinearLayout cvAmount = ViewBindings.findChildViewById(rootView, id);
      if (cvAmount == null) {
        break missingId;
      }

      id = R.id.cvPreparedAmount;
      LinearLayout cvPreparedAmount = ViewBindings.findChildViewById(rootView, id);
      if (cvPreparedAmount == null) {
        break missingId;
      }

      // Optional view: absent in some layout variants
      LinearLayout llAmounts = ViewBindings.findChildViewById(rootView, R.id.llAmounts);

      // The optional lookup above leaves id untouched, so if this or a later required view is
      // missing, the message names that view and never llAmounts.
      id = R.id.tvAmountCount;
      TextView tvAmountCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountCount == null) {
        break missingId;
      }

      id = R.id.tvAmountTitle;
      TextView tvAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountTitle == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvPreparedAmountCount;
      TextView tvPreparedAmountCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPreparedAmountCount == null) {
        break missingId;
      }

      id = R.id.tvPreparedAmountTitle;
      TextView tvPreparedAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPreparedAmountTitle == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      // llAmounts is passed through as found, null included, with no check.
      return new ItemOrderProductBinding((ConstraintLayout) rootView, cvAmount, cvPreparedAmount,
          llAmounts, tvAmountCount, tvAmountTitle, tvCode, tvPreparedAmountCount,
          tvPreparedAmountTitle, tvProductName);
    }
    // Only reached after a break; getResourceName gives the id's full name, for example
    // package:id/tvCode when tvCode is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
