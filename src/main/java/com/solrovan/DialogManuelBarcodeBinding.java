/*
 * Binds the twelve child views of the dialog_manuel_barcode layout, among them a switch and a
 * material button, to final fields. inflate creates the tree from the layout and calls bind. bind
 * alone checks the tree: it looks each child up by id and gives up at the first missing one with a
 * NullPointerException naming it. A binding therefore exists only when every field holds a real
 * view, and nothing in it changes after construction.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogManuelBarcodeBinding implements ViewBinding {
  /**
   * Private and read through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  /**
   * Typed as MaterialButton rather than Button, so material-specific setters are available without
   * a cast.
   */
  @NonNull
  public final MaterialButton btnQRLogin;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  /**
   * Typed SwitchMaterial, so callers can read and set its checked state directly.
   */
  @NonNull
  public final SwitchMaterial switchEpcBarcode;

  @NonNull
  public final TextInputEditText textInputEditText;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvOr;

  @NonNull
  public final TextView tvSwitchDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and only once all twelve views have been resolved.
   */
  private DialogManuelBarcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNegative, @NonNull Button btnPositive, @NonNull MaterialButton btnQRLogin,
      @NonNull View divider, @NonNull View divider2, @NonNull SwitchMaterial switchEpcBarcode,
      @NonNull TextInputEditText textInputEditText, @NonNull TextInputLayout textInputLayout,
      @NonNull TextView tvDescription, @NonNull TextView tvOr,
      @NonNull TextView tvSwitchDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.btnQRLogin = btnQRLogin;
    this.divider = divider;
    this.divider2 = divider2;
    this.switchEpcBarcode = switchEpcBarcode;
    this.textInputEditText = textInputEditText;
    this.textInputLayout = textInputLayout;
    this.tvDescription = tvDescription;
    this.tvOr = tvOr;
    this.tvSwitchDescription = tvSwitchDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogManuelBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogManuelBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent,
    // which is what bind must receive. The parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_manuel_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogManuelBarcodeBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the failure path can report which id it was.
    int id;
    missingId: {
      id = R.id.btnNegative;
      Button btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      Button btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.btnQRLogin;
      // The generic result type is inferred from the variable. A view with this id but an
      // incompatible class would therefore fail at this assignment with ClassCastException rather
      // than return null.
      MaterialButton btnQRLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnQRLogin == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      // divider and divider2 are separate ids, and both must be present even though they share a
      // type.
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.switchEpcBarcode;
      SwitchMaterial switchEpcBarcode = ViewBindings.findChildViewById(rootView, id);
      if (switchEpcBarcode == null) {
        break missingId;
      }

      id = R.id.textInputEditText;
      TextInputEditText textInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvOr;
      TextView tvOr = ViewBindings.findChildViewById(rootView, id);
      if (tvOr == null) {
        break missingId;
      }

      id = R.id.tvSwitchDescription;
      TextView tvSwitchDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the root itself to be a ConstraintLayout, otherwise ClassCastException is thrown.
      return new DialogManuelBarcodeBinding((ConstraintLayout) rootView, btnNegative, btnPositive,
          btnQRLogin, divider, divider2, switchEpcBarcode, textInputEditText, textInputLayout,
          tvDescription, tvOr, tvSwitchDescription, tvTitle);
    }
    // Reached only after a break. The message carries the full resource name of the first id, in
    // lookup order, that no child had.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
