/*
 * Shows each device's name in a single text row, using the same row layout for both the closed
 * view and the drop-down list. Its count comes straight from the caller's list.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;
import com.belvotia.DeviceItem;

import java.util.List;

public class DeviceAdapter extends ArrayAdapter<DeviceItem> {
    private final Context context;
    private final List<DeviceItem> items;

    public DeviceAdapter(Context context, List<DeviceItem> items) {
        // Resource id 0 is passed because this adapter inflates its own layout in initView instead
        // of relying on ArrayAdapter's default row.
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Reuses the given view when there is one and inflates row_string otherwise; position is read
     * from the caller's list, which ArrayAdapter also holds.
     */
    private View initView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                view = layoutInflater.inflate(R.layout.row_string, parent, false);
            }
        }

        if (items.size() > 0) {
            DeviceItem item = items.get(position);
            if (item != null && view != null) {
                TextView tvData = view.findViewById(R.id.tvData);
                // Only the name is shown; no other device field affects the row.
                tvData.setText(item.getName());
            }
        }

        return view;
    }
}
