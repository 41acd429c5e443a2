/*
 * Binds the row_package layout, a LinearLayout root containing a CardView and two TextViews, to
 * typed references. inflate builds the tree and hands its root to bind, which finds the three
 * children by ID and builds the holder only when all of them exist.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowPackageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView itemCardView;

  @NonNull
  public final TextView tvBarcode;

  @NonNull
  public final TextView tvContainerBarcode;

  private RowPackageBinding(@NonNull LinearLayout rootView, @NonNull CardView itemCardView,
      @NonNull TextView tvBarcode, @NonNull TextView tvContainerBarcode) {
    this.rootView = rootView;
    this.itemCardView = itemCardView;
    this.tvBarcode = tvBarcode;
    this.tvContainerBarcode = tvContainerBarcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only lends layout params; attaching is done manually after inflation, so
    // a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.row_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPackageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // The resource ID is item_cardView while the field is itemCardView; renaming either side
      // must keep this lookup in step with the layout.
      id = R.id.item_cardView;
      CardView itemCardView = ViewBindings.findChildViewById(rootView, id);
      if (itemCardView == null) {
        break missingId;
      }

      id = R.id.tvBarcode;
      TextView tvBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcode == null) {
        break missingId;
      }

      id = R.id.tvContainerBarcode;
      TextView tvContainerBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tvContainerBarcode == null) {
        break missingId;
      }

      // The LinearLayout cast runs after all three lookups, so a wrong root type only shows up
      // when every child is present.
      return new RowPackageBinding((LinearLayout) rootView, itemCardView, tvBarcode,
          tvContainerBarcode);
    }
    // id holds the ID whose lookup broke the block, e.g. R.id.tvBarcode when the card exists but
    // that TextView does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
