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
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * View binding for the card_printer_detail.xml layout.
 * Provides access to the views within the layout, including details about the printer along with
 * a button to remove the printer.
 */
public final class CardPrinterDetailBinding implements ViewBinding {

    /**
     * The root CardView that contains all the printer detail elements.
     */
    @NonNull
    private final CardView rootView;

    /**
     * The button to remove the printer.
     */
    @NonNull
    public final Button btnPrinterRemove;

    /**
     * Switch for toggling the printer language.
     */
    @NonNull
    public final SwitchMaterial swLanguage;

    /**
     * TextView displaying the battery status of the printer.
     */
    @NonNull
    public final TextView tvPrinterBattery;

    /**
     * TextView displaying the MAC address of the printer.
     */
    @NonNull
    public final TextView tvPrinterMac;

    /**
     * TextView displaying the name of the printer.
     */
    @NonNull
    public final TextView tvPrinterName;

    /**
     * Constructor for the CardPrinterDetailBinding class.
     *
     * @param rootView          The root view of the layout.
     * @param btnPrinterRemove  The button for removing the printer.
     * @param swLanguage        The switch for toggling printer language.
     * @param tvPrinterBattery  The TextView for displaying printer battery status.
     * @param tvPrinterMac      The TextView for displaying printer MAC address.
     * @param tvPrinterName     The TextView for displaying printer name.
     */
    private CardPrinterDetailBinding(@NonNull CardView rootView,
                                     @NonNull Button btnPrinterRemove,
                                     @NonNull SwitchMaterial swLanguage,
                                     @NonNull TextView tvPrinterBattery,
                                     @NonNull TextView tvPrinterMac,
                                     @NonNull TextView tvPrinterName) {
        this.rootView = rootView;
        this.btnPrinterRemove = btnPrinterRemove;
        this.swLanguage = swLanguage;
        this.tvPrinterBattery = tvPrinterBattery;
        this.tvPrinterMac = tvPrinterMac;
        this.tvPrinterName = tvPrinterName;
    }

    /**
     * Returns the root view for the binding.
     *
     * @return The root `CardView` of the layout.
     */
    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and returns a new binding instance.
     *
     * @param inflater The LayoutInflater to use.
     * @return A new instance of CardPrinterDetailBinding.
     */
    @NonNull
    public static CardPrinterDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and optionally attaches it to the parent.
     *
     * @param inflater     The LayoutInflater to use.
     * @param parent       The parent ViewGroup to attach to, can be null.
     * @param attachToRoot Whether to attach the inflated view to the parent.
     * @return A new instance of CardPrinterDetailBinding.
     */
    @NonNull
    public static CardPrinterDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToRoot) {
        // The view is never attached during inflation, so the returned view is the card itself;
        // the parent only supplies layout params.
        View root = inflater.inflate(R.layout.card_printer_detail, parent, false);
        if (attachToRoot) {
            // The card is added by hand. A null parent with attachToRoot true throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the views in the provided layout and returns a binding instance.
     *
     * @param rootView The root view that contains the layout.
     * @return A new instance of CardPrinterDetailBinding.
     * @throws NullPointerException If any required views are missing.
     */
    @NonNull
    public static CardPrinterDetailBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so a break leaves it naming the first missing view in
        // this order. Views after it are not checked.
        missingId:
        {
            id = R.id.btnPrinterRemove;
            // findChildViewById searches only below rootView, so none of these ids may sit on the
            // root card itself.
            Button btnPrinterRemove = ViewBindings.findChildViewById(rootView, id);
            if (btnPrinterRemove == null) {
                break missingId;
            }

            id = R.id.swLanguage;
            SwitchMaterial swLanguage = ViewBindings.findChildViewById(rootView, id);
            if (swLanguage == null) {
                break missingId;
            }

            id = R.id.tvPrinterBattery;
            TextView tvPrinterBattery = ViewBindings.findChildViewById(rootView, id);
            if (tvPrinterBattery == null) {
                break missingId;
            }

            id = R.id.tvPrinterMac;
            TextView tvPrinterMac = ViewBindings.findChildViewById(rootView, id);
            if (tvPrinterMac == null) {
                break missingId;
            }

            id = R.id.tvPrinterName;
            TextView tvPrinterName = ViewBindings.findChildViewById(rootView, id);
            if (tvPrinterName == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a CardView. It runs
            // only after all five children were found.
            return new CardPrinterDetailBinding((CardView) rootView, btnPrinterRemove, swLanguage,
                    tvPrinterBattery, tvPrinterMac, tvPrinterName);
        }
        // This is reached only through a break. The message ends with the id's entry name, for
        // example ":id/swLanguage".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
