/*
 * Binds a view tree inflated from row_bill and exposes a check box, three LinearLayout containers
 * and three text views as final fields. inflate builds the tree and hands it to bind. bind looks
 * up each child in turn and either returns a fully populated binding or throws a
 * NullPointerException naming the first absent view.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowBillBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox billCheck;

    /**
     * The three containers are exposed as LinearLayout alongside their text views, so callers can
     * change a whole group's properties, such as visibility, separately from its text.
     */
    @NonNull
    public final LinearLayout llAddressName;

    @NonNull
    public final LinearLayout llBillId;

    @NonNull
    public final LinearLayout llBillNo;

    @NonNull
    public final TextView tvAddressName;

    @NonNull
    public final TextView tvBillId;

    @NonNull
    public final TextView tvBillNo;

    /**
     * The constructor is private, so every instance comes out of bind with all seven references
     * non-null.
     */
    private RowBillBinding(@NonNull LinearLayout rootView, @NonNull CheckBox billCheck,
            @NonNull LinearLayout llAddressName, @NonNull LinearLayout llBillId,
            @NonNull LinearLayout llBillNo, @NonNull TextView tvAddressName,
            @NonNull TextView tvBillId, @NonNull TextView tvBillNo) {
        this.rootView = rootView;
        this.billCheck = billCheck;
        this.llAddressName = llAddressName;
        this.llBillId = llBillId;
        this.llBillNo = llBillNo;
        this.tvAddressName = tvAddressName;
        this.tvBillId = tvBillId;
        this.tvBillNo = tvBillNo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowBillBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated without a parent and is not attached, so no parent layout params
        // are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowBillBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving the parent here while passing false keeps the inflater from attaching the view,
        // leaving that to the flag below.
        View root = inflater.inflate(R.layout.row_bill, parent, false);
        if (attachToParent) {
            // parent is dereferenced here, so attachToParent true with a null parent throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowBillBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // Breaking out of this block skips the return, so the code after it runs only when some
        // lookup returned null.
        missingId: {
            // The first check uses the id bill_check. If that view is absent, the message names it
            // even if later views are missing too.
            id = R.id.bill_check;
            CheckBox billCheck = ViewBindings.findChildViewById(rootView, id);
            if (billCheck == null) {
                break missingId;
            }

            id = R.id.llAddressName;
            LinearLayout llAddressName = ViewBindings.findChildViewById(rootView, id);
            if (llAddressName == null) {
                break missingId;
            }

            id = R.id.llBillId;
            LinearLayout llBillId = ViewBindings.findChildViewById(rootView, id);
            if (llBillId == null) {
                break missingId;
            }

            id = R.id.llBillNo;
            LinearLayout llBillNo = ViewBindings.findChildViewById(rootView, id);
            if (llBillNo == null) {
                break missingId;
            }

            id = R.id.tvAddressName;
            TextView tvAddressName = ViewBindings.findChildViewById(rootView, id);
            if (tvAddressName == null) {
                break missingId;
            }

            id = R.id.tvBillId;
            TextView tvBillId = ViewBindings.findChildViewById(rootView, id);
            if (tvBillId == null) {
                break missingId;
            }

            id = R.id.tvBillNo;
            TextView tvBillNo = ViewBindings.findChildViewById(rootView, id);
            if (tvBillNo == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new RowBillBinding((LinearLayout) rootView, billCheck, llAddressName, llBillId,
                    llBillNo, tvAddressName, tvBillId, tvBillNo);
        }
        // The resource name is looked up from the view's own resources, giving the id's full name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
