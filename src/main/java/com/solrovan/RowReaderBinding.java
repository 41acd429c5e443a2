/*
 * Wraps one inflated row_reader layout, keeping its CardView root and eleven required child views
 * in public final fields. Both inflate overloads end in bind, which looks each child up by
 * resource id in a fixed order. It calls the private constructor only after every lookup has
 * returned a view, so no field is ever null. The object holds no other state, and getRoot hands
 * back the same root view that bind received.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.slider.Slider;

public final class RowReaderBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, where it is cast to CardView; a root of another type throws
   * ClassCastException only after all eleven child lookups have passed.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox cbAutoConnect;

  @NonNull
  public final Button connectButton;

  @NonNull
  public final TextView deviceBatteryTextView;

  @NonNull
  public final ImageView deviceImageView;

  @NonNull
  public final TextView deviceModelTextView;

  @NonNull
  public final TextView deviceNameTextView;

  @NonNull
  public final Slider devicePowerSlider;

  @NonNull
  public final Button disconnectButton;

  @NonNull
  public final RelativeLayout llFirst;

  @NonNull
  public final LinearLayout llPower;

  @NonNull
  public final TextView tvReaderConnect;

  /**
   * Private, so bind is the only caller and every argument has already been checked against null;
   * each value is stored as given.
   */
  private RowReaderBinding(@NonNull CardView rootView, @NonNull CheckBox cbAutoConnect,
      @NonNull Button connectButton, @NonNull TextView deviceBatteryTextView,
      @NonNull ImageView deviceImageView, @NonNull TextView deviceModelTextView,
      @NonNull TextView deviceNameTextView, @NonNull Slider devicePowerSlider,
      @NonNull Button disconnectButton, @NonNull RelativeLayout llFirst,
      @NonNull LinearLayout llPower, @NonNull TextView tvReaderConnect) {
    this.rootView = rootView;
    this.cbAutoConnect = cbAutoConnect;
    this.connectButton = connectButton;
    this.deviceBatteryTextView = deviceBatteryTextView;
    this.deviceImageView = deviceImageView;
    this.deviceModelTextView = deviceModelTextView;
    this.deviceNameTextView = deviceNameTextView;
    this.devicePowerSlider = devicePowerSlider;
    this.disconnectButton = disconnectButton;
    this.llFirst = llFirst;
    this.llPower = llPower;
    this.tvReaderConnect = tvReaderConnect;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params from, so the root's
   * own layout attributes take effect only once a caller adds it to a parent.
   */
  @NonNull
  public static RowReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation always passes false for attaching; the parent is still given so the root gets
    // layout params that fit it, and the addView call below does the attaching instead.
    View root = inflater.inflate(R.layout.row_reader, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowReaderBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the one that failed: if
    // the checkbox is found but connect_button is not, id stays R.id.connect_button and the
    // message names that view. Only the first missing view in this order is reported.
    missingId: {
      id = R.id.cbAutoConnect;
      CheckBox cbAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (cbAutoConnect == null) {
        break missingId;
      }

      id = R.id.connect_button;
      Button connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.device_battery_text_view;
      TextView deviceBatteryTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceBatteryTextView == null) {
        break missingId;
      }

      id = R.id.device_image_view;
      ImageView deviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (deviceImageView == null) {
        break missingId;
      }

      id = R.id.device_model_text_view;
      TextView deviceModelTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceModelTextView == null) {
        break missingId;
      }

      id = R.id.device_name_text_view;
      TextView deviceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTextView == null) {
        break missingId;
      }

      id = R.id.device_power_slider;
      Slider devicePowerSlider = ViewBindings.findChildViewById(rootView, id);
      if (devicePowerSlider == null) {
        break missingId;
      }

      id = R.id.disconnect_button;
      Button disconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectButton == null) {
        break missingId;
      }

      id = R.id.llFirst;
      RelativeLayout llFirst = ViewBindings.findChildViewById(rootView, id);
      if (llFirst == null) {
        break missingId;
      }

      id = R.id.llPower;
      LinearLayout llPower = ViewBindings.findChildViewById(rootView, id);
      if (llPower == null) {
        break missingId;
      }

      id = R.id.tvReaderConnect;
      TextView tvReaderConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvReaderConnect == null) {
        break missingId;
      }

      return new RowReaderBinding((CardView) rootView, cbAutoConnect, connectButton,
          deviceBatteryTextView, deviceImageView, deviceModelTextView, deviceNameTextView,
          devicePowerSlider, disconnectButton, llFirst, llPower, tvReaderConnect);
    }
    // getResourceName returns the full package:type/entry name, so the exception shows the layout
    // id by name rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
