/*
 * Wraps a layout whose root is a SwipeRefreshLayout, so callers get typed references to its
 * buttons, lists, card, guidelines and text views without looking each one up by id. Both inflate
 * overloads end in bind, and bind is the only place views are found. bind either returns an
 * instance with every view filled in or throws, so a binding never holds a null view. The root is
 * stored twice: as the private root returned by getRoot and as the public swipeRefresh field,
 * which are the same object.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentAssignOrderToUserBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as swipeRefresh, because bind passes the cast root
   * for both constructor arguments.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final Button btnParkOrder;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnStartNewOrder;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewParkedOrders;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvContainerBarcode;

  @NonNull
  public final TextView tvDeliveryBills;

  @NonNull
  public final TextView tvWarningState;

  /**
   * Private, so instances come only from bind after every view has been found; it stores the
   * references and does no checks of its own.
   */
  private FragmentAssignOrderToUserBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull Button btnParkOrder, @NonNull Button btnSave, @NonNull Button btnStartNewOrder,
      @NonNull CardView cardView, @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerViewParkedOrders,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvContainerBarcode,
      @NonNull TextView tvDeliveryBills, @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.btnParkOrder = btnParkOrder;
    this.btnSave = btnSave;
    this.btnStartNewOrder = btnStartNewOrder;
    this.cardView = cardView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.recyclerView = recyclerView;
    this.recyclerViewParkedOrders = recyclerViewParkedOrders;
    this.swipeRefresh = swipeRefresh;
    this.tvContainerBarcode = tvContainerBarcode;
    this.tvDeliveryBills = tvDeliveryBills;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and does not attach, so the root gets no layout parameters from a parent and
   * the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentAssignOrderToUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater even though attaching is done separately, so the root can take
   * layout parameters suited to that parent. Only when attachToParent is true is the root added
   * with addView, and that happens before bind runs.
   */
  @NonNull
  public static FragmentAssignOrderToUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_assign_order_to_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssignOrderToUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so after a break, id holds the first absent view.
    // For example, if btnSave and tvWarningState are both missing, only btnSave is reported,
    // because the search stops at it.
    missingId: {
      id = R.id.btnParkOrder;
      Button btnParkOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnParkOrder == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnStartNewOrder;
      Button btnStartNewOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnStartNewOrder == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerViewParkedOrders;
      RecyclerView recyclerViewParkedOrders = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewParkedOrders == null) {
        break missingId;
      }

      // Not searched for, since it is the root itself. A root of another type throws
      // ClassCastException here instead of the missing-view error, but only once the eight earlier
      // lookups have succeeded.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tvContainerBarcode;
      TextView tvContainerBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tvContainerBarcode == null) {
        break missingId;
      }

      id = R.id.tvDeliveryBills;
      TextView tvDeliveryBills = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryBills == null) {
        break missingId;
      }

      id = R.id.tvWarningState;
      TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningState == null) {
        break missingId;
      }

      // Reached only when all eleven searched views were found.
      return new FragmentAssignOrderToUserBinding((SwipeRefreshLayout) rootView, btnParkOrder,
          btnSave, btnStartNewOrder, cardView, guideline1, guideline2, recyclerView,
          recyclerViewParkedOrders, swipeRefresh, tvContainerBarcode, tvDeliveryBills,
          tvWarningState);
    }
    // Turns the numeric id of the first missing view into its resource name, so the exception
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
