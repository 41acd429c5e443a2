/*
 * Binds the row_order_item layout, a CardView root holding a progress bar and fourteen TextViews,
 * to typed references in final fields. inflate creates the tree from the layout and passes its
 * root to bind. bind walks the fifteen IDs one after another: either every reference is found and
 * the holder is built, or an exception names the first absent ID. The holder exposes the views as
 * public fields and the root through getRoot.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowOrderItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; the other fields are views found beneath it by ID.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvCustomer;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvOfficeId;

  @NonNull
  public final TextView tvOfficeName;

  @NonNull
  public final TextView tvOrderId;

  @NonNull
  public final TextView tvProgressBarValue;

  @NonNull
  public final TextView tvShipDate;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitleCustomer;

  @NonNull
  public final TextView tvTitleDate;

  @NonNull
  public final TextView tvTitleProgress;

  @NonNull
  public final TextView tvTitleShipDate;

  @NonNull
  public final TextView tvTitleStatus;

  /**
   * Argument order must match the order bind passes them. Fourteen of the sixteen parameters are
   * TextViews, so a swapped pair would still compile.
   */
  private RowOrderItemBinding(@NonNull CardView rootView, @NonNull ProgressBar progressBar,
      @NonNull TextView tvCustomer, @NonNull TextView tvDate, @NonNull TextView tvLocation,
      @NonNull TextView tvOfficeId, @NonNull TextView tvOfficeName, @NonNull TextView tvOrderId,
      @NonNull TextView tvProgressBarValue, @NonNull TextView tvShipDate,
      @NonNull TextView tvStatus, @NonNull TextView tvTitleCustomer, @NonNull TextView tvTitleDate,
      @NonNull TextView tvTitleProgress, @NonNull TextView tvTitleShipDate,
      @NonNull TextView tvTitleStatus) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.tvCustomer = tvCustomer;
    this.tvDate = tvDate;
    this.tvLocation = tvLocation;
    this.tvOfficeId = tvOfficeId;
    this.tvOfficeName = tvOfficeName;
    this.tvOrderId = tvOrderId;
    this.tvProgressBarValue = tvProgressBarValue;
    this.tvShipDate = tvShipDate;
    this.tvStatus = tvStatus;
    this.tvTitleCustomer = tvTitleCustomer;
    this.tvTitleDate = tvTitleDate;
    this.tvTitleProgress = tvTitleProgress;
    this.tvTitleShipDate = tvTitleShipDate;
    this.tvTitleStatus = tvTitleStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the XML root's layout params are not applied through a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the row itself. A true attachToParent with a
    // null parent would fail at addView.
    View root = inflater.inflate(R.layout.row_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so freshly inflated rows pass the same ID checks as views
    // bound directly.
    return bind(root);
  }

  @NonNull
  public static RowOrderItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Fifteen lookups follow in a fixed order, and each null breaks out at once. Later IDs are
      // therefore skipped and cannot be the one reported.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvCustomer;
      TextView tvCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomer == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvOfficeId;
      TextView tvOfficeId = ViewBindings.findChildViewById(rootView, id);
      if (tvOfficeId == null) {
        break missingId;
      }

      id = R.id.tvOfficeName;
      TextView tvOfficeName = ViewBindings.findChildViewById(rootView, id);
      if (tvOfficeName == null) {
        break missingId;
      }

      // Example: if tvOrderId is the only missing view, the six lookups above it succeed, this one
      // breaks out, and the message names tvOrderId.
      id = R.id.tvOrderId;
      TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderId == null) {
        break missingId;
      }

      id = R.id.tvProgressBarValue;
      TextView tvProgressBarValue = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressBarValue == null) {
        break missingId;
      }

      id = R.id.tvShipDate;
      TextView tvShipDate = ViewBindings.findChildViewById(rootView, id);
      if (tvShipDate == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitleCustomer;
      TextView tvTitleCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCustomer == null) {
        break missingId;
      }

      id = R.id.tvTitleDate;
      TextView tvTitleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDate == null) {
        break missingId;
      }

      id = R.id.tvTitleProgress;
      TextView tvTitleProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleProgress == null) {
        break missingId;
      }

      id = R.id.tvTitleShipDate;
      TextView tvTitleShipDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleShipDate == null) {
        break missingId;
      }

      id = R.id.tvTitleStatus;
      TextView tvTitleStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleStatus == null) {
        break missingId;
      }

      // Reached only when all fifteen references are non-null; the CardView cast then checks the
      // root type.
      return new RowOrderItemBinding((CardView) rootView, progressBar, tvCustomer, tvDate,
          tvLocation, tvOfficeId, tvOfficeName, tvOrderId, tvProgressBarValue, tvShipDate,
          tvStatus, tvTitleCustomer, tvTitleDate, tvTitleProgress, tvTitleShipDate, tvTitleStatus);
    }
    // getResourceName turns the numeric ID into its resource name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
