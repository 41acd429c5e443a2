/*
 * Wraps the row_package_product_zone layout so callers reach each of its eleven required child
 * views through a typed final field instead of looking them up by ID. Both inflate methods end in
 * bind, and bind is also usable on a view inflated elsewhere. bind finds every child, checks that
 * none is absent, and only then calls the private constructor. A layout that lacks any listed ID
 * fails at once with a NullPointerException naming the first absent resource, so no instance ever
 * holds a null field.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowPackageProductZoneBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot, whose return type matches the RelativeLayout cast
     * that bind applies to the root.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView check;

    @NonNull
    public final TextView count;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView ivManualEntry;

    @NonNull
    public final LinearLayout listViewItem;

    @NonNull
    public final LinearLayout llEnd;

    @NonNull
    public final LinearLayout prgBar;

    @NonNull
    public final TextView productType;

    @NonNull
    public final TextView read;

    @NonNull
    public final TextView tvHeader;

    @NonNull
    public final TextView unread;

    /**
     * Private so that instances come only from bind, after every view has been found and checked
     * non-null.
     */
    private RowPackageProductZoneBinding(@NonNull RelativeLayout rootView, @NonNull ImageView check,
            @NonNull TextView count, @NonNull View divider, @NonNull ImageView ivManualEntry,
            @NonNull LinearLayout listViewItem, @NonNull LinearLayout llEnd, @NonNull LinearLayout prgBar,
            @NonNull TextView productType, @NonNull TextView read, @NonNull TextView tvHeader,
            @NonNull TextView unread) {
        this.rootView = rootView;
        this.check = check;
        this.count = count;
        this.divider = divider;
        this.ivManualEntry = ivManualEntry;
        this.listViewItem = listViewItem;
        this.llEnd = llEnd;
        this.prgBar = prgBar;
        this.productType = productType;
        this.read = read;
        this.tvHeader = tvHeader;
        this.unread = unread;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowPackageProductZoneBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to turn the root's layout_ attributes into
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowPackageProductZoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params, while
        // attaching stays false so the call returns the layout's own root. A true attachToParent
        // needs a non-null parent, or addView below throws a NullPointerException.
        View root = inflater.inflate(R.layout.row_package_product_zone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a lookup fails the root has already been added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static RowPackageProductZoneBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its ID, which is reported below.
        int id;
        missingId: {
            // id is overwritten before each lookup in this fixed order, so when several views are
            // absent the reported name is the first in this sequence; a layout missing both count
            // and unread reports count.
            id = R.id.check;
            ImageView check = ViewBindings.findChildViewById(rootView, id);
            if (check == null) {
                break missingId;
            }

            id = R.id.count;
            TextView count = ViewBindings.findChildViewById(rootView, id);
            if (count == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.ivManualEntry;
            ImageView ivManualEntry = ViewBindings.findChildViewById(rootView, id);
            if (ivManualEntry == null) {
                break missingId;
            }

            id = R.id.listViewItem;
            LinearLayout listViewItem = ViewBindings.findChildViewById(rootView, id);
            if (listViewItem == null) {
                break missingId;
            }

            id = R.id.llEnd;
            LinearLayout llEnd = ViewBindings.findChildViewById(rootView, id);
            if (llEnd == null) {
                break missingId;
            }

            id = R.id.prgBar;
            LinearLayout prgBar = ViewBindings.findChildViewById(rootView, id);
            if (prgBar == null) {
                break missingId;
            }

            id = R.id.productType;
            TextView productType = ViewBindings.findChildViewById(rootView, id);
            if (productType == null) {
                break missingId;
            }

            id = R.id.read;
            TextView read = ViewBindings.findChildViewById(rootView, id);
            if (read == null) {
                break missingId;
            }

            id = R.id.tvHeader;
            TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvHeader == null) {
                break missingId;
            }

            id = R.id.unread;
            TextView unread = ViewBindings.findChildViewById(rootView, id);
            if (unread == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a RelativeLayout; any other root type ends
            // in a ClassCastException instead of the missing-view error.
            return new RowPackageProductZoneBinding((RelativeLayout) rootView, check, count, divider,
                    ivManualEntry, listViewItem, llEnd, prgBar, productType, read, tvHeader, unread);
        }
        // Reached only through a break, so id holds the ID whose lookup returned null, and
        // getResourceName turns it into a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
