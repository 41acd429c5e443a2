/*
 * Binds the row_image layout, whose root is itself a MaterialCardView, to typed references.
 * inflate creates the tree, and bind pairs the root with one ImageView child found by ID. The same
 * bind path serves freshly inflated views and views supplied from elsewhere.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.card.MaterialCardView;

public final class RowImageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cvItem;

  @NonNull
  public final ImageView ivImage;

  private RowImageBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cvItem,
      @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.cvItem = cvItem;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the layout params; attaching happens in the next step and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.row_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowImageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    MaterialCardView cvItem = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // cvItem is the root cast to a card, so rootView and cvItem name the same object. That cast
      // ran before any lookup, so a root that is not a MaterialCardView throws ClassCastException
      // before ivImage is searched.
      return new RowImageBinding((MaterialCardView) rootView, cvItem, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
