/*
 * Wraps an inflated ConstraintLayout holding a save button, two cards, two radio groups and their
 * radio buttons, titles, descriptions and two dividers, giving each a typed final reference.
 * inflate creates the tree, and bind finds each of the twenty required children in a fixed order.
 * bind then either builds the holder or throws, naming the first id it could not find. The binding
 * reads no checked state and holds no logic beyond storing what bind found.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

/**
 * A plain holder with no listeners. Every field is assigned once by the private constructor that
 * bind calls.
 */
public final class FragmentTimeoutSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final CardView cardHeavyTimeout;

  @NonNull
  public final CardView cardStandardTimeout;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup, and no narrower
   * cast happens.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView heavyTimeoutDescription;

  @NonNull
  public final TextView heavyTimeoutTitle;

  /**
   * The radio button fields follow layout ids only. The binding does not record which group each
   * button sits in or which one is checked.
   */
  @NonNull
  public final RadioButton rb120s;

  @NonNull
  public final RadioButton rb150s;

  @NonNull
  public final RadioButton rb60s;

  @NonNull
  public final RadioButton rb90s;

  @NonNull
  public final RadioButton rbHeavy120s;

  @NonNull
  public final RadioButton rbHeavy150s;

  @NonNull
  public final RadioButton rbHeavy180s;

  @NonNull
  public final RadioButton rbHeavy60s;

  @NonNull
  public final RadioButton rbHeavy90s;

  /**
   * Found by id like every other child. Nothing here links it to the rbHeavy buttons stored above.
   */
  @NonNull
  public final RadioGroup rgHeavyTimeout;

  @NonNull
  public final RadioGroup rgTimeout;

  @NonNull
  public final TextView timeoutDescription;

  @NonNull
  public final TextView timeoutTitle;

  /**
   * Takes twenty-one references in a fixed order that bind must match exactly. Nine of them share
   * the RadioButton type, so swapping two of those arguments still compiles but stores the wrong
   * view in a field.
   */
  private FragmentTimeoutSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSave, @NonNull CardView cardHeavyTimeout,
      @NonNull CardView cardStandardTimeout, @NonNull View divider1, @NonNull View divider2,
      @NonNull TextView heavyTimeoutDescription, @NonNull TextView heavyTimeoutTitle,
      @NonNull RadioButton rb120s, @NonNull RadioButton rb150s, @NonNull RadioButton rb60s,
      @NonNull RadioButton rb90s, @NonNull RadioButton rbHeavy120s,
      @NonNull RadioButton rbHeavy150s, @NonNull RadioButton rbHeavy180s,
      @NonNull RadioButton rbHeavy60s, @NonNull RadioButton rbHeavy90s,
      @NonNull RadioGroup rgHeavyTimeout, @NonNull RadioGroup rgTimeout,
      @NonNull TextView timeoutDescription, @NonNull TextView timeoutTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.cardHeavyTimeout = cardHeavyTimeout;
    this.cardStandardTimeout = cardStandardTimeout;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.heavyTimeoutDescription = heavyTimeoutDescription;
    this.heavyTimeoutTitle = heavyTimeoutTitle;
    this.rb120s = rb120s;
    this.rb150s = rb150s;
    this.rb60s = rb60s;
    this.rb90s = rb90s;
    this.rbHeavy120s = rbHeavy120s;
    this.rbHeavy150s = rbHeavy150s;
    this.rbHeavy180s = rbHeavy180s;
    this.rbHeavy60s = rbHeavy60s;
    this.rbHeavy90s = rbHeavy90s;
    this.rgHeavyTimeout = rgHeavyTimeout;
    this.rgTimeout = rgTimeout;
    this.timeoutDescription = timeoutDescription;
    this.timeoutTitle = timeoutTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root stays detached and its XML layout params are not applied through
   * a parent.
   */
  @NonNull
  public static FragmentTimeoutSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeoutSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and attachment is left to the explicit addView below.
    // That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_timeout_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeoutSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup, so when a lookup returns null and breaks out, id
    // identifies that view. For example, with btnSave present but cardHeavyTimeout missing, the
    // exception names cardHeavyTimeout's id and no later view is searched.
    missingId: {
      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cardHeavyTimeout;
      CardView cardHeavyTimeout = ViewBindings.findChildViewById(rootView, id);
      if (cardHeavyTimeout == null) {
        break missingId;
      }

      id = R.id.cardStandardTimeout;
      CardView cardStandardTimeout = ViewBindings.findChildViewById(rootView, id);
      if (cardStandardTimeout == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.heavyTimeoutDescription;
      TextView heavyTimeoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (heavyTimeoutDescription == null) {
        break missingId;
      }

      id = R.id.heavyTimeoutTitle;
      TextView heavyTimeoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (heavyTimeoutTitle == null) {
        break missingId;
      }

      id = R.id.rb120s;
      RadioButton rb120s = ViewBindings.findChildViewById(rootView, id);
      if (rb120s == null) {
        break missingId;
      }

      id = R.id.rb150s;
      RadioButton rb150s = ViewBindings.findChildViewById(rootView, id);
      if (rb150s == null) {
        break missingId;
      }

      // rb60s is looked up after rb120s and rb150s, following declaration order rather than
      // numeric order. That order decides which id is reported when several views are missing.
      id = R.id.rb60s;
      RadioButton rb60s = ViewBindings.findChildViewById(rootView, id);
      if (rb60s == null) {
        break missingId;
      }

      id = R.id.rb90s;
      RadioButton rb90s = ViewBindings.findChildViewById(rootView, id);
      if (rb90s == null) {
        break missingId;
      }

      id = R.id.rbHeavy120s;
      RadioButton rbHeavy120s = ViewBindings.findChildViewById(rootView, id);
      if (rbHeavy120s == null) {
        break missingId;
      }

      id = R.id.rbHeavy150s;
      RadioButton rbHeavy150s = ViewBindings.findChildViewById(rootView, id);
      if (rbHeavy150s == null) {
        break missingId;
      }

      id = R.id.rbHeavy180s;
      RadioButton rbHeavy180s = ViewBindings.findChildViewById(rootView, id);
      if (rbHeavy180s == null) {
        break missingId;
      }

      id = R.id.rbHeavy60s;
      RadioButton rbHeavy60s = ViewBindings.findChildViewById(rootView, id);
      if (rbHeavy60s == null) {
        break missingId;
      }

      id = R.id.rbHeavy90s;
      RadioButton rbHeavy90s = ViewBindings.findChildViewById(rootView, id);
      if (rbHeavy90s == null) {
        break missingId;
      }

      id = R.id.rgHeavyTimeout;
      RadioGroup rgHeavyTimeout = ViewBindings.findChildViewById(rootView, id);
      if (rgHeavyTimeout == null) {
        break missingId;
      }

      id = R.id.rgTimeout;
      RadioGroup rgTimeout = ViewBindings.findChildViewById(rootView, id);
      if (rgTimeout == null) {
        break missingId;
      }

      id = R.id.timeoutDescription;
      TextView timeoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (timeoutDescription == null) {
        break missingId;
      }

      id = R.id.timeoutTitle;
      TextView timeoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeoutTitle == null) {
        break missingId;
      }

      // The only path that returns. The root is cast here, so a root that is not a
      // ConstraintLayout fails with ClassCastException only after all lookups succeed.
      return new FragmentTimeoutSettingsBinding((ConstraintLayout) rootView, btnSave,
          cardHeavyTimeout, cardStandardTimeout, divider1, divider2, heavyTimeoutDescription,
          heavyTimeoutTitle, rb120s, rb150s, rb60s, rb90s, rbHeavy120s, rbHeavy150s, rbHeavy180s,
          rbHeavy60s, rbHeavy90s, rgHeavyTimeout, rgTimeout, timeoutDescription, timeoutTitle);
    }
    // Resolves the id against the root's resources to get a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
