/*
 * Wraps a layout whose root is a ConstraintLayout, holding typed references to its card, save
 * button, progress bar, list and six text views. Both inflate overloads end in bind, which finds
 * every view by id. bind returns a complete instance or throws naming the first view it could not
 * find, so a constructed binding never holds a null view. Callers reach the views through the
 * public final fields and the root through getRoot.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentBillCleanDeliveryBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it was given to ConstraintLayout before storing it
   * here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvAddressName;

  @NonNull
  public final TextView tvCustomerName;

  @NonNull
  public final TextView tvDeliverybills;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvTotalTitle;

  @NonNull
  public final TextView tvWarningState;

  /**
   * Private, so the only way in is bind, which calls this only after all ten child lookups
   * succeed.
   */
  private FragmentBillCleanDeliveryBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull FloatingActionButton fabSave,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvAddressName, @NonNull TextView tvCustomerName,
      @NonNull TextView tvDeliverybills, @NonNull TextView tvTotalCount,
      @NonNull TextView tvTotalTitle, @NonNull TextView tvWarningState) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.fabSave = fabSave;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.tvAddressName = tvAddressName;
    this.tvCustomerName = tvCustomerName;
    this.tvDeliverybills = tvDeliverybills;
    this.tvTotalCount = tvTotalCount;
    this.tvTotalTitle = tvTotalTitle;
    this.tvWarningState = tvWarningState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached, so the caller must add it to a
   * hierarchy.
   */
  @NonNull
  public static FragmentBillCleanDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Giving the parent to the inflater while passing false lets the root take layout parameters
   * suited to that parent. addView then attaches it only when attachToParent is true, and bind
   * runs after that.
   */
  @NonNull
  public static FragmentBillCleanDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bill_clean_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBillCleanDeliveryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, and each writes its id before searching. A break therefore
    // leaves id set to the first view not found, and later views are never searched.
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.fabSave;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvAddressName;
      TextView tvAddressName = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressName == null) {
        break missingId;
      }

      id = R.id.tvCustomerName;
      TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerName == null) {
        break missingId;
      }

      // The id and field both use this exact lower-case spelling, so a search of the layout must
      // use tvDeliverybills, not a camel-cased form.
      id = R.id.tvDeliverybills;
      TextView tvDeliverybills = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliverybills == null) {
        break missingId;
      }

      id = R.id.tvTotalCount;
      TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      id = R.id.tvTotalTitle;
      TextView tvTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTitle == null) {
        break missingId;
      }

      id = R.id.tvWarningState;
      TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningState == null) {
        break missingId;
      }

      // The root cast happens only here, after every lookup succeeded. A root that is not a
      // ConstraintLayout then throws ClassCastException rather than the missing-view error.
      return new FragmentBillCleanDeliveryBinding((ConstraintLayout) rootView, cardView, fabSave,
          progressBar, recyclerView, tvAddressName, tvCustomerName, tvDeliverybills, tvTotalCount,
          tvTotalTitle, tvWarningState);
    }
    // Converts the stored id into its resource name, so the NullPointerException names the missing
    // view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
