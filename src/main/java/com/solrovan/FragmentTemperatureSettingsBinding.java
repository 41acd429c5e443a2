/*
 * Inflates or wraps a layout whose root is a SwipeRefreshLayout and exposes that root and three
 * text views as typed final fields. Both inflate overloads end in bind, which finds each child
 * view once, builds the immutable holder, and throws if a required id is absent. The root is also
 * stored as the swipeRefresh field.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentTemperatureSettingsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Same object as rootView, because bind casts the root instead of searching for it.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvLastUpdate;

  @NonNull
  public final TextView tvTemperature;

  private FragmentTemperatureSettingsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvInfo,
      @NonNull TextView tvLastUpdate, @NonNull TextView tvTemperature) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.tvInfo = tvInfo;
    this.tvLastUpdate = tvLastUpdate;
    this.tvTemperature = tvTemperature;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is left detached and gets no layout params from a parent.
   */
  @NonNull
  public static FragmentTemperatureSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemperatureSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without attaching
    // the root. When attachToParent is true, the addView call below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_temperature_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemperatureSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before it searches, so a break leaves id naming the first missing view.
    // For example, if tvLastUpdate is absent, id still equals R.id.tvLastUpdate when control
    // leaves the block.
    missingId: {
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvLastUpdate;
      TextView tvLastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvLastUpdate == null) {
        break missingId;
      }

      id = R.id.tvTemperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      return new FragmentTemperatureSettingsBinding((SwipeRefreshLayout) rootView, swipeRefresh,
          tvInfo, tvLastUpdate, tvTemperature);
    }
    // Reached only through a break, so id always holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
