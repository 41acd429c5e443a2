/*
 * Binds the three views of the RFID bottom-sheet menu. inflate builds the layout unattached and
 * passes its root to bind, which finds the save button and the export and print texts by id. The
 * first missing id is reported by resource name in a NullPointerException; otherwise the root is
 * cast to LinearLayout and the views go into public final fields.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

/**
 * Holds the views of R.layout.bottom_sheet_rfid_menu, the print / export / save menu shown in a
 * BottomSheetDialog.
 */
public final class BottomSheetRfidMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final TextView tvPrint;

  /**
   * Private: only bind creates instances, once all three views are present.
   */
  private BottomSheetRfidMenuBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull TextView tvExport, @NonNull TextView tvPrint) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.tvExport = tvExport;
    this.tvPrint = tvPrint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRfidMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRfidMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the menu root; with attachToParent true it is added
    // to parent by hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.bottom_sheet_rfid_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRfidMenuBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, so the message below names the missing view.
    int id;
    missingId: {
      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.tvExport;
      TextView tvExport = ViewBindings.findChildViewById(rootView, id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.tvPrint;
      TextView tvPrint = ViewBindings.findChildViewById(rootView, id);
      if (tvPrint == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of bottom_sheet_rfid_menu is not a LinearLayout.
      return new BottomSheetRfidMenuBinding((LinearLayout) rootView, btnSave, tvExport, tvPrint);
    }
    // Reached only by a break; for example, a layout lacking tvPrint gives a message ending in
    // id/tvPrint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
