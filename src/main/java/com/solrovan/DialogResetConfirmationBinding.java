/*
 * Wraps the dialog_reset_confirmation layout, holding its two buttons, two dividers and two text
 * views as final fields. inflate creates the tree and hands it to bind. bind finds each view by id
 * and either returns the binding or throws naming the first id it could not find.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class DialogResetConfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind supplies every argument after checking it for null.
   */
  private DialogResetConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNegative, @NonNull Button btnPositive, @NonNull View divider,
      @NonNull View divider2, @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.divider = divider;
    this.divider2 = divider2;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResetConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves attaching the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResetConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and, when asked, added afterwards, so the value
    // passed to bind is the layout's root and not the parent.
    View root = inflater.inflate(R.layout.dialog_reset_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResetConfirmationBinding bind(@NonNull View rootView) {
    // Remembers the id being resolved so that a break leaves it pointing at the missing view.
    int id;
    missingId: {
      id = R.id.btnNegative;
      // Searches rootView's descendants only. A null result leaves the labelled block and skips
      // the remaining lookups.
      Button btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      Button btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Fails with ClassCastException unless the root is a ConstraintLayout.
      return new DialogResetConfirmationBinding((ConstraintLayout) rootView, btnNegative,
          btnPositive, divider, divider2, tvDescription, tvTitle);
    }
    // getResourceName converts the numeric id back into its resource name so the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
