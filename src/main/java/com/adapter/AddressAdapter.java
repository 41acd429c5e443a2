/*
 * Lists AddressItem rows, each with a display name, an optional second line, its distance from the
 * app's current location and a selection checkbox. The visible list items is the same list the
 * superclass shows. allItems is a set of every item seen: filter rebuilds items from it, and
 * notifyDataSetChanged keeps adding to it. filter and the two sort methods rewrite items in place
 * and then notify. toggleSelection maintains selectedList, and while that list is non-empty every
 * row shows its checkbox.
 */
package com.adapter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AppApplication;
import com.R;
import com.belvotia.AddressItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AddressAdapter extends ArrayAdapter<AddressItem> {

    private final Context context;
    /**
     * Visible rows, shared with the superclass and rewritten in place by filter, clear and the
     * sorts.
     */
    private final List<AddressItem> items;
    /**
     * Pool that filter draws from. As a HashSet it merges items equal under AddressItem.equals and
     * keeps no order, so filter sorts after rebuilding.
     */
    private final Set<AddressItem> allItems = new HashSet<>();
    /**
     * Selected items in the order they were toggled on; getSelectedList hands out this list
     * itself, not a copy.
     */
    private final List<AddressItem> selectedList;

    public AddressAdapter(Context context, List<AddressItem> items) {
        super(context, -1, items);
        this.context = context;
        this.items = items;
        allItems.addAll(items);
        this.selectedList = new ArrayList<>();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                rowView = layoutInflater.inflate(R.layout.row_address, parent, false);
            }
        }
        if (items.size() > 0) {
            final AddressItem currentItem = items.get(position);
            if (currentItem != null && rowView != null) {
                final TextView tvName = rowView.findViewById(R.id.address_name);
                final TextView tvData = rowView.findViewById(R.id.address_data);
                final TextView tvDistance = rowView.findViewById(R.id.address_distance);
                final LinearLayout llDistance = rowView.findViewById(R.id.llDistance);
                final CheckBox cbSelected = rowView.findViewById(R.id.address_check);

                // Rows are recycled, so the second line is made visible again before deciding
                // whether to hide it.
                tvData.setVisibility(View.VISIBLE);
                String name = currentItem.getName();
                String data = "";
                // A barcode takes precedence over extId, and extId over a customer name on its
                // own. With barcode "B12", customer "North" and name "Depot", the row reads "North
                // Depot" over "B12". With only a customer name, the customer becomes the title and
                // the item name moves to the second line.
                if(!TextUtils.isEmpty(currentItem.getBarcode())) {
                    if(!TextUtils.isEmpty(currentItem.getCustomerName())) {
                        name = currentItem.getCustomerName() + " " + currentItem.getName();
                    }
                    data = currentItem.getBarcode();
                } else if(!TextUtils.isEmpty(currentItem.getExtId())) {
                    if(!TextUtils.isEmpty(currentItem.getCustomerName())) {
                        name = currentItem.getCustomerName() + " " + currentItem.getName();
                    }
                    data = currentItem.getExtId();
                } else if(!TextUtils.isEmpty(currentItem.getCustomerName())) {
                    name = currentItem.getCustomerName();
                    data = currentItem.getName();
                }
                tvName.setText(name);
                tvData.setText(data);

                // An empty second line, or one that repeats the title, is hidden; this covers an
                // item with no barcode, extId or customer name.
                if(data.equals("") || data.equals(name)) {
                    tvData.setVisibility(View.GONE);
                }

                final double distance = distance(AppApplication.getInstance().getCurrentLocation(), currentItem.getLocation());
                // Double.MAX_VALUE is the value distance() returns when either position is missing
                // or sits at 0,0.
                if(distance == Double.MAX_VALUE) {
                    llDistance.setVisibility(View.GONE);
                } else {
                    llDistance.setVisibility(View.VISIBLE);
                    // Distances above 1000 m switch to kilometres: 2340 gives "2.34 km", 15600
                    // gives "16 km", and exactly 1000 stays "1000 m". String.format uses the
                    // default locale, so the decimal separator can be a comma.
                    if(distance > 1000) {
                        final double dd = distance / 1000;
                        if(dd > 10) {
                            tvDistance.setText(String.format("%.0f km", dd));
                        } else {
                            tvDistance.setText(String.format("%.2f km", dd));
                        }
                    } else {
                        tvDistance.setText(String.format("%.0f m", distance));
                    }
                }

                // Checkboxes appear on every row as soon as one item is selected and disappear
                // when the selection is empty again.
                cbSelected.setVisibility(selectedList.size() > 0 ? View.VISIBLE : View.GONE);
                cbSelected.setChecked(selectedList.contains(currentItem));

            }
        }
        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Items added to items since the last notify are copied into the filter pool here; items
        // hidden by filter remain in the set.
        allItems.addAll(items);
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

    public List<AddressItem> getSelectedList() {
        return selectedList;
    }

    /**
     * position indexes the current filtered and sorted items. Membership uses AddressItem.equals,
     * and the notify redraws every row so checkbox visibility follows the new selection size.
     */
    public void toggleSelection(final int position) {
        AddressItem item = items.get(position);
        if(selectedList.contains(item)) {
            selectedList.remove(item);
        } else {
            selectedList.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns metres as computed by Location.distanceTo, or Double.MAX_VALUE when either location
     * is null or lies exactly at latitude 0 and longitude 0, which is treated as having no fix.
     */
    private static double distance(final Location currentLocation,final Location location) {
        if(currentLocation != null && location != null) {
            if(currentLocation.getLatitude() == 0 && currentLocation.getLongitude() == 0) {
                return Double.MAX_VALUE;
            }
            if(location.getLatitude() == 0 && location.getLongitude() == 0) {
                return Double.MAX_VALUE;
            }
            return currentLocation.distanceTo(location);
        } else {
            return Double.MAX_VALUE;
        }
    }

    // Filter by item name or customer name
    public void filter(final String charText) {
        // charText must not be null. A match is a case-insensitive substring of the item name, or
        // of the customer name when that is non-empty. An empty query restores the whole pool. In
        // every case the result is sorted by name, which also notifies.
        final String searchText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (searchText.length() == 0) {
            items.addAll(allItems);
        } else {
            for (AddressItem addressItem : allItems) {
                if (addressItem.getName().toLowerCase(Locale.getDefault()).contains(searchText) ||
                    (!TextUtils.isEmpty(addressItem.getCustomerName()) && addressItem.getCustomerName().toLowerCase(Locale.getDefault()).contains(searchText))) {
                    items.add(addressItem);
                }
            }
        }

        sortAddressesListByAlphabet();
    }

    // Compare by customer name or item name
    private static class NameComparator implements Comparator<AddressItem> {

        @Override
        public int compare(AddressItem item1, AddressItem item2) {
            // Customer names are compared only when both items have one, with the item name
            // breaking ties; an item with a customer name comes before one without; otherwise item
            // names decide, and a missing name makes the two equal.
            // String.compareTo is case-sensitive.
            if(item1.getCustomerName() != null && item2.getCustomerName() != null) {
                if (item1.getCustomerName().compareTo(item2.getCustomerName()) == 0) {
                    return item1.getName().compareTo(item2.getName());
                } else {
                    return item1.getCustomerName().compareTo(item2.getCustomerName());
                }
            } else if(item1.getCustomerName() != null || item2.getCustomerName() != null) {
                return item1.getCustomerName() != null ? -1 : 1;
            } else if(item1.getName() != null && item2.getName() != null) {
                return item1.getName().compareTo(item2.getName());
            } else {
                return 0;
            }
        }
    }

    /**
     * NameComparator sets the order, and the notify also copies the items back into allItems.
     */
    public void sortAddressesListByAlphabet() {
        Collections.sort(items, new NameComparator());
        notifyDataSetChanged();
    }

    // Compare by distance
    private static class DistanceComparator implements Comparator<AddressItem> {

        /**
         * Reads the current location on every comparison. Items without a usable distance compare
         * as Double.MAX_VALUE, so they sort after every measured item and tie with each other.
         */
        public int compare(AddressItem o1, AddressItem o2) {
            final Location currentLocation = AppApplication.getInstance().getCurrentLocation();
            final double distance1 = distance(currentLocation, o1.getLocation());
            final double distance2 = distance(currentLocation, o2.getLocation());
            return Double.compare(distance1, distance2);
        }
    }

    public void sortAddressListByDistance() {
        Collections.sort(items, new DistanceComparator());
        notifyDataSetChanged();
    }
}
