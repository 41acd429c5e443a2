/*
 * Wraps the row_product_info layout, a LinearLayout holding tvAmount and tvProductType, so callers
 * get both text views as typed fields. inflate builds the tree and calls bind. bind resolves the
 * two children and constructs an instance only if both are present. Otherwise it throws a
 * NullPointerException naming the missing ID.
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

public final class RowProductInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvProductType;

    /**
     * Only bind calls this, after both text views were found.
     */
    private RowProductInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAmount,
            @NonNull TextView tvProductType) {
        this.rootView = rootView;
        this.tvAmount = tvAmount;
        this.tvProductType = tvProductType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so nothing is attached and no parent layout params are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowProductInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to addView below; a true attachToParent with a null parent makes that
        // call throw.
        View root = inflater.inflate(R.layout.row_product_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowProductInfoBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its ID, which is reported below.
        int id;
        missingId: {
            // If both views are missing, tvAmount is the one named, since it is looked up first.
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

            // The cast requires a LinearLayout root.
            return new RowProductInfoBinding((LinearLayout) rootView, tvAmount, tvProductType);
        }
        // id holds the ID whose lookup came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
