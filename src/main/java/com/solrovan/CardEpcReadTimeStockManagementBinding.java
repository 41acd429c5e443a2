package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A view binding class for the {@code card_epc_read_time_stock_management.xml} layout resource.
 *
 * <p>
 * Provides access to the view hierarchy, and allows the layout to be inflated or bound to a parent.
 */
public final class CardEpcReadTimeStockManagementBinding implements ViewBinding {
    /**
     * The root {@link CardView} of the layout.
     */
    @NonNull
    private final CardView rootView;

    /**
     * The root CardView, exposed under its layout id.
     */
    @NonNull
    public final CardView cvPartAntenna;

    /**
     * The EditText for the discard input.
     */
    @NonNull
    public final TextInputEditText etDiscard;

    /**
     * The EditText for the new product input.
     */
    @NonNull
    public final TextInputEditText etNewProduct;

    /**
     * The EditText for the reassignment input.
     */
    @NonNull
    public final TextInputEditText etReassign;

    /**
     * The EditText for the tag replacement input.
     */
    @NonNull
    public final TextInputEditText etTagReplacement;

    /**
     * The layout for discard settings.
     */
    @NonNull
    public final LinearLayout llDiscard;

    /**
     * The layout for new product settings.
     */
    @NonNull
    public final LinearLayout llNewProduct;

    /**
     * The layout for reassignment settings.
     */
    @NonNull
    public final LinearLayout llReassign;

    /**
     * The layout for tag replacement settings.
     */
    @NonNull
    public final LinearLayout llTagReplacement;

    /**
     * The switch for the discard option.
     */
    @NonNull
    public final SwitchMaterial swDiscard;

    /**
     * The switch for the new product option.
     */
    @NonNull
    public final SwitchMaterial swNewProduct;

    /**
     * The switch for the reassignment option.
     */
    @NonNull
    public final SwitchMaterial swReassign;

    /**
     * The switch for the tag replacement option.
     */
    @NonNull
    public final SwitchMaterial swTagReplacement;

    /**
     * The TextInputLayout for the discard input.
     */
    @NonNull
    public final TextInputLayout tlDiscard;

    /**
     * The TextInputLayout for the new product input.
     */
    @NonNull
    public final TextInputLayout tlNewProduct;

    /**
     * The TextInputLayout for the reassignment input.
     */
    @NonNull
    public final TextInputLayout tlReassign;

    /**
     * The TextInputLayout for the tag replacement input.
     */
    @NonNull
    public final TextInputLayout tlTagReplacement;

    /**
     * Constructor for {@link CardEpcReadTimeStockManagementBinding}.
     *
     * @param rootView           The root CardView of the binding.
     * @param cvPartAntenna      The root CardView under its layout id.
     * @param etDiscard          The EditText for discard input.
     * @param etNewProduct       The EditText for new product input.
     * @param etReassign         The EditText for reassignment input.
     * @param etTagReplacement   The EditText for tag replacement input.
     * @param llDiscard          The layout for discard settings.
     * @param llNewProduct       The layout for new product settings.
     * @param llReassign         The layout for reassignment settings.
     * @param llTagReplacement   The layout for tag replacement settings.
     * @param swDiscard          The switch for the discard option.
     * @param swNewProduct       The switch for the new product option.
     * @param swReassign         The switch for the reassignment option.
     * @param swTagReplacement   The switch for the tag replacement option.
     * @param tlDiscard          The TextInputLayout for discard input.
     * @param tlNewProduct       The TextInputLayout for new product input.
     * @param tlReassign         The TextInputLayout for reassignment input.
     * @param tlTagReplacement   The TextInputLayout for tag replacement input.
     */
    private CardEpcReadTimeStockManagementBinding(
            @NonNull CardView rootView,
            @NonNull CardView cvPartAntenna,
            @NonNull TextInputEditText etDiscard,
            @NonNull TextInputEditText etNewProduct,
            @NonNull TextInputEditText etReassign,
            @NonNull TextInputEditText etTagReplacement,
            @NonNull LinearLayout llDiscard,
            @NonNull LinearLayout llNewProduct,
            @NonNull LinearLayout llReassign,
            @NonNull LinearLayout llTagReplacement,
            @NonNull SwitchMaterial swDiscard,
            @NonNull SwitchMaterial swNewProduct,
            @NonNull SwitchMaterial swReassign,
            @NonNull SwitchMaterial swTagReplacement,
            @NonNull TextInputLayout tlDiscard,
            @NonNull TextInputLayout tlNewProduct,
            @NonNull TextInputLayout tlReassign,
            @NonNull TextInputLayout tlTagReplacement) {
        // Nothing is checked here; bind is the only caller and passes only views it found. All
        // fields are final, so the binding keeps these exact view instances for its whole life.
        this.rootView = rootView;
        this.cvPartAntenna = cvPartAntenna;
        this.etDiscard = etDiscard;
        this.etNewProduct = etNewProduct;
        this.etReassign = etReassign;
        this.etTagReplacement = etTagReplacement;
        this.llDiscard = llDiscard;
        this.llNewProduct = llNewProduct;
        this.llReassign = llReassign;
        this.llTagReplacement = llTagReplacement;
        this.swDiscard = swDiscard;
        this.swNewProduct = swNewProduct;
        this.swReassign = swReassign;
        this.swTagReplacement = swTagReplacement;
        this.tlDiscard = tlDiscard;
        this.tlNewProduct = tlNewProduct;
        this.tlReassign = tlReassign;
        this.tlTagReplacement = tlTagReplacement;
    }

    /**
     * Returns the root {@link CardView} associated with this binding.
     *
     * @return The root CardView.
     */
    @Override
    @NonNull
    public CardView getRoot() {
        // This returns the same object as cvPartAntenna.
        return this.rootView;
    }

