/*
 * Binds the row_large_string layout, whose whole tree is a single TextView. inflate creates it,
 * and bind only casts the root, with no child lookups.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.R;

public final class RowLargeStringBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvData;

  private RowLargeStringBinding(@NonNull TextView rootView, @NonNull TextView tvData) {
    this.rootView = rootView;
    this.tvData = tvData;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLargeStringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLargeStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_large_string, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLargeStringBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the casts unchanged and be stored in both fields,
    // since casting null never throws.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvData and the root are the same TextView object; a root of any other type fails this cast.
    TextView tvData = (TextView) rootView;

    return new RowLargeStringBinding((TextView) rootView, tvData);
  }
}
