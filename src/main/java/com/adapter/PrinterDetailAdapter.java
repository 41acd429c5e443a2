/*
 * Shows a list of PrinterItem objects as RecyclerView cards with name, MAC, battery level and a
 * language switch. Taps on the remove button and toggles of the switch go to one optional
 * OnPrinterItemClickListener. The list given to the constructor is kept by reference, so the
 * caller must notify the adapter after changing it. The listener can be set at any time, because
 * each click handler reads the field when the click happens.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.belvotia.PrinterItem;
import com.listener.OnPrinterItemClickListener;

import java.util.List;

public class PrinterDetailAdapter extends RecyclerView.Adapter<PrinterDetailAdapter.PrinterDeviceHolder> {

    private final Context context;
    /**
     * Not copied; getItemCount and onBindViewHolder read the caller's list directly.
     */
    private final List<PrinterItem> items;
    private OnPrinterItemClickListener listener;

    public PrinterDetailAdapter(Context context, List<PrinterItem> items){
        this.context = context;
        this.items = items;
    }

    public void setOnPrinterClicked(OnPrinterItemClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public PrinterDeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.card_printer_detail, parent, false);
        return new PrinterDeviceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PrinterDeviceHolder holder, int position) {
        PrinterItem item = items.get(position);
        String name = item.getName();
        // A null or empty name shows the label followed by the empty_string resource instead of
        // nothing.
        if (TextUtils.isEmpty(name))
            holder.tvPrinterName.setText(context.getString(R.string.name) + " :  "
                    + context.getString(R.string.empty_string));
        else
            holder.tvPrinterName.setText(context.getString(R.string.name) + " : " + name);

        int batteryLevel = item.getBatteryLevel();
        // Exactly 0 hides the text with INVISIBLE rather than GONE, so the view keeps its space
        // and the card layout does not shift; any other level, e.g. 57, shows "57%".
        if (batteryLevel == 0)
            holder.tvPrinterBattery.setVisibility(View.INVISIBLE);
        else{
            // Visibility is reset here because a recycled holder may still be hidden from an
            // earlier item whose level was 0.
            holder.tvPrinterBattery.setVisibility(View.VISIBLE);
            holder.tvPrinterBattery.setText("" + batteryLevel + "%");
        }

        holder.tvPrinterMac.setText(context.getString(R.string.mac) + " : " + item.getMacAddress());

        // The lambda captures this bind's item, so rebinding the holder replaces it with a handler
        // for the new item.
        holder.btnPrinterRemove.setOnClickListener(v -> {
            if (listener != null)
                listener.onPrinterClicked(item);
        });

        String currentLanguage = item.getLanguage();
        if (TextUtils.isEmpty(currentLanguage))
            holder.swLanguage.setVisibility(View.GONE);
        else
            holder.swLanguage.setVisibility(View.VISIBLE);
        // The text is set even when the switch is hidden, and a null language shows as "null".
        holder.swLanguage.setText(context.getString(R.string.language) + " : " + currentLanguage);
        // Removing the old listener first keeps the setChecked call below from firing the previous
        // item's handler when a holder is recycled.
        holder.swLanguage.setOnCheckedChangeListener(null);
        // The switch is checked when the language contains "zpl" (case-sensitive), e.g. "zpl" or
        // "zpl2". A null language leaves it unchecked.
        holder.swLanguage.setChecked(currentLanguage != null && currentLanguage.contains("zpl"));
        holder.swLanguage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) {
                // The in-progress text stays until the next bind writes the language again. With
                // no listener, a toggle only changes how the switch looks.
                holder.swLanguage.setText(context.getString(R.string.in_progress));
                listener.onPrinterLanguage(item, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PrinterDeviceHolder extends RecyclerView.ViewHolder {
        private final TextView tvPrinterName;
        private final TextView tvPrinterMac;
        private final TextView tvPrinterBattery;
        private final Button btnPrinterRemove;
        private final SwitchMaterial swLanguage;

        PrinterDeviceHolder(View v) {
            super(v);
            tvPrinterName = v.findViewById(R.id.tvPrinterName);
            tvPrinterMac = v.findViewById(R.id.tvPrinterMac);
            tvPrinterBattery = v.findViewById(R.id.tvPrinterBattery);
            btnPrinterRemove = v.findViewById(R.id.btnPrinterRemove);
            swLanguage = v.findViewById(R.id.swLanguage);
        }
    }

}
