/*
 * Binds the fragment_remote_reader layout: inflate builds the view tree, and bind resolves four
 * children by ID into final fields or throws on the first one missing. One child, llTcp, is an
 * included card. It is found as a plain View and wrapped in its own CardTcpServerBinding, so its
 * inner views are reached through that nested object. The root must be a CoordinatorLayout.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentRemoteReaderBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding, not a widget: the views inside the included card are reached through this
   * object.
   */
  @NonNull
  public final CardTcpServerBinding llTcp;

  @NonNull
  public final FrameLayout rlDetail;

  @NonNull
  public final ListView tagListView;

  @NonNull
  public final TextView tvTotal;

  private FragmentRemoteReaderBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardTcpServerBinding llTcp, @NonNull FrameLayout rlDetail,
      @NonNull ListView tagListView, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.llTcp = llTcp;
    this.rlDetail = rlDetail;
    this.tagListView = tagListView;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent. The root is added after inflation, so the
   * inflated root is what reaches bind.
   */
  @NonNull
  public static FragmentRemoteReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_remote_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteReaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.llTcp;
      // Looked up as a plain View because it is only passed on to the nested binding.
      View llTcp = ViewBindings.findChildViewById(rootView, id);
      if (llTcp == null) {
        break missingId;
      }
      // Binding the card right after it is found means a failure inside that card surfaces before
      // the remaining lookups run.
      CardTcpServerBinding binding_llTcp = CardTcpServerBinding.bind(llTcp);

      id = R.id.rlDetail;
      FrameLayout rlDetail = ViewBindings.findChildViewById(rootView, id);
      if (rlDetail == null) {
        break missingId;
      }

      id = R.id.tagListView;
      ListView tagListView = ViewBindings.findChildViewById(rootView, id);
      if (tagListView == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      return new FragmentRemoteReaderBinding((CoordinatorLayout) rootView, binding_llTcp, rlDetail,
          tagListView, tvTotal);
    }
    // id holds the ID of the lookup that failed, so the message names the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
