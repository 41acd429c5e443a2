/*
 * Wraps the row_product_bill layout, a RelativeLayout holding count, llData, productName and
 * tvHeader, so callers can reach those views without repeated findViewById calls. inflate creates
 * the tree, attaches it to a parent only on request, and passes the root to bind. bind looks the
 * four children up one by one and throws a NullPointerException with the resource name as soon as
 * one is absent. A returned binding therefore always has every field set.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowProductBillBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView count;

    @NonNull
    public final LinearLayout llData;

    @NonNull
    public final TextView productName;

    @NonNull
    public final TextView tvHeader;

    /**
     * Private so bind stays the one path that checks each view before an instance is built.
     */
    private RowProductBillBinding(@NonNull RelativeLayout rootView, @NonNull TextView count,
            @NonNull LinearLayout llData, @NonNull TextView productName, @NonNull TextView tvHeader) {
        this.rootView = rootView;
        this.count = count;
        this.llData = llData;
        this.productName = productName;
        this.tvHeader = tvHeader;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowProductBillBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is returned unattached and without parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowProductBillBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; adding the view happens in the next step and
        // throws a NullPointerException if attachToParent is true while parent is null.
        View root = inflater.inflate(R.layout.row_product_bill, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowProductBillBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its ID, which is reported below.
        int id;
        missingId: {
            // Each lookup replaces id before running, so with count and tvHeader both missing the
            // message names count.
            id = R.id.count;
            TextView count = ViewBindings.findChildViewById(rootView, id);
            if (count == null) {
                break missingId;
            }

            id = R.id.llData;
            LinearLayout llData = ViewBindings.findChildViewById(rootView, id);
            if (llData == null) {
                break missingId;
            }

            id = R.id.productName;
            TextView productName = ViewBindings.findChildViewById(rootView, id);
            if (productName == null) {
                break missingId;
            }

            id = R.id.tvHeader;
            TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvHeader == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, so a layout with another root type fails here
            // with a ClassCastException.
            return new RowProductBillBinding((RelativeLayout) rootView, count, llData, productName,
                    tvHeader);
        }
        // Only reachable by a break out of the block above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
