/*
 * Binds the fragment_order_list_detail layout to seventeen typed child fields under a
 * ConstraintLayout root: three CardViews, one RecyclerView and thirteen TextViews. inflate builds
 * the tree from that layout and delegates to bind, which searches for each child in a fixed order.
 * bind creates the binding only after all seventeen are found. The private constructor just stores
 * them, so every public field is non-null once an instance exists, and getRoot returns the
 * container for the caller to display.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentOrderListDetailBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot, the ViewBinding accessor; its type matches the
   * cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView1;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final CardView cardView3;

  @NonNull
  public final RecyclerView rvOrderListDetail;

  @NonNull
  public final TextView tvCustomer;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvMessageForRv;

  @NonNull
  public final TextView tvShipDate;

  @NonNull
  public final TextView tvTitleCustomer;

  @NonNull
  public final TextView tvTitleDate;

  @NonNull
  public final TextView tvTitleDescription;

  @NonNull
  public final TextView tvTitleOrderDetailInfo;

  @NonNull
  public final TextView tvTitleOrderInfo;

  @NonNull
  public final TextView tvTitleShipDate;

  /**
   * Private, so the only path to an instance runs through bind's checks. The eighteen arguments
   * must be passed in the same order as the fields, since several share the TextView type and a
   * swap would still compile.
   */
  private FragmentOrderListDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView1, @NonNull CardView cardView2, @NonNull CardView cardView3,
      @NonNull RecyclerView rvOrderListDetail, @NonNull TextView tvCustomer,
      @NonNull TextView tvDate, @NonNull TextView tvDescription, @NonNull TextView tvLocation,
      @NonNull TextView tvMessage, @NonNull TextView tvMessageForRv, @NonNull TextView tvShipDate,
      @NonNull TextView tvTitleCustomer, @NonNull TextView tvTitleDate,
      @NonNull TextView tvTitleDescription, @NonNull TextView tvTitleOrderDetailInfo,
      @NonNull TextView tvTitleOrderInfo, @NonNull TextView tvTitleShipDate) {
    this.rootView = rootView;
    this.cardView1 = cardView1;
    this.cardView2 = cardView2;
    this.cardView3 = cardView3;
    this.rvOrderListDetail = rvOrderListDetail;
    this.tvCustomer = tvCustomer;
    this.tvDate = tvDate;
    this.tvDescription = tvDescription;
    this.tvLocation = tvLocation;
    this.tvMessage = tvMessage;
    this.tvMessageForRv = tvMessageForRv;
    this.tvShipDate = tvShipDate;
    this.tvTitleCustomer = tvTitleCustomer;
    this.tvTitleDate = tvTitleDate;
    this.tvTitleDescription = tvTitleDescription;
    this.tvTitleOrderDetailInfo = tvTitleOrderDetailInfo;
    this.tvTitleOrderInfo = tvTitleOrderInfo;
    this.tvTitleShipDate = tvTitleShipDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderListDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderListDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is this layout's root rather
    // than the parent, which bind must receive. Attachment, if requested, is done by addView below
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_order_list_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderListDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      // Each step overwrites id before its lookup, so a break leaves id at the failing view. For
      // example, with cardView1 through tvDate found and tvDescription absent, id is
      // R.id.tvDescription and the six views already found are dropped.
      id = R.id.cardView1;
      CardView cardView1 = ViewBindings.findChildViewById(rootView, id);
      if (cardView1 == null) {
        break missingId;
      }

      id = R.id.cardView2;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.cardView3;
      CardView cardView3 = ViewBindings.findChildViewById(rootView, id);
      if (cardView3 == null) {
        break missingId;
      }

      // The resource name here is rv_orderListDetail while the field is rvOrderListDetail, so an
      // error for this view names the underscored resource.
      id = R.id.rv_orderListDetail;
      RecyclerView rvOrderListDetail = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderListDetail == null) {
        break missingId;
      }

      id = R.id.tvCustomer;
      TextView tvCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomer == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      // tvMessage and tvMessageForRv are separate ids and both are required; removing either from
      // the layout makes bind throw.
      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvMessageForRv;
      TextView tvMessageForRv = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageForRv == null) {
        break missingId;
      }

      id = R.id.tvShipDate;
      TextView tvShipDate = ViewBindings.findChildViewById(rootView, id);
      if (tvShipDate == null) {
        break missingId;
      }

      id = R.id.tvTitleCustomer;
      TextView tvTitleCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCustomer == null) {
        break missingId;
      }

      id = R.id.tvTitleDate;
      TextView tvTitleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDate == null) {
        break missingId;
      }

      id = R.id.tvTitleDescription;
      TextView tvTitleDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDescription == null) {
        break missingId;
      }

      id = R.id.tvTitleOrderDetailInfo;
      TextView tvTitleOrderDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOrderDetailInfo == null) {
        break missingId;
      }

      id = R.id.tvTitleOrderInfo;
      TextView tvTitleOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOrderInfo == null) {
        break missingId;
      }

      id = R.id.tvTitleShipDate;
      TextView tvTitleShipDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleShipDate == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout, otherwise ClassCastException is thrown.
      return new FragmentOrderListDetailBinding((ConstraintLayout) rootView, cardView1, cardView2,
          cardView3, rvOrderListDetail, tvCustomer, tvDate, tvDescription, tvLocation, tvMessage,
          tvMessageForRv, tvShipDate, tvTitleCustomer, tvTitleDate, tvTitleDescription,
          tvTitleOrderDetailInfo, tvTitleOrderInfo, tvTitleShipDate);
    }
    // Runs only after a break. getResourceName turns the failing id into its full resource name,
    // which is appended to the message of the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
