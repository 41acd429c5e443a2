/*
 * Binds the fragment_logs layout to typed fields. inflate builds the tree and hands its root to
 * bind, which requires a progress bar, a RecyclerView and a text view before creating the binding
 * through the private constructor.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentLogsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvLogs;

  @NonNull
  public final TextView tvNoLogs;

  private FragmentLogsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvLogs,
      @NonNull TextView tvNoLogs) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.rvLogs = rvLogs;
    this.tvNoLogs = tvNoLogs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the inflated root, not the parent; attaching is
    // done separately below, and only when asked.
    View root = inflater.inflate(R.layout.fragment_logs, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      // If rvLogs is absent, id is left at R.id.rvLogs when the block is exited, so the exception
      // reports rvLogs even though progressBar was found.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvLogs;
      RecyclerView rvLogs = ViewBindings.findChildViewById(rootView, id);
      if (rvLogs == null) {
        break missingId;
      }

      id = R.id.tvNoLogs;
      TextView tvNoLogs = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLogs == null) {
        break missingId;
      }

      // All three lookups succeeded; the cast requires the layout root to be a ConstraintLayout.
      return new FragmentLogsBinding((ConstraintLayout) rootView, progressBar, rvLogs, tvNoLogs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
