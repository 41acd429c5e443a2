/*
 * Exposes the views of the fragment_add_asset layout as final typed fields: a CoordinatorLayout
 * root and eighteen descendants found by id. inflate builds the tree and passes its root to bind.
 * bind resolves the children one by one in a fixed order and, at the first absent id, throws a
 * NullPointerException carrying that id's resource name. One field, relativeLayout, is not looked
 * up at all but is the root itself, so it and getRoot return the same object. After construction
 * the binding holds only these references and never changes them.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentAddAssetBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot and also stored in relativeLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Bound from the id bottom_sheet_behavior_id; the field name is that id in camel case.
   */
  @NonNull
  public final FrameLayout bottomSheetBehaviorId;

  @NonNull
  public final EditText etWashCount;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final ImageView ivClearTags;

  @NonNull
  public final ImageView ivDeleteAddress;

  @NonNull
  public final ImageView ivDeletePool;

  @NonNull
  public final ImageView ivDeleteProductType;

  @NonNull
  public final ImageView ivDeleteWashCount;

  @NonNull
  public final ImageView ivUpDown;

  @NonNull
  public final LinearLayout llSelection;

  /**
   * Holds the same object as rootView; bind assigns it by casting the root rather than by an id
   * lookup.
   */
  @NonNull
  public final CoordinatorLayout relativeLayout;

  /**
   * android.widget.Switch from the platform, not a material switch.
   */
  @NonNull
  public final Switch switchZone;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDefinedTagCount;

  @NonNull
  public final TextView tvPool;

  @NonNull
  public final TextView tvProductType;

  @NonNull
  public final TextView tvTagCount;

  @NonNull
  public final TextView tvTagTitle;

  @NonNull
  public final TextView tvUndefinedTagCount;

  /**
   * Private; bind is the sole caller and passes rootView twice, once as the root and once as
   * relativeLayout.
   */
  private FragmentAddAssetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout bottomSheetBehaviorId, @NonNull EditText etWashCount,
      @NonNull FloatingActionButton fabSave, @NonNull ImageView ivClearTags,
      @NonNull ImageView ivDeleteAddress, @NonNull ImageView ivDeletePool,
      @NonNull ImageView ivDeleteProductType, @NonNull ImageView ivDeleteWashCount,
      @NonNull ImageView ivUpDown, @NonNull LinearLayout llSelection,
      @NonNull CoordinatorLayout relativeLayout, @NonNull Switch switchZone,
      @NonNull TextView tvAddress, @NonNull TextView tvDefinedTagCount, @NonNull TextView tvPool,
      @NonNull TextView tvProductType, @NonNull TextView tvTagCount, @NonNull TextView tvTagTitle,
      @NonNull TextView tvUndefinedTagCount) {
    this.rootView = rootView;
    this.bottomSheetBehaviorId = bottomSheetBehaviorId;
    this.etWashCount = etWashCount;
    this.fabSave = fabSave;
    this.ivClearTags = ivClearTags;
    this.ivDeleteAddress = ivDeleteAddress;
    this.ivDeletePool = ivDeletePool;
    this.ivDeleteProductType = ivDeleteProductType;
    this.ivDeleteWashCount = ivDeleteWashCount;
    this.ivUpDown = ivUpDown;
    this.llSelection = llSelection;
    this.relativeLayout = relativeLayout;
    this.switchZone = switchZone;
    this.tvAddress = tvAddress;
    this.tvDefinedTagCount = tvDefinedTagCount;
    this.tvPool = tvPool;
    this.tvProductType = tvProductType;
    this.tvTagCount = tvTagCount;
    this.tvTagTitle = tvTagTitle;
    this.tvUndefinedTagCount = tvUndefinedTagCount;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflated root is attached nowhere. Layout attributes that need a parent
    // to produce layout params are not applied to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent used only as a source of layout params. Attaching happens
    // on the next lines, so bind receives the CoordinatorLayout itself in either case.
    View root = inflater.inflate(R.layout.fragment_add_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddAssetBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup; after a break it identifies the view that was missing.
    int id;
    missingId: {
      id = R.id.bottom_sheet_behavior_id;
      // findChildViewById walks only the descendants of rootView, so a null means no child carries
      // this id.
      FrameLayout bottomSheetBehaviorId = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetBehaviorId == null) {
        break missingId;
      }

      id = R.id.etWashCount;
      EditText etWashCount = ViewBindings.findChildViewById(rootView, id);
      if (etWashCount == null) {
        break missingId;
      }

      id = R.id.fabSave;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.ivClearTags;
      ImageView ivClearTags = ViewBindings.findChildViewById(rootView, id);
      if (ivClearTags == null) {
        break missingId;
      }

      id = R.id.ivDeleteAddress;
      ImageView ivDeleteAddress = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteAddress == null) {
        break missingId;
      }

      id = R.id.ivDeletePool;
      ImageView ivDeletePool = ViewBindings.findChildViewById(rootView, id);
      if (ivDeletePool == null) {
        break missingId;
      }

      id = R.id.ivDeleteProductType;
      ImageView ivDeleteProductType = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteProductType == null) {
        break missingId;
      }

      id = R.id.ivDeleteWashCount;
      ImageView ivDeleteWashCount = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteWashCount == null) {
        break missingId;
      }

      id = R.id.ivUpDown;
      ImageView ivUpDown = ViewBindings.findChildViewById(rootView, id);
      if (ivUpDown == null) {
        break missingId;
      }

      id = R.id.llSelection;
      LinearLayout llSelection = ViewBindings.findChildViewById(rootView, id);
      if (llSelection == null) {
        break missingId;
      }

      // The root is never matched by a child lookup, so it is taken directly. This cast throws
      // ClassCastException if the root is not a CoordinatorLayout, before any further lookup.
      CoordinatorLayout relativeLayout = (CoordinatorLayout) rootView;

      id = R.id.switchZone;
      // Lookups resume after the root assignment. The order here decides which id is reported when
      // several are absent.
      Switch switchZone = ViewBindings.findChildViewById(rootView, id);
      if (switchZone == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvDefinedTagCount;
      TextView tvDefinedTagCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDefinedTagCount == null) {
        break missingId;
      }

      id = R.id.tvPool;
      TextView tvPool = ViewBindings.findChildViewById(rootView, id);
      if (tvPool == null) {
        break missingId;
      }

      id = R.id.tvProductType;
      TextView tvProductType = ViewBindings.findChildViewById(rootView, id);
      if (tvProductType == null) {
        break missingId;
      }

      id = R.id.tvTagCount;
      TextView tvTagCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTagCount == null) {
        break missingId;
      }

      id = R.id.tvTagTitle;
      TextView tvTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTitle == null) {
        break missingId;
      }

      id = R.id.tvUndefinedTagCount;
      TextView tvUndefinedTagCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUndefinedTagCount == null) {
        break missingId;
      }

      // The root is cast once more for the rootView argument; it is the same instance as
      // relativeLayout.
      return new FragmentAddAssetBinding((CoordinatorLayout) rootView, bottomSheetBehaviorId,
          etWashCount, fabSave, ivClearTags, ivDeleteAddress, ivDeletePool, ivDeleteProductType,
          ivDeleteWashCount, ivUpDown, llSelection, relativeLayout, switchZone, tvAddress,
          tvDefinedTagCount, tvPool, tvProductType, tvTagCount, tvTagTitle, tvUndefinedTagCount);
    }
    // Only a break reaches this line; getResourceName turns the stored id into a name of the form
    // package:id/tvPool for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
