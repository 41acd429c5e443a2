/*
 * Shows pool item names in a list that can be filtered by text and sorted by name. items is the
 * list shown and is shared with ArrayAdapter, while allItems keeps every item seen so filter can
 * rebuild items from it. notifyDataSetChanged copies new entries of items into allItems before
 * refreshing.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.R;
import com.belvotia.PoolItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The PoolAdapter class stores the required information and configures the list of pool items.
 *
 * @see PoolItem
 */
public class PoolAdapter extends ArrayAdapter<PoolItem> {
    private final Context context;
    private final List<PoolItem> items;
    /**
     * Full set used for filtering; it only grows through notifyDataSetChanged and is emptied only
     * by clear.
     */
    private final List<PoolItem> allItems = new ArrayList<>();

    public PoolAdapter(@NonNull Context context, List<PoolItem> items) {
        super(context, -1, items);
        this.context = context;
        this.items = items;
        allItems.addAll(items);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null)
                convertView = inflater.inflate(R.layout.row_large_string, parent, false);
        }

        // Fill the row with data
        if (items.size() > 0 && convertView != null) {
            PoolItem item = items.get(position);

            // fill the widgets
            if (item != null) {
                TextView tvData = convertView.findViewById(R.id.tvData);
                tvData.setText(item.getName());
            }
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Items added directly to the shared list are captured here, so a later filter that
        // empties items does not lose them.
        for (PoolItem item : items) {
            if (!allItems.contains(item)) {
                allItems.add(item);
            }
        }

        super.notifyDataSetChanged();
    }

    @Override
    public void clear() {
        items.clear();
        allItems.clear();
        // super.clear notifies again, which runs the override above with both lists already empty.
        super.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void filter(String charText) {
        // Matching is a case-insensitive substring test in the default locale, e.g. "ab" matches
        // "Cabin"; an empty string brings back every item.
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();

        if (charText.length() == 0) {
            items.addAll(allItems);
        } else {
            for (PoolItem item : allItems) {
                if (item.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(item);
                }
            }
        }

        sortListByAlphabet();
    }

    public void sortListByAlphabet() {
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(items, new NameComparator());
        notifyDataSetChanged();
    }

    private static class NameComparator implements Comparator<PoolItem> {
        public int compare(PoolItem item1, PoolItem item2) {
            return item1.getName().compareTo(item2.getName());
        }
    }
}
