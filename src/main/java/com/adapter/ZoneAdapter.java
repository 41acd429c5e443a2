/*
 * Lists zones by name and QR code with a text filter, sorting and multi-selection shown by
 * checkboxes. items is the same list handed to ArrayAdapter and is the one displayed; allItems
 * keeps every zone seen so filter can rebuild items from it. notifyDataSetChanged copies any zone
 * new to items into allItems, and toggleSelection and sortListByAlphabet both end by calling it.
 * Checkboxes appear on every row once at least one zone is selected.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.R;
import com.belvotia.ZoneItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ZoneAdapter extends ArrayAdapter<ZoneItem> {

    private final Context context;
    private final List<ZoneItem> selectedList;
    private final List<ZoneItem> items;
    /**
     * Starts as a copy of the constructor list and only grows, through notifyDataSetChanged, until
     * clear empties it.
     */
    private final List<ZoneItem> allItems = new ArrayList<>();

    public ZoneAdapter(Context context, List<ZoneItem> list) {
        super(context, -1, list);
        this.context = context;
        this.items = list;
        allItems.addAll(list);
        selectedList = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.row_zone, parent, false);
            }
        }

        if (items.size() > 0 && convertView != null) {
            ZoneItem item = items.get(position);
            if (item != null) {
                TextView tvName = convertView.findViewById(R.id.zone_name);
                TextView tvQrCode = convertView.findViewById(R.id.zone_data);
                CheckBox cbPicker = convertView.findViewById(R.id.zone_check);
                tvName.setText(item.getName());
                tvQrCode.setText(item.getQrCode());
                // Selection mode is on while selectedList is non-empty; the checkbox then shows on
                // all rows, ticked only for selected zones.
                cbPicker.setVisibility(selectedList.size() > 0 ? View.VISIBLE : View.GONE);
                cbPicker.setChecked(selectedList.contains(item));
            }
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Zones added to items since the last filter become searchable here; contains relies on
        // ZoneItem equality to skip ones already known.
        for (ZoneItem item : items) {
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
        selectedList.clear();
        super.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public List<ZoneItem> getSelectedList() {
        return selectedList;
    }

    /**
     * The position indexes the displayed list, so after a filter it refers to the filtered zones.
     */
    public void toggleSelection(int position) {
        ZoneItem item = items.get(position);
        if (selectedList.contains(item)) {
            selectedList.remove(item);
        } else {
            selectedList.add(item);
        }
        notifyDataSetChanged();
    }

    public void filter(String query) {
        // Matching ignores case in the default locale and looks for the query anywhere in the name
        // or QR code, so "ock" matches "Dock"; a zone with null fields matches only the empty
        // query. The empty query restores every known zone, and either way the result is sorted.
        query = query.toLowerCase(Locale.getDefault());
        items.clear();
        if (query.length() == 0) {
            items.addAll(allItems);
        } else {
            for (ZoneItem item : allItems) {
                String name = item.getName() != null ? item.getName().toLowerCase(Locale.getDefault()) : "";
                String barcode = item.getQrCode() != null ? item.getQrCode().toLowerCase(Locale.getDefault()) : "";
                if (name.contains(query) || barcode.contains(query)) {
                    items.add(item);
                }
            }
        }
        sortListByAlphabet();
    }

    // Sorts the items by name, then by QR code
    public void sortListByAlphabet() {
        Collections.sort(items, new NameComparator());
        notifyDataSetChanged();
    }

    // Comparator implementation to compare ZoneItem names
    private static class NameComparator implements Comparator<ZoneItem> {
        @Override
        public int compare(ZoneItem item1, ZoneItem item2) {
            // A null name compares as empty text, matching how filter treats it.
            String name1 = item1.getName() != null ? item1.getName() : "";
            String name2 = item2.getName() != null ? item2.getName() : "";
            // compareTo is case-sensitive, so "Zone" sorts before "area". Equal names fall back to
            // QR code order only when both codes are present; otherwise the pair counts as equal.
            int nameCompare = name1.compareTo(name2);
            if (nameCompare == 0) {
                if (item1.getQrCode() != null && item2.getQrCode() != null) {
                    return item1.getQrCode().compareTo(item2.getQrCode());
                } else {
                    return nameCompare;
                }
            } else {
                return nameCompare;
            }
        }
    }

}
