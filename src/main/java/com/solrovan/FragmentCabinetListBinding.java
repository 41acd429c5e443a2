/*
 * Wraps a layout whose root is a RelativeLayout, holding typed references to a floating action
 * button, a list and a text view. Both inflate overloads end in bind, which finds the children by
 * id. The root is stored twice, as the private value of getRoot and as the public relativeLayout
 * field. bind returns a complete binding or throws naming the first view it could not find.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentCabinetListBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as relativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fabQR;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RecyclerView rvCabinet;

  @NonNull
  public final TextView tvWarningState;

  /**
   * Private, so instances come only from bind once every child has been found.
   */
  private FragmentCabinetListBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fabQR, @NonNull RelativeLayout relativeLayout,
      @NonNull RecyclerView rvCabinet, @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.fabQR = fabQR;
    this.relativeLayout = relativeLayout;
    this.rvCabinet = rvCabinet;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static FragmentCabinetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only to shape the root's layout parameters. The root is attached through
   * addView when attachToParent is true.
   */
  @NonNull
  public static FragmentCabinetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cabinet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCabinetListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so a break leaves id naming the view that was not found.
    missingId: {
      id = R.id.fabQR;
      FloatingActionButton fabQR = ViewBindings.findChildViewById(rootView, id);
      if (fabQR == null) {
        break missingId;
      }

      // The root itself, cast rather than searched for. This runs after fabQR is found, so a root
      // of the wrong type throws ClassCastException here before rvCabinet is checked.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.rvCabinet;
      RecyclerView rvCabinet = ViewBindings.findChildViewById(rootView, id);
      if (rvCabinet == null) {
        break missingId;
      }

      id = R.id.tvWarningState;
      TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningState == null) {
        break missingId;
      }

      // The same root object is passed for both rootView and relativeLayout.
      return new FragmentCabinetListBinding((RelativeLayout) rootView, fabQR, relativeLayout,
          rvCabinet, tvWarningState);
    }
    // Resolves the missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
