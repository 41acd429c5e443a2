/*
 * Binds the row_zone layout, whose root is a LinearLayout, to four typed child fields: a
 * RelativeLayout, a CheckBox and two TextViews. The inflate overloads build the tree and pass it
 * to bind. bind looks up each child by id and throws if any is absent, so a returned binding never
 * holds a null view.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowZoneBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout rlData;

    @NonNull
    public final CheckBox zoneCheck;

    @NonNull
    public final TextView zoneData;

    @NonNull
    public final TextView zoneName;

    /**
     * Reached only through bind, after every lookup has returned a view.
     */
    private RowZoneBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rlData,
            @NonNull CheckBox zoneCheck, @NonNull TextView zoneData, @NonNull TextView zoneName) {
        this.rootView = rootView;
        this.rlData = rlData;
        this.zoneCheck = zoneCheck;
        this.zoneData = zoneData;
        this.zoneName = zoneName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowZoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowZoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params, but the inflater returns the row root, which is added
        // to the parent only when attachToParent is true; the parent must then be non-null.
        View root = inflater.inflate(R.layout.row_zone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowZoneBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then names that view.
        int id;
        missingId: {
            // Checks run rlData, zone_check, zone_data, then zone_name; the first absent one is
            // the id named in the exception.
            id = R.id.rlData;
            RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
            if (rlData == null) {
                break missingId;
            }

            id = R.id.zone_check;
            CheckBox zoneCheck = ViewBindings.findChildViewById(rootView, id);
            if (zoneCheck == null) {
                break missingId;
            }

            id = R.id.zone_data;
            TextView zoneData = ViewBindings.findChildViewById(rootView, id);
            if (zoneData == null) {
                break missingId;
            }

            id = R.id.zone_name;
            TextView zoneName = ViewBindings.findChildViewById(rootView, id);
            if (zoneName == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, after all four
            // lookups have succeeded.
            return new RowZoneBinding((LinearLayout) rootView, rlData, zoneCheck, zoneData, zoneName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
