/*
 * Binds the item_parked_order_header layout, a ConstraintLayout with a divider view and a title
 * text view, to typed fields. inflate builds the tree and bind looks up both children. It returns
 * a binding only when both exist and otherwise throws a NullPointerException naming the first id
 * missing.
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

public final class ItemParkedOrderHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView tvHeaderTitle;

  /**
   * Private; bind is the only path that creates an instance, so both fields are non-null.
   */
  private ItemParkedOrderHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull View headerDivider, @NonNull TextView tvHeaderTitle) {
    this.rootView = rootView;
    this.headerDivider = headerDivider;
    this.tvHeaderTitle = tvHeaderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParkedOrderHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParkedOrderHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root for that parent while
    // returning the root rather than the parent.
    View root = inflater.inflate(R.layout.item_parked_order_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParkedOrderHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // headerDivider is checked before tvHeaderTitle, so when both are missing the message names
    // headerDivider.
    missingId: {
      id = R.id.headerDivider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      return new ItemParkedOrderHeaderBinding((ConstraintLayout) rootView, headerDivider,
          tvHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
