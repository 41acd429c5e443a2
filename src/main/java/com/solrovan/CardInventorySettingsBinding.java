/*
 * Gathers the views of the card_inventory_settings layout into one object of typed final fields,
 * so callers can use them without repeated id lookups. Control runs from either inflate overload,
 * which inflates the layout unattached, adds it to the parent if asked, and then passes the new
 * root to bind; bind can also be called directly on a view that was inflated elsewhere. bind looks
 * up all 31 child ids in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException that names that id. Only when every lookup succeeds does it cast the root
 * and build the binding, which holds nothing but these view references.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the card_inventory_settings.xml layout.
 * Provides access to the views within the layout, including input fields, buttons, and other UI components.
 */
public final class CardInventorySettingsBinding implements ViewBinding {
    /**
     * The root view of the layout, a LinearLayout containing all the UI components.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The MaterialAutoCompleteTextView associated with the Q algorithm input.
     */
    @NonNull
    public final MaterialAutoCompleteTextView atvQAlgorithm;

    /**
     * The MaterialAutoCompleteTextView associated with the Q value input.
     */
    @NonNull
    public final MaterialAutoCompleteTextView atvQValue;

    /**
     * The MaterialAutoCompleteTextView associated with the select action.
     */
    @NonNull
    public final MaterialAutoCompleteTextView atvSelectAction;

    /**
     * The MaterialAutoCompleteTextView associated with the selection setting.
     */
    @NonNull
    public final MaterialAutoCompleteTextView atvSelection;

    /**
     * The MaterialAutoCompleteTextView associated with the session setting.
     */
    @NonNull
    public final MaterialAutoCompleteTextView atvSession;

    /**
     * The MaterialAutoCompleteTextView associated with the target setting.
     */
    @NonNull
    public final MaterialAutoCompleteTextView atvTarget;

    /**
     * The button used for resetting parameters.
     */
    @NonNull
    public final Button btnResetParameter;

    /**
     * The CardView containing the action parameters.
     */
    @NonNull
    public final CardView cvPartAction;

    /**
     * The CardView containing the Q parameters.
     */
    @NonNull
    public final CardView cvPartQ;

    /**
     * The CardView containing the query parameters.
     */
    @NonNull
    public final CardView cvPartQuery;

    /**
     * The CardView containing the reset parameters.
     */
    @NonNull
    public final CardView cvPartReset;

    /**
     * The RelativeLayout containing the Q algorithm option.
     */
    @NonNull
    public final RelativeLayout llQAlgorithm;

    /**
     * The RelativeLayout containing the Q value option.
     */
    @NonNull
    public final RelativeLayout llQValue;

    /**
     * The RelativeLayout containing the reset parameter option.
     */
    @NonNull
    public final RelativeLayout llResetParameter;

    /**
     * The RelativeLayout containing the select action option.
     */
    @NonNull
    public final RelativeLayout llSelectAction;

    /**
     * The RelativeLayout containing the selection setting.
     */
    @NonNull
    public final RelativeLayout llSelection;

    /**
     * The RelativeLayout containing the session setting.
     */
    @NonNull
    public final RelativeLayout llSession;

    /**
     * The RelativeLayout containing the target setting.
     */
    @NonNull
    public final RelativeLayout llTarget;

    /**
     * The TextInputLayout associated with the Q algorithm.
     */
    @NonNull
    public final TextInputLayout tlQAlgorithm;

    /**
     * The TextInputLayout associated with the Q value setting.
     */
    @NonNull
    public final TextInputLayout tlQValue;

    /**
     * The TextInputLayout associated with the select action.
     */
    @NonNull
    public final TextInputLayout tlSelectAction;

    /**
     * The TextInputLayout associated with the selection setting.
     */
    @NonNull
    public final TextInputLayout tlSelection;

    /**
     * The TextInputLayout associated with the session setting.
     */
    @NonNull
    public final TextInputLayout tlSession;

    /**
     * The TextInputLayout associated with the target setting.
     */
    @NonNull
    public final TextInputLayout tlTarget;

    /**
     * The TextView associated with the Q algorithm option.
     */
    @NonNull
    public final TextView tvQAlgorithm;

    /**
     * The TextView associated with the Q value option.
     */
    @NonNull
    public final TextView tvQValue;

    /**
     * The TextView associated with the reset title.
     */
    @NonNull
    public final TextView tvResetTitle;

    /**
     * The TextView associated with the select action option.
     */
    @NonNull
    public final TextView tvSelectAction;

