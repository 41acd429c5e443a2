/*
 * Wraps the row_printer layout, whose root is a CardView, and exposes printerImageView,
 * printerNameTextView and printerMacAddressTextView as typed fields. The inflate methods build the
 * view tree and pass its root to bind. bind finds the three children in order and constructs the
 * binding only when all are present. Otherwise it throws a NullPointerException naming the absent
 * ID.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowPrinterBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView printerImageView;

    @NonNull
    public final TextView printerMacAddressTextView;

    @NonNull
    public final TextView printerNameTextView;

    /**
     * Called only from bind, so every field is non-null once an instance exists.
     */
    private RowPrinterBinding(@NonNull CardView rootView, @NonNull ImageView printerImageView,
            @NonNull TextView printerMacAddressTextView, @NonNull TextView printerNameTextView) {
        this.rootView = rootView;
        this.printerImageView = printerImageView;
        this.printerMacAddressTextView = printerMacAddressTextView;
        this.printerNameTextView = printerNameTextView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RowPrinterBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a container, so the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowPrinterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always false in this call; the explicit addView below does the
        // attaching and needs a non-null parent.
        View root = inflater.inflate(R.layout.row_printer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowPrinterBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its ID, which is reported below.
        int id;
        missingId: {
            // Order affects only the error: if both text views are missing,
            // printer_mac_address_text_view is reported because its lookup fails first.
            id = R.id.printer_image_view;
            ImageView printerImageView = ViewBindings.findChildViewById(rootView, id);
            if (printerImageView == null) {
                break missingId;
            }

            id = R.id.printer_mac_address_text_view;
            TextView printerMacAddressTextView = ViewBindings.findChildViewById(rootView, id);
            if (printerMacAddressTextView == null) {
                break missingId;
            }

            id = R.id.printer_name_text_view;
            TextView printerNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (printerNameTextView == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a CardView, or a ClassCastException is
            // thrown.
            return new RowPrinterBinding((CardView) rootView, printerImageView,
                    printerMacAddressTextView, printerNameTextView);
        }
        // id still holds the ID of the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
