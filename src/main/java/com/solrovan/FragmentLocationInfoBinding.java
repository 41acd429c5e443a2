/*
 * Binds the fragment_location_info layout to typed fields. inflate builds the view tree from that
 * layout and passes its root to bind. bind looks up two buttons, two guidelines, an image view and
 * two text views by id, and only then calls the private constructor. A binding therefore exists
 * only when every listed child was found, and getRoot hands back the ConstraintLayout container.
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

public final class FragmentLocationInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonFinish;

  @NonNull
  public final Button buttonTurnOn;

  @NonNull
  public final Guideline guidelineVerticalEnd;

  @NonNull
  public final Guideline guidelineVerticalStart;

  @NonNull
  public final ImageView ivLocationInfo;

  @NonNull
  public final TextView tvLocationInfo;

  @NonNull
  public final TextView tvTitleInfo;

  /**
   * Private, so instances come only from bind, after every argument has already been found.
   */
  private FragmentLocationInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonFinish, @NonNull Button buttonTurnOn,
      @NonNull Guideline guidelineVerticalEnd, @NonNull Guideline guidelineVerticalStart,
      @NonNull ImageView ivLocationInfo, @NonNull TextView tvLocationInfo,
      @NonNull TextView tvTitleInfo) {
    this.rootView = rootView;
    this.buttonFinish = buttonFinish;
    this.buttonTurnOn = buttonTurnOn;
    this.guidelineVerticalEnd = guidelineVerticalEnd;
    this.guidelineVerticalStart = guidelineVerticalStart;
    this.ivLocationInfo = ivLocationInfo;
    this.tvLocationInfo = tvLocationInfo;
    this.tvTitleInfo = tvTitleInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses attachToRoot false even when attaching is requested: with true, LayoutInflater returns
    // the parent instead of the inflated root, and bind needs the root itself. A given parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_location_info, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it names the view that failed. For
      // example, if buttonFinish is found but buttonTurnOn is not, id holds R.id.buttonTurnOn and
      // the message names that resource.
      id = R.id.buttonFinish;
      Button buttonFinish = ViewBindings.findChildViewById(rootView, id);
      if (buttonFinish == null) {
        break missingId;
      }

      id = R.id.buttonTurnOn;
      Button buttonTurnOn = ViewBindings.findChildViewById(rootView, id);
      if (buttonTurnOn == null) {
        break missingId;
      }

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

      id = R.id.ivLocationInfo;
      ImageView ivLocationInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationInfo == null) {
        break missingId;
      }

      id = R.id.tvLocationInfo;
      TextView tvLocationInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationInfo == null) {
        break missingId;
      }

      id = R.id.tvTitleInfo;
      TextView tvTitleInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleInfo == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentLocationInfoBinding((ConstraintLayout) rootView, buttonFinish, buttonTurnOn,
          guidelineVerticalEnd, guidelineVerticalStart, ivLocationInfo, tvLocationInfo, tvTitleInfo);
    }
    // Reached only through a break, so id holds the one lookup that returned null, and views found
    // before it are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