    /**
     * The TextView associated with the selection setting.
     */
    @NonNull
    public final TextView tvSelection;

    /**
     * The TextView associated with the session setting.
     */
    @NonNull
    public final TextView tvSession;

    /**
     * The TextView associated with the target setting.
     */
    @NonNull
    public final TextView tvTarget;

    /**
     * Private, so bind is the only caller, and it passes only references it has already
     * null-checked. Arguments are matched by position, and many parameters share a type: swapping
     * two TextViews or two RelativeLayouts in bind's call still compiles but wires each field to
     * the wrong view.
     */
    private CardInventorySettingsBinding(@NonNull LinearLayout rootView,
                                         @NonNull MaterialAutoCompleteTextView atvQAlgorithm,
                                         @NonNull MaterialAutoCompleteTextView atvQValue,
                                         @NonNull MaterialAutoCompleteTextView atvSelectAction,
                                         @NonNull MaterialAutoCompleteTextView atvSelection,
                                         @NonNull MaterialAutoCompleteTextView atvSession,
                                         @NonNull MaterialAutoCompleteTextView atvTarget,
                                         @NonNull Button btnResetParameter,
                                         @NonNull CardView cvPartAction,
                                         @NonNull CardView cvPartQ,
                                         @NonNull CardView cvPartQuery,
                                         @NonNull CardView cvPartReset,
                                         @NonNull RelativeLayout llQAlgorithm,
                                         @NonNull RelativeLayout llQValue,
                                         @NonNull RelativeLayout llResetParameter,
                                         @NonNull RelativeLayout llSelectAction,
                                         @NonNull RelativeLayout llSelection,
                                         @NonNull RelativeLayout llSession,
                                         @NonNull RelativeLayout llTarget,
                                         @NonNull TextInputLayout tlQAlgorithm,
                                         @NonNull TextInputLayout tlQValue,
                                         @NonNull TextInputLayout tlSelectAction,
                                         @NonNull TextInputLayout tlSelection,
                                         @NonNull TextInputLayout tlSession,
                                         @NonNull TextInputLayout tlTarget,
                                         @NonNull TextView tvQAlgorithm,
                                         @NonNull TextView tvQValue,
                                         @NonNull TextView tvResetTitle,
                                         @NonNull TextView tvSelectAction,
                                         @NonNull TextView tvSelection,
                                         @NonNull TextView tvSession,
                                         @NonNull TextView tvTarget) {
        // Each assignment copies a reference only; the views remain part of the hierarchy under
        // rootView, and this binding neither owns nor detaches them.
        this.rootView = rootView;
        // The six autocomplete fields are the editable parts of the six dropdown rows; each is
        // paired with a TextInputLayout, a RelativeLayout row and a TextView label of the same
        // suffix.
        this.atvQAlgorithm = atvQAlgorithm;
        this.atvQValue = atvQValue;
        this.atvSelectAction = atvSelectAction;
        this.atvSelection = atvSelection;
        this.atvSession = atvSession;
        this.atvTarget = atvTarget;
        this.btnResetParameter = btnResetParameter;
        // The four CardView fields are grouping containers found among the root's children, so
        // none of them is the root itself, unlike the card layouts whose root is a CardView.
        this.cvPartAction = cvPartAction;
        this.cvPartQ = cvPartQ;
        this.cvPartQuery = cvPartQuery;
        this.cvPartReset = cvPartReset;
        this.llQAlgorithm = llQAlgorithm;
        this.llQValue = llQValue;
        this.llResetParameter = llResetParameter;
        this.llSelectAction = llSelectAction;
        this.llSelection = llSelection;
        this.llSession = llSession;
        this.llTarget = llTarget;
        this.tlQAlgorithm = tlQAlgorithm;
        this.tlQValue = tlQValue;
        this.tlSelectAction = tlSelectAction;
        this.tlSelection = tlSelection;
        this.tlSession = tlSession;
        this.tlTarget = tlTarget;
        this.tvQAlgorithm = tvQAlgorithm;
        this.tvQValue = tvQValue;
        this.tvResetTitle = tvResetTitle;
        this.tvSelectAction = tvSelectAction;
        this.tvSelection = tvSelection;
        this.tvSession = tvSession;
        this.tvTarget = tvTarget;
    }

