/*
 * Wraps a layout whose root is a ConstraintLayout with two buttons, two guidelines, an image and
 * two text views, exposing each as a typed non-null field. The inflate overloads produce the view
 * tree and pass its root to bind. bind searches for every child by id in a fixed order and either
 * builds the binding or throws naming the first absent view.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentCameraInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot; set from the view given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonSkip;

  @NonNull
  public final Button buttonTurnOn;

  @NonNull
  public final Guideline guidelineVerticalEnd;

  @NonNull
  public final Guideline guidelineVerticalStart;

  @NonNull
  public final ImageView ivCameraInfo;

  @NonNull
  public final TextView tvCameraInfo;

  @NonNull
  public final TextView tvTitleInfo;

  /**
   * Private; bind calls it only after all seven children were found.
   */
  private FragmentCameraInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonSkip,
      @NonNull Button buttonTurnOn, @NonNull Guideline guidelineVerticalEnd,
      @NonNull Guideline guidelineVerticalStart, @NonNull ImageView ivCameraInfo,
      @NonNull TextView tvCameraInfo, @NonNull TextView tvTitleInfo) {
    this.rootView = rootView;
    this.buttonSkip = buttonSkip;
    this.buttonTurnOn = buttonTurnOn;
    this.guidelineVerticalEnd = guidelineVerticalEnd;
    this.guidelineVerticalStart = guidelineVerticalStart;
    this.ivCameraInfo = ivCameraInfo;
    this.tvCameraInfo = tvCameraInfo;
    this.tvTitleInfo = tvTitleInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and leaves the root detached for the caller to place.
   */
  @NonNull
  public static FragmentCameraInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater for layout parameters only; attaching happens through addView,
   * and only when attachToParent is true, before bind runs.
   */
  @NonNull
  public static FragmentCameraInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_camera_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving by break keeps id set to the first view not found. For example, if both ivCameraInfo
    // and tvTitleInfo are missing, only ivCameraInfo is reported.
    missingId: {
      id = R.id.buttonSkip;
      Button buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = R.id.buttonTurnOn;
      Button buttonTurnOn = ViewBindings.findChildViewById(rootView, id);
      if (buttonTurnOn == null) {
        break missingId;
      }

      // Resource ids here use underscores while the fields are camel-cased, so
      // guideline_vertical_end fills guidelineVerticalEnd.
      id = R.id.guideline_vertical_end;
      Guideline guidelineVerticalEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalEnd == null) {
        break missingId;
      }

      id = R.id.guideline_vertical_start;
      Guideline guidelineVerticalStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalStart == null) {
        break missingId;
      }

      id = R.id.ivCameraInfo;
      ImageView ivCameraInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraInfo == null) {
        break missingId;
      }

      id = R.id.tvCameraInfo;
      TextView tvCameraInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraInfo == null) {
        break missingId;
      }

      id = R.id.tvTitleInfo;
      TextView tvTitleInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleInfo == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass; a non-ConstraintLayout root throws
      // ClassCastException here.
      return new FragmentCameraInfoBinding((ConstraintLayout) rootView, buttonSkip, buttonTurnOn,
          guidelineVerticalEnd, guidelineVerticalStart, ivCameraInfo, tvCameraInfo, tvTitleInfo);
    }
    // Builds a readable exception message from the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
