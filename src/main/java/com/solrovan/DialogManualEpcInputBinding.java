/*
 * Holds the views of the dialog_manual_epc_input layout as final typed fields. Instances come from
 * inflate, which builds the tree and delegates to bind, or from bind on an existing tree. bind
 * resolves seven children by id, one after another. It stops at the first absent one and throws
 * with that id's resource name; otherwise it returns a binding whose fields are all set.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogManualEpcInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextInputEditText etQuantity;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout tilQuantity;

  @NonNull
  public final TextView tvManualDescription;

  @NonNull
  public final TextView tvProductInfo;

  /**
   * Reachable only from bind, after each view passed in has been found.
   */
  private DialogManualEpcInputBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull TextInputEditText etQuantity,
      @NonNull ProgressBar progressBar, @NonNull TextInputLayout tilQuantity,
      @NonNull TextView tvManualDescription, @NonNull TextView tvProductInfo) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.etQuantity = etQuantity;
    this.progressBar = progressBar;
    this.tilQuantity = tilQuantity;
    this.tvManualDescription = tvManualDescription;
    this.tvProductInfo = tvProductInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogManualEpcInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving placement of the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogManualEpcInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is inflated detached and added by
    // addView below, so the returned binding has the same root in both cases.
    View root = inflater.inflate(R.layout.dialog_manual_epc_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogManualEpcInputBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress; the error path below reads it to name the missing
    // view.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.etQuantity;
      TextInputEditText etQuantity = ViewBindings.findChildViewById(rootView, id);
      if (etQuantity == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Each lookup searches only below rootView. A null here, as for any other id, ends the block
      // and skips building the binding.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tilQuantity;
      TextInputLayout tilQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tilQuantity == null) {
        break missingId;
      }

      id = R.id.tvManualDescription;
      TextView tvManualDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvManualDescription == null) {
        break missingId;
      }

      id = R.id.tvProductInfo;
      TextView tvProductInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvProductInfo == null) {
        break missingId;
      }

      // The cast requires the tree's root to be a ConstraintLayout, or ClassCastException is
      // thrown.
      return new DialogManualEpcInputBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          etQuantity, progressBar, tilQuantity, tvManualDescription, tvProductInfo);
    }
    // Only a failed lookup gets here. Since lookups run in order, the message names the first
    // absent view, not all of them.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