    /**
     * Narrows the View returned by ViewBinding.getRoot to LinearLayout, which holds because bind
     * casts the root to that type before this object exists.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form for callers with no parent: it passes null and false, so the view is
     * returned detached, and with a null parent the inflater applies no layout params to the root
     * element.
     */
    @NonNull
    public static CardInventorySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates instead of inflating here, so both overloads share one path into bind.
        return inflate(inflater, null, false);
    }

    /**
     * Callers must pass a non-null parent whenever attachToParent is true, because parent is
     * dereferenced in that case.
     */
    @NonNull
    public static CardInventorySettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The parent is passed so the inflater can build layout params for the root from it, while
        // attachToRoot is false so the call returns the layout's own root rather than the parent.
        // bind needs that root, since it searches the root's children and casts the root to
        // LinearLayout.
        View root = inflater.inflate(R.layout.card_inventory_settings, parent, false);
        if (attachToParent) {
            // Attaching happens after inflation and before binding; the views found by bind are
            // the same either way.
            parent.addView(root);
        }
        // The fresh root goes through the same checks as any view given to bind, so an inflated
        // layout missing an id fails here too.
        return bind(root);
    }

    /**
     * Builds a binding from an already inflated root view, for example one created by another
     * inflater call.
     */
    @NonNull
    public static CardInventorySettingsBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the id whose
        // lookup failed.
        int id;
        // A break from this block skips the return at its end and lands on the exception code
        // below it; reaching the return means all 31 views were found.
        missingId:
        {
            // Ids are checked one at a time in this order, and each is written to id before its
            // lookup. For example, if atvQAlgorithm is found but atvQValue is not, id is left at
            // R.id.atvQValue, the error names that id, and no later id is checked.
            id = R.id.atvQAlgorithm;
            // The result type is inferred from the variable, so a view with this id but of a
            // different class fails with a ClassCastException at this assignment rather than a
            // null.
            MaterialAutoCompleteTextView atvQAlgorithm = ViewBindings.findChildViewById(rootView, id);
            if (atvQAlgorithm == null) {
                break missingId;
            }

            id = R.id.atvQValue;
            MaterialAutoCompleteTextView atvQValue = ViewBindings.findChildViewById(rootView, id);
            if (atvQValue == null) {
                break missingId;
            }

            id = R.id.atvSelectAction;
            MaterialAutoCompleteTextView atvSelectAction = ViewBindings.findChildViewById(rootView, id);
            if (atvSelectAction == null) {
                break missingId;
            }

            id = R.id.atvSelection;
            MaterialAutoCompleteTextView atvSelection = ViewBindings.findChildViewById(rootView, id);
            if (atvSelection == null) {
                break missingId;
            }

            id = R.id.atvSession;
            MaterialAutoCompleteTextView atvSession = ViewBindings.findChildViewById(rootView, id);
            if (atvSession == null) {
                break missingId;
            }

            id = R.id.atvTarget;
            MaterialAutoCompleteTextView atvTarget = ViewBindings.findChildViewById(rootView, id);
            if (atvTarget == null) {
                break missingId;
            }

            // The reset button is stored here; bind attaches no listener to it.
            id = R.id.btnResetParameter;
            Button btnResetParameter = ViewBindings.findChildViewById(rootView, id);
            if (btnResetParameter == null) {
                break missingId;
            }

            // The cards are found as descendants of the root, so each one must sit inside the root
            // LinearLayout in the layout file.
            id = R.id.cvPartAction;
            CardView cvPartAction = ViewBindings.findChildViewById(rootView, id);
            if (cvPartAction == null) {
                break missingId;
            }

            id = R.id.cvPartQ;
            CardView cvPartQ = ViewBindings.findChildViewById(rootView, id);
            if (cvPartQ == null) {
                break missingId;
            }

            id = R.id.cvPartQuery;
            CardView cvPartQuery = ViewBindings.findChildViewById(rootView, id);
            if (cvPartQuery == null) {
                break missingId;
            }

            id = R.id.cvPartReset;
            CardView cvPartReset = ViewBindings.findChildViewById(rootView, id);
            if (cvPartReset == null) {
                break missingId;
            }

            // The seven rows are RelativeLayouts despite the ll prefix; the field types follow the
            // lookups, not the names.
            id = R.id.llQAlgorithm;
            RelativeLayout llQAlgorithm = ViewBindings.findChildViewById(rootView, id);
            if (llQAlgorithm == null) {
                break missingId;
            }

            id = R.id.llQValue;
            RelativeLayout llQValue = ViewBindings.findChildViewById(rootView, id);
            if (llQValue == null) {
                break missingId;
            }

            id = R.id.llResetParameter;
            RelativeLayout llResetParameter = ViewBindings.findChildViewById(rootView, id);
            if (llResetParameter == null) {
                break missingId;
            }

            id = R.id.llSelectAction;
            RelativeLayout llSelectAction = ViewBindings.findChildViewById(rootView, id);
            if (llSelectAction == null) {
                break missingId;
            }

            id = R.id.llSelection;
            RelativeLayout llSelection = ViewBindings.findChildViewById(rootView, id);
            if (llSelection == null) {
                break missingId;
            }

            id = R.id.llSession;
            RelativeLayout llSession = ViewBindings.findChildViewById(rootView, id);
            if (llSession == null) {
                break missingId;
            }

            id = R.id.llTarget;
            RelativeLayout llTarget = ViewBindings.findChildViewById(rootView, id);
            if (llTarget == null) {
                break missingId;
            }

            // Each TextInputLayout row is checked separately from its autocomplete field, so a
            // layout that drops either one fails binding.
            id = R.id.tlQAlgorithm;
            TextInputLayout tlQAlgorithm = ViewBindings.findChildViewById(rootView, id);
            if (tlQAlgorithm == null) {
                break missingId;
            }

            id = R.id.tlQValue;
            TextInputLayout tlQValue = ViewBindings.findChildViewById(rootView, id);
            if (tlQValue == null) {
                break missingId;
            }

            id = R.id.tlSelectAction;
            TextInputLayout tlSelectAction = ViewBindings.findChildViewById(rootView, id);
            if (tlSelectAction == null) {
                break missingId;
            }

            id = R.id.tlSelection;
            TextInputLayout tlSelection = ViewBindings.findChildViewById(rootView, id);
            if (tlSelection == null) {
                break missingId;
            }

            id = R.id.tlSession;
            TextInputLayout tlSession = ViewBindings.findChildViewById(rootView, id);
            if (tlSession == null) {
                break missingId;
            }

            id = R.id.tlTarget;
            TextInputLayout tlTarget = ViewBindings.findChildViewById(rootView, id);
            if (tlTarget == null) {
                break missingId;
            }

            // The seven labels are plain TextViews; tvResetTitle belongs to the reset row, which
            // has a button and no dropdown.
            id = R.id.tvQAlgorithm;
            TextView tvQAlgorithm = ViewBindings.findChildViewById(rootView, id);
            if (tvQAlgorithm == null) {
                break missingId;
            }

            id = R.id.tvQValue;
            TextView tvQValue = ViewBindings.findChildViewById(rootView, id);
            if (tvQValue == null) {
                break missingId;
            }

            id = R.id.tvResetTitle;
            TextView tvResetTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvResetTitle == null) {
                break missingId;
            }

            id = R.id.tvSelectAction;
            TextView tvSelectAction = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectAction == null) {
                break missingId;
            }

            id = R.id.tvSelection;
            TextView tvSelection = ViewBindings.findChildViewById(rootView, id);
            if (tvSelection == null) {
                break missingId;
            }

            id = R.id.tvSession;
            TextView tvSession = ViewBindings.findChildViewById(rootView, id);
            if (tvSession == null) {
                break missingId;
            }

            // This is the last lookup; passing it means no break was taken.
            id = R.id.tvTarget;
            TextView tvTarget = ViewBindings.findChildViewById(rootView, id);
            if (tvTarget == null) {
                break missingId;
            }

            // The root itself is never looked up by id, only cast, so a layout whose root is not a
            // LinearLayout fails here with a ClassCastException even after every child was found.
            return new CardInventorySettingsBinding((LinearLayout) rootView, atvQAlgorithm, atvQValue,
                    atvSelectAction, atvSelection, atvSession, atvTarget, btnResetParameter,
                    cvPartAction, cvPartQ, cvPartQuery, cvPartReset, llQAlgorithm, llQValue,
                    llResetParameter, llSelectAction, llSelection, llSession, llTarget, tlQAlgorithm,
                    tlQValue, tlSelectAction, tlSelection, tlSession, tlTarget, tvQAlgorithm, tvQValue,
                    tvResetTitle, tvSelectAction, tvSelection, tvSession, tvTarget);
        }
        // Reached only through a break. getResourceName returns the full package:type/entry form,
        // so the message shows the layout id rather than its number.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown, not null returned, so callers of bind and inflate
        // never get a binding with a missing field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
