/*
 * Wraps the row_product_detail2 layout, a RelativeLayout with addressName, epc, llDetail and
 * washCount, as typed fields. Every inflate call goes through bind, which can also be used on a
 * view inflated elsewhere. bind fetches the four children in a fixed order and builds the binding
 * only when all four are found. A missing child stops the lookups and raises a
 * NullPointerException that includes its resource name.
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

public final class RowProductDetail2Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView addressName;

    @NonNull
    public final TextView epc;

    @NonNull
    public final LinearLayout llDetail;

    @NonNull
    public final TextView washCount;

    /**
     * Private, so every instance has passed the non-null checks in bind.
     */
    private RowProductDetail2Binding(@NonNull RelativeLayout rootView,
            @NonNull TextView addressName, @NonNull TextView epc, @NonNull LinearLayout llDetail,
            @NonNull TextView washCount) {
        this.rootView = rootView;
        this.addressName = addressName;
        this.epc = epc;
        this.llDetail = llDetail;
        this.washCount = washCount;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowProductDetail2Binding inflate(@NonNull LayoutInflater inflater) {
        // The root is left without a parent and without layout params derived from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowProductDetail2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false here means inflate returns this layout's root; the explicit addView below attaches
        // it and fails with a NullPointerException on a null parent.
        View root = inflater.inflate(R.layout.row_product_detail2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowProductDetail2Binding bind(@NonNull View rootView) {
        // Any missing child breaks out with its ID, which is reported below.
        int id;
        missingId: {
            // With epc and washCount both absent, the error names epc, because lookups stop at the
            // first null in this order.
            id = R.id.addressName;
            TextView addressName = ViewBindings.findChildViewById(rootView, id);
            if (addressName == null) {
                break missingId;
            }

            id = R.id.epc;
            TextView epc = ViewBindings.findChildViewById(rootView, id);
            if (epc == null) {
                break missingId;
            }

            id = R.id.llDetail;
            LinearLayout llDetail = ViewBindings.findChildViewById(rootView, id);
            if (llDetail == null) {
                break missingId;
            }

            id = R.id.washCount;
            TextView washCount = ViewBindings.findChildViewById(rootView, id);
            if (washCount == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or the cast throws a ClassCastException.
            return new RowProductDetail2Binding((RelativeLayout) rootView, addressName, epc,
                    llDetail, washCount);
        }
        // id is the ID that was being looked up when the break happened.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
