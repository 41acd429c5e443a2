/*
 * Feeds ServiceItem names to a list or spinner; the closed view and the drop-down rows both come
 * from initView, so they look the same.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.R;
import com.belvotia.ServiceItem;

import java.util.List;

public class ServiceAdapter extends ArrayAdapter<ServiceItem> {

    private final Context context;
    private final List<ServiceItem> items;

    /**
     * Resource id 0 is unused because initView inflates row_large_string itself.
     */
    public ServiceAdapter(Context context, List<ServiceItem> itemList) {
        super(context, 0, itemList);

        this.context = context;
        this.items = itemList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // Reads the caller's list, which the superclass also holds.
        return items.size();
    }

    /**
     * Reuses convertView when one is given and inflates a row otherwise. The row's text is set to
     * the item's name; a null item leaves a recycled row's text as it was.
     */
    private View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                convertView = inflater
                        .inflate(R.layout.row_large_string, parent, false);
            }
        }
        if (items.size() > 0 && convertView != null) {
            final ServiceItem item = items.get(position);
            if (item != null) {
                TextView text = convertView.findViewById(R.id.tvData);
                text.setText(item.getName());
            }
        }
        return convertView;
    }
}
