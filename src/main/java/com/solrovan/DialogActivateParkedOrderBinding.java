/*
 * Binds the dialog_activate_parked_order layout, rooted at a ConstraintLayout, to fourteen typed
 * child views: two Buttons, a nested CardView, a divider and ten TextViews. inflate creates the
 * tree and calls bind, which checks each id in a fixed order and throws at the first one missing.
 * When all are present, bind passes them, with the root, to the private constructor. The object
 * holds only references, so setting the order text and handling the two buttons happen through its
 * fields.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class DialogActivateParkedOrderBinding implements ViewBinding {
  /**
   * getRoot returns this typed as ConstraintLayout, so callers can use it without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnActivate;

  @NonNull
  public final Button btnCancel;

  /**
   * A CardView inside the tree, distinct from the root, which is a ConstraintLayout.
   */
  @NonNull
  public final CardView cardOrderInfo;

  /**
   * Typed as plain View, so the lookup accepts any class the layout gives divider1 and can never
   * fail a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddressLabel;

  @NonNull
  public final TextView tvOrderDate;

  @NonNull
  public final TextView tvOrderDateLabel;

  @NonNull
  public final TextView tvOrderNumber;

  @NonNull
  public final TextView tvOrderNumberLabel;

  @NonNull
  public final TextView tvParkedBy;

  @NonNull
  public final TextView tvParkedByLabel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarning;

  /**
   * Only stores its arguments; every null check has already happened in bind.
   */
  private DialogActivateParkedOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnActivate, @NonNull Button btnCancel, @NonNull CardView cardOrderInfo,
      @NonNull View divider1, @NonNull TextView tvAddress, @NonNull TextView tvAddressLabel,
      @NonNull TextView tvOrderDate, @NonNull TextView tvOrderDateLabel,
      @NonNull TextView tvOrderNumber, @NonNull TextView tvOrderNumberLabel,
      @NonNull TextView tvParkedBy, @NonNull TextView tvParkedByLabel, @NonNull TextView tvTitle,
      @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.btnActivate = btnActivate;
    this.btnCancel = btnCancel;
    this.cardOrderInfo = cardOrderInfo;
    this.divider1 = divider1;
    this.tvAddress = tvAddress;
    this.tvAddressLabel = tvAddressLabel;
    this.tvOrderDate = tvOrderDate;
    this.tvOrderDateLabel = tvOrderDateLabel;
    this.tvOrderNumber = tvOrderNumber;
    this.tvOrderNumberLabel = tvOrderNumberLabel;
    this.tvParkedBy = tvParkedBy;
    this.tvParkedByLabel = tvParkedByLabel;
    this.tvTitle = tvTitle;
    this.tvWarning = tvWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivateParkedOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, leaving the root detached and without parent-based
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivateParkedOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the ConstraintLayout itself, which bind expects,
    // rather than the parent.
    View root = inflater.inflate(R.layout.dialog_activate_parked_order, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds these ids; a view found with an incompatible class throws
   * ClassCastException at its assignment rather than the missing-view error.
   */
  @NonNull
  public static DialogActivateParkedOrderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.btnActivate;
      Button btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.cardOrderInfo;
      CardView cardOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardOrderInfo == null) {
        break missingId;
      }

      // Because the local is a View, only absence can stop this step, never the view's class.
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvAddressLabel;
      TextView tvAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressLabel == null) {
        break missingId;
      }

      id = R.id.tvOrderDate;
      TextView tvOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderDate == null) {
        break missingId;
      }

      id = R.id.tvOrderDateLabel;
      TextView tvOrderDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderDateLabel == null) {
        break missingId;
      }

      id = R.id.tvOrderNumber;
      TextView tvOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNumber == null) {
        break missingId;
      }

      id = R.id.tvOrderNumberLabel;
      TextView tvOrderNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNumberLabel == null) {
        break missingId;
      }

      id = R.id.tvParkedBy;
      TextView tvParkedBy = ViewBindings.findChildViewById(rootView, id);
      if (tvParkedBy == null) {
        break missingId;
      }

      id = R.id.tvParkedByLabel;
      TextView tvParkedByLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvParkedByLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Example: if only tvWarning were absent, thirteen lookups succeed, id ends as
      // R.id.tvWarning, and bind throws naming it instead of returning.
      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // Runs only when all fourteen lookups succeeded; the cast needs the layout root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new DialogActivateParkedOrderBinding((ConstraintLayout) rootView, btnActivate,
          btnCancel, cardOrderInfo, divider1, tvAddress, tvAddressLabel, tvOrderDate,
          tvOrderDateLabel, tvOrderNumber, tvOrderNumberLabel, tvParkedBy, tvParkedByLabel, tvTitle,
          tvWarning);
    }
    // id still holds the last value assigned before the break, so the message names exactly the
    // view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
