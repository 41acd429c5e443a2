/*
 * Holds direct references to the views of the frequency settings layout so callers need no
 * findViewById calls. It exposes a save button, a card, a ConstraintLayout Group, a divider, two
 * text views, a progress bar, and a RadioGroup with three RadioButtons. Both inflate overloads end
 * in bind, which looks up every required child and either returns a fully populated binding or
 * throws. Every field is final and set once in the private constructor, so a binding keeps
 * referring to the views of the one tree it was built from.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentFrequencySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSaveFrequency;

  @NonNull
  public final CardView cardFrequency;

  @NonNull
  public final Group contentGroup;

  @NonNull
  public final View divider1;

  @NonNull
  public final TextView frequencyTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RadioButton rbChina;

  @NonNull
  public final RadioButton rbEurope;

  @NonNull
  public final RadioButton rbUSA;

  @NonNull
  public final RadioGroup rgFrequency;

  @NonNull
  public final TextView tvDescription;

  /**
   * Private, so instances come only from bind, which has already checked that no view argument is
   * null.
   */
  private FragmentFrequencySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSaveFrequency, @NonNull CardView cardFrequency,
      @NonNull Group contentGroup, @NonNull View divider1, @NonNull TextView frequencyTitle,
      @NonNull ProgressBar progressBar, @NonNull RadioButton rbChina, @NonNull RadioButton rbEurope,
      @NonNull RadioButton rbUSA, @NonNull RadioGroup rgFrequency,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.btnSaveFrequency = btnSaveFrequency;
    this.cardFrequency = cardFrequency;
    this.contentGroup = contentGroup;
    this.divider1 = divider1;
    this.frequencyTitle = frequencyTitle;
    this.progressBar = progressBar;
    this.rbChina = rbChina;
    this.rbEurope = rbEurope;
    this.rbUSA = rbUSA;
    this.rgFrequency = rgFrequency;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFrequencySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere; the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFrequencySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent while leaving attaching to the next step; when attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_frequency_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind still runs after addView, so a missing child throws even though the root is already in
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentFrequencySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnSaveFrequency;
      Button btnSaveFrequency = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveFrequency == null) {
        break missingId;
      }

      id = R.id.cardFrequency;
      CardView cardFrequency = ViewBindings.findChildViewById(rootView, id);
      if (cardFrequency == null) {
        break missingId;
      }

      id = R.id.contentGroup;
      Group contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.frequencyTitle;
      TextView frequencyTitle = ViewBindings.findChildViewById(rootView, id);
      if (frequencyTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rbChina;
      RadioButton rbChina = ViewBindings.findChildViewById(rootView, id);
      if (rbChina == null) {
        break missingId;
      }

      id = R.id.rbEurope;
      RadioButton rbEurope = ViewBindings.findChildViewById(rootView, id);
      if (rbEurope == null) {
        break missingId;
      }

      id = R.id.rbUSA;
      RadioButton rbUSA = ViewBindings.findChildViewById(rootView, id);
      if (rbUSA == null) {
        break missingId;
      }

      id = R.id.rgFrequency;
      RadioGroup rgFrequency = ViewBindings.findChildViewById(rootView, id);
      if (rgFrequency == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the root itself is cast here rather than
      // looked up.
      return new FragmentFrequencySettingsBinding((ConstraintLayout) rootView, btnSaveFrequency,
          cardFrequency, contentGroup, divider1, frequencyTitle, progressBar, rbChina, rbEurope,
          rbUSA, rgFrequency, tvDescription);
    }
    // Example: if rbChina and rbUSA are both absent, the rbChina check breaks first, so id still
    // holds R.id.rbChina and only that name is reported. This String reuses the label's name; Java
    // keeps labels and variables in separate namespaces, so they do not clash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
