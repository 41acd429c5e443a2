/*
 * Wraps the views of the fragment_product_info layout in one object, so callers reach them through
 * typed final fields instead of repeated id lookups. Either inflate overload builds the view tree
 * and hands its root to bind, which looks up each required child by id and then calls the private
 * constructor. bind can also be called directly on a tree inflated elsewhere. A child absent from
 * the tree stops binding with an exception naming its id, so a returned binding has every field
 * filled.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentProductInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout llTotal;

  @NonNull
  public final ListView lvTagList;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds the same object as rootView, because bind fills it by casting the root itself rather
   * than by a child lookup.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final FrameLayout rlData;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvWarningState;

  private FragmentProductInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout llTotal, @NonNull ListView lvTagList,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout relativeLayout,
      @NonNull FrameLayout rlData, @NonNull TextView tvTotalCount,
      @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.llTotal = llTotal;
    this.lvTagList = lvTagList;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.rlData = rlData;
    this.tvTotalCount = tvTotalCount;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflated root gets no parent-based layout params
    // and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root, which bind
    // needs. A given parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_product_info, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.llTotal;
      RelativeLayout llTotal = ViewBindings.findChildViewById(rootView, id);
      if (llTotal == null) {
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

      // The root is this view, so it is cast rather than searched. A root that is not a
      // RelativeLayout throws ClassCastException here, before the rlData and later lookups run.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.rlData;
      FrameLayout rlData = ViewBindings.findChildViewById(rootView, id);
      if (rlData == null) {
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

      return new FragmentProductInfoBinding((RelativeLayout) rootView, llTotal, lvTagList,
          progressBar, relativeLayout, rlData, tvTotalCount, tvWarningState);
    }
    // Reached only by a break, so id still holds the last id tried. For example, if progressBar is
    // absent, the message ends with that id's full resource name, in package:id/progressBar form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
