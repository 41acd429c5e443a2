/*
 * Binds the item_battery layout, a FrameLayout root with an ImageView and a TextView, to typed
 * fields. The inflate overloads create the view and call bind. bind finds both children before it
 * constructs the binding, so neither field is null afterwards. A missing child makes it throw
 * instead.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class ItemBatteryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBatteryLevel;

  @NonNull
  public final TextView tvBatteryLevel;

  /**
   * Private, so every instance comes from bind with both views resolved.
   */
  private ItemBatteryBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBatteryLevel,
      @NonNull TextView tvBatteryLevel) {
    this.rootView = rootView;
    this.ivBatteryLevel = ivBatteryLevel;
    this.tvBatteryLevel = tvBatteryLevel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done separately below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_battery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBatteryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // ivBatteryLevel is checked before tvBatteryLevel, so if both are absent the message names
    // ivBatteryLevel.
    missingId: {
      id = R.id.ivBatteryLevel;
      ImageView ivBatteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryLevel == null) {
        break missingId;
      }

      id = R.id.tvBatteryLevel;
      TextView tvBatteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryLevel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ItemBatteryBinding((FrameLayout) rootView, ivBatteryLevel, tvBatteryLevel);
    }
    // id holds the lookup that broke out, and its resource name goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
