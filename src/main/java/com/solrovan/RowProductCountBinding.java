/*
 * Wraps the row_product_count layout, whose root is a SwipeRevealLayout holding count, flDelete
 * and productType. bind finds those three children by ID and fails with a NullPointerException
 * naming the first absent one. swipeReveal does not come from a lookup; it is the root itself. It
 * is therefore the same object that getRoot returns, and callers can use either to reach the swipe
 * container. The inflate methods only create and optionally attach the tree before handing it to
 * bind.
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

public final class RowProductCountBinding implements ViewBinding {
    @NonNull
    private final SwipeRevealLayout rootView;

    @NonNull
    public final TextView count;

    @NonNull
    public final FrameLayout flDelete;

    @NonNull
    public final TextView productType;

    /**
     * Always the same object as rootView; bind takes it from the root rather than from an ID
     * lookup.
     */
    @NonNull
    public final SwipeRevealLayout swipeReveal;

    private RowProductCountBinding(@NonNull SwipeRevealLayout rootView, @NonNull TextView count,
            @NonNull FrameLayout flDelete, @NonNull TextView productType,
            @NonNull SwipeRevealLayout swipeReveal) {
        this.rootView = rootView;
        this.count = count;
        this.flDelete = flDelete;
        this.productType = productType;
        this.swipeReveal = swipeReveal;
    }

    @Override
    @NonNull
    public SwipeRevealLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowProductCountBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowProductCountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only; attaching is done by addView below and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.row_product_count, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowProductCountBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its ID, which is reported below.
        int id;
        missingId: {
            // If count and productType are both missing, count is reported because id is set
            // before each lookup in this order.
            id = R.id.count;
            TextView count = ViewBindings.findChildViewById(rootView, id);
            if (count == null) {
                break missingId;
            }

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

            // No lookup here, so this step cannot break out. A root that is not a
            // SwipeRevealLayout throws a ClassCastException at this cast before any instance is
            // built.
            SwipeRevealLayout swipeReveal = (SwipeRevealLayout) rootView;

            return new RowProductCountBinding((SwipeRevealLayout) rootView, count, flDelete,
                    productType, swipeReveal);
        }
        // id still names the failed lookup, because the root cast above never changes it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
