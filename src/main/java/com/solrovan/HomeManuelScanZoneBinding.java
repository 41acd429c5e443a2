/*
 * Connects the home_manuel_scan_zone layout to code: a LinearLayout root, two Buttons and a
 * version TextView. inflate builds the view tree and passes it to bind. bind looks up each child
 * in turn and only then creates the binding. If the layout lacks one of those ids, bind throws
 * with the missing id's name and no binding is made.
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

public final class HomeManuelScanZoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button navActivation;

  @NonNull
  public final Button navManuelScanZone;

  @NonNull
  public final TextView tvVersion;

  /**
   * Reached only from bind once every lookup has returned a view, keeping all fields non-null.
   */
  private HomeManuelScanZoneBinding(@NonNull LinearLayout rootView, @NonNull Button navActivation,
      @NonNull Button navManuelScanZone, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.navActivation = navActivation;
    this.navManuelScanZone = navManuelScanZone;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeManuelScanZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeManuelScanZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from the parent when one is given; addView below does the
    // attaching, and it requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.home_manuel_scan_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeManuelScanZoneBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // The sequence nav_activation, nav_manuel_scan_zone, tvVersion decides which id is named when
    // more than one is absent: only the earliest.
    missingId: {
      id = R.id.nav_activation;
      Button navActivation = ViewBindings.findChildViewById(rootView, id);
      if (navActivation == null) {
        break missingId;
      }

      id = R.id.nav_manuel_scan_zone;
      Button navManuelScanZone = ViewBindings.findChildViewById(rootView, id);
      if (navManuelScanZone == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a LinearLayout.
      return new HomeManuelScanZoneBinding((LinearLayout) rootView, navActivation,
          navManuelScanZone, tvVersion);
    }
    // id is the lookup that broke out, so the message names exactly one view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
