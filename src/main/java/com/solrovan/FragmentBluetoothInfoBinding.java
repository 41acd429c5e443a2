/*
 * Wraps a layout whose root is a ConstraintLayout and holds two buttons, two guidelines, an image
 * and two text views, giving callers typed references to each. The inflate overloads create the
 * view tree and hand its root to bind. bind finds every child by id and either builds the binding
 * or throws naming the first missing view.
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

public final class FragmentBluetoothInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is set from the view passed to bind, cast to ConstraintLayout.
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
  public final ImageView ivBluetoothInfo;

  @NonNull
  public final TextView tvBluetoothInfo;

  @NonNull
  public final TextView tvTitleInfo;

  /**
   * Private; only bind calls it, and only after all seven child views have been found.
   */
  private FragmentBluetoothInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonSkip, @NonNull Button buttonTurnOn,
      @NonNull Guideline guidelineVerticalEnd, @NonNull Guideline guidelineVerticalStart,
      @NonNull ImageView ivBluetoothInfo, @NonNull TextView tvBluetoothInfo,
      @NonNull TextView tvTitleInfo) {
    this.rootView = rootView;
    this.buttonSkip = buttonSkip;
    this.buttonTurnOn = buttonTurnOn;
    this.guidelineVerticalEnd = guidelineVerticalEnd;
    this.guidelineVerticalStart = guidelineVerticalStart;
    this.ivBluetoothInfo = ivBluetoothInfo;
    this.tvBluetoothInfo = tvBluetoothInfo;
    this.tvTitleInfo = tvTitleInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given and nothing is attached, so the caller adds the returned root to a
   * hierarchy.
   */
  @NonNull
  public static FragmentBluetoothInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root can get matching layout parameters.
   * Attaching is done by the explicit addView, and only when attachToParent is true.
   */
  @NonNull
  public static FragmentBluetoothInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bluetooth_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBluetoothInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block is left by break at the first view not found, with id still holding that view's id
    // for the error below.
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

      // The resource id is written with underscores, while the field is camel-cased as
      // guidelineVerticalEnd; the same holds for the start guideline below.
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

      id = R.id.ivBluetoothInfo;
      ImageView ivBluetoothInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetoothInfo == null) {
        break missingId;
      }

      id = R.id.tvBluetoothInfo;
      TextView tvBluetoothInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothInfo == null) {
        break missingId;
      }

      id = R.id.tvTitleInfo;
      TextView tvTitleInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleInfo == null) {
        break missingId;
      }

      // All seven lookups succeeded. A root that is not a ConstraintLayout fails at this cast with
      // a ClassCastException.
      return new FragmentBluetoothInfoBinding((ConstraintLayout) rootView, buttonSkip, buttonTurnOn,
          guidelineVerticalEnd, guidelineVerticalStart, ivBluetoothInfo, tvBluetoothInfo,
          tvTitleInfo);
    }
    // Looks up the resource name of the id that was not found and puts it in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
