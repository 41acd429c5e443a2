/*
 * Binds the row_package_product layout, a RelativeLayout root, to eleven typed child references:
 * two ImageViews, five TextViews, three LinearLayouts and one plain View. inflate creates the tree
 * and forwards its root to bind. bind resolves each child by ID in a fixed order and throws on the
 * first one missing, so a holder is never half-filled.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowPackageProductBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView count;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivManualEntry;

  @NonNull
  public final LinearLayout listViewItem;

  @NonNull
  public final LinearLayout llEnd;

  /**
   * Bound as a LinearLayout, so the layout must declare a LinearLayout or a subclass under prgBar,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout prgBar;

  @NonNull
  public final TextView productType;

  @NonNull
  public final TextView read;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView unread;

  /**
   * Private; bind is the only caller and supplies every argument non-null.
   */
  private RowPackageProductBinding(@NonNull RelativeLayout rootView, @NonNull ImageView check,
      @NonNull TextView count, @NonNull View divider, @NonNull ImageView ivManualEntry,
      @NonNull LinearLayout listViewItem, @NonNull LinearLayout llEnd,
      @NonNull LinearLayout prgBar, @NonNull TextView productType, @NonNull TextView read,
      @NonNull TextView tvHeader, @NonNull TextView unread) {
    this.rootView = rootView;
    this.check = check;
    this.count = count;
    this.divider = divider;
    this.ivManualEntry = ivManualEntry;
    this.listViewItem = listViewItem;
    this.llEnd = llEnd;
    this.prgBar = prgBar;
    this.productType = productType;
    this.read = read;
    this.tvHeader = tvHeader;
    this.unread = unread;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPackageProductBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller is responsible for placing getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPackageProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this row's root, which bind needs. The
    // manual addView afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.row_package_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPackageProductBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Lookup order decides the reported ID: with check and count present and both divider and
      // unread missing, the message names divider, and unread is never searched.
      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      // Typed as plain View, so any view class under this ID passes; the check only tests that the
      // ID exists.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivManualEntry;
      ImageView ivManualEntry = ViewBindings.findChildViewById(rootView, id);
      if (ivManualEntry == null) {
        break missingId;
      }

      id = R.id.listViewItem;
      LinearLayout listViewItem = ViewBindings.findChildViewById(rootView, id);
      if (listViewItem == null) {
        break missingId;
      }

      id = R.id.llEnd;
      LinearLayout llEnd = ViewBindings.findChildViewById(rootView, id);
      if (llEnd == null) {
        break missingId;
      }

      id = R.id.prgBar;
      LinearLayout prgBar = ViewBindings.findChildViewById(rootView, id);
      if (prgBar == null) {
        break missingId;
      }

      id = R.id.productType;
      TextView productType = ViewBindings.findChildViewById(rootView, id);
      if (productType == null) {
        break missingId;
      }

      id = R.id.read;
      TextView read = ViewBindings.findChildViewById(rootView, id);
      if (read == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.unread;
      TextView unread = ViewBindings.findChildViewById(rootView, id);
      if (unread == null) {
        break missingId;
      }

      // Each reference passed here was null-checked above, matching the @NonNull constructor
      // parameters; the root cast requires a RelativeLayout.
      return new RowPackageProductBinding((RelativeLayout) rootView, check, count, divider,
          ivManualEntry, listViewItem, llEnd, prgBar, productType, read, tvHeader, unread);
    }
    // id still holds the failing ID, since every assignment precedes its lookup and the break
    // exits before the next assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
