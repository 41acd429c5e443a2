/*
 * Binds the popup_address_info layout, a LinearLayout holding a single ListView, to a typed field.
 * inflate builds the tree and bind finds lvAddress. bind returns the binding, or throws a
 * NullPointerException naming that id when it is absent.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class PopupAddressInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvAddress;

  /**
   * Private, so a PopupAddressInfoBinding only exists after bind has found lvAddress.
   */
  private PopupAddressInfoBinding(@NonNull LinearLayout rootView, @NonNull ListView lvAddress) {
    this.rootView = rootView;
    this.lvAddress = lvAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAddressInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAddressInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout params type apply to the root, while attach false keeps the
    // return value as the root for bind.
    View root = inflater.inflate(R.layout.popup_address_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAddressInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // With only one required view, a break here always leads to a message naming lvAddress.
      id = R.id.lvAddress;
      ListView lvAddress = ViewBindings.findChildViewById(rootView, id);
      if (lvAddress == null) {
        break missingId;
      }

      return new PopupAddressInfoBinding((LinearLayout) rootView, lvAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
