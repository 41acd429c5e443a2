/*
 * Holds typed references to the required views of R.layout.fragment_route_interrupted, whose root
 * is a ScrollView. inflate inflates the layout without attaching it, adds the root to the parent
 * only on request, and passes it to bind. bind finds each child by ID in a fixed order and either
 * constructs the binding with all of them or throws for the first ID it cannot find. Every public
 * field is a looked-up child; none of them aliases the root.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentRouteInterruptedBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind's argument is cast to ScrollView only at the final constructor call.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBreak;

  @NonNull
  public final Button btnFault;

  @NonNull
  public final Button btnGas;

  @NonNull
  public final Button btnOther;

  @NonNull
  public final MaterialButton btnPrintPhoto;

  @NonNull
  public final MaterialButton btnTakeVideo;

  @NonNull
  public final Button btnTraffic;

  @NonNull
  public final TextInputEditText etText;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final FloatingActionButton fabSave;

  /**
   * llCategory and rlInput are typed as ConstraintLayout Group, a helper view whose visibility
   * setting is applied to the views it references. A view with these IDs that is not a Group
   * throws ClassCastException during bind.
   */
  @NonNull
  public final Group llCategory;

  @NonNull
  public final Group rlInput;

  @NonNull
  public final RecyclerView rvImage;

  @NonNull
  public final TextInputLayout tlText;

  @NonNull
  public final TextInputLayout tlTitle;

  @NonNull
  public final VideoView videoResult;

  /**
   * Private, so instances come only from bind, which passes views that have already been checked
   * for null.
   */
  private FragmentRouteInterruptedBinding(@NonNull ScrollView rootView, @NonNull Button btnBreak,
      @NonNull Button btnFault, @NonNull Button btnGas, @NonNull Button btnOther,
      @NonNull MaterialButton btnPrintPhoto, @NonNull MaterialButton btnTakeVideo,
      @NonNull Button btnTraffic, @NonNull TextInputEditText etText,
      @NonNull TextInputEditText etTitle, @NonNull FloatingActionButton fabSave,
      @NonNull Group llCategory, @NonNull Group rlInput, @NonNull RecyclerView rvImage,
      @NonNull TextInputLayout tlText, @NonNull TextInputLayout tlTitle,
      @NonNull VideoView videoResult) {
    this.rootView = rootView;
    this.btnBreak = btnBreak;
    this.btnFault = btnFault;
    this.btnGas = btnGas;
    this.btnOther = btnOther;
    this.btnPrintPhoto = btnPrintPhoto;
    this.btnTakeVideo = btnTakeVideo;
    this.btnTraffic = btnTraffic;
    this.etText = etText;
    this.etTitle = etTitle;
    this.fabSave = fabSave;
    this.llCategory = llCategory;
    this.rlInput = rlInput;
    this.rvImage = rvImage;
    this.tlText = tlText;
    this.tlTitle = tlTitle;
    this.videoResult = videoResult;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRouteInterruptedBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach, so the root gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRouteInterruptedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets the inflater create matching layout params even though attachToRoot
    // is false.
    View root = inflater.inflate(R.layout.fragment_route_interrupted, parent, false);
    // Precondition: when attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already in the parent when bind runs, so a failing bind leaves it attached.
    return bind(root);
  }

  @NonNull
  public static FragmentRouteInterruptedBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the throw, with id
    // holding the failed ID.
    missingId: {
      id = R.id.btnBreak;
      // findChildViewById looks only below the root. The assignment casts the generic result, so a
      // view of the wrong class with this ID throws ClassCastException.
      Button btnBreak = ViewBindings.findChildViewById(rootView, id);
      if (btnBreak == null) {
        break missingId;
      }

      id = R.id.btnFault;
      Button btnFault = ViewBindings.findChildViewById(rootView, id);
      if (btnFault == null) {
        break missingId;
      }

      id = R.id.btnGas;
      Button btnGas = ViewBindings.findChildViewById(rootView, id);
      if (btnGas == null) {
        break missingId;
      }

      id = R.id.btnOther;
      Button btnOther = ViewBindings.findChildViewById(rootView, id);
      if (btnOther == null) {
        break missingId;
      }

      id = R.id.btnPrintPhoto;
      MaterialButton btnPrintPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintPhoto == null) {
        break missingId;
      }

      id = R.id.btnTakeVideo;
      MaterialButton btnTakeVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnTakeVideo == null) {
        break missingId;
      }

      id = R.id.btnTraffic;
      Button btnTraffic = ViewBindings.findChildViewById(rootView, id);
      if (btnTraffic == null) {
        break missingId;
      }

      id = R.id.etText;
      TextInputEditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.etTitle;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      // The fragment_route_container binding also has a fabSave field. Each binding resolves
      // R.id.fabSave only inside its own inflated tree.
      id = R.id.fabSave;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.llCategory;
      Group llCategory = ViewBindings.findChildViewById(rootView, id);
      if (llCategory == null) {
        break missingId;
      }

      id = R.id.rlInput;
      Group rlInput = ViewBindings.findChildViewById(rootView, id);
      if (rlInput == null) {
        break missingId;
      }

      id = R.id.rvImage;
      RecyclerView rvImage = ViewBindings.findChildViewById(rootView, id);
      if (rvImage == null) {
        break missingId;
      }

      id = R.id.tlText;
      TextInputLayout tlText = ViewBindings.findChildViewById(rootView, id);
      if (tlText == null) {
        break missingId;
      }

      id = R.id.tlTitle;
      TextInputLayout tlTitle = ViewBindings.findChildViewById(rootView, id);
      if (tlTitle == null) {
        break missingId;
      }

      id = R.id.videoResult;
      VideoView videoResult = ViewBindings.findChildViewById(rootView, id);
      if (videoResult == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after all lookups. A root of another type passes
      // every lookup and then fails with ClassCastException.
      return new FragmentRouteInterruptedBinding((ScrollView) rootView, btnBreak, btnFault, btnGas,
          btnOther, btnPrintPhoto, btnTakeVideo, btnTraffic, etText, etTitle, fabSave, llCategory,
          rlInput, rvImage, tlText, tlTitle, videoResult);
    }
    // If, say, videoResult is absent, id is R.id.videoResult, and getResourceName turns it into a
    // "package:id/videoResult" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
