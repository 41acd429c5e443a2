/*
 * Lists the products in a cabinet, showing product type, size and amount on each row from the list
 * given to the constructor.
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
import com.belvotia.CabinetProductItem;

import java.util.List;

public class CabinetProductAdapter extends ArrayAdapter<CabinetProductItem> {
    private final Context context;
    private final List<CabinetProductItem> items;

    public CabinetProductAdapter(@NonNull Context context, List<CabinetProductItem> items) {
        // The same list goes to ArrayAdapter and is kept here; getCount and getView read it
        // directly.
        super(context, -1, items);
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                view = inflater.inflate(R.layout.row_cabinet_product, parent, false);
            }
        }

        if (items.size() > 0) {
            CabinetProductItem item = items.get(position);

            if (item != null && view != null) {
                TextView tvProductType = view.findViewById(R.id.tvProductType);
                TextView tvSize = view.findViewById(R.id.tvSize);
                TextView tvAmount = view.findViewById(R.id.tvAmount);

                tvProductType.setText(item.getProductTypeName());
                tvSize.setText(item.getSize());
                // String.valueOf keeps setText from treating the int amount as a string resource
                // id.
                tvAmount.setText(String.valueOf(item.getAmount()));
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
