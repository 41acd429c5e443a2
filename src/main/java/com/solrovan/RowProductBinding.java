/*
 * Wraps the row_product layout, a LinearLayout with tvCustomerName, tvEpc and tvProductType, and
 * gives callers those three text views as typed fields. The inflate methods produce the tree,
 * attach it only on request, and then call bind. bind resolves each child by ID, stops at the
 * first one that is absent, and reports that ID in a NullPointerException. It builds an instance
 * only when all three children are present.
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

public final class RowProductBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCustomerName;

    @NonNull
    public final TextView tvEpc;

    @NonNull
    public final TextView tvProductType;

    /**
     * Private; the only caller is bind, after each argument has been checked non-null.
     */
    private RowProductBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCustomerName,
            @NonNull TextView tvEpc, @NonNull TextView tvProductType) {
        this.rootView = rootView;
        this.tvCustomerName = tvCustomerName;
        this.tvEpc = tvEpc;
        this.tvProductType = tvProductType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowProductBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowProductBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate's return value the row root even when attaching; the addView
        // below needs a non-null parent.
        View root = inflater.inflate(R.layout.row_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowProductBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its ID, which is reported below.
        int id;
        missingId: {
            // The order of these lookups decides which ID the error names when more than one is
            // absent, here tvCustomerName before tvEpc.
            id = R.id.tvCustomerName;
            TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomerName == null) {
                break missingId;
            }

            id = R.id.tvEpc;
            TextView tvEpc = ViewBindings.findChildViewById(rootView, id);
            if (tvEpc == null) {
                break missingId;
            }

            id = R.id.tvProductType;
            TextView tvProductType = ViewBindings.findChildViewById(rootView, id);
            if (tvProductType == null) {
                break missingId;
            }

            // Assumes the inflated root is a LinearLayout; otherwise the cast throws a
            // ClassCastException.
            return new RowProductBinding((LinearLayout) rootView, tvCustomerName, tvEpc,
                    tvProductType);
        }
        // id holds the last ID tried, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
