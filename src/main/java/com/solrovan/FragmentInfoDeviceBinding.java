/*
 * Binds the device information layout: a ScrollView root and twenty-three required TextViews. Both
 * inflate overloads inflate the layout and hand the root to bind. bind looks up each TextView in a
 * fixed order, stops at the first missing one and throws NullPointerException naming its resource,
 * and otherwise passes all of them to the private constructor. The views are exposed as public
 * final fields for other code to read directly; nothing here sets any text.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentInfoDeviceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvBluetooth;

  @NonNull
  public final TextView tvBoard;

  @NonNull
  public final TextView tvBootloader;

  @NonNull
  public final TextView tvBrand;

  @NonNull
  public final TextView tvCPU;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvDisplay;

  @NonNull
  public final TextView tvHardware;

  @NonNull
  public final TextView tvMacAddress;

  @NonNull
  public final TextView tvMacAddressFromInterface;

  @NonNull
  public final TextView tvManufacturer;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvProduct;

  @NonNull
  public final TextView tvSDKVersion;

  @NonNull
  public final TextView tvScreen;

  @NonNull
  public final TextView tvSensors;

  @NonNull
  public final TextView tvSerial;

  @NonNull
  public final TextView tvStorage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalRAM;

  @NonNull
  public final TextView tvVersionRelease;

  /**
   * All twenty-three view parameters share the type TextView, so the compiler cannot catch a
   * swapped argument; the order here must match the call in bind, or fields would point at the
   * wrong views.
   */
  private FragmentInfoDeviceBinding(@NonNull ScrollView rootView, @NonNull TextView tvBattery,
      @NonNull TextView tvBluetooth, @NonNull TextView tvBoard, @NonNull TextView tvBootloader,
      @NonNull TextView tvBrand, @NonNull TextView tvCPU, @NonNull TextView tvCamera,
      @NonNull TextView tvDevice, @NonNull TextView tvDisplay, @NonNull TextView tvHardware,
      @NonNull TextView tvMacAddress, @NonNull TextView tvMacAddressFromInterface,
      @NonNull TextView tvManufacturer, @NonNull TextView tvModel, @NonNull TextView tvProduct,
      @NonNull TextView tvSDKVersion, @NonNull TextView tvScreen, @NonNull TextView tvSensors,
      @NonNull TextView tvSerial, @NonNull TextView tvStorage, @NonNull TextView tvTitle,
      @NonNull TextView tvTotalRAM, @NonNull TextView tvVersionRelease) {
    this.rootView = rootView;
    this.tvBattery = tvBattery;
    this.tvBluetooth = tvBluetooth;
    this.tvBoard = tvBoard;
    this.tvBootloader = tvBootloader;
    this.tvBrand = tvBrand;
    this.tvCPU = tvCPU;
    this.tvCamera = tvCamera;
    this.tvDevice = tvDevice;
    this.tvDisplay = tvDisplay;
    this.tvHardware = tvHardware;
    this.tvMacAddress = tvMacAddress;
    this.tvMacAddressFromInterface = tvMacAddressFromInterface;
    this.tvManufacturer = tvManufacturer;
    this.tvModel = tvModel;
    this.tvProduct = tvProduct;
    this.tvSDKVersion = tvSDKVersion;
    this.tvScreen = tvScreen;
    this.tvSensors = tvSensors;
    this.tvSerial = tvSerial;
    this.tvStorage = tvStorage;
    this.tvTitle = tvTitle;
    this.tvTotalRAM = tvTotalRAM;
    this.tvVersionRelease = tvVersionRelease;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The same ScrollView passed to the constructor; every TextView field was found by searching
    // beneath it.
    return rootView;
  }

  @NonNull
  public static FragmentInfoDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the caller must add getRoot() to a container itself
    // if it is to be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lets the inflater give the root layout params; attaching happens separately and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_info_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view still throws even though the root is already
    // in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentInfoDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This order decides which id is reported when several views are missing: uppercase sorts
      // first, so tvCPU is checked before tvCamera and tvSDKVersion before tvScreen.
      id = R.id.tvBattery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tvBluetooth;
      TextView tvBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetooth == null) {
        break missingId;
      }

      id = R.id.tvBoard;
      TextView tvBoard = ViewBindings.findChildViewById(rootView, id);
      if (tvBoard == null) {
        break missingId;
      }

      id = R.id.tvBootloader;
      TextView tvBootloader = ViewBindings.findChildViewById(rootView, id);
      if (tvBootloader == null) {
        break missingId;
      }

      id = R.id.tvBrand;
      TextView tvBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvBrand == null) {
        break missingId;
      }

      id = R.id.tvCPU;
      TextView tvCPU = ViewBindings.findChildViewById(rootView, id);
      if (tvCPU == null) {
        break missingId;
      }

      id = R.id.tvCamera;
      TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tvDevice;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tvDisplay;
      TextView tvDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplay == null) {
        break missingId;
      }

      id = R.id.tvHardware;
      TextView tvHardware = ViewBindings.findChildViewById(rootView, id);
      if (tvHardware == null) {
        break missingId;
      }

      id = R.id.tvMacAddress;
      TextView tvMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvMacAddress == null) {
        break missingId;
      }

      id = R.id.tvMacAddressFromInterface;
      TextView tvMacAddressFromInterface = ViewBindings.findChildViewById(rootView, id);
      if (tvMacAddressFromInterface == null) {
        break missingId;
      }

      id = R.id.tvManufacturer;
      TextView tvManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (tvManufacturer == null) {
        break missingId;
      }

      id = R.id.tvModel;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tvProduct;
      TextView tvProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvProduct == null) {
        break missingId;
      }

      id = R.id.tvSDKVersion;
      TextView tvSDKVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSDKVersion == null) {
        break missingId;
      }

      id = R.id.tvScreen;
      TextView tvScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvScreen == null) {
        break missingId;
      }

      id = R.id.tvSensors;
      TextView tvSensors = ViewBindings.findChildViewById(rootView, id);
      if (tvSensors == null) {
        break missingId;
      }

      id = R.id.tvSerial;
      TextView tvSerial = ViewBindings.findChildViewById(rootView, id);
      if (tvSerial == null) {
        break missingId;
      }

      id = R.id.tvStorage;
      TextView tvStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvStorage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalRAM;
      TextView tvTotalRAM = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalRAM == null) {
        break missingId;
      }

      id = R.id.tvVersionRelease;
      TextView tvVersionRelease = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionRelease == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the ScrollView cast happens here, after all
      // the checks.
      return new FragmentInfoDeviceBinding((ScrollView) rootView, tvBattery, tvBluetooth, tvBoard,
          tvBootloader, tvBrand, tvCPU, tvCamera, tvDevice, tvDisplay, tvHardware, tvMacAddress,
          tvMacAddressFromInterface, tvManufacturer, tvModel, tvProduct, tvSDKVersion, tvScreen,
          tvSensors, tvSerial, tvStorage, tvTitle, tvTotalRAM, tvVersionRelease);
    }
    // Example: on a layout lacking both tvSerial and tvStorage, the tvSerial check breaks first,
    // so the message names only tvSerial; once that view is added back, the next bind reports
    // tvStorage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
