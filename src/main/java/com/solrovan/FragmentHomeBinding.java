/*
 * Wraps the home layout, a LinearLayout root that holds one required ViewStub, so callers can
 * reach the stub without a lookup. inflate builds the tree and delegates to bind, which throws
 * NullPointerException naming the id if the stub is absent.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewStub home;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull ViewStub home) {
    this.rootView = rootView;
    this.home = home;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // id is set just before each lookup, so on a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.home;
      ViewStub home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the stub was
      // found.
      return new FragmentHomeBinding((LinearLayout) rootView, home);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
