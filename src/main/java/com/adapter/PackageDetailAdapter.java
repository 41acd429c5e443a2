/*
 * Shows each package detail as a row with its product type name and amount, reading from the list
 * passed to the constructor. The same list is handed to ArrayAdapter, so changes made through
 * either one appear after notifyDataSetChanged.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.R;
import com.belvotia.PackageDetailItem;

import java.util.List;

/**
 * The PackageDetailAdapter class stores the required information and configures the details of the package items.
 *
 * @see PackageDetailItem
 */
public class PackageDetailAdapter extends ArrayAdapter<PackageDetailItem> {
    private final Context context;
    private final List<PackageDetailItem> items;

    public PackageDetailAdapter(@NonNull Context context, List<PackageDetailItem> items) {
        // Passing the list lets ArrayAdapter share it; -1 is given as the layout id because
        // getView inflates row_product_info itself.
        super(context, -1, items);
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused; a new row is inflated only when none is handed back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null)
                convertView = inflater.inflate(R.layout.row_product_info, parent, false);
        }

        // Fill the row with data
        if (items.size() > 0) {
            PackageDetailItem item = items.get(position);

            // fill the widgets
            if (item != null && convertView != null) {
                TextView tvProductType = convertView.findViewById(R.id.tvProductType);
                TextView tvAmount = convertView.findViewById(R.id.tvAmount);

                tvProductType.setText(item.getProductTypeName());
                // The amount is turned into a String so setText shows it as text instead of
                // treating the int as a resource id.
                tvAmount.setText(String.valueOf(item.getAmount()));
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
