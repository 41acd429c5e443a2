/*
 * Wraps an inflated RelativeLayout holding a save button, three spinners, a list, a progress bar
 * and several text and container views, giving each a typed final reference. Both inflate
 * overloads build the view tree and hand it to bind. bind looks up each required child once in a
 * fixed order, stops at the first absent id and reports it by resource name, and otherwise calls
 * the private constructor. Instances hold only view references and keep no other state.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Instances come only from bind, so every field is non-null once an instance exists.
 */
public final class FragmentTestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final FrameLayout flDevice;

  @NonNull
  public final FrameLayout flTotal;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llWearer;

  @NonNull
  public final ListView lvTagList;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not a child but the root view itself, the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final Spinner spAction;

  @NonNull
  public final Spinner spDevice;

  @NonNull
  public final Spinner spWearer;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvWarningState;

  private FragmentTestBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fabSave, @NonNull FrameLayout flDevice,
      @NonNull FrameLayout flTotal, @NonNull LinearLayout llAction, @NonNull LinearLayout llWearer,
      @NonNull ListView lvTagList, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout relativeLayout, @NonNull Spinner spAction, @NonNull Spinner spDevice,
      @NonNull Spinner spWearer, @NonNull TextView tvTotalCount, @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.fabSave = fabSave;
    this.flDevice = flDevice;
    this.flTotal = flTotal;
    this.llAction = llAction;
    this.llWearer = llWearer;
    this.lvTagList = lvTagList;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.spAction = spAction;
    this.spDevice = spDevice;
    this.spWearer = spWearer;
    this.tvTotalCount = tvTotalCount;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false the returned root is detached and the caller must add it. With true,
   * parent must be non-null because addView is called on it.
   */
  @NonNull
  public static FragmentTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when not attaching, so the inflated root gets layout params that match
    // the parent's type.
    View root = inflater.inflate(R.layout.fragment_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order. If fabSave exists but flDevice does not, id still equals
    // R.id.flDevice at the break and the error names that id. Once one view is missing, later
    // views are never searched.
    missingId: {
      id = R.id.fabSave;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.flDevice;
      FrameLayout flDevice = ViewBindings.findChildViewById(rootView, id);
      if (flDevice == null) {
        break missingId;
      }

      id = R.id.flTotal;
      FrameLayout flTotal = ViewBindings.findChildViewById(rootView, id);
      if (flTotal == null) {
        break missingId;
      }

      id = R.id.llAction;
      LinearLayout llAction = ViewBindings.findChildViewById(rootView, id);
      if (llAction == null) {
        break missingId;
      }

      id = R.id.llWearer;
      LinearLayout llWearer = ViewBindings.findChildViewById(rootView, id);
      if (llWearer == null) {
        break missingId;
      }

      id = R.id.lvTagList;
      ListView lvTagList = ViewBindings.findChildViewById(rootView, id);
      if (lvTagList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // A cast, not a search, so it cannot trigger the missing-id path. A root that is not a
      // RelativeLayout throws ClassCastException here instead.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.spAction;
      Spinner spAction = ViewBindings.findChildViewById(rootView, id);
      if (spAction == null) {
        break missingId;
      }

      id = R.id.spDevice;
      Spinner spDevice = ViewBindings.findChildViewById(rootView, id);
      if (spDevice == null) {
        break missingId;
      }

      id = R.id.spWearer;
      Spinner spWearer = ViewBindings.findChildViewById(rootView, id);
      if (spWearer == null) {
        break missingId;
      }

      id = R.id.tvTotalCount;
      TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      id = R.id.tvWarningState;
      TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningState == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so two fields point at the same
      // RelativeLayout.
      return new FragmentTestBinding((RelativeLayout) rootView, fabSave, flDevice, flTotal,
          llAction, llWearer, lvTagList, progressBar, relativeLayout, spAction, spDevice, spWearer,
          tvTotalCount, tvWarningState);
    }
    // Reached only by a break, so id always holds the id whose lookup produced null.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException message carries the full resource name returned by getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
