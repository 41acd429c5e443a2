/*
 * Binds the home_404 layout, a RelativeLayout holding an image, a floating action button and a
 * text view, to typed final fields. inflate builds the tree, and bind finds the three children in
 * order. bind then builds the holder, or throws with the first missing id's resource name.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class Home404Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivEmptyPage;

  /**
   * Looked up by the id nav_logout, whose name differs from this field's.
   */
  @NonNull
  public final FloatingActionButton navLogout;

  @NonNull
  public final TextView tvTapExit;

  private Home404Binding(@NonNull RelativeLayout rootView, @NonNull ImageView ivEmptyPage,
      @NonNull FloatingActionButton navLogout, @NonNull TextView tvTapExit) {
    this.rootView = rootView;
    this.ivEmptyPage = ivEmptyPage;
    this.navLogout = navLogout;
    this.tvTapExit = tvTapExit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Home404Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation. When attachToParent is true it must be
   * non-null for the addView call.
   */
  @NonNull
  public static Home404Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_404, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Home404Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is reassigned before every lookup, a break leaves it on the view that was not
    // found. With ivEmptyPage present and nav_logout absent, the error names nav_logout.
    missingId: {
      id = R.id.ivEmptyPage;
      ImageView ivEmptyPage = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyPage == null) {
        break missingId;
      }

      id = R.id.nav_logout;
      FloatingActionButton navLogout = ViewBindings.findChildViewById(rootView, id);
      if (navLogout == null) {
        break missingId;
      }

      id = R.id.tvTapExit;
      TextView tvTapExit = ViewBindings.findChildViewById(rootView, id);
      if (tvTapExit == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new Home404Binding((RelativeLayout) rootView, ivEmptyPage, navLogout, tvTapExit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
