/*
 * Wraps a layout whose root is a NestedScrollView, holding typed references to a restart button, a
 * list, a material switch and two status text views. Both inflate overloads end in bind, which
 * finds each child by id. bind returns a binding with all five fields set or throws naming the
 * first view it could not find.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentClientBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the view it was given here after casting it to
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnRestartDiscovery;

  @NonNull
  public final RecyclerView rvFoundServices;

  @NonNull
  public final SwitchMaterial swReadingMode;

  @NonNull
  public final TextView tvDiscoveryStatus;

  @NonNull
  public final TextView tvModeStatus;

  /**
   * Private, so every instance comes from bind after all five lookups succeed.
   */
  private FragmentClientBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnRestartDiscovery, @NonNull RecyclerView rvFoundServices,
      @NonNull SwitchMaterial swReadingMode, @NonNull TextView tvDiscoveryStatus,
      @NonNull TextView tvModeStatus) {
    this.rootView = rootView;
    this.btnRestartDiscovery = btnRestartDiscovery;
    this.rvFoundServices = rvFoundServices;
    this.swReadingMode = swReadingMode;
    this.tvDiscoveryStatus = tvDiscoveryStatus;
    this.tvModeStatus = tvModeStatus;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the caller must add the returned root.
   */
  @NonNull
  public static FragmentClientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater so the root can get layout parameters from it, while
   * attaching is left to the addView call made only when attachToParent is true.
   */
  @NonNull
  public static FragmentClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_client, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClientBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the first missing
    // view; views after it are not searched.
    missingId: {
      id = R.id.btnRestartDiscovery;
      Button btnRestartDiscovery = ViewBindings.findChildViewById(rootView, id);
      if (btnRestartDiscovery == null) {
        break missingId;
      }

      id = R.id.rvFoundServices;
      RecyclerView rvFoundServices = ViewBindings.findChildViewById(rootView, id);
      if (rvFoundServices == null) {
        break missingId;
      }

      id = R.id.swReadingMode;
      SwitchMaterial swReadingMode = ViewBindings.findChildViewById(rootView, id);
      if (swReadingMode == null) {
        break missingId;
      }

      id = R.id.tvDiscoveryStatus;
      TextView tvDiscoveryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscoveryStatus == null) {
        break missingId;
      }

      id = R.id.tvModeStatus;
      TextView tvModeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvModeStatus == null) {
        break missingId;
      }

      // Reached only when all five views were found. A root that is not a NestedScrollView throws
      // ClassCastException at this cast.
      return new FragmentClientBinding((NestedScrollView) rootView, btnRestartDiscovery,
          rvFoundServices, swReadingMode, tvDiscoveryStatus, tvModeStatus);
    }
    // Maps the missing id to its resource name, so the NullPointerException says which view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