    /**
     * Inflates the layout and returns a new instance of {@link CardEpcReadTimeStockManagementBinding}.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return A new instance of {@link CardEpcReadTimeStockManagementBinding}.
     */
    @NonNull
    public static CardEpcReadTimeStockManagementBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false means the root's layout params are not generated
        // from any parent. The caller must add the returned root to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and optionally attaches it to a parent.
     *
     * @param inflater         The LayoutInflater used to inflate the layout.
     * @param parent           The parent to attach to, if any.
     * @param attachToParent   Whether the inflated view should be attached to the parent.
     * @return A new instance of {@link CardEpcReadTimeStockManagementBinding}.
     */
    @NonNull
    public static CardEpcReadTimeStockManagementBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent,
                                                                boolean attachToParent) {
        // The view is always inflated with attachToRoot false, so the call returns the new card
        // rather than the parent. The parent is still passed so the root's layout params are built
        // for that parent type.
        View root = inflater.inflate(R.layout.card_epc_read_time_stock_management, parent, false);
        if (attachToParent) {
            // Attaching is done by hand after inflation. If attachToParent is true and parent is
            // null, this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the layout to the provided root view and returns a new instance of
     * {@link CardEpcReadTimeStockManagementBinding}.
     *
     * @param rootView The root view to bind to.
     * @return A new instance of {@link CardEpcReadTimeStockManagementBinding}.
     */
    @NonNull
    public static CardEpcReadTimeStockManagementBinding bind(@NonNull View rootView) {
        int id;
        // Each step assigns id before its lookup, so a break leaves id naming the view that was
        // not found. Lookups run in this fixed order and stop at the first miss, so only one
        // missing id is reported even when several views are absent.
        missingId:
        {
            id = R.id.etDiscard;
            // The result type is inferred from this declaration. If the view with this id has a
            // different type, a ClassCastException is thrown here instead of the missing-view
            // error below.
            TextInputEditText etDiscard = ViewBindings.findChildViewById(rootView, id);
            if (etDiscard == null) {
                break missingId;
            }

            id = R.id.etNewProduct;
            TextInputEditText etNewProduct = ViewBindings.findChildViewById(rootView, id);
            if (etNewProduct == null) {
                break missingId;
            }

            id = R.id.etReassign;
            TextInputEditText etReassign = ViewBindings.findChildViewById(rootView, id);
            if (etReassign == null) {
                break missingId;
            }

            id = R.id.etTagReplacement;
            TextInputEditText etTagReplacement = ViewBindings.findChildViewById(rootView, id);
            if (etTagReplacement == null) {
                break missingId;
            }

            id = R.id.llDiscard;
            LinearLayout llDiscard = ViewBindings.findChildViewById(rootView, id);
            if (llDiscard == null) {
                break missingId;
            }

            id = R.id.llNewProduct;
            LinearLayout llNewProduct = ViewBindings.findChildViewById(rootView, id);
            if (llNewProduct == null) {
                break missingId;
            }

            id = R.id.llReassign;
            LinearLayout llReassign = ViewBindings.findChildViewById(rootView, id);
            if (llReassign == null) {
                break missingId;
            }

            id = R.id.llTagReplacement;
            LinearLayout llTagReplacement = ViewBindings.findChildViewById(rootView, id);
            if (llTagReplacement == null) {
                break missingId;
            }

            id = R.id.swDiscard;
            SwitchMaterial swDiscard = ViewBindings.findChildViewById(rootView, id);
            if (swDiscard == null) {
                break missingId;
            }

            id = R.id.swNewProduct;
            SwitchMaterial swNewProduct = ViewBindings.findChildViewById(rootView, id);
            if (swNewProduct == null) {
                break missingId;
            }

            id = R.id.swReassign;
            SwitchMaterial swReassign = ViewBindings.findChildViewById(rootView, id);
            if (swReassign == null) {
                break missingId;
            }

            id = R.id.swTagReplacement;
            SwitchMaterial swTagReplacement = ViewBindings.findChildViewById(rootView, id);
            if (swTagReplacement == null) {
                break missingId;
            }

            id = R.id.tlDiscard;
            TextInputLayout tlDiscard = ViewBindings.findChildViewById(rootView, id);
            if (tlDiscard == null) {
                break missingId;
            }

            id = R.id.tlNewProduct;
            TextInputLayout tlNewProduct = ViewBindings.findChildViewById(rootView, id);
            if (tlNewProduct == null) {
                break missingId;
            }

            id = R.id.tlReassign;
            TextInputLayout tlReassign = ViewBindings.findChildViewById(rootView, id);
            if (tlReassign == null) {
                break missingId;
            }

            id = R.id.tlTagReplacement;
            TextInputLayout tlTagReplacement = ViewBindings.findChildViewById(rootView, id);
            if (tlTagReplacement == null) {
                break missingId;
            }

            // The root is passed twice because cvPartAntenna is the root CardView itself.
            // findChildViewById searches only below rootView, so the root's own id is never looked
            // up. Both casts run only after every child was found, and they throw
            // ClassCastException if the layout root is not a CardView.
            return new CardEpcReadTimeStockManagementBinding((CardView) rootView, (CardView) rootView,
                    etDiscard, etNewProduct, etReassign, etTagReplacement, llDiscard, llNewProduct,
                    llReassign, llTagReplacement, swDiscard, swNewProduct, swReassign, swTagReplacement,
                    tlDiscard, tlNewProduct, tlReassign, tlTagReplacement);
        }
        // This is reached only through a break, with id still holding the failed lookup. The
        // resource name has the package:type/entry form, so a missing discard switch gives a
        // message ending in ":id/swDiscard".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
