/*
 * Binds a view tree inflated from row_cabinet_product and exposes its three text views as final
 * fields. inflate builds the tree and delegates to bind. bind finds each child by id and returns
 * the binding only when all three exist; otherwise it throws, naming the missing view.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowCabinetProductBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvProductType;

    @NonNull
    public final TextView tvSize;

    /**
     * The constructor is private, so instances are created only in bind, after every lookup has
     * succeeded.
     */
    private RowCabinetProductBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAmount,
            @NonNull TextView tvProductType, @NonNull TextView tvSize) {
        this.rootView = rootView;
        this.tvAmount = tvAmount;
        this.tvProductType = tvProductType;
        this.tvSize = tvSize;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowCabinetProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowCabinetProductBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only shapes the layout params here. Attaching is handled below
        // based on attachToParent.
        View root = inflater.inflate(R.layout.row_cabinet_product, parent, false);
        if (attachToParent) {
            // This requires parent to be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowCabinetProductBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // Checks stop at the first null result. If tvAmount is present but tvProductType is
        // missing, tvSize is never looked up and the message names tvProductType.
        missingId: {
            id = R.id.tvAmount;
            TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvAmount == null) {
                break missingId;
            }

            id = R.id.tvProductType;
            TextView tvProductType = ViewBindings.findChildViewById(rootView, id);
            if (tvProductType == null) {
                break missingId;
            }

            id = R.id.tvSize;
            TextView tvSize = ViewBindings.findChildViewById(rootView, id);
            if (tvSize == null) {
                break missingId;
            }

            // The root element must be a LinearLayout, or this cast throws ClassCastException.
            return new RowCabinetProductBinding((LinearLayout) rootView, tvAmount, tvProductType,
                    tvSize);
        }
        // The numeric id is turned into its full resource name so the exception message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
