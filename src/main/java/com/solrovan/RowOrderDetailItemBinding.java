/*
 * Binds the row_order_detail_item layout, rooted in a CardView, to typed references for one
 * progress bar and nine TextViews. inflate builds the tree and forwards its root to bind. bind
 * resolves the ten children by ID one at a time and builds the holder only if all are found;
 * otherwise it throws, naming the first absent ID. Because bind is public, a view inflated by
 * other means goes through the same checks.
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

public final class RowOrderDetailItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the narrowed CardView type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvPreparedAmount;

  @NonNull
  public final TextView tvProductType;

  @NonNull
  public final TextView tvProgressBarValue;

  @NonNull
  public final TextView tvTitleAmount;

  @NonNull
  public final TextView tvTitlePreparedAmount;

  @NonNull
  public final TextView tvTitleProductType;

  @NonNull
  public final TextView tvTitleProgress;

  /**
   * Private so that instances come only from bind, which passes every reference non-null.
   */
  private RowOrderDetailItemBinding(@NonNull CardView rootView, @NonNull ProgressBar progressBar,
      @NonNull TextView tvAmount, @NonNull TextView tvLocation,
      @NonNull TextView tvPreparedAmount, @NonNull TextView tvProductType,
      @NonNull TextView tvProgressBarValue, @NonNull TextView tvTitleAmount,
      @NonNull TextView tvTitlePreparedAmount, @NonNull TextView tvTitleProductType,
      @NonNull TextView tvTitleProgress) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.tvAmount = tvAmount;
    this.tvLocation = tvLocation;
    this.tvPreparedAmount = tvPreparedAmount;
    this.tvProductType = tvProductType;
    this.tvProgressBarValue = tvProgressBarValue;
    this.tvTitleAmount = tvTitleAmount;
    this.tvTitlePreparedAmount = tvTitlePreparedAmount;
    this.tvTitleProductType = tvTitleProductType;
    this.tvTitleProgress = tvTitleProgress;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOrderDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attach, leaving the caller to place getRoot() in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOrderDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the inflater returns the row root rather than the parent.
    // Attaching is then done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.row_order_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowOrderDetailItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Lookups run in the order the fields are declared and stop at the first miss. With
      // progressBar and tvAmount present but tvLocation absent, the seven views after it are never
      // searched.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvPreparedAmount;
      TextView tvPreparedAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPreparedAmount == null) {
        break missingId;
      }

      id = R.id.tvProductType;
      TextView tvProductType = ViewBindings.findChildViewById(rootView, id);
      if (tvProductType == null) {
        break missingId;
      }

      id = R.id.tvProgressBarValue;
      TextView tvProgressBarValue = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressBarValue == null) {
        break missingId;
      }

      id = R.id.tvTitleAmount;
      TextView tvTitleAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleAmount == null) {
        break missingId;
      }

      id = R.id.tvTitlePreparedAmount;
      TextView tvTitlePreparedAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePreparedAmount == null) {
        break missingId;
      }

      id = R.id.tvTitleProductType;
      TextView tvTitleProductType = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleProductType == null) {
        break missingId;
      }

      id = R.id.tvTitleProgress;
      TextView tvTitleProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleProgress == null) {
        break missingId;
      }

      // The root cast needs the layout's top view to be a CardView; it runs only after all ten
      // lookups succeed.
      return new RowOrderDetailItemBinding((CardView) rootView, progressBar, tvAmount, tvLocation,
          tvPreparedAmount, tvProductType, tvProgressBarValue, tvTitleAmount, tvTitlePreparedAmount,
          tvTitleProductType, tvTitleProgress);
    }
    // id holds the last ID assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
