/*
 * Binds the fragment_rfid_test layout, whose root is a ConstraintLayout. Either inflate overload
 * inflates the layout, optionally adds the root to a parent, and calls bind. bind finds 10 child
 * views by ID in a fixed order and throws at the first one it cannot find. A returned binding
 * therefore has every field set to a view from that layout.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * All public fields are final, so a binding keeps pointing at one inflated tree; inflating again
 * gives a new binding.
 */
public final class FragmentRfidTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnClear;

  @NonNull
  public final MaterialButton btnScan;

  /**
   * Both divider fields are typed as plain View, so callers get only the View API through them.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FloatingActionButton fabMenu;

  @NonNull
  public final RecyclerView rvTags;

  @NonNull
  public final View statsDivider;

  @NonNull
  public final TextView tvTotalLabel;

  @NonNull
  public final TextView tvTotalReads;

  @NonNull
  public final TextView tvUniqueCount;

  @NonNull
  public final TextView tvUniqueLabel;

  /**
   * Called only from bind, once every lookup has returned a non-null view.
   */
  private FragmentRfidTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnClear, @NonNull MaterialButton btnScan, @NonNull View divider,
      @NonNull FloatingActionButton fabMenu, @NonNull RecyclerView rvTags,
      @NonNull View statsDivider, @NonNull TextView tvTotalLabel, @NonNull TextView tvTotalReads,
      @NonNull TextView tvUniqueCount, @NonNull TextView tvUniqueLabel) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnScan = btnScan;
    this.divider = divider;
    this.fabMenu = fabMenu;
    this.rvTags = rvTags;
    this.statsDivider = statsDivider;
    this.tvTotalLabel = tvTotalLabel;
    this.tvTotalReads = tvTotalReads;
    this.tvUniqueCount = tvUniqueCount;
    this.tvUniqueLabel = tvUniqueLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root has no layout params from a container until it is added to one.
   */
  @NonNull
  public static FragmentRfidTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent with a null parent leads to a NullPointerException at addView.
   */
  @NonNull
  public static FragmentRfidTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent without attaching lets it build matching layout params while
    // still returning the inflated root itself.
    View root = inflater.inflate(R.layout.fragment_rfid_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup overwrites id before it runs, so id always names the most recent lookup.
   */
  @NonNull
  public static FragmentRfidTestBinding bind(@NonNull View rootView) {
    int id;
    // A break from any failed check skips the constructor call and goes straight to the throw.
    missingId: {
      id = R.id.btnClear;
      MaterialButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnScan;
      MaterialButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fabMenu;
      FloatingActionButton fabMenu = ViewBindings.findChildViewById(rootView, id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.rvTags;
      RecyclerView rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }

      id = R.id.statsDivider;
      View statsDivider = ViewBindings.findChildViewById(rootView, id);
      if (statsDivider == null) {
        break missingId;
      }

      id = R.id.tvTotalLabel;
      TextView tvTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLabel == null) {
        break missingId;
      }

      id = R.id.tvTotalReads;
      TextView tvTotalReads = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalReads == null) {
        break missingId;
      }

      id = R.id.tvUniqueCount;
      TextView tvUniqueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUniqueCount == null) {
        break missingId;
      }

      id = R.id.tvUniqueLabel;
      TextView tvUniqueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvUniqueLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, which matches the type getRoot
      // declares.
      return new FragmentRfidTestBinding((ConstraintLayout) rootView, btnClear, btnScan, divider,
          fabMenu, rvTags, statsDivider, tvTotalLabel, tvTotalReads, tvUniqueCount,
          tvUniqueLabel);
    }
    // If, for example, rvTags is absent, id still holds R.id.rvTags, and its resource name is
    // appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
