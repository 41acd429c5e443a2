/*
 * Binds a view tree inflated from row_certificate, whose root is a CardView, and exposes a delete
 * button and four text views as final fields. inflate builds the tree and passes it to bind. bind
 * looks up the five children by id and constructs the binding only when every one is present.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

public final class RowCertificateBinding implements ViewBinding {
    /**
     * getRoot returns this view typed as CardView, so callers can use CardView methods without
     * casting.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final Button btnDelete;

    @NonNull
    public final TextView tvIssuer;

    @NonNull
    public final TextView tvPem;

    @NonNull
    public final TextView tvSerialNumber;

    @NonNull
    public final TextView tvSubject;

    /**
     * The constructor is private, so bind supplies every argument only after checking each one for
     * null.
     */
    private RowCertificateBinding(@NonNull CardView rootView, @NonNull Button btnDelete,
            @NonNull TextView tvIssuer, @NonNull TextView tvPem, @NonNull TextView tvSerialNumber,
            @NonNull TextView tvSubject) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.tvIssuer = tvIssuer;
        this.tvPem = tvPem;
        this.tvSerialNumber = tvSerialNumber;
        this.tvSubject = tvSubject;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RowCertificateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowCertificateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params, with attachToRoot false, so the view is not
        // added here.
        View root = inflater.inflate(R.layout.row_certificate, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, because it is dereferenced
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowCertificateBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // The lookups run in declared order, and any null breaks out to the throw. If btnDelete
        // and tvPem were both absent, only btnDelete would be reported.
        missingId: {
            id = R.id.btnDelete;
            Button btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.tvIssuer;
            TextView tvIssuer = ViewBindings.findChildViewById(rootView, id);
            if (tvIssuer == null) {
                break missingId;
            }

            id = R.id.tvPem;
            TextView tvPem = ViewBindings.findChildViewById(rootView, id);
            if (tvPem == null) {
                break missingId;
            }

            id = R.id.tvSerialNumber;
            TextView tvSerialNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvSerialNumber == null) {
                break missingId;
            }

            id = R.id.tvSubject;
            TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
            if (tvSubject == null) {
                break missingId;
            }

            // The layout's root element must be a CardView, or this cast throws
            // ClassCastException.
            return new RowCertificateBinding((CardView) rootView, btnDelete, tvIssuer, tvPem,
                    tvSerialNumber, tvSubject);
        }
        // id holds the first id that could not be found, and its resource name goes into the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
