/*
 * Binds the home_test layout, a LinearLayout root with two Buttons and a version TextView, to
 * typed fields. inflate creates the views and calls bind. bind resolves each child by id and then
 * constructs the binding. A missing child stops it with an exception that names the first id not
 * found.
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

public final class HomeTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button navBarcode;

  @NonNull
  public final Button navRfid;

  @NonNull
  public final TextView tvVersion;

  /**
   * Only bind calls this constructor, after all three views are found.
   */
  private HomeTestBinding(@NonNull LinearLayout rootView, @NonNull Button navBarcode,
      @NonNull Button navRfid, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.navBarcode = navBarcode;
    this.navRfid = navRfid;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; addView below attaches, and it requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.home_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // With nav_barcode and nav_rfid both missing, id stays at R.id.nav_barcode, because the first
    // null check breaks before nav_rfid is looked up.
    missingId: {
      id = R.id.nav_barcode;
      Button navBarcode = ViewBindings.findChildViewById(rootView, id);
      if (navBarcode == null) {
        break missingId;
      }

      id = R.id.nav_rfid;
      Button navRfid = ViewBindings.findChildViewById(rootView, id);
      if (navRfid == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new HomeTestBinding((LinearLayout) rootView, navBarcode, navRfid, tvVersion);
    }
    // The message carries the full resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
