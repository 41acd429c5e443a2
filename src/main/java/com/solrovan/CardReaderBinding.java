/*
 * Binds the card_reader layout, whose root is a CardView, to ten typed fields: two Buttons, a
 * Material Slider, an ImageView, a RelativeLayout, a SwitchMaterial and four TextViews. Either
 * inflate overload builds the view tree and hands it to bind. bind resolves every id in a fixed
 * order and then either builds the object or throws, naming the first id it could not find.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Holds references only; callers read the slider value and switch state and react to the buttons
 * through these fields.
 */
public final class CardReaderBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnAdvancedSettings;

  @NonNull
  public final Button btnReaderRemove;

  /**
   * Field names are camel case while the layout ids are device_power_slider and reader_image_view,
   * so searching the layout for the field name will not find these two.
   */
  @NonNull
  public final Slider devicePowerSlider;

  @NonNull
  public final ImageView readerImageView;

  @NonNull
  public final RelativeLayout rlAdvancedSettings;

  @NonNull
  public final SwitchMaterial swAutoConnect;

  @NonNull
  public final TextView tvPowerTitle;

  @NonNull
  public final TextView tvReaderConnect;

  @NonNull
  public final TextView tvReaderMac;

  @NonNull
  public final TextView tvReaderName;

  private CardReaderBinding(@NonNull CardView rootView, @NonNull Button btnAdvancedSettings,
      @NonNull Button btnReaderRemove, @NonNull Slider devicePowerSlider,
      @NonNull ImageView readerImageView, @NonNull RelativeLayout rlAdvancedSettings,
      @NonNull SwitchMaterial swAutoConnect, @NonNull TextView tvPowerTitle,
      @NonNull TextView tvReaderConnect, @NonNull TextView tvReaderMac,
      @NonNull TextView tvReaderName) {
    this.rootView = rootView;
    this.btnAdvancedSettings = btnAdvancedSettings;
    this.btnReaderRemove = btnReaderRemove;
    this.devicePowerSlider = devicePowerSlider;
    this.readerImageView = readerImageView;
    this.rlAdvancedSettings = rlAdvancedSettings;
    this.swAutoConnect = swAutoConnect;
    this.tvPowerTitle = tvPowerTitle;
    this.tvReaderConnect = tvReaderConnect;
    this.tvReaderMac = tvReaderMac;
    this.tvReaderName = tvReaderName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and false, giving a detached card with no
    // parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that the returned view is the card itself and not the
    // parent, which is the view bind must receive.
    View root = inflater.inflate(R.layout.card_reader, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardReaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.btnAdvancedSettings;
      Button btnAdvancedSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAdvancedSettings == null) {
        break missingId;
      }

      id = R.id.btnReaderRemove;
      Button btnReaderRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnReaderRemove == null) {
        break missingId;
      }

      // Example: if device_power_slider were absent, both Button lookups succeed, id keeps
      // R.id.device_power_slider, and that resource's full name ends up in the error.
      id = R.id.device_power_slider;
      Slider devicePowerSlider = ViewBindings.findChildViewById(rootView, id);
      if (devicePowerSlider == null) {
        break missingId;
      }

      id = R.id.reader_image_view;
      ImageView readerImageView = ViewBindings.findChildViewById(rootView, id);
      if (readerImageView == null) {
        break missingId;
      }

      id = R.id.rlAdvancedSettings;
      RelativeLayout rlAdvancedSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlAdvancedSettings == null) {
        break missingId;
      }

      id = R.id.swAutoConnect;
      SwitchMaterial swAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (swAutoConnect == null) {
        break missingId;
      }

      id = R.id.tvPowerTitle;
      TextView tvPowerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerTitle == null) {
        break missingId;
      }

      id = R.id.tvReaderConnect;
      TextView tvReaderConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvReaderConnect == null) {
        break missingId;
      }

      id = R.id.tvReaderMac;
      TextView tvReaderMac = ViewBindings.findChildViewById(rootView, id);
      if (tvReaderMac == null) {
        break missingId;
      }

      id = R.id.tvReaderName;
      TextView tvReaderName = ViewBindings.findChildViewById(rootView, id);
      if (tvReaderName == null) {
        break missingId;
      }

      // Only reached after all ten lookups returned non-null; the cast requires the layout root to
      // be a CardView.
      return new CardReaderBinding((CardView) rootView, btnAdvancedSettings, btnReaderRemove,
          devicePowerSlider, readerImageView, rlAdvancedSettings, swAutoConnect, tvPowerTitle,
          tvReaderConnect, tvReaderMac, tvReaderName);
    }
    // id still holds the value assigned just before the failed lookup, so the name reported is
    // always that view's and never a later one's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
