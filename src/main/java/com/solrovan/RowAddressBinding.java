/*
 * Binds a view tree inflated from row_address and exposes its check box, three text views, an
 * image view and two nested layouts as final fields. inflate creates the tree and delegates to
 * bind, which looks up all seven children and constructs the binding only when none is missing. A
 * caller can also pass an existing tree to bind to get fields for it without inflating again.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowAddressBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox addressCheck;

    @NonNull
    public final TextView addressData;

    @NonNull
    public final TextView addressDistance;

    @NonNull
    public final TextView addressName;

    @NonNull
    public final ImageView ivDistance;

    /**
     * llDistance and rlData are containers found by id, just like the leaf views. llDistance is a
     * LinearLayout and rlData is a RelativeLayout, and both are required for bind to succeed.
     */
    @NonNull
    public final LinearLayout llDistance;

    @NonNull
    public final RelativeLayout rlData;

    /**
     * The constructor only stores the references, and its private access means bind is the only
     * path that supplies them.
     */
    private RowAddressBinding(@NonNull LinearLayout rootView, @NonNull CheckBox addressCheck,
            @NonNull TextView addressData, @NonNull TextView addressDistance,
            @NonNull TextView addressName, @NonNull ImageView ivDistance,
            @NonNull LinearLayout llDistance, @NonNull RelativeLayout rlData) {
        this.rootView = rootView;
        this.addressCheck = addressCheck;
        this.addressData = addressData;
        this.addressDistance = addressDistance;
        this.addressName = addressName;
        this.ivDistance = ivDistance;
        this.llDistance = llDistance;
        this.rlData = rlData;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowAddressBinding inflate(@NonNull LayoutInflater inflater) {
        // This is shorthand for the three-argument form, with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowAddressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent when one is given, but attaching is decided separately by
        // attachToParent.
        View root = inflater.inflate(R.layout.row_address, parent, false);
        if (attachToParent) {
            // This line needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowAddressBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // Any failed lookup breaks out of this block to the throw below, skipping construction.
        missingId: {
            // The resource ids use names such as address_check while the fields are camelCase.
            // Lookups use the R.id constants, so renaming a field does not change which view it
            // receives.
            id = R.id.address_check;
            CheckBox addressCheck = ViewBindings.findChildViewById(rootView, id);
            if (addressCheck == null) {
                break missingId;
            }

            id = R.id.address_data;
            TextView addressData = ViewBindings.findChildViewById(rootView, id);
            if (addressData == null) {
                break missingId;
            }

            id = R.id.address_distance;
            TextView addressDistance = ViewBindings.findChildViewById(rootView, id);
            if (addressDistance == null) {
                break missingId;
            }

            id = R.id.address_name;
            TextView addressName = ViewBindings.findChildViewById(rootView, id);
            if (addressName == null) {
                break missingId;
            }

            id = R.id.ivDistance;
            ImageView ivDistance = ViewBindings.findChildViewById(rootView, id);
            if (ivDistance == null) {
                break missingId;
            }

            id = R.id.llDistance;
            LinearLayout llDistance = ViewBindings.findChildViewById(rootView, id);
            if (llDistance == null) {
                break missingId;
            }

            id = R.id.rlData;
            RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
            if (rlData == null) {
                break missingId;
            }

            // The root element must be a LinearLayout, otherwise this cast throws
            // ClassCastException.
            return new RowAddressBinding((LinearLayout) rootView, addressCheck, addressData,
                    addressDistance, addressName, ivDistance, llDistance, rlData);
        }
        // id still holds the last id tried, which is the first one whose view was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
