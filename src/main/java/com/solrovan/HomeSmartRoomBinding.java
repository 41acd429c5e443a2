/*
 * Lets code reach the views of the home_smart_room layout: a LinearLayout root, four Buttons and a
 * version TextView. Both inflate overloads create the view tree and pass it to bind. bind checks
 * each child by id in a fixed sequence. It builds the binding through the private constructor only
 * when all five are found, so each public field is non-null. On the first missing id it throws
 * instead.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class HomeSmartRoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button navCleanRoom;

  @NonNull
  public final Button navFrontStorage;

  @NonNull
  public final Button navGowningRoom;

  @NonNull
  public final Button navSoiledBin;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private; bind is the sole caller and has already resolved all five views.
   */
  private HomeSmartRoomBinding(@NonNull LinearLayout rootView, @NonNull Button navCleanRoom,
      @NonNull Button navFrontStorage, @NonNull Button navGowningRoom,
      @NonNull Button navSoiledBin, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.navCleanRoom = navCleanRoom;
    this.navFrontStorage = navFrontStorage;
    this.navGowningRoom = navGowningRoom;
    this.navSoiledBin = navSoiledBin;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSmartRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeSmartRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, gives the root its layout params; attaching is done by addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.home_smart_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeSmartRoomBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Each step writes id before the lookup, so whichever lookup breaks leaves its own id behind
    // for the message.
    missingId: {
      id = R.id.nav_clean_room;
      Button navCleanRoom = ViewBindings.findChildViewById(rootView, id);
      if (navCleanRoom == null) {
        break missingId;
      }

      id = R.id.nav_front_storage;
      Button navFrontStorage = ViewBindings.findChildViewById(rootView, id);
      if (navFrontStorage == null) {
        break missingId;
      }

      // If nav_clean_room and nav_front_storage are found but this lookup returns null, the break
      // leaves id as R.id.nav_gowning_room, and nav_soiled_bin and tvVersion are never checked.
      id = R.id.nav_gowning_room;
      Button navGowningRoom = ViewBindings.findChildViewById(rootView, id);
      if (navGowningRoom == null) {
        break missingId;
      }

      id = R.id.nav_soiled_bin;
      Button navSoiledBin = ViewBindings.findChildViewById(rootView, id);
      if (navSoiledBin == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // ClassCastException results if the root is not a LinearLayout.
      return new HomeSmartRoomBinding((LinearLayout) rootView, navCleanRoom, navFrontStorage,
          navGowningRoom, navSoiledBin, tvVersion);
    }
    // Only the break path gets here; a successful run returns inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
