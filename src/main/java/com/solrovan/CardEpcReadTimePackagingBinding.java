/*
 * Binds the card_epc_read_time_packaging layout to typed fields so code can reach its controls
 * directly. inflate builds the tree from the layout and always ends in bind, which can also take a
 * tree inflated elsewhere. bind checks twelve children in a fixed order, from the edit texts to
 * the text input layouts, and throws naming the first id it cannot find; only when all are present
 * does the private constructor run. The children form three groups (AddressPackaging,
 * OrderPackaging and PoolPackaging), each with an edit text, a linear layout, a switch and a text
 * input layout, and the card itself serves as the root.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class CardEpcReadTimePackagingBinding implements ViewBinding {
  /**
   * The card at the top of the bound tree; getRoot returns it, and it is the same object as
   * cvPartAntenna.
   */
  @NonNull
  private final CardView rootView;

  /**
   * bind assigns the root view itself here, cast to CardView, rather than looking up a child with
   * this id.
   */
  @NonNull
  public final CardView cvPartAntenna;

  @NonNull
  public final TextInputEditText etAddressPackaging;

  @NonNull
  public final TextInputEditText etOrderPackaging;

  @NonNull
  public final TextInputEditText etPoolPackaging;

  @NonNull
  public final LinearLayout llAddressPackaging;

  @NonNull
  public final LinearLayout llOrderPackaging;

  @NonNull
  public final LinearLayout llPoolPackaging;

  @NonNull
  public final SwitchMaterial swAddressPackaging;

  @NonNull
  public final SwitchMaterial swOrderPackaging;

  @NonNull
  public final SwitchMaterial swPoolPackaging;

  @NonNull
  public final TextInputLayout tlAddressPackaging;

  @NonNull
  public final TextInputLayout tlOrderPackaging;

  @NonNull
  public final TextInputLayout tlPoolPackaging;

  /**
   * Only bind calls this, after confirming every child exists, so no field is ever left null; the
   * arguments are stored unchanged.
   */
  private CardEpcReadTimePackagingBinding(@NonNull CardView rootView,
      @NonNull CardView cvPartAntenna, @NonNull TextInputEditText etAddressPackaging,
      @NonNull TextInputEditText etOrderPackaging, @NonNull TextInputEditText etPoolPackaging,
      @NonNull LinearLayout llAddressPackaging, @NonNull LinearLayout llOrderPackaging,
      @NonNull LinearLayout llPoolPackaging, @NonNull SwitchMaterial swAddressPackaging,
      @NonNull SwitchMaterial swOrderPackaging, @NonNull SwitchMaterial swPoolPackaging,
      @NonNull TextInputLayout tlAddressPackaging, @NonNull TextInputLayout tlOrderPackaging,
      @NonNull TextInputLayout tlPoolPackaging) {
    this.rootView = rootView;
    this.cvPartAntenna = cvPartAntenna;
    this.etAddressPackaging = etAddressPackaging;
    this.etOrderPackaging = etOrderPackaging;
    this.etPoolPackaging = etPoolPackaging;
    this.llAddressPackaging = llAddressPackaging;
    this.llOrderPackaging = llOrderPackaging;
    this.llPoolPackaging = llPoolPackaging;
    this.swAddressPackaging = swAddressPackaging;
    this.swOrderPackaging = swOrderPackaging;
    this.swPoolPackaging = swPoolPackaging;
    this.tlAddressPackaging = tlAddressPackaging;
    this.tlOrderPackaging = tlOrderPackaging;
    this.tlPoolPackaging = tlPoolPackaging;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardEpcReadTimePackagingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must place the returned root
    // in a hierarchy and the root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardEpcReadTimePackagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation but is not attached to here, so the flag
    // below decides whether addView runs; inflating a layout whose root is not a CardView makes
    // bind throw.
    View root = inflater.inflate(R.layout.card_epc_read_time_packaging, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same checks as a direct bind call, so an inflated layout missing a required view
    // throws here too.
    return bind(root);
  }

  @NonNull
  public static CardEpcReadTimePackagingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is then reported.
    int id;
    missingId: {
      // Done first, so a root that is not a CardView throws ClassCastException before any id is
      // checked.
      CardView cvPartAntenna = (CardView) rootView;

      id = R.id.etAddressPackaging;
      // The search covers all descendants of the root, not just its direct children, and returns
      // null when no view has the id.
      TextInputEditText etAddressPackaging = ViewBindings.findChildViewById(rootView, id);
      if (etAddressPackaging == null) {
        break missingId;
      }

      id = R.id.etOrderPackaging;
      TextInputEditText etOrderPackaging = ViewBindings.findChildViewById(rootView, id);
      if (etOrderPackaging == null) {
        break missingId;
      }

      id = R.id.etPoolPackaging;
      TextInputEditText etPoolPackaging = ViewBindings.findChildViewById(rootView, id);
      if (etPoolPackaging == null) {
        break missingId;
      }

      id = R.id.llAddressPackaging;
      LinearLayout llAddressPackaging = ViewBindings.findChildViewById(rootView, id);
      if (llAddressPackaging == null) {
        break missingId;
      }

      id = R.id.llOrderPackaging;
      LinearLayout llOrderPackaging = ViewBindings.findChildViewById(rootView, id);
      if (llOrderPackaging == null) {
        break missingId;
      }

      id = R.id.llPoolPackaging;
      LinearLayout llPoolPackaging = ViewBindings.findChildViewById(rootView, id);
      if (llPoolPackaging == null) {
        break missingId;
      }

      id = R.id.swAddressPackaging;
      SwitchMaterial swAddressPackaging = ViewBindings.findChildViewById(rootView, id);
      if (swAddressPackaging == null) {
        break missingId;
      }

      id = R.id.swOrderPackaging;
      SwitchMaterial swOrderPackaging = ViewBindings.findChildViewById(rootView, id);
      if (swOrderPackaging == null) {
        break missingId;
      }

      id = R.id.swPoolPackaging;
      SwitchMaterial swPoolPackaging = ViewBindings.findChildViewById(rootView, id);
      if (swPoolPackaging == null) {
        break missingId;
      }

      id = R.id.tlAddressPackaging;
      TextInputLayout tlAddressPackaging = ViewBindings.findChildViewById(rootView, id);
      if (tlAddressPackaging == null) {
        break missingId;
      }

      id = R.id.tlOrderPackaging;
      TextInputLayout tlOrderPackaging = ViewBindings.findChildViewById(rootView, id);
      if (tlOrderPackaging == null) {
        break missingId;
      }

      id = R.id.tlPoolPackaging;
      TextInputLayout tlPoolPackaging = ViewBindings.findChildViewById(rootView, id);
      if (tlPoolPackaging == null) {
        break missingId;
      }

      // Runs only if none of the twelve lookups broke out of the block; the root is passed both as
      // rootView and as cvPartAntenna.
      return new CardEpcReadTimePackagingBinding((CardView) rootView, cvPartAntenna,
          etAddressPackaging, etOrderPackaging, etPoolPackaging, llAddressPackaging,
          llOrderPackaging, llPoolPackaging, swAddressPackaging, swOrderPackaging, swPoolPackaging,
          tlAddressPackaging, tlOrderPackaging, tlPoolPackaging);
    }
    // id still holds the id of the lookup that failed, for example R.id.swOrderPackaging if the
    // first six were found, and getResourceName expands it to a readable package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced; the message
    // carries the missing view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
