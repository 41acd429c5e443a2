/*
 * Binds a view tree inflated from row_container, rooted at a CardView, and exposes a
 * RelativeLayout and two text views as final fields. inflate builds the tree and hands it to bind.
 * bind resolves the three children by id and throws a NullPointerException naming the first one it
 * cannot find.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowContainerBinding implements ViewBinding {
    /**
     * This is the CardView returned by getRoot, and the cast in bind fixes its type.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final RelativeLayout rlData;

    @NonNull
    public final TextView tvAddressName;

    @NonNull
    public final TextView tvContainerId;

    private RowContainerBinding(@NonNull CardView rootView, @NonNull RelativeLayout rlData,
            @NonNull TextView tvAddressName, @NonNull TextView tvContainerId) {
        this.rootView = rootView;
        this.rlData = rlData;
        this.tvAddressName = tvAddressName;
        this.tvContainerId = tvContainerId;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RowContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Supplying parent while passing false lets the inflater produce matching layout params
        // without attaching the view.
        View root = inflater.inflate(R.layout.row_container, parent, false);
        if (attachToParent) {
            // This throws if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowContainerBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // A break here skips construction. For example, if rlData is present but tvAddressName is
        // not, id equals R.id.tvAddressName at the throw.
        missingId: {
            id = R.id.rlData;
            RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
            if (rlData == null) {
                break missingId;
            }

            id = R.id.tvAddressName;
            TextView tvAddressName = ViewBindings.findChildViewById(rootView, id);
            if (tvAddressName == null) {
                break missingId;
            }

            id = R.id.tvContainerId;
            TextView tvContainerId = ViewBindings.findChildViewById(rootView, id);
            if (tvContainerId == null) {
                break missingId;
            }

            // The cast requires the root element to be a CardView, otherwise it throws
            // ClassCastException.
            return new RowContainerBinding((CardView) rootView, rlData, tvAddressName,
                    tvContainerId);
        }
        // getResourceName converts the failing id into its resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
