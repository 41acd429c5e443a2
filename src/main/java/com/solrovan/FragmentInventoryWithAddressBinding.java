/*
 * Binds the inventory-with-address layout, whose RelativeLayout root holds a floating save button,
 * photo and print image views, several LinearLayouts and text views, a tag ListView, a progress
 * bar and two nested containers. inflate builds the tree and ends in bind. bind resolves eighteen
 * child ids in order, throws NullPointerException for the first one not found, and otherwise hands
 * every view to the private constructor. relativeLayout is not looked up: bind takes it from the
 * root itself, so it and getRoot() return the same object.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentInventoryWithAddressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivPrint;

  @NonNull
  public final LinearLayout llAddressData;

  @NonNull
  public final LinearLayout llPhoto;

  @NonNull
  public final LinearLayout llPrint;

  @NonNull
  public final LinearLayout llPrintAndPhoto;

  @NonNull
  public final LinearLayout llTotal;

  @NonNull
  public final ListView lvTagList;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not a child view: bind assigns the root here, so changes made through this field affect the
   * whole layout.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final FrameLayout rlAddress;

  @NonNull
  public final RelativeLayout rlData;

  @NonNull
  public final TextView tvAddressData;

  @NonNull
  public final TextView tvAddressName;

  @NonNull
  public final TextView tvPhoto;

  @NonNull
  public final TextView tvPrint;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvWarningState;

  /**
   * Several parameters share a type (six TextViews, five LinearLayouts, two ImageViews, three
   * RelativeLayouts including the root), so their order must match the call in bind or fields
   * would silently refer to the wrong views.
   */
  private FragmentInventoryWithAddressBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fabSave, @NonNull ImageView ivPhoto, @NonNull ImageView ivPrint,
      @NonNull LinearLayout llAddressData, @NonNull LinearLayout llPhoto,
      @NonNull LinearLayout llPrint, @NonNull LinearLayout llPrintAndPhoto,
      @NonNull LinearLayout llTotal, @NonNull ListView lvTagList, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout relativeLayout, @NonNull FrameLayout rlAddress,
      @NonNull RelativeLayout rlData, @NonNull TextView tvAddressData,
      @NonNull TextView tvAddressName, @NonNull TextView tvPhoto, @NonNull TextView tvPrint,
      @NonNull TextView tvTotalCount, @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.fabSave = fabSave;
    this.ivPhoto = ivPhoto;
    this.ivPrint = ivPrint;
    this.llAddressData = llAddressData;
    this.llPhoto = llPhoto;
    this.llPrint = llPrint;
    this.llPrintAndPhoto = llPrintAndPhoto;
    this.llTotal = llTotal;
    this.lvTagList = lvTagList;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.rlAddress = rlAddress;
    this.rlData = rlData;
    this.tvAddressData = tvAddressData;
    this.tvAddressName = tvAddressName;
    this.tvPhoto = tvPhoto;
    this.tvPrint = tvPrint;
    this.tvTotalCount = tvTotalCount;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same RelativeLayout also stored in relativeLayout.
    return rootView;
  }

  @NonNull
  public static FragmentInventoryWithAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryWithAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params for the root; with attachToParent true it must be
    // non-null for addView to succeed.
    View root = inflater.inflate(R.layout.fragment_inventory_with_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws even though the root is already in
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryWithAddressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fabSave;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivPrint;
      ImageView ivPrint = ViewBindings.findChildViewById(rootView, id);
      if (ivPrint == null) {
        break missingId;
      }

      id = R.id.llAddressData;
      LinearLayout llAddressData = ViewBindings.findChildViewById(rootView, id);
      if (llAddressData == null) {
        break missingId;
      }

      id = R.id.llPhoto;
      LinearLayout llPhoto = ViewBindings.findChildViewById(rootView, id);
      if (llPhoto == null) {
        break missingId;
      }

      id = R.id.llPrint;
      LinearLayout llPrint = ViewBindings.findChildViewById(rootView, id);
      if (llPrint == null) {
        break missingId;
      }

      id = R.id.llPrintAndPhoto;
      LinearLayout llPrintAndPhoto = ViewBindings.findChildViewById(rootView, id);
      if (llPrintAndPhoto == null) {
        break missingId;
      }

      id = R.id.llTotal;
      LinearLayout llTotal = ViewBindings.findChildViewById(rootView, id);
      if (llTotal == null) {
        break missingId;
      }

      id = R.id.lvTagList;
      ListView lvTagList = ViewBindings.findChildViewById(rootView, id);
      if (lvTagList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast here, partway through the checks: a root that is not a RelativeLayout
      // throws ClassCastException before the remaining eight lookups run, even if one of those
      // views is also missing.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.rlAddress;
      FrameLayout rlAddress = ViewBindings.findChildViewById(rootView, id);
      if (rlAddress == null) {
        break missingId;
      }

      id = R.id.rlData;
      RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
      if (rlData == null) {
        break missingId;
      }

      id = R.id.tvAddressData;
      TextView tvAddressData = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressData == null) {
        break missingId;
      }

      id = R.id.tvAddressName;
      TextView tvAddressName = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressName == null) {
        break missingId;
      }

      id = R.id.tvPhoto;
      TextView tvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoto == null) {
        break missingId;
      }

      id = R.id.tvPrint;
      TextView tvPrint = ViewBindings.findChildViewById(rootView, id);
      if (tvPrint == null) {
        break missingId;
      }

      id = R.id.tvTotalCount;
      TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      id = R.id.tvWarningState;
      TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningState == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, so one object fills both rootView and
      // relativeLayout.
      return new FragmentInventoryWithAddressBinding((RelativeLayout) rootView, fabSave, ivPhoto,
          ivPrint, llAddressData, llPhoto, llPrint, llPrintAndPhoto, llTotal, lvTagList, progressBar,
          relativeLayout, rlAddress, rlData, tvAddressData, tvAddressName, tvPhoto, tvPrint,
          tvTotalCount, tvWarningState);
    }
    // Example: if ivPrint is missing, fabSave and ivPhoto have already been found, id holds
    // R.id.ivPrint, and the message is the fixed prefix followed by the resource name returned for
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
