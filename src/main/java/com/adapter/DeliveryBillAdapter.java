/*
 * Lists delivery bills with id, number and address name, and supports multi-selection and
 * filtering by id. The caller's list is the visible list and is also handed to ArrayAdapter.
 * allItems is a master copy that filter rebuilds the visible list from, and notifyDataSetChanged
 * folds any bills added to the visible list into that copy. Selection is kept by item in
 * selectedList, and the row checkboxes appear only while at least one bill is selected.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;
import com.belvotia.DeliveryBillItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DeliveryBillAdapter extends ArrayAdapter<DeliveryBillItem> {
    private final Context context;
    /**
     * Master copy of every bill seen; it starts as a copy of the constructor list and only grows,
     * except in clear.
     */
    private final List<DeliveryBillItem> allItems;
    private final List<DeliveryBillItem> items;
    private final List<DeliveryBillItem> selectedList;

    public DeliveryBillAdapter(Context context, List<DeliveryBillItem> items) {
        super(context, -1, items);
        this.context = context;
        this.items = items;
        this.allItems = new ArrayList<>();
        this.allItems.addAll(items);
        this.selectedList = new ArrayList<>();
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                view = layoutInflater.inflate(R.layout.row_bill, parent, false);
            }
        }

        if (items.size() > 0) {
            DeliveryBillItem item = items.get(position);
            if (item != null && view != null) {
                TextView tvBillId = view.findViewById(R.id.tvBillId);
                TextView tvBillNo = view.findViewById(R.id.tvBillNo);
                TextView tvAddressName = view.findViewById(R.id.tvAddressName);
                CheckBox billCheck = view.findViewById(R.id.bill_check);

                // The id is turned into a string because setText with an int would be read as a
                // string resource id.
                tvBillId.setText(item.getId() + "");
                tvBillNo.setText(item.getNo());
                tvAddressName.setText(item.getAddressName());
                // The checkbox is hidden entirely when nothing is selected, so a list with no
                // selection shows no checkboxes at all.
                billCheck.setVisibility(selectedList.size() > 0 ? View.VISIBLE : View.GONE);
                billCheck.setChecked(selectedList.contains(item));
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Uses contains, so an item equal to one already in allItems is not added twice.
        for (DeliveryBillItem item : items) {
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

    public List<DeliveryBillItem> getSelectedList() {
        return selectedList;
    }

    /**
     * Position indexes the current, possibly filtered, visible list; selecting the first bill
     * makes every row show its checkbox on the redraw.
     */
    public void toggleSelection(int position) {
        DeliveryBillItem selectedItem = items.get(position);

        if (selectedList.contains(selectedItem)) {
            selectedList.remove(selectedItem);
        } else {
            selectedList.add(selectedItem);
        }

        notifyDataSetChanged();
    }

    /**
     * Matching is on the id's decimal text, so query "1" keeps ids 1, 12 and 21 but not 3; an
     * empty query restores every bill in allItems.
     */
    public void filter(String filterQuery) {
        String query = filterQuery.toLowerCase(Locale.getDefault());

        items.clear();

        if (query.length() == 0) {
            items.addAll(allItems);
        } else {
            for (DeliveryBillItem item : allItems) {
                String id = item.getId() + "";
                if (id.toLowerCase(Locale.getDefault()).contains(query) ||
                        (!TextUtils.isEmpty(id) && id.toLowerCase(Locale.getDefault()).contains(query))) {
                    items.add(item);
                }
            }
        }

        // Every filter result, including the unfiltered one, is sorted and redrawn through
        // sortListByAlphabet.
        sortListByAlphabet();
    }

    public void sortListByAlphabet() {
        // Sorts by numeric id, and reverseOrder makes it descending: ids 3, 12, 7 become 12, 7, 3.
        Collections.sort(items, Collections.reverseOrder(new NameComparator()));
        notifyDataSetChanged();
    }

    private static class NameComparator implements Comparator<DeliveryBillItem> {
        @Override
        public int compare(DeliveryBillItem item1, DeliveryBillItem item2) {
            return Integer.compare(item1.getId(), item2.getId());
        }
    }
}
