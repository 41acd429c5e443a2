/*
 * Wraps the card_tcp_server layout, a CardView holding IP and port inputs, a connect Button, a
 * SwitchMaterial and several labels, in an object with one final field per child view. inflate
 * builds the tree and delegates to bind. bind resolves thirteen ids in turn and calls the private
 * constructor only when all of them are present; otherwise it throws, naming the first absent id.
 * Callers read and set text through the fields, and nothing here checks the IP or port values.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class CardTcpServerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnConnect;

  /**
   * etIp and tlIp are different views with their own ids and are looked up separately in bind; the
   * text typed by the user is read from the TextInputEditText.
   */
  @NonNull
  public final TextInputEditText etIp;

  @NonNull
  public final TextInputEditText etPort;

  @NonNull
  public final LinearLayout llData;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final LinearLayout llIp;

  @NonNull
  public final LinearLayout llPort;

  @NonNull
  public final SwitchMaterial swReaderMode;

  @NonNull
  public final TextInputLayout tlIp;

  @NonNull
  public final TextInputLayout tlPort;

  @NonNull
  public final TextView tvIp;

  @NonNull
  public final TextView tvPort;

  @NonNull
  public final TextView tvReaderConnect;

  /**
   * Stores the views exactly as bind found them; no view is checked or changed here.
   */
  private CardTcpServerBinding(@NonNull CardView rootView, @NonNull Button btnConnect,
      @NonNull TextInputEditText etIp, @NonNull TextInputEditText etPort,
      @NonNull LinearLayout llData, @NonNull LinearLayout llInput, @NonNull LinearLayout llIp,
      @NonNull LinearLayout llPort, @NonNull SwitchMaterial swReaderMode,
      @NonNull TextInputLayout tlIp, @NonNull TextInputLayout tlPort, @NonNull TextView tvIp,
      @NonNull TextView tvPort, @NonNull TextView tvReaderConnect) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.etIp = etIp;
    this.etPort = etPort;
    this.llData = llData;
    this.llInput = llInput;
    this.llIp = llIp;
    this.llPort = llPort;
    this.swReaderMode = swReaderMode;
    this.tlIp = tlIp;
    this.tlPort = tlPort;
    this.tvIp = tvIp;
    this.tvPort = tvPort;
    this.tvReaderConnect = tvReaderConnect;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardTcpServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the card is detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardTcpServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so that root is the card, not the parent, before
    // bind casts it to CardView.
    View root = inflater.inflate(R.layout.card_tcp_server, parent, false);
    // Needs a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below; the first null ends the search, so at most one id is ever
   * reported even if several views are absent.
   */
  @NonNull
  public static CardTcpServerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.btnConnect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.etIp;
      TextInputEditText etIp = ViewBindings.findChildViewById(rootView, id);
      if (etIp == null) {
        break missingId;
      }

      id = R.id.etPort;
      TextInputEditText etPort = ViewBindings.findChildViewById(rootView, id);
      if (etPort == null) {
        break missingId;
      }

      id = R.id.llData;
      LinearLayout llData = ViewBindings.findChildViewById(rootView, id);
      if (llData == null) {
        break missingId;
      }

      id = R.id.llInput;
      LinearLayout llInput = ViewBindings.findChildViewById(rootView, id);
      if (llInput == null) {
        break missingId;
      }

      id = R.id.llIp;
      LinearLayout llIp = ViewBindings.findChildViewById(rootView, id);
      if (llIp == null) {
        break missingId;
      }

      id = R.id.llPort;
      LinearLayout llPort = ViewBindings.findChildViewById(rootView, id);
      if (llPort == null) {
        break missingId;
      }

      id = R.id.swReaderMode;
      SwitchMaterial swReaderMode = ViewBindings.findChildViewById(rootView, id);
      if (swReaderMode == null) {
        break missingId;
      }

      id = R.id.tlIp;
      TextInputLayout tlIp = ViewBindings.findChildViewById(rootView, id);
      if (tlIp == null) {
        break missingId;
      }

      // Example: a layout without tlPort gets through nine lookups, btnConnect to tlIp, then
      // breaks with id set to R.id.tlPort, and the lookups for tvIp, tvPort and tvReaderConnect
      // never run.
      id = R.id.tlPort;
      TextInputLayout tlPort = ViewBindings.findChildViewById(rootView, id);
      if (tlPort == null) {
        break missingId;
      }

      id = R.id.tvIp;
      TextView tvIp = ViewBindings.findChildViewById(rootView, id);
      if (tvIp == null) {
        break missingId;
      }

      id = R.id.tvPort;
      TextView tvPort = ViewBindings.findChildViewById(rootView, id);
      if (tvPort == null) {
        break missingId;
      }

      id = R.id.tvReaderConnect;
      TextView tvReaderConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvReaderConnect == null) {
        break missingId;
      }

      // The root cast requires a CardView; if the root has another type, this throws
      // ClassCastException even when all thirteen children were found.
      return new CardTcpServerBinding((CardView) rootView, btnConnect, etIp, etPort, llData, llInput,
          llIp, llPort, swReaderMode, tlIp, tlPort, tvIp, tvPort, tvReaderConnect);
    }
    // Converts the stored id into its full resource name for the message; an id unknown to these
    // resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
