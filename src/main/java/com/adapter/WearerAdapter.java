/*
 * Shows wearer names through an ArrayAdapter, with the same one-line row for the normal and the
 * drop-down view. Both getView and getDropDownView go through initView, which inflates row_string
 * only when no view can be reused and writes the wearer's name into its tvData.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.R;
import com.belvotia.WearerItem;

import java.util.List;

public class WearerAdapter extends ArrayAdapter<WearerItem> {

    private final Context context;
    private final List<WearerItem> items;

    public WearerAdapter(Context context, List<WearerItem> list) {
        super(context, 0, list);
        this.context = context;
        this.items = list;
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
        // Counts the list passed in, which is the same object given to the ArrayAdapter.
        return items.size();
    }

    // Helper method to inflate and bind view
    private View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            String service = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(service);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.row_string, parent, false);
            }
        }

        // Binding is skipped when the list is empty or no view could be inflated, and the view is
        // returned unbound.
        if (items.size() > 0 && convertView != null) {
            WearerItem item = items.get(position);
            if (item != null) {
                TextView tvName = convertView.findViewById(R.id.tvData);
                tvName.setText(item.getName());
            }
        }

        return convertView;
    }

}
