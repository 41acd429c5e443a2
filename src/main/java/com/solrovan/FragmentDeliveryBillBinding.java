/*
 * Holds typed references to the views of the fragment_delivery_bill layout, whose root is a
 * CoordinatorLayout, so callers can use them without repeated id searches. The inflate overloads
 * inflate the layout and hand its root to bind, and bind can also be called on a root inflated
 * elsewhere. bind resolves nineteen children in a fixed order and stops at the first one that is
 * absent, throwing with its resource name. Only when all are found does it cast the root and call
 * the private constructor. The resulting fields are final and keep the same views for the life of
 * the holder.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentDeliveryBillBinding implements ViewBinding {
    /**
     * Root of the inflated hierarchy. It is kept private and exposed through getRoot.
     */
    @NonNull private final CoordinatorLayout rootView;

    /**
     * Filled from the id bottom_sheet_behavior_id; the field name is the camel-case form of that
     * id.
     */
    @NonNull public final FrameLayout bottomSheetBehaviorId;

    @NonNull public final FloatingActionButton fabSave;

    @NonNull public final ImageView ivUpDown;

    @NonNull public final LinearLayout llDeliveryData;

    @NonNull public final LinearLayout llTotal;

    @NonNull public final ListView lvProductList;

    @NonNull public final ListView lvTagList;

    @NonNull public final ProgressBar progressBar;

    @NonNull public final RelativeLayout rlData;

    @NonNull public final FrameLayout rlDeliverybill;

    @NonNull public final RelativeLayout rlTitle;

    /**
     * Filled from the id swipe_refresh as a descendant of the root, not from the root itself.
     */
    @NonNull public final SwipeRefreshLayout swipeRefresh;

    @NonNull public final TextView tvAddressName;

    @NonNull public final TextView tvCustomerName;

    @NonNull public final TextView tvDeliverybills;

    @NonNull public final TextView tvProductCount;

    @NonNull public final TextView tvTitle;

    @NonNull public final TextView tvTotalCount;

    @NonNull public final TextView tvWarningState;

    /**
     * Only bind calls this, after every lookup has succeeded, so each field is non-null as
     * annotated.
     */
    private FragmentDeliveryBillBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FrameLayout bottomSheetBehaviorId, @NonNull FloatingActionButton fabSave,
            @NonNull ImageView ivUpDown, @NonNull LinearLayout llDeliveryData,
            @NonNull LinearLayout llTotal, @NonNull ListView lvProductList,
            @NonNull ListView lvTagList, @NonNull ProgressBar progressBar,
            @NonNull RelativeLayout rlData, @NonNull FrameLayout rlDeliverybill,
            @NonNull RelativeLayout rlTitle, @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull TextView tvAddressName, @NonNull TextView tvCustomerName,
            @NonNull TextView tvDeliverybills, @NonNull TextView tvProductCount,
            @NonNull TextView tvTitle, @NonNull TextView tvTotalCount,
            @NonNull TextView tvWarningState) {
        this.rootView = rootView;
        this.bottomSheetBehaviorId = bottomSheetBehaviorId;
        this.fabSave = fabSave;
        this.ivUpDown = ivUpDown;
        this.llDeliveryData = llDeliveryData;
        this.llTotal = llTotal;
        this.lvProductList = lvProductList;
        this.lvTagList = lvTagList;
        this.progressBar = progressBar;
        this.rlData = rlData;
        this.rlDeliverybill = rlDeliverybill;
        this.rlTitle = rlTitle;
        this.swipeRefresh = swipeRefresh;
        this.tvAddressName = tvAddressName;
        this.tvCustomerName = tvCustomerName;
        this.tvDeliverybills = tvDeliverybills;
        this.tvProductCount = tvProductCount;
        this.tvTitle = tvTitle;
        this.tvTotalCount = tvTotalCount;
        this.tvWarningState = tvWarningState;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeliveryBillBinding inflate(@NonNull LayoutInflater inflater) {
        // Short form with no parent and no attaching. The caller adds getRoot() to a container if
        // needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDeliveryBillBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets inflation build layout params suited to
        // it while still returning the layout's own root. When attaching, inflate would return the
        // parent instead, and bind would then search from the wrong view.
        View root = inflater.inflate(R.layout.fragment_delivery_bill, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeliveryBillBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks out of this labeled block with id still set to that view's id,
        // and the code after the block turns it into an error. Lookup order decides which id is
        // reported when several are missing. Example: with fabSave and tvTitle both absent,
        // fabSave is named because it is checked second.
        missingId: {
            id = R.id.bottom_sheet_behavior_id;
            FrameLayout bottomSheetBehaviorId = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetBehaviorId == null) {
                break missingId;
            }

            id = R.id.fabSave;
            FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
            if (fabSave == null) {
                break missingId;
            }

            id = R.id.ivUpDown;
            ImageView ivUpDown = ViewBindings.findChildViewById(rootView, id);
            if (ivUpDown == null) {
                break missingId;
            }

            id = R.id.llDeliveryData;
            LinearLayout llDeliveryData = ViewBindings.findChildViewById(rootView, id);
            if (llDeliveryData == null) {
                break missingId;
            }

            id = R.id.llTotal;
            LinearLayout llTotal = ViewBindings.findChildViewById(rootView, id);
            if (llTotal == null) {
                break missingId;
            }

            id = R.id.lvProductList;
            ListView lvProductList = ViewBindings.findChildViewById(rootView, id);
            if (lvProductList == null) {
                break missingId;
            }

            id = R.id.lvTagList;
            ListView lvTagList = ViewBindings.findChildViewById(rootView, id);
            if (lvTagList == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rlData;
            RelativeLayout rlData = ViewBindings.findChildViewById(rootView, id);
            if (rlData == null) {
                break missingId;
            }

            id = R.id.rlDeliverybill;
            FrameLayout rlDeliverybill = ViewBindings.findChildViewById(rootView, id);
            if (rlDeliverybill == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            // Looked up by id like the others, so the layout must declare a descendant with this
            // id as well as the CoordinatorLayout root.
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.tvAddressName;
            TextView tvAddressName = ViewBindings.findChildViewById(rootView, id);
            if (tvAddressName == null) {
                break missingId;
            }

            id = R.id.tvCustomerName;
            TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomerName == null) {
                break missingId;
            }

            id = R.id.tvDeliverybills;
            TextView tvDeliverybills = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliverybills == null) {
                break missingId;
            }

            id = R.id.tvProductCount;
            TextView tvProductCount = ViewBindings.findChildViewById(rootView, id);
            if (tvProductCount == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvTotalCount;
            TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalCount == null) {
                break missingId;
            }

            id = R.id.tvWarningState;
            TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
            if (tvWarningState == null) {
                break missingId;
            }

            // The root is cast only after every child was found. A missing view is therefore
            // reported before a root of the wrong type, which would fail here with
            // ClassCastException.
            return new FragmentDeliveryBillBinding((CoordinatorLayout) rootView,
                    bottomSheetBehaviorId, fabSave, ivUpDown, llDeliveryData, llTotal,
                    lvProductList, lvTagList, progressBar, rlData, rlDeliverybill, rlTitle,
                    swipeRefresh, tvAddressName, tvCustomerName, tvDeliverybills, tvProductCount,
                    tvTitle, tvTotalCount, tvWarningState);
        }
        // Only a break reaches here. The id is resolved to its full resource name for the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
