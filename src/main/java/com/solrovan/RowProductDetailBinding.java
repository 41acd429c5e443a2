/*
 * Wraps the row_product_detail layout, a RelativeLayout containing addressName, count and
 * productType. Those three are found by ID in bind, and the first absent one is reported in a
 * NullPointerException. rlRow is not looked up; bind assigns it the root itself, so it and getRoot
 * refer to the same RelativeLayout. inflate creates the tree, adds it to a parent only on request,
 * and delegates to bind.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowProductDetailBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView addressName;

    @NonNull
    public final TextView count;

    @NonNull
    public final TextView productType;

    /**
     * Set from the root view in bind, not from a child lookup, so it is the same object as
     * rootView.
     */
    @NonNull
    public final RelativeLayout rlRow;

    private RowProductDetailBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView addressName, @NonNull TextView count, @NonNull TextView productType,
            @NonNull RelativeLayout rlRow) {
        this.rootView = rootView;
        this.addressName = addressName;
        this.count = count;
        this.productType = productType;
        this.rlRow = rlRow;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowProductDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from the parent if one is given; attaching waits for addView below,
        // which requires a non-null parent.
        View root = inflater.inflate(R.layout.row_product_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowProductDetailBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its ID, which is reported below.
        int id;
        missingId: {
            // Order of these three lookups fixes which ID the error reports when several are
            // absent, addressName first.
            id = R.id.addressName;
            TextView addressName = ViewBindings.findChildViewById(rootView, id);
            if (addressName == null) {
                break missingId;
            }

            id = R.id.count;
            TextView count = ViewBindings.findChildViewById(rootView, id);
            if (count == null) {
                break missingId;
            }

            id = R.id.productType;
            TextView productType = ViewBindings.findChildViewById(rootView, id);
            if (productType == null) {
                break missingId;
            }

            // A cast, not a lookup: it cannot break out, but a non-RelativeLayout root throws a
            // ClassCastException here.
            RelativeLayout rlRow = (RelativeLayout) rootView;

            return new RowProductDetailBinding((RelativeLayout) rootView, addressName, count,
                    productType, rlRow);
        }
        // id keeps the value of the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
