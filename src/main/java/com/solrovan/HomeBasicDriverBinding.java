/*
 * Binds the home_basic_driver layout, a LinearLayout with two buttons and a version text view, to
 * typed final fields. inflate builds the tree and passes it to bind. bind finds the three children
 * in order and either constructs the holder or throws, naming the first missing id.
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

public final class HomeBasicDriverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the id nav_clean_delivery. navSoiled likewise comes from nav_soiled.
   */
  @NonNull
  public final Button navCleanDelivery;

  @NonNull
  public final Button navSoiled;

  @NonNull
  public final TextView tvVersion;

  private HomeBasicDriverBinding(@NonNull LinearLayout rootView, @NonNull Button navCleanDelivery,
      @NonNull Button navSoiled, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.navCleanDelivery = navCleanDelivery;
    this.navSoiled = navSoiled;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root stays detached and its XML layout params are not applied through
   * a parent.
   */
  @NonNull
  public static HomeBasicDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBasicDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, since addView is called on it below.
    View root = inflater.inflate(R.layout.home_basic_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBasicDriverBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the view being searched. If both buttons exist but tvVersion does not, id is
    // R.id.tvVersion at the break.
    missingId: {
      id = R.id.nav_clean_delivery;
      Button navCleanDelivery = ViewBindings.findChildViewById(rootView, id);
      if (navCleanDelivery == null) {
        break missingId;
      }

      id = R.id.nav_soiled;
      Button navSoiled = ViewBindings.findChildViewById(rootView, id);
      if (navSoiled == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      return new HomeBasicDriverBinding((LinearLayout) rootView, navCleanDelivery, navSoiled,
          tvVersion);
    }
    // Turns the int id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
