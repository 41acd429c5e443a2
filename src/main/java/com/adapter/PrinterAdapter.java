/*
 * Shows printers in a RecyclerView, one row per PrinterItem with its name, MAC address and a fixed
 * printer image. onCreateViewHolder inflates each row and keeps its views in PrinterDeviceHolder.
 * onBindViewHolder fills a row, and a tap on it passes the bound printer to the listener given to
 * setOnPrinterClicked. The list is read directly, so callers must notify the adapter after
 * changing it.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.belvotia.PrinterItem;
import com.listener.OnPrinterItemClickListener;

import java.util.List;

/**
 * The PrinterAdapter class stores the required information and configures on how to show the printer items in the view.
 *
 * @see PrinterItem
 */
public class PrinterAdapter extends RecyclerView.Adapter<PrinterAdapter.PrinterDeviceHolder> {
    private final Context context;
    private final List<PrinterItem> items;
    private OnPrinterItemClickListener listener;

    public PrinterAdapter(Context context, List<PrinterItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnPrinterClicked(OnPrinterItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PrinterDeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_printer, parent, false);
        return new PrinterDeviceHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PrinterDeviceHolder holder, int position) {
        // prepare content
        PrinterItem printer = items.get(position);
        // Each label comes from a string resource and is joined to its value with a colon, e.g.
        // the name label, ":" and the printer's name.
        holder.mNameTextView.setText(context.getString(R.string.name) + ":" + printer.getName());
        holder.mPrinterMacAddressTextView.setText(context.getString(R.string.mac) + ":" + printer.getMacAddress());
        holder.mPrinterImageView.setImageResource(R.drawable.zebra);

        // The listener field is read when the row is tapped, not when it is bound, so a listener
        // set later still applies to rows already bound.
        holder.itemView.setOnClickListener(view -> listener.onPrinterClicked(printer));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    static class PrinterDeviceHolder extends RecyclerView.ViewHolder {
        private final TextView mNameTextView, mPrinterMacAddressTextView;
        private final ImageView mPrinterImageView;

        PrinterDeviceHolder(View convertView) {
            super(convertView);
            mNameTextView = (TextView) convertView.findViewById(R.id.printer_name_text_view);
            mPrinterMacAddressTextView = (TextView) convertView.findViewById(R.id.printer_mac_address_text_view);
            mPrinterImageView = (ImageView) convertView.findViewById(R.id.printer_image_view);
        }
    }
}
