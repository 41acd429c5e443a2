/*
 * Shows a list of ActionTypeItem objects in a spinner-style control, drawing both the closed view
 * and each drop-down row from the same row_string layout as "name (id)". The adapter keeps a
 * reference to the list it was given and reads that list directly for both the count and the rows.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.R;
import com.belvotia.ActionTypeItem;

import java.util.List;

public class ActionTypeAdapter extends ArrayAdapter<ActionTypeItem> {

    private final Context context;
    private final List<ActionTypeItem> items;

    public ActionTypeAdapter(Context context, List<ActionTypeItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Reads the same list object the constructor received, so rows the caller adds or removes
        // through that reference are counted.
        return items.size();
    }

    @Override public View getView(final int position, final View convertView, final ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    /**
     * Reuses convertView when the framework supplies one and inflates row_string only otherwise.
     * Only an empty list is guarded, so position must be a valid index into items. An item named
     * "Load" with id 3 reads "Load (3)".
     */
    private View initView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                rowView = layoutInflater.inflate(R.layout.row_string, parent, false);
            }
        }
        if (items.size() > 0 && rowView != null) {
            final ActionTypeItem currentItem = items.get(position);
            if (currentItem != null) {
                ((TextView)rowView.findViewById(R.id.tvData)).setText(currentItem.getName() + " (" + currentItem.getId() + ")");
            }
        }
        return rowView;
    }
}
