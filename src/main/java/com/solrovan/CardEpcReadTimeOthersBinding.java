/*
 * Gives typed access to the views of the card_epc_read_time_others layout, so callers can use them
 * without looking each one up by id. Both inflate overloads build the view tree from that layout
 * and hand it to bind. bind also works on a tree inflated elsewhere: it finds twelve child views
 * by id, stops at the first one that is missing, and otherwise builds the binding through the
 * private constructor. The children form three groups (PhotoLog, ProductControl and RemoteReader),
 * each with an edit text, a linear layout, a switch and a text input layout.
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

public final class CardEpcReadTimeOthersBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; bind stores the same object here and in
   * cvPartAntenna.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Not a separate child view: bind fills it with the root cast to CardView, so it always refers
   * to the same card as getRoot.
   */
  @NonNull
  public final CardView cvPartAntenna;

  @NonNull
  public final TextInputEditText etPhotoLog;

  @NonNull
  public final TextInputEditText etProductControl;

  @NonNull
  public final TextInputEditText etRemoteReader;

  @NonNull
  public final LinearLayout llPhotoLog;

  @NonNull
  public final LinearLayout llProductControl;

  @NonNull
  public final LinearLayout llRemoteReader;

  @NonNull
  public final SwitchMaterial swPhotoLog;

  @NonNull
  public final SwitchMaterial swProductControl;

  @NonNull
  public final SwitchMaterial swRemoteReader;

  @NonNull
  public final TextInputLayout tlPhotoLog;

  @NonNull
  public final TextInputLayout tlProductControl;

  @NonNull
  public final TextInputLayout tlRemoteReader;

  /**
   * Private, so instances come only from bind and only after every required child has been found;
   * references are stored exactly as passed.
   */
  private CardEpcReadTimeOthersBinding(@NonNull CardView rootView, @NonNull CardView cvPartAntenna,
      @NonNull TextInputEditText etPhotoLog, @NonNull TextInputEditText etProductControl,
      @NonNull TextInputEditText etRemoteReader, @NonNull LinearLayout llPhotoLog,
      @NonNull LinearLayout llProductControl, @NonNull LinearLayout llRemoteReader,
      @NonNull SwitchMaterial swPhotoLog, @NonNull SwitchMaterial swProductControl,
      @NonNull SwitchMaterial swRemoteReader, @NonNull TextInputLayout tlPhotoLog,
      @NonNull TextInputLayout tlProductControl, @NonNull TextInputLayout tlRemoteReader) {
    this.rootView = rootView;
    this.cvPartAntenna = cvPartAntenna;
    this.etPhotoLog = etPhotoLog;
    this.etProductControl = etProductControl;
    this.etRemoteReader = etRemoteReader;
    this.llPhotoLog = llPhotoLog;
    this.llProductControl = llProductControl;
    this.llRemoteReader = llRemoteReader;
    this.swPhotoLog = swPhotoLog;
    this.swProductControl = swProductControl;
    this.swRemoteReader = swRemoteReader;
    this.tlPhotoLog = tlPhotoLog;
    this.tlProductControl = tlProductControl;
    this.tlRemoteReader = tlRemoteReader;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardEpcReadTimeOthersBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no attach, so the root gets no layout params from a parent and
    // the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardEpcReadTimeOthersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can derive layout params from it
    // while this method decides whether to add the view; the layout's root must be a CardView or
    // bind's cast fails.
    View root = inflater.inflate(R.layout.card_epc_read_time_others, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardEpcReadTimeOthersBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is then reported.
    int id;
    missingId: {
      // Throws ClassCastException before any child lookup if the view passed in is not a CardView.
      CardView cvPartAntenna = (CardView) rootView;

      id = R.id.etPhotoLog;
      // findChildViewById searches below the root, so a matching id anywhere inside the card
      // satisfies the check, not only on a direct child.
      TextInputEditText etPhotoLog = ViewBindings.findChildViewById(rootView, id);
      if (etPhotoLog == null) {
        break missingId;
      }

      id = R.id.etProductControl;
      TextInputEditText etProductControl = ViewBindings.findChildViewById(rootView, id);
      if (etProductControl == null) {
        break missingId;
      }

      id = R.id.etRemoteReader;
      TextInputEditText etRemoteReader = ViewBindings.findChildViewById(rootView, id);
      if (etRemoteReader == null) {
        break missingId;
      }

      id = R.id.llPhotoLog;
      LinearLayout llPhotoLog = ViewBindings.findChildViewById(rootView, id);
      if (llPhotoLog == null) {
        break missingId;
      }

      id = R.id.llProductControl;
      LinearLayout llProductControl = ViewBindings.findChildViewById(rootView, id);
      if (llProductControl == null) {
        break missingId;
      }

      id = R.id.llRemoteReader;
      LinearLayout llRemoteReader = ViewBindings.findChildViewById(rootView, id);
      if (llRemoteReader == null) {
        break missingId;
      }

      id = R.id.swPhotoLog;
      SwitchMaterial swPhotoLog = ViewBindings.findChildViewById(rootView, id);
      if (swPhotoLog == null) {
        break missingId;
      }

      id = R.id.swProductControl;
      SwitchMaterial swProductControl = ViewBindings.findChildViewById(rootView, id);
      if (swProductControl == null) {
        break missingId;
      }

      id = R.id.swRemoteReader;
      SwitchMaterial swRemoteReader = ViewBindings.findChildViewById(rootView, id);
      if (swRemoteReader == null) {
        break missingId;
      }

      id = R.id.tlPhotoLog;
      TextInputLayout tlPhotoLog = ViewBindings.findChildViewById(rootView, id);
      if (tlPhotoLog == null) {
        break missingId;
      }

      id = R.id.tlProductControl;
      TextInputLayout tlProductControl = ViewBindings.findChildViewById(rootView, id);
      if (tlProductControl == null) {
        break missingId;
      }

      id = R.id.tlRemoteReader;
      TextInputLayout tlRemoteReader = ViewBindings.findChildViewById(rootView, id);
      if (tlRemoteReader == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root goes in twice, as rootView and as
      // cvPartAntenna.
      return new CardEpcReadTimeOthersBinding((CardView) rootView, cvPartAntenna, etPhotoLog,
          etProductControl, etRemoteReader, llPhotoLog, llProductControl, llRemoteReader,
          swPhotoLog, swProductControl, swRemoteReader, tlPhotoLog, tlProductControl,
          tlRemoteReader);
    }
    // Turns the numeric id left by the failed lookup into its full resource name, of the form
    // package:id/etProductControl, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning null means a layout missing any required view is caught at
    // bind time, not later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
