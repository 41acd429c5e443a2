/*
 * Wraps the item_container_info layout, a CardView root with a divider View, a RecyclerView and a
 * TextView, in typed fields. inflate creates the view tree and hands it to bind. bind finds each
 * child by id before the private constructor runs, so every field is non-null once built. The
 * first missing id ends bind with an exception.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class ItemContainerInfoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Held as a plain View, so bind accepts any widget carrying this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final TextView tvContainerName;

  private ItemContainerInfoBinding(@NonNull CardView rootView, @NonNull View divider,
      @NonNull RecyclerView rvProducts, @NonNull TextView tvContainerName) {
    this.rootView = rootView;
    this.divider = divider;
    this.rvProducts = rvProducts;
    this.tvContainerName = tvContainerName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContainerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContainerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens in addView below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_container_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContainerInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // With divider present and rvProducts missing, the break leaves id at R.id.rvProducts, and
    // tvContainerName is never looked up.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The lookup only finds the RecyclerView; it sets no adapter or layout manager.
      id = R.id.rvProducts;
      RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvProducts == null) {
        break missingId;
      }

      id = R.id.tvContainerName;
      TextView tvContainerName = ViewBindings.findChildViewById(rootView, id);
      if (tvContainerName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a CardView.
      return new ItemContainerInfoBinding((CardView) rootView, divider, rvProducts, tvContainerName);
    }
    // Converts the id of the failed lookup into its full resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
