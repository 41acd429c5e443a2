/*
 * Binds the item_log layout, a CardView holding five text views, to typed fields so a log entry
 * row can be filled without repeated lookups. Both inflate overloads build the tree and pass it to
 * bind, which finds each child by id. bind either returns a full binding or throws, naming the
 * first id it could not find.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class ItemLogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvLogDate;

  @NonNull
  public final TextView tvLogException;

  @NonNull
  public final TextView tvLogId;

  @NonNull
  public final TextView tvLogSendStatus;

  @NonNull
  public final TextView tvLogVersion;

  private ItemLogBinding(@NonNull CardView rootView, @NonNull TextView tvLogDate,
      @NonNull TextView tvLogException, @NonNull TextView tvLogId,
      @NonNull TextView tvLogSendStatus, @NonNull TextView tvLogVersion) {
    this.rootView = rootView;
    this.tvLogDate = tvLogDate;
    this.tvLogException = tvLogException;
    this.tvLogId = tvLogId;
    this.tvLogSendStatus = tvLogSendStatus;
    this.tvLogVersion = tvLogVersion;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater resolve layout params for that
    // parent yet still return the layout's own root; attaching here would return the parent
    // instead. attachToParent true needs a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.item_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id being checked, so a break leaves it naming the missing view. Checks
    // run in field order and stop at the first gap, so with tvLogId and tvLogVersion both absent
    // the message names tvLogId.
    missingId: {
      id = R.id.tvLogDate;
      TextView tvLogDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLogDate == null) {
        break missingId;
      }

      id = R.id.tvLogException;
      TextView tvLogException = ViewBindings.findChildViewById(rootView, id);
      if (tvLogException == null) {
        break missingId;
      }

      id = R.id.tvLogId;
      TextView tvLogId = ViewBindings.findChildViewById(rootView, id);
      if (tvLogId == null) {
        break missingId;
      }

      id = R.id.tvLogSendStatus;
      TextView tvLogSendStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLogSendStatus == null) {
        break missingId;
      }

      id = R.id.tvLogVersion;
      TextView tvLogVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvLogVersion == null) {
        break missingId;
      }

      return new ItemLogBinding((CardView) rootView, tvLogDate, tvLogException, tvLogId,
          tvLogSendStatus, tvLogVersion);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
