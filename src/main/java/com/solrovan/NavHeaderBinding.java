/*
 * Binds the nav_header layout, a LinearLayout with an image and two text views, to typed fields.
 * inflate builds the tree and bind looks up nav_logo, tvCompanyName and tvUserName in that order.
 * It returns the binding when all three exist and otherwise throws a NullPointerException naming
 * the first id missing.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class NavHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named navLogo here but looked up by the resource id nav_logo, so searching the layout for
   * navLogo finds nothing.
   */
  @NonNull
  public final ImageView navLogo;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvUserName;

  private NavHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView navLogo,
      @NonNull TextView tvCompanyName, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.navLogo = navLogo;
    this.tvCompanyName = tvCompanyName;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_header, parent, false);
    // With attachToParent true a null parent would fail here; with it false the root is returned
    // detached for the caller to add.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // A missing nav_logo breaks out before the text views are checked, so the message names
      // nav_logo even if they are missing too.
      id = R.id.nav_logo;
      ImageView navLogo = ViewBindings.findChildViewById(rootView, id);
      if (navLogo == null) {
        break missingId;
      }

      id = R.id.tvCompanyName;
      TextView tvCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyName == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      return new NavHeaderBinding((LinearLayout) rootView, navLogo, tvCompanyName, tvUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
