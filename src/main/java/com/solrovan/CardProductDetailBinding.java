/*
 * Holds typed references to the views of the card_product_detail layout, whose root is a CardView,
 * so callers can reach them without calling findViewById. Both inflate overloads end in bind,
 * which looks up seventeen child views by id in a fixed order. If one is absent, bind stops there
 * and throws; otherwise it passes all of them, with the root, to the private constructor. The
 * object only keeps these references: it sets no text and adds no listeners, so filling
 * tvCustomer, tvWashCount and the rest is up to callers.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

/**
 * Instances come only from bind, because the constructor is private; every field is final and
 * assigned once, so a binding always points at the views of one inflated tree.
 */
public final class CardProductDetailBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as CardView rather than plain View.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout llCustomer;

  @NonNull
  public final LinearLayout llDiscardTime;

  @NonNull
  public final LinearLayout llProductType;

  @NonNull
  public final LinearLayout llReWashCount;

  @NonNull
  public final LinearLayout llResponsible;

  @NonNull
  public final LinearLayout llRetireTime;

  @NonNull
  public final LinearLayout llTag;

  @NonNull
  public final LinearLayout llWashCount;

  @NonNull
  public final RelativeLayout rlData;

  @NonNull
  public final TextView tvCustomer;

  @NonNull
  public final TextView tvDiscardTime;

  @NonNull
  public final TextView tvProductType;

  @NonNull
  public final TextView tvReWashCount;

  @NonNull
  public final TextView tvResponsible;

  @NonNull
  public final TextView tvRetireTime;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvWashCount;

  /**
   * Only stores its arguments and checks nothing itself, relying on bind to have rejected any
   * absent view before calling it.
   */
  private CardProductDetailBinding(@NonNull CardView rootView, @NonNull LinearLayout llCustomer,
      @NonNull LinearLayout llDiscardTime, @NonNull LinearLayout llProductType,
      @NonNull LinearLayout llReWashCount, @NonNull LinearLayout llResponsible,
      @NonNull LinearLayout llRetireTime, @NonNull LinearLayout llTag,
      @NonNull LinearLayout llWashCount, @NonNull RelativeLayout rlData,
      @NonNull TextView tvCustomer, @NonNull TextView tvDiscardTime,
      @NonNull TextView tvProductType, @NonNull TextView tvReWashCount,
      @NonNull TextView tvResponsible, @NonNull TextView tvRetireTime, @NonNull TextView tvTag,
      @NonNull TextView tvWashCount) {
    this.rootView = rootView;
    this.llCustomer = llCustomer;
    this.llDiscardTime = llDiscardTime;
    this.llProductType = llProductType;
    this.llReWashCount = llReWashCount;
    this.llResponsible = llResponsible;
    this.llRetireTime = llRetireTime;
    this.llTag = llTag;
    this.llWashCount = llWashCount;
    this.rlData = rlData;
    this.tvCustomer = tvCustomer;
    this.tvDiscardTime = tvDiscardTime;
    this.tvProductType = tvProductType;
    this.tvReWashCount = tvReWashCount;
    this.tvResponsible = tvResponsible;
    this.tvRetireTime = tvRetireTime;
    this.tvTag = tvTag;
    this.tvWashCount = tvWashCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the card is created detached, and without a parent
    // LayoutInflater builds no layout params from the root's layout attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the card itself rather than the
    // parent, which bind needs; attaching is done separately below.
    View root = inflater.inflate(R.layout.card_product_detail, parent, false);
    // attachToParent true requires a non-null parent, since addView would otherwise be called on
    // null and throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that holds these ids, not only one made by inflate; each lookup is
   * typed by its local variable, so a view with the right id but an incompatible class fails with
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static CardProductDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.llCustomer;
      LinearLayout llCustomer = ViewBindings.findChildViewById(rootView, id);
      if (llCustomer == null) {
        break missingId;
      }

      id = R.id.llDiscardTime;
      LinearLayout llDiscardTime = ViewBindings.findChildViewById(rootView, id);
      if (llDiscardTime == null) {
        break missingId;
      }

      id = R.id.llProductType;
      LinearLayout llProductType = ViewBindings.findChildViewById(rootView, id);
      if (llProductType == null) {
        break missingId;
      }

      id = R.id.llReWashCount;
      LinearLayout llReWashCount = ViewBindings.findChildViewById(rootView, id);
      if (llReWashCount == null) {
        break missingId;
      }

      id = R.id.llResponsible;
      LinearLayout llResponsible = ViewBindings.findChildViewById(rootView, id);
      if (llResponsible == null) {
        break missingId;
      }

      id = R.id.llRetireTime;
      LinearLayout llRetireTime = ViewBindings.findChildViewById(rootView, id);
      if (llRetireTime == null) {
        break missingId;
      }

      id = R.id.llTag;
      LinearLayout llTag = ViewBindings.findChildViewById(rootView, id);
      if (llTag == null) {
        break missingId;
      }

      id = R.id.llWashCount;
      LinearLayout llWashCount = ViewBindings.findChildViewById(rootView, id);
      if (llWashCount == null) {
        break missingId;
      }

      // Example: if the layout lacked rlData, the eight LinearLayout lookups before it would
      // succeed, id would hold R.id.rlData at the break, and none of the TextView lookups after it
      // would run.
      id = R.id.rlData;
      RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
      if (rlData == null) {
        break missingId;
      }

      id = R.id.tvCustomer;
      TextView tvCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomer == null) {
        break missingId;
      }

      id = R.id.tvDiscardTime;
      TextView tvDiscardTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscardTime == null) {
        break missingId;
      }

      id = R.id.tvProductType;
      TextView tvProductType = ViewBindings.findChildViewById(rootView, id);
      if (tvProductType == null) {
        break missingId;
      }

      id = R.id.tvReWashCount;
      TextView tvReWashCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReWashCount == null) {
        break missingId;
      }

      id = R.id.tvResponsible;
      TextView tvResponsible = ViewBindings.findChildViewById(rootView, id);
      if (tvResponsible == null) {
        break missingId;
      }

      id = R.id.tvRetireTime;
      TextView tvRetireTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRetireTime == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.tvWashCount;
      TextView tvWashCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWashCount == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; the cast also requires the root
      // to be a CardView, and another root type would throw ClassCastException here.
      return new CardProductDetailBinding((CardView) rootView, llCustomer, llDiscardTime,
          llProductType, llReWashCount, llResponsible, llRetireTime, llTag, llWashCount, rlData,
          tvCustomer, tvDiscardTime, tvProductType, tvReWashCount, tvResponsible, tvRetireTime,
          tvTag, tvWashCount);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message names
    // the view; for an id these resources do not know, it throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
