/*
 * Gives typed access to the views of the popup_two_input layout: a title, two buttons, two
 * TextInputEditText fields and two TextInputLayout fields. The three-argument inflate builds the
 * tree and hands it to bind. bind resolves all seven children in a fixed order and constructs the
 * binding only after every lookup has succeeded, so a returned instance never holds a null field.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class PopupTwoInputBinding implements ViewBinding {
    /**
     * This view is returned by getRoot, and the cast in bind fixes its type as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnNegative;

    @NonNull
    public final Button btnPositive;

    @NonNull
    public final TextInputEditText etInputFirst;

    @NonNull
    public final TextInputEditText etInputSecond;

    /**
     * Despite the tv prefix, tvBodyFirst and tvBodySecond are TextInputLayout instances, not
     * TextViews, so TextView methods are not available on them.
     */
    @NonNull
    public final TextInputLayout tvBodyFirst;

    @NonNull
    public final TextInputLayout tvBodySecond;

    @NonNull
    public final TextView tvTitle;

    /**
     * The constructor is private, so instances come only from bind, after every child has been
     * found.
     */
    private PopupTwoInputBinding(@NonNull LinearLayout rootView, @NonNull Button btnNegative,
            @NonNull Button btnPositive, @NonNull TextInputEditText etInputFirst,
            @NonNull TextInputEditText etInputSecond, @NonNull TextInputLayout tvBodyFirst,
            @NonNull TextInputLayout tvBodySecond, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.etInputFirst = etInputFirst;
        this.etInputSecond = etInputSecond;
        this.tvBodyFirst = tvBodyFirst;
        this.tvBodySecond = tvBodySecond;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupTwoInputBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload passes no parent, so the root gets no layout params from a parent and is
        // left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupTwoInputBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is supplied only so the inflater can build matching layout params, while
        // attachToRoot stays false. The attach step below is then left to the caller's flag.
        View root = inflater.inflate(R.layout.popup_two_input, parent, false);
        if (attachToParent) {
            // A true flag with a null parent fails at addView, so callers that attach must pass a
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupTwoInputBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // The checks run in declaration order, and only the first failure is reported. If the
        // layout lacked both etInputSecond and tvTitle, id would stop at R.id.etInputSecond, and
        // only that name would appear in the message.
        missingId: {
            id = R.id.btnNegative;
            Button btnNegative = ViewBindings.findChildViewById(rootView, id);
            if (btnNegative == null) {
                break missingId;
            }

            id = R.id.btnPositive;
            Button btnPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.etInputFirst;
            TextInputEditText etInputFirst = ViewBindings.findChildViewById(rootView, id);
            if (etInputFirst == null) {
                break missingId;
            }

            id = R.id.etInputSecond;
            TextInputEditText etInputSecond = ViewBindings.findChildViewById(rootView, id);
            if (etInputSecond == null) {
                break missingId;
            }

            id = R.id.tvBodyFirst;
            TextInputLayout tvBodyFirst = ViewBindings.findChildViewById(rootView, id);
            if (tvBodyFirst == null) {
                break missingId;
            }

            id = R.id.tvBodySecond;
            TextInputLayout tvBodySecond = ViewBindings.findChildViewById(rootView, id);
            if (tvBodySecond == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a LinearLayout, or it throws
            // ClassCastException.
            return new PopupTwoInputBinding((LinearLayout) rootView, btnNegative, btnPositive,
                    etInputFirst, etInputSecond, tvBodyFirst, tvBodySecond, tvTitle);
        }
        // getResourceName turns the numeric id into its full resource name, so the exception
        // message names the missing view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
