/*
 * Lists product types with search and alphabetical order. items is the caller's list, which is
 * also the list ArrayAdapter was given, while allItems keeps every type seen. filter rebuilds
 * items from allItems and then sorts it. notifyDataSetChanged copies any type newly added to items
 * into allItems, so types that callers add become searchable once they notify.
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
import com.belvotia.ProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ProductTypeAdapter extends ArrayAdapter<ProductType> {

    private final Context context;
    private final List<ProductType> items;
    /**
     * The full set is kept apart from items, so a narrowed filter can be undone.
     */
    private final List<ProductType> allItems = new ArrayList<>();

    public ProductTypeAdapter(Context context, List<ProductType> itemList) {
        super(context, -1, itemList);

        this.context = context;
        this.items = itemList;

        allItems.addAll(itemList);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater
                        .inflate(R.layout.row_large_string, parent, false);
            }
        }

        if (items.size() > 0 && convertView != null) {
            final ProductType item = items.get(position);
            if (item != null) {
                TextView text = convertView.findViewById(R.id.tvData);
                text.setText(item.getName());
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs on every notify, including the one sortListByAlphabet makes after filtering; at
        // that point items holds only entries already in allItems, so nothing is added.
        for (ProductType pt: items) {
            if (!allItems.contains(pt)) {
                allItems.add(pt);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void clear() {
        items.clear();
        // Both lists are emptied, so a later filter cannot bring old types back.
        allItems.clear();

        super.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void filter(String query) {
        // Both sides are lower-cased with the default locale, so matching ignores case; an empty
        // query restores every type.
        query = query.toLowerCase(Locale.getDefault());

        items.clear();
        if (query.length() == 0) {
            items.addAll(allItems);
        } else {
            for (ProductType pt: allItems) {
                if (pt.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                    items.add(pt);
                }
            }
        }

        sortListByAlphabet();
    }

    public void sortListByAlphabet() {
        Collections.sort(items, new NameComparator());
        notifyDataSetChanged();
    }

    private static class NameComparator implements Comparator<ProductType> {
        @Override
        public int compare(ProductType pt1, ProductType pt2) {
            // Case-sensitive, so "Zebra" sorts before "apple".
            return pt1.getName().compareTo(pt2.getName());
        }
    }
}
