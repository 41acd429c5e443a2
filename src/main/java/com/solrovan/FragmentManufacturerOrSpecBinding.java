/*
 * Binds the fragment_manufacturer_or_spec layout to typed fields for a Material auto-complete text
 * view, an extended floating action button and a TextInputLayout. Either inflate overload builds
 * the layout and delegates to bind, which creates the binding only when all three children are
 * present under the root. getRoot returns the ConstraintLayout container.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentManufacturerOrSpecBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. The public child fields stay non-null for the
   * binding's whole life because bind checks each one before construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final ExtendedFloatingActionButton btnDone;

  @NonNull
  public final TextInputLayout textInputLayout;

  private FragmentManufacturerOrSpecBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialAutoCompleteTextView autoCompleteTextView,
      @NonNull ExtendedFloatingActionButton btnDone, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.autoCompleteTextView = autoCompleteTextView;
    this.btnDone = btnDone;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManufacturerOrSpecBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent, so no container layout params are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManufacturerOrSpecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root, which bind expects; the parent,
    // if any, only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_manufacturer_or_spec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManufacturerOrSpecBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.autoCompleteTextView;
      // Lookup order decides which missing view is reported: if autoCompleteTextView and btnDone
      // are both absent, the break happens at the first, and only that id is named.
      MaterialAutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.btnDone;
      ExtendedFloatingActionButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      return new FragmentManufacturerOrSpecBinding((ConstraintLayout) rootView,
          autoCompleteTextView, btnDone, textInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
