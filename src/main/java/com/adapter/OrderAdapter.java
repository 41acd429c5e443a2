/*
 * Lists orders and narrows them by a case-insensitive address search. The items list is the same
 * list handed to ArrayAdapter, while allItems keeps the full set that filter rebuilds items from.
 * notifyDataSetChanged copies any newly appended orders into allItems, so rows added to the shared
 * list stay searchable. filter and sortListByAlphabet always leave items sorted by ship date, then
 * customer name, then address name.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.R;
import com.helper.TimeHelper;
import com.belvotia.OrderItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends ArrayAdapter<OrderItem> {

    private final Context context;
    /**
     * Same list object that was passed to super, so changes here and in the superclass storage
     * affect each other.
     */
    private final List<OrderItem> items;
    /**
     * Full, unfiltered set of orders; filter reads from it and never changes it.
     */
    private final List<OrderItem> allItems = new ArrayList<>();

    public OrderAdapter(Context context, List<OrderItem> items) {
        super(context, -1, items);
        this.context = context;
        this.items = items;
        allItems.addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.row_order, parent, false);
            }
        }

        if (items.size() > 0 && convertView != null) {
            OrderItem rowItem = items.get(position);
            if (rowItem != null) {
                final TextView tvOrderId = convertView.findViewById(R.id.tvOrderId);
                final TextView tvCustomerName = convertView.findViewById(R.id.tvCustomerName);
                final TextView tvShipDate = convertView.findViewById(R.id.tvShipDate);
                final TextView tvAmount = convertView.findViewById(R.id.tvAmount);

                // Amount shows prepared over ordered, for example "3/10".
                tvOrderId.setText(String.valueOf(rowItem.getId()));
                tvCustomerName.setText(rowItem.getCustomerName() + " " + rowItem.getAddressName());
                tvAmount.setText(rowItem.getPreparedAmount() + "/" + rowItem.getAmount());
                // The ship date is stored as yyyy-MM-dd and shown in day.month.year form.
                tvShipDate.setText(TimeHelper.convertTimeFormat(rowItem.getShipDate(), "yyyy-MM-dd", "dd.MM.yyyy"));
            }
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // contains uses OrderItem equality, so an order already held in allItems is not added
        // twice.
        for (OrderItem item : items) {
            if (!allItems.contains(item)) {
                allItems.add(item);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Both lists are emptied so a later filter cannot bring back old orders; super.clear then
        // works on the already-empty shared list.
        items.clear();
        allItems.clear();
        super.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Adapter filter methodu. Adres adına göre listeyi filtreler ve sıralar.
     */
    public void filter(String query) {
        // query must not be null. An empty query restores every order, and any other query keeps
        // orders whose address contains it, ignoring case.
        query = query.toLowerCase(Locale.getDefault());
        items.clear();

        if (query.length() == 0) {
            items.addAll(allItems);
        } else {
            for (OrderItem item : allItems) {
                if (item.getAddressName().toLowerCase(Locale.getDefault()).contains(query)) {
                    items.add(item);
                }
            }
        }
        sortListByAlphabet();
    }

    /**
     * Sorts in place and then refreshes the list. The comparator orders by ship date first,
     * earliest first, not by name alone.
     */
    public void sortListByAlphabet() {
        Collections.sort(items, new NameComparator());
        this.notifyDataSetChanged();
    }

    private static class NameComparator implements Comparator<OrderItem> {
        @Override
        public int compare(OrderItem item1, OrderItem item2) {
            Date compareDate1 = parseShipDate(item1);
            Date compareDate2 = parseShipDate(item2);

            // Rows whose date cannot be read come after dated rows; among themselves only the
            // names decide the order.
            if (compareDate1 == null || compareDate2 == null) {
                if (compareDate1 != null) {
                    return -1;
                }
                if (compareDate2 != null) {
                    return 1;
                }
                return compareCustomer(item1, item2);
            }

            if (compareDate1.after(compareDate2)) {
                return 1;
            } else if (compareDate2.after(compareDate1)) {
                return -1;
            } else
                return compareCustomer(item1, item2);
        }

        /**
         * A missing or unparsable ship date becomes null, which puts that row after all dated
         * rows.
         */
        private static Date parseShipDate(OrderItem item) {
            try {
                return item.getShipDate() == null ? null : TimeHelper.toDate("yyyy-MM-dd", item.getShipDate());
            } catch (ParseException exp) {
                return null;
            }
        }

        private int compareCustomer(OrderItem item1, OrderItem item2) {
            // A row with a customer name comes before one without; if both are null, the address
            // names decide. Two null addresses count as equal. All comparisons are case-sensitive.
            if (item1.getCustomerName() == null || item2.getCustomerName() == null) {
                if (item1.getCustomerName() != null) return -1;
                if (item2.getCustomerName() != null) return 1;
                if (item1.getAddressName() == null || item2.getAddressName() == null) {
                    return 0;
                } else {
                    return item1.getAddressName().compareTo(item2.getAddressName());
                }
            }

            // When both customer names are present and equal, the address names break the tie.
            if (item1.getCustomerName().compareTo(item2.getCustomerName()) == 0) {
                return item1.getAddressName().compareTo(item2.getAddressName());
            } else
                return item1.getCustomerName().compareTo(item2.getCustomerName());
        }
    }
}
