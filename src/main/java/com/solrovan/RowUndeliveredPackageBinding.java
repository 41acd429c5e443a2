/*
 * Binds the views of the row_undelivered_package layout to typed final fields, so callers reach
 * each child without their own lookups. Either inflate overload builds the view tree and hands it
 * to bind. bind finds sixteen children by id in a fixed order, then calls the private constructor.
 * bind can also be used alone on a tree inflated elsewhere. The root must be a CardView and every
 * listed child must exist, or bind throws before any binding object is made.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds only view references; each field is set once in the constructor and no other state is
 * kept.
 */
public final class RowUndeliveredPackageBinding implements ViewBinding {
    /**
     * Typed as CardView rather than View so getRoot can return the narrower type.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final MaterialButton btnUnlink;

    @NonNull
    public final ImageView ivDetailInfo;

    @NonNull
    public final LinearLayout llAddress;

    @NonNull
    public final LinearLayout llBarcode;

    @NonNull
    public final LinearLayout llDetail;

    @NonNull
    public final LinearLayout llOrder;

    @NonNull
    public final LinearLayout llRead;

    @NonNull
    public final LinearLayout llUser;

    @NonNull
    public final RelativeLayout rlData;

    @NonNull
    public final TextView tvAddress;

    @NonNull
    public final TextView tvBarcode;

    @NonNull
    public final TextView tvDetail;

    @NonNull
    public final TextView tvDetailAmount;

    @NonNull
    public final TextView tvOrder;

    @NonNull
    public final TextView tvRead;

    @NonNull
    public final TextView tvUser;

    /**
     * Private so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private RowUndeliveredPackageBinding(@NonNull CardView rootView, @NonNull MaterialButton btnUnlink,
            @NonNull ImageView ivDetailInfo, @NonNull LinearLayout llAddress, @NonNull LinearLayout llBarcode,
            @NonNull LinearLayout llDetail, @NonNull LinearLayout llOrder, @NonNull LinearLayout llRead,
            @NonNull LinearLayout llUser, @NonNull RelativeLayout rlData, @NonNull TextView tvAddress,
            @NonNull TextView tvBarcode, @NonNull TextView tvDetail, @NonNull TextView tvDetailAmount,
            @NonNull TextView tvOrder, @NonNull TextView tvRead, @NonNull TextView tvUser) {
        this.rootView = rootView;
        this.btnUnlink = btnUnlink;
        this.ivDetailInfo = ivDetailInfo;
        this.llAddress = llAddress;
        this.llBarcode = llBarcode;
        this.llDetail = llDetail;
        this.llOrder = llOrder;
        this.llRead = llRead;
        this.llUser = llUser;
        this.rlData = rlData;
        this.tvAddress = tvAddress;
        this.tvBarcode = tvBarcode;
        this.tvDetail = tvDetail;
        this.tvDetailAmount = tvDetailAmount;
        this.tvOrder = tvOrder;
        this.tvRead = tvRead;
        this.tvUser = tvUser;
    }

    /**
     * Narrows the View return type of ViewBinding to the CardView that was passed to bind.
     */
    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the root's layout attributes are not resolved against any container, and
     * nothing is attached.
     */
    @NonNull
    public static RowUndeliveredPackageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowUndeliveredPackageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false so the inflater returns the row's own root rather than the parent,
        // while the parent is still used to build layout params; attaching, if asked, is done by
        // addView just after.
        View root = inflater.inflate(R.layout.row_undelivered_package, parent, false);
        // A true flag needs a non-null parent, since addView is then called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any tree whose root is this layout's CardView, so a view inflated elsewhere can be
     * bound without inflate.
     */
    @NonNull
    public static RowUndeliveredPackageBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then names that view.
        int id;
        missingId: {
            // The lookup order fixes which id is reported: if both btnUnlink and tvUser were
            // absent, the message would name btnUnlink only.
            id = R.id.btnUnlink;
            MaterialButton btnUnlink = ViewBindings.findChildViewById(rootView, id);
            if (btnUnlink == null) {
                break missingId;
            }

            id = R.id.ivDetailInfo;
            ImageView ivDetailInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivDetailInfo == null) {
                break missingId;
            }

            id = R.id.llAddress;
            LinearLayout llAddress = ViewBindings.findChildViewById(rootView, id);
            if (llAddress == null) {
                break missingId;
            }

            id = R.id.llBarcode;
            LinearLayout llBarcode = ViewBindings.findChildViewById(rootView, id);
            if (llBarcode == null) {
                break missingId;
            }

            id = R.id.llDetail;
            LinearLayout llDetail = ViewBindings.findChildViewById(rootView, id);
            if (llDetail == null) {
                break missingId;
            }

            id = R.id.llOrder;
            LinearLayout llOrder = ViewBindings.findChildViewById(rootView, id);
            if (llOrder == null) {
                break missingId;
            }

            id = R.id.llRead;
            LinearLayout llRead = ViewBindings.findChildViewById(rootView, id);
            if (llRead == null) {
                break missingId;
            }

            id = R.id.llUser;
            LinearLayout llUser = ViewBindings.findChildViewById(rootView, id);
            if (llUser == null) {
                break missingId;
            }

            id = R.id.rlData;
            RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
            if (rlData == null) {
                break missingId;
            }

            id = R.id.tvAddress;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tvBarcode;
            TextView tvBarcode = ViewBindings.findChildViewById(rootView, id);
            if (tvBarcode == null) {
                break missingId;
            }

            id = R.id.tvDetail;
            TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
            if (tvDetail == null) {
                break missingId;
            }

            id = R.id.tvDetailAmount;
            TextView tvDetailAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvDetailAmount == null) {
                break missingId;
            }

            id = R.id.tvOrder;
            TextView tvOrder = ViewBindings.findChildViewById(rootView, id);
            if (tvOrder == null) {
                break missingId;
            }

            id = R.id.tvRead;
            TextView tvRead = ViewBindings.findChildViewById(rootView, id);
            if (tvRead == null) {
                break missingId;
            }

            id = R.id.tvUser;
            TextView tvUser = ViewBindings.findChildViewById(rootView, id);
            if (tvUser == null) {
                break missingId;
            }

            // The cast runs only after all sixteen lookups succeed, so a root that is not a
            // CardView fails here with ClassCastException rather than with the missing-view
            // message.
            return new RowUndeliveredPackageBinding((CardView) rootView, btnUnlink, ivDetailInfo, llAddress, llBarcode,
                    llDetail, llOrder, llRead, llUser, rlData, tvAddress, tvBarcode, tvDetail, tvDetailAmount,
                    tvOrder, tvRead, tvUser);
        }
        // getResourceName turns the int id into its full resource name so the message shows a
        // readable name instead of a number; it runs only on the failure path.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
