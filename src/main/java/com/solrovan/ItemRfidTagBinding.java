/*
 * Binds the item_rfid_tag layout, a ConstraintLayout holding tvEpc and tvReadCount, to typed
 * fields. inflate builds the tree and bind finds both children. It returns the binding or throws a
 * NullPointerException with the resource name of the first missing id.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class ItemRfidTagBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvEpc;

  @NonNull
  public final TextView tvReadCount;

  private ItemRfidTagBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvEpc,
      @NonNull TextView tvReadCount) {
    this.rootView = rootView;
    this.tvEpc = tvEpc;
    this.tvReadCount = tvReadCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRfidTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRfidTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rfid_tag, parent, false);
    // Only taken with attachToParent true, which requires parent to be non-null; addView attaches
    // the same root that bind then receives.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRfidTagBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With tvEpc absent, the break happens before id is set to tvReadCount, so the message names
    // tvEpc whatever the state of tvReadCount.
    missingId: {
      id = R.id.tvEpc;
      TextView tvEpc = ViewBindings.findChildViewById(rootView, id);
      if (tvEpc == null) {
        break missingId;
      }

      id = R.id.tvReadCount;
      TextView tvReadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReadCount == null) {
        break missingId;
      }

      return new ItemRfidTagBinding((ConstraintLayout) rootView, tvEpc, tvReadCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
