/*
 * Binds the views of the route-task layout into typed final fields, so callers reach them without
 * doing their own lookups. A caller either inflates the layout through one of the two inflate
 * methods, which end in bind, or hands an already inflated root to bind directly. bind resolves
 * thirteen child views in a fixed order and builds the instance only when every one is found;
 * otherwise it throws, naming the first absent id. After construction the object holds no other
 * state, and getRoot returns the LinearLayout at the top of the hierarchy.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class FragmentRouteTaskBinding implements ViewBinding {
  /**
   * Private root view, reached only through getRoot. It is typed as LinearLayout because bind
   * casts the inflated root to that class before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton btnInterrupted;

  @NonNull
  public final CardView cvRouteInfo;

  @NonNull
  public final CardView cvScanContainer;

  @NonNull
  public final CardView cvTruckKM;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final ListView lvAddressList;

  @NonNull
  public final TextView tvRouteInfo;

  @NonNull
  public final TextView tvScanContainer;

  @NonNull
  public final TextView tvTruckKM;

  @NonNull
  public final View vContainerState;

  @NonNull
  public final View vKMState;

  @NonNull
  public final View vRouteInfoState;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found and is non-null.
   */
  private FragmentRouteTaskBinding(@NonNull LinearLayout rootView,
      @NonNull ExtendedFloatingActionButton btnInterrupted, @NonNull CardView cvRouteInfo,
      @NonNull CardView cvScanContainer, @NonNull CardView cvTruckKM,
      @NonNull LinearLayout llButtons, @NonNull LinearLayout llHeader,
      @NonNull ListView lvAddressList, @NonNull TextView tvRouteInfo,
      @NonNull TextView tvScanContainer, @NonNull TextView tvTruckKM, @NonNull View vContainerState,
      @NonNull View vKMState, @NonNull View vRouteInfoState) {
    this.rootView = rootView;
    this.btnInterrupted = btnInterrupted;
    this.cvRouteInfo = cvRouteInfo;
    this.cvScanContainer = cvScanContainer;
    this.cvTruckKM = cvTruckKM;
    this.llButtons = llButtons;
    this.llHeader = llHeader;
    this.lvAddressList = lvAddressList;
    this.tvRouteInfo = tvRouteInfo;
    this.tvScanContainer = tvScanContainer;
    this.tvTruckKM = tvTruckKM;
    this.vContainerState = vContainerState;
    this.vKMState = vKMState;
    this.vRouteInfoState = vRouteInfoState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRouteTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the layout is inflated detached, so its root gets no layout
    // parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRouteTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout parameters
    // from the parent's type, while the attachment itself is left to the explicit addView below. A
    // true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_route_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRouteTaskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores id before its lookup, so when a lookup returns null and the break runs, id
    // still names that view. For example, if both cvTruckKM and tvTruckKM are absent, the
    // exception reports cvTruckKM because it is checked first.
    missingId: {
      id = R.id.btnInterrupted;
      ExtendedFloatingActionButton btnInterrupted = ViewBindings.findChildViewById(rootView, id);
      if (btnInterrupted == null) {
        break missingId;
      }

      id = R.id.cvRouteInfo;
      CardView cvRouteInfo = ViewBindings.findChildViewById(rootView, id);
      if (cvRouteInfo == null) {
        break missingId;
      }

      id = R.id.cvScanContainer;
      CardView cvScanContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvScanContainer == null) {
        break missingId;
      }

      id = R.id.cvTruckKM;
      CardView cvTruckKM = ViewBindings.findChildViewById(rootView, id);
      if (cvTruckKM == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.lvAddressList;
      ListView lvAddressList = ViewBindings.findChildViewById(rootView, id);
      if (lvAddressList == null) {
        break missingId;
      }

      id = R.id.tvRouteInfo;
      TextView tvRouteInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteInfo == null) {
        break missingId;
      }

      id = R.id.tvScanContainer;
      TextView tvScanContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvScanContainer == null) {
        break missingId;
      }

      id = R.id.tvTruckKM;
      TextView tvTruckKM = ViewBindings.findChildViewById(rootView, id);
      if (tvTruckKM == null) {
        break missingId;
      }

      id = R.id.vContainerState;
      View vContainerState = ViewBindings.findChildViewById(rootView, id);
      if (vContainerState == null) {
        break missingId;
      }

      id = R.id.vKMState;
      View vKMState = ViewBindings.findChildViewById(rootView, id);
      if (vKMState == null) {
        break missingId;
      }

      id = R.id.vRouteInfoState;
      View vRouteInfoState = ViewBindings.findChildViewById(rootView, id);
      if (vRouteInfoState == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast requires the root passed in to
      // be a LinearLayout; any other root throws a ClassCastException here.
      return new FragmentRouteTaskBinding((LinearLayout) rootView, btnInterrupted, cvRouteInfo,
          cvScanContainer, cvTruckKM, llButtons, llHeader, lvAddressList, tvRouteInfo,
          tvScanContainer, tvTruckKM, vContainerState, vKMState, vRouteInfoState);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable. This call itself throws if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
