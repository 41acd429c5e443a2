/*
 * Keeps one inflated row_session layout, its CardView root and thirteen required child views, in
 * public final fields. Both inflate overloads pass the inflated root to bind, which looks up each
 * child by resource id in the order below. It calls the private constructor only when every lookup
 * has returned a view, so callers can use any field without a null check. No other state is held,
 * and getRoot returns the view given to bind.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.button.MaterialButton;

public final class RowSessionBinding implements ViewBinding {
  /**
   * Holds the view passed to bind after its cast to CardView; getRoot returns this same object.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialButton btnPhoto;

  @NonNull
  public final MaterialButton btnPrint;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llAmount;

  @NonNull
  public final LinearLayout llEndDate;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llStartDate;

  @NonNull
  public final RelativeLayout rlData;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStartDate;

  /**
   * Private, so bind is the only caller and all thirteen arguments are already known to be
   * non-null.
   */
  private RowSessionBinding(@NonNull CardView rootView, @NonNull MaterialButton btnPhoto,
      @NonNull MaterialButton btnPrint, @NonNull LinearLayout llAction,
      @NonNull LinearLayout llAmount, @NonNull LinearLayout llEndDate, @NonNull LinearLayout llName,
      @NonNull LinearLayout llStartDate, @NonNull RelativeLayout rlData, @NonNull TextView tvAction,
      @NonNull TextView tvAmount, @NonNull TextView tvEndDate, @NonNull TextView tvName,
      @NonNull TextView tvStartDate) {
    this.rootView = rootView;
    this.btnPhoto = btnPhoto;
    this.btnPrint = btnPrint;
    this.llAction = llAction;
    this.llAmount = llAmount;
    this.llEndDate = llEndDate;
    this.llName = llName;
    this.llStartDate = llStartDate;
    this.rlData = rlData;
    this.tvAction = tvAction;
    this.tvAmount = tvAmount;
    this.tvEndDate = tvEndDate;
    this.tvName = tvName;
    this.tvStartDate = tvStartDate;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot build layout params for the root, so it has none from a
    // container until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off here; passing the parent lets the inflater give the root layout
    // params suited to it, and the addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.row_session, parent, false);
    // When attachToParent is true the parent must be non-null, as addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSessionBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Because id is reassigned before each lookup, a break leaves it on the view that failed: if
    // btnPhoto, btnPrint and llAction are found but llAmount is not, the exception names llAmount,
    // and the nine views after it are never looked up.
    missingId: {
      id = R.id.btnPhoto;
      MaterialButton btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      MaterialButton btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.llAction;
      LinearLayout llAction = ViewBindings.findChildViewById(rootView, id);
      if (llAction == null) {
        break missingId;
      }

      id = R.id.llAmount;
      LinearLayout llAmount = ViewBindings.findChildViewById(rootView, id);
      if (llAmount == null) {
        break missingId;
      }

      id = R.id.llEndDate;
      LinearLayout llEndDate = ViewBindings.findChildViewById(rootView, id);
      if (llEndDate == null) {
        break missingId;
      }

      id = R.id.llName;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.llStartDate;
      LinearLayout llStartDate = ViewBindings.findChildViewById(rootView, id);
      if (llStartDate == null) {
        break missingId;
      }

      id = R.id.rlData;
      RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
      if (rlData == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvEndDate;
      TextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvStartDate;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      // The CardView cast is the only check on the root itself, so a root of another type throws
      // ClassCastException only after all thirteen children have been found.
      return new RowSessionBinding((CardView) rootView, btnPhoto, btnPrint, llAction, llAmount,
          llEndDate, llName, llStartDate, rlData, tvAction, tvAmount, tvEndDate, tvName,
          tvStartDate);
    }
    // getResourceName gives the package:type/entry form, so the message names the missing view
    // rather than showing a raw id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
