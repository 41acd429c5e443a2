/*
 * Wraps the fragment_container_information layout in a holder whose final fields point at its
 * views, so callers read views directly instead of searching by id. A caller either inflates the
 * layout through one of the inflate overloads, which both end in bind, or passes an
 * already-inflated root to bind. bind looks up each required child in a fixed order and builds the
 * holder only when all are found. Otherwise it throws with the resource name of the first missing
 * id. The root must be a SwipeRefreshLayout, and that same object also fills the swipeRefresh
 * field.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class FragmentContainerInformationBinding implements ViewBinding {
    /**
     * Root of the bound hierarchy, returned by getRoot. It is the same object as swipeRefresh,
     * because bind casts the one root view for both.
     */
    @NonNull private final SwipeRefreshLayout rootView;

    @NonNull public final CardView cvInfo;

    @NonNull public final CardView cvManuelContainer;

    @NonNull public final ImageView ivContainer;

    @NonNull public final ImageView ivInfo;

    @NonNull public final RecyclerView rvContainers;

    @NonNull public final SwipeRefreshLayout swipeRefresh;

    @NonNull public final TextView tvContainerName;

    @NonNull public final TextView tvInfoMessage;

    @NonNull public final TextView tvOfficeName;

    @NonNull public final TextView tvOrderId;

    @NonNull public final TextView tvWarningState;

    /**
     * Private so that instances come only from bind, which calls it after every lookup has
     * returned a non-null view.
     */
    private FragmentContainerInformationBinding(@NonNull SwipeRefreshLayout rootView,
                                                @NonNull CardView cvInfo, @NonNull CardView cvManuelContainer,
                                                @NonNull ImageView ivContainer, @NonNull ImageView ivInfo,
                                                @NonNull RecyclerView rvContainers,
                                                @NonNull SwipeRefreshLayout swipeRefresh,
                                                @NonNull TextView tvContainerName, @NonNull TextView tvInfoMessage,
                                                @NonNull TextView tvOfficeName, @NonNull TextView tvOrderId,
                                                @NonNull TextView tvWarningState) {
        this.rootView = rootView;
        this.cvInfo = cvInfo;
        this.cvManuelContainer = cvManuelContainer;
        this.ivContainer = ivContainer;
        this.ivInfo = ivInfo;
        this.rvContainers = rvContainers;
        this.swipeRefresh = swipeRefresh;
        this.tvContainerName = tvContainerName;
        this.tvInfoMessage = tvInfoMessage;
        this.tvOfficeName = tvOfficeName;
        this.tvOrderId = tvOrderId;
        this.tvWarningState = tvWarningState;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContainerInformationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContainerInformationBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent, when given, only supplies layout
        // params and the inflated layout root is returned for bind. Attaching is done below with
        // addView instead. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_container_information, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContainerInformationBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so when one fails and the break leaves this block,
        // id still holds that view's id. Example: if tvInfoMessage and tvOrderId are both absent,
        // the break happens at tvInfoMessage and only that name is reported.
        missingId: {
            id = R.id.cvInfo;
            CardView cvInfo = ViewBindings.findChildViewById(rootView, id);
            if (cvInfo == null) {
                break missingId;
            }

            id = R.id.cvManuelContainer;
            CardView cvManuelContainer = ViewBindings.findChildViewById(rootView, id);
            if (cvManuelContainer == null) {
                break missingId;
            }

            id = R.id.ivContainer;
            ImageView ivContainer = ViewBindings.findChildViewById(rootView, id);
            if (ivContainer == null) {
                break missingId;
            }

            id = R.id.ivInfo;
            ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivInfo == null) {
                break missingId;
            }

            id = R.id.rvContainers;
            RecyclerView rvContainers = ViewBindings.findChildViewById(rootView, id);
            if (rvContainers == null) {
                break missingId;
            }

            // Not looked up: findChildViewById searches only the root's descendants, so the swipe
            // layout is the root itself. This cast throws ClassCastException if the layout root
            // has another type, and that happens before the remaining text views are checked.
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

            id = R.id.tvContainerName;
            TextView tvContainerName = ViewBindings.findChildViewById(rootView, id);
            if (tvContainerName == null) {
                break missingId;
            }

            id = R.id.tvInfoMessage;
            TextView tvInfoMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvInfoMessage == null) {
                break missingId;
            }

            id = R.id.tvOfficeName;
            TextView tvOfficeName = ViewBindings.findChildViewById(rootView, id);
            if (tvOfficeName == null) {
                break missingId;
            }

            id = R.id.tvOrderId;
            TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderId == null) {
                break missingId;
            }

            id = R.id.tvWarningState;
            TextView tvWarningState = ViewBindings.findChildViewById(rootView, id);
            if (tvWarningState == null) {
                break missingId;
            }

            return new FragmentContainerInformationBinding((SwipeRefreshLayout) rootView, cvInfo,
                    cvManuelContainer, ivContainer, ivInfo, rvContainers, swipeRefresh,
                    tvContainerName, tvInfoMessage, tvOfficeName, tvOrderId, tvWarningState);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
