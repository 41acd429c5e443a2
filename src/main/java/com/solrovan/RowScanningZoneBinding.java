/*
 * Holds one inflated row_scanning_zone layout, with its ConstraintLayout root and seven required
 * child views in public final fields. Both inflate overloads hand the inflated root to bind, which
 * finds each child by id in a fixed order and constructs the object only if all are present, so no
 * field is ever null.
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

public final class RowScanningZoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView productType;

  @NonNull
  public final TextView tvLastZoneName;

  @NonNull
  public final TextView tvLastZoneNameTitle;

  @NonNull
  public final TextView tvRegisteredName;

  @NonNull
  public final TextView tvRegisteredNameTitle;

  /**
   * Declared as plain View, so any view type with this id satisfies bind.
   */
  @NonNull
  public final View vColor;

  /**
   * Private; only bind calls it, after every view has passed its null check.
   */
  private RowScanningZoneBinding(@NonNull ConstraintLayout rootView, @NonNull TextView count,
      @NonNull TextView productType, @NonNull TextView tvLastZoneName,
      @NonNull TextView tvLastZoneNameTitle, @NonNull TextView tvRegisteredName,
      @NonNull TextView tvRegisteredNameTitle, @NonNull View vColor) {
    this.rootView = rootView;
    this.count = count;
    this.productType = productType;
    this.tvLastZoneName = tvLastZoneName;
    this.tvLastZoneNameTitle = tvLastZoneNameTitle;
    this.tvRegisteredName = tvRegisteredName;
    this.tvRegisteredNameTitle = tvRegisteredNameTitle;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowScanningZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so no parent-derived layout params are set
    // on the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowScanningZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off during inflation; the parent, when given, only lets the inflater
    // build fitting layout params, and the addView below attaches if asked.
    View root = inflater.inflate(R.layout.row_scanning_zone, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowScanningZoneBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // id is set before each lookup, so the break leaves it on the first missing view: with count
    // found and productType missing, the exception names productType and the remaining views go
    // unchecked.
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.productType;
      TextView productType = ViewBindings.findChildViewById(rootView, id);
      if (productType == null) {
        break missingId;
      }

      id = R.id.tvLastZoneName;
      TextView tvLastZoneName = ViewBindings.findChildViewById(rootView, id);
      if (tvLastZoneName == null) {
        break missingId;
      }

      id = R.id.tvLastZoneNameTitle;
      TextView tvLastZoneNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLastZoneNameTitle == null) {
        break missingId;
      }

      id = R.id.tvRegisteredName;
      TextView tvRegisteredName = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisteredName == null) {
        break missingId;
      }

      id = R.id.tvRegisteredNameTitle;
      TextView tvRegisteredNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisteredNameTitle == null) {
        break missingId;
      }

      id = R.id.vColor;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the only check on the root's type and throws
      // ClassCastException if it does not match.
      return new RowScanningZoneBinding((ConstraintLayout) rootView, count, productType,
          tvLastZoneName, tvLastZoneNameTitle, tvRegisteredName, tvRegisteredNameTitle, vColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
