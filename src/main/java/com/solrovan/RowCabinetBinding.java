/*
 * Binds a view tree inflated from row_cabinet and exposes ten children as final fields: four
 * LinearLayout containers and six text views. inflate creates the tree and passes it to bind. bind
 * checks the ten ids in a fixed order and builds the binding only when all ten are present;
 * otherwise it throws, naming the first absent id.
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

public final class RowCabinetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llBuilding;

    @NonNull
    public final LinearLayout llFloor;

    @NonNull
    public final LinearLayout llRoom;

    /**
     * rlData is typed as LinearLayout in this layout, while RowAddressBinding and
     * RowContainerBinding bind a RelativeLayout under the same R.id.rlData. Each binding's field
     * type follows its own layout.
     */
    @NonNull
    public final LinearLayout rlData;

    @NonNull
    public final TextView tvBuilding;

    @NonNull
    public final TextView tvCabinet;

    @NonNull
    public final TextView tvColumn;

    @NonNull
    public final TextView tvFloor;

    @NonNull
    public final TextView tvRoom;

    @NonNull
    public final TextView tvZoneName;

    /**
     * The constructor is private, so bind is the only caller and has already checked every
     * argument for null.
     */
    private RowCabinetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBuilding,
            @NonNull LinearLayout llFloor, @NonNull LinearLayout llRoom,
            @NonNull LinearLayout rlData, @NonNull TextView tvBuilding, @NonNull TextView tvCabinet,
            @NonNull TextView tvColumn, @NonNull TextView tvFloor, @NonNull TextView tvRoom,
            @NonNull TextView tvZoneName) {
        this.rootView = rootView;
        this.llBuilding = llBuilding;
        this.llFloor = llFloor;
        this.llRoom = llRoom;
        this.rlData = rlData;
        this.tvBuilding = tvBuilding;
        this.tvCabinet = tvCabinet;
        this.tvColumn = tvColumn;
        this.tvFloor = tvFloor;
        this.tvRoom = tvRoom;
        this.tvZoneName = tvZoneName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowCabinetBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload passes a null parent with no attachment, so the returned root has no
        // parent yet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowCabinetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false still lets the inflater create layout params from
        // it, without adding the view to parent.
        View root = inflater.inflate(R.layout.row_cabinet, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent, since addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowCabinetBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // Each failed check breaks to the throw. For example, if tvBuilding were missing, the four
        // container checks would pass and the message would name tvBuilding.
        missingId: {
            id = R.id.llBuilding;
            LinearLayout llBuilding = ViewBindings.findChildViewById(rootView, id);
            if (llBuilding == null) {
                break missingId;
            }

            id = R.id.llFloor;
            LinearLayout llFloor = ViewBindings.findChildViewById(rootView, id);
            if (llFloor == null) {
                break missingId;
            }

            id = R.id.llRoom;
            LinearLayout llRoom = ViewBindings.findChildViewById(rootView, id);
            if (llRoom == null) {
                break missingId;
            }

            // The type the lookup returns is inferred from the variable. If the view with this id
            // is not a LinearLayout, the assignment throws ClassCastException instead of returning
            // null.
            id = R.id.rlData;
            LinearLayout rlData = ViewBindings.findChildViewById(rootView, id);
            if (rlData == null) {
                break missingId;
            }

            id = R.id.tvBuilding;
            TextView tvBuilding = ViewBindings.findChildViewById(rootView, id);
            if (tvBuilding == null) {
                break missingId;
            }

            id = R.id.tvCabinet;
            TextView tvCabinet = ViewBindings.findChildViewById(rootView, id);
            if (tvCabinet == null) {
                break missingId;
            }

            id = R.id.tvColumn;
            TextView tvColumn = ViewBindings.findChildViewById(rootView, id);
            if (tvColumn == null) {
                break missingId;
            }

            id = R.id.tvFloor;
            TextView tvFloor = ViewBindings.findChildViewById(rootView, id);
            if (tvFloor == null) {
                break missingId;
            }

            id = R.id.tvRoom;
            TextView tvRoom = ViewBindings.findChildViewById(rootView, id);
            if (tvRoom == null) {
                break missingId;
            }

            id = R.id.tvZoneName;
            TextView tvZoneName = ViewBindings.findChildViewById(rootView, id);
            if (tvZoneName == null) {
                break missingId;
            }

            // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
            return new RowCabinetBinding((LinearLayout) rootView, llBuilding, llFloor, llRoom,
                    rlData, tvBuilding, tvCabinet, tvColumn, tvFloor, tvRoom, tvZoneName);
        }
        // id is the first id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
