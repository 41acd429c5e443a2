/*
 * Binds the fragment_photo_log layout to typed, final fields for its card views, image views,
 * Material text input views, floating action button, progress bar and text views, with a
 * RelativeLayout as root. inflate creates the view tree and forwards its root to bind, and bind
 * may also be called on a tree built elsewhere. bind checks 20 child ids one after another and
 * stops at the first absent one, throwing an exception that carries that id's resource name. Only
 * when all of them are found does it build the binding. The root also serves as the relativeLayout
 * field.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentPhotoLogBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as RelativeLayout; through the ViewBinding interface alone, callers
   * would see only a View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView cvPhoto;

  @NonNull
  public final CardView cvProduct;

  @NonNull
  public final MaterialAutoCompleteTextView etCategory;

  @NonNull
  public final TextInputEditText etText;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivTakePhoto;

  @NonNull
  public final LinearLayout llDetail;

  @NonNull
  public final LinearLayout llSave;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Same instance as rootView; bind fills it with a cast rather than a lookup.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RelativeLayout rlPhoto;

  /**
   * Held separately from etCategory; bind looks each one up by its own id, so neither is reached
   * through the other.
   */
  @NonNull
  public final TextInputLayout tlCategory;

  @NonNull
  public final TextInputLayout tlText;

  @NonNull
  public final TextView tvCustomerName;

  @NonNull
  public final TextView tvEpc;

  @NonNull
  public final TextView tvLastAction;

  @NonNull
  public final TextView tvPoolName;

  @NonNull
  public final TextView tvProductType;

  @NonNull
  public final TextView tvWarningState;

  @NonNull
  public final TextView tvWashCount;

  /**
   * Private; bind is the only caller, and only after every argument has been found non-null.
   */
  private FragmentPhotoLogBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView cvPhoto, @NonNull CardView cvProduct,
      @NonNull MaterialAutoCompleteTextView etCategory, @NonNull TextInputEditText etText,
      @NonNull FloatingActionButton fabSave, @NonNull ImageView ivPhoto,
      @NonNull ImageView ivTakePhoto, @NonNull LinearLayout llDetail, @NonNull LinearLayout llSave,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout relativeLayout,
      @NonNull RelativeLayout rlPhoto, @NonNull TextInputLayout tlCategory,
      @NonNull TextInputLayout tlText, @NonNull TextView tvCustomerName, @NonNull TextView tvEpc,
      @NonNull TextView tvLastAction, @NonNull TextView tvPoolName, @NonNull TextView tvProductType,
      @NonNull TextView tvWarningState, @NonNull TextView tvWashCount) {
    this.rootView = rootView;
    this.cvPhoto = cvPhoto;
    this.cvProduct = cvProduct;
    this.etCategory = etCategory;
    this.etText = etText;
    this.fabSave = fabSave;
    this.ivPhoto = ivPhoto;
    this.ivTakePhoto = ivTakePhoto;
    this.llDetail = llDetail;
    this.llSave = llSave;
    this.progressBar = progressBar;
    this.relativeLayout = relativeLayout;
    this.rlPhoto = rlPhoto;
    this.tlCategory = tlCategory;
    this.tlText = tlText;
    this.tvCustomerName = tvCustomerName;
    this.tvEpc = tvEpc;
    this.tvLastAction = tvLastAction;
    this.tvPoolName = tvPoolName;
    this.tvProductType = tvProductType;
    this.tvWarningState = tvWarningState;
    this.tvWashCount = tvWashCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated standalone, with no layout params taken from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout's own root rather than the
    // parent; when the parent is non-null, it still sets the root's layout params.
    View root = inflater.inflate(R.layout.fragment_photo_log, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; with a null parent and the flag set, addView throws before any
      // view is bound.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoLogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks to the end of this block, skipping the return and landing on the
    // exception code that follows.
    missingId: {
      id = R.id.cvPhoto;
      MaterialCardView cvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (cvPhoto == null) {
        break missingId;
      }

      id = R.id.cvProduct;
      CardView cvProduct = ViewBindings.findChildViewById(rootView, id);
      if (cvProduct == null) {
        break missingId;
      }

      id = R.id.etCategory;
      // Assigned to the declared type, so a view with this id that is not a
      // MaterialAutoCompleteTextView fails with ClassCastException instead of the missing-view
      // message.
      MaterialAutoCompleteTextView etCategory = ViewBindings.findChildViewById(rootView, id);
      if (etCategory == null) {
        break missingId;
      }

      id = R.id.etText;
      TextInputEditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.fabSave;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivTakePhoto;
      ImageView ivTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivTakePhoto == null) {
        break missingId;
      }

      id = R.id.llDetail;
      LinearLayout llDetail = ViewBindings.findChildViewById(rootView, id);
      if (llDetail == null) {
        break missingId;
      }

      id = R.id.llSave;
      LinearLayout llSave = ViewBindings.findChildViewById(rootView, id);
      if (llSave == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is taken by cast; it must be a RelativeLayout, or a ClassCastException is thrown
      // here after ten lookups have already passed.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.rlPhoto;
      RelativeLayout rlPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rlPhoto == null) {
        break missingId;
      }

      id = R.id.tlCategory;
      TextInputLayout tlCategory = ViewBindings.findChildViewById(rootView, id);
      if (tlCategory == null) {
        break missingId;
      }

      id = R.id.tlText;
      TextInputLayout tlText = ViewBindings.findChildViewById(rootView, id);
      if (tlText == null) {
        break missingId;
      }

      id = R.id.tvCustomerName;
      TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerName == null) {
        break missingId;
      }

      id = R.id.tvEpc;
      TextView tvEpc = ViewBindings.findChildViewById(rootView, id);
      if (tvEpc == null) {
        break missingId;
      }

      id = R.id.tvLastAction;
      TextView tvLastAction = ViewBindings.findChildViewById(rootView, id);
      if (tvLastAction == null) {
        break missingId;
      }

      id = R.id.tvPoolName;
      TextView tvPoolName = ViewBindings.findChildViewById(rootView, id);
      if (tvPoolName == null) {
        break missingId;
      }

      id = R.id.tvProductType;
      TextView tvProductType = ViewBindings.findChildViewById(rootView, id);
      if (tvProductType == null) {
        break missingId;
      }

      id = R.id.tvWarningState;
      TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningState == null) {
        break missingId;
      }

      id = R.id.tvWashCount;
      TextView tvWashCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWashCount == null) {
        break missingId;
      }

      // Reached only after all 20 lookups succeed; the root is passed twice, once as rootView and
      // once as relativeLayout.
      return new FragmentPhotoLogBinding((RelativeLayout) rootView, cvPhoto, cvProduct, etCategory,
          etText, fabSave, ivPhoto, ivTakePhoto, llDetail, llSave, progressBar, relativeLayout,
          rlPhoto, tlCategory, tlText, tvCustomerName, tvEpc, tvLastAction, tvPoolName,
          tvProductType, tvWarningState, tvWashCount);
    }
    // getResourceName returns the package-qualified name of the form package:type/entry, so the
    // message pinpoints the missing id; if both tvEpc and tvWashCount are absent, it names tvEpc,
    // which is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
