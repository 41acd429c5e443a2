/*
 * Wraps the row_product_type layout, whose root is a SwipeRevealLayout containing flDelete,
 * productType, tvCount and vColor. bind looks up those four children by ID, and swipeReveal is
 * simply the root cast to its own type. A missing child ends bind with a NullPointerException
 * naming its resource. A root of another type fails at the cast with a ClassCastException. Only a
 * binding with every field set is returned.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.custom.SwipeRevealLayout;

public final class RowProductTypeBinding implements ViewBinding {
    @NonNull
    private final SwipeRevealLayout rootView;

    @NonNull
    public final FrameLayout flDelete;

    @NonNull
    public final TextView productType;

    /**
     * Always the same object as rootView, taken from the root in bind rather than found by ID.
     */
    @NonNull
    public final SwipeRevealLayout swipeReveal;

    @NonNull
    public final TextView tvCount;

    /**
     * Typed as plain View, so bind accepts any kind of view with the vColor ID.
     */
    @NonNull
    public final View vColor;

    private RowProductTypeBinding(@NonNull SwipeRevealLayout rootView, @NonNull FrameLayout flDelete,
            @NonNull TextView productType, @NonNull SwipeRevealLayout swipeReveal,
            @NonNull TextView tvCount, @NonNull View vColor) {
        this.rootView = rootView;
        this.flDelete = flDelete;
        this.productType = productType;
        this.swipeReveal = swipeReveal;
        this.tvCount = tvCount;
        this.vColor = vColor;
    }

    @Override
    @NonNull
    public SwipeRevealLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowProductTypeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent and left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowProductTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching is done below and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.row_product_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowProductTypeBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its ID, which is reported below.
        int id;
        missingId: {
            // Lookups stop at the first null; with flDelete and tvCount both absent, flDelete is
            // reported.
            id = R.id.fl_delete;
            FrameLayout flDelete = ViewBindings.findChildViewById(rootView, id);
            if (flDelete == null) {
                break missingId;
            }

            id = R.id.productType;
            TextView productType = ViewBindings.findChildViewById(rootView, id);
            if (productType == null) {
                break missingId;
            }

            // Cast between lookups: a wrong root type throws a ClassCastException here, before
            // tvCount or vColor is checked.
            SwipeRevealLayout swipeReveal = (SwipeRevealLayout) rootView;

            id = R.id.tvCount;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.vColor;
            View vColor = ViewBindings.findChildViewById(rootView, id);
            if (vColor == null) {
                break missingId;
            }

            return new RowProductTypeBinding((SwipeRevealLayout) rootView, flDelete, productType,
                    swipeReveal, tvCount, vColor);
        }
        // id still names the failed lookup, since the root cast never changes it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
