/*
 * Binds the item_service_device layout, a MaterialCardView with a button and a text view, to typed
 * fields for one device card. inflate builds the tree and bind resolves btnConnect and
 * tvServiceName. It returns the binding only when both exist and otherwise throws a
 * NullPointerException with the missing id's name.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemServiceDeviceBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Found as a Button, so the view with that id must be a Button or a subclass, or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final Button btnConnect;

  @NonNull
  public final TextView tvServiceName;

  private ItemServiceDeviceBinding(@NonNull MaterialCardView rootView, @NonNull Button btnConnect,
      @NonNull TextView tvServiceName) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.tvServiceName = tvServiceName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true, so the returned root, not the parent,
    // reaches bind.
    View root = inflater.inflate(R.layout.item_service_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnConnect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.tvServiceName;
      TextView tvServiceName = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceName == null) {
        break missingId;
      }

      // rootView must be a MaterialCardView; any other root type fails this cast.
      return new ItemServiceDeviceBinding((MaterialCardView) rootView, btnConnect, tvServiceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
