/*
 * Wraps a view tree inflated from popup_show_mission so callers reach its button and two text
 * views through final fields instead of repeated lookups. Both inflate methods build the tree and
 * pass it to bind. bind resolves the three children by id and returns a binding only when all of
 * them are present. bind can also be called directly on a tree that was inflated elsewhere.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class PopupShowMissionBinding implements ViewBinding {
    /**
     * This is the top-level view of the layout, and getRoot hands it back so the caller can place
     * or show the whole popup.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnPositive;

    @NonNull
    public final TextView tvMission;

    @NonNull
    public final TextView tvMissionTitle;

    private PopupShowMissionBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPositive,
            @NonNull TextView tvMission, @NonNull TextView tvMissionTitle) {
        this.rootView = rootView;
        this.btnPositive = btnPositive;
        this.tvMission = tvMission;
        this.tvMissionTitle = tvMissionTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupShowMissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupShowMissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater build layout params that
        // suit parent, without adding the view to it yet.
        View root = inflater.inflate(R.layout.popup_show_mission, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, because addView is called on
            // it here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupShowMissionBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // A break from any check below skips the return and lands on the throw, with id still
        // holding the resource id that failed. For example, if btnPositive is found but tvMission
        // is not, id equals R.id.tvMission when the block exits.
        missingId: {
            id = R.id.btnPositive;
            Button btnPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.tvMission;
            TextView tvMission = ViewBindings.findChildViewById(rootView, id);
            if (tvMission == null) {
                break missingId;
            }

            id = R.id.tvMissionTitle;
            TextView tvMissionTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMissionTitle == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, because any other root type makes this
            // cast throw ClassCastException.
            return new PopupShowMissionBinding((ConstraintLayout) rootView, btnPositive, tvMission,
                    tvMissionTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
