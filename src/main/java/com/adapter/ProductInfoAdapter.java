/*
 * Groups scanned epc strings into ListView rows of ProductInfoItem, one row per address and
 * product type, each showing how many items it holds. addEpc puts an epc into serverEpcList and a
 * pending row (ids -2) while its info is fetched. addTag then takes it out of pending and files
 * the returned ProductItem under its real group, or under an undefined row (ids -1) when the
 * product does not exist or has type -1. epcList, unknownEpcList and productNames record the epcs
 * sorted so far. Updates to serverEpcList run under mServerLock, but items and the other lists are
 * changed without it.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.R;
import com.belvotia.ProductInfoItem;
import com.belvotia.ProductItem;
import com.listener.OnProductClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductInfoAdapter extends ArrayAdapter<ProductInfoItem> {
    private final Context context;
    private OnProductClickListener listener;

    private final List<ProductInfoItem> items;
    private final List<String> epcList;
    private final List<String> unknownEpcList;
    private final HashMap<String, String> productNames;
    private final Object mServerLock = new Object();
    private final List<String> serverEpcList;

    public ProductInfoAdapter(Context context) {
        // The -1 resource id is never inflated, because getView and getCount are overridden to use
        // items instead of ArrayAdapter's own storage.
        super(context, -1);
        this.context = context;

        this.items = new ArrayList<>();
        this.epcList = new ArrayList<>();
        this.unknownEpcList = new ArrayList<>();
        this.productNames = new HashMap<>();
        this.serverEpcList = new ArrayList<>();
    }

    public void setListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                rowView = layoutInflater.inflate(R.layout.row_product_detail, parent, false);
            }
        }

        // Only the empty case is guarded here; position is taken to be within items.
        if (items.size() > 0) {
            if (rowView != null) {
                ProductInfoItem item = items.get(position);
                if (item != null) {
                    RelativeLayout llRow = rowView.findViewById(R.id.rlRow);
                    TextView productTypeTextView = rowView.findViewById(R.id.productType);
                    TextView addressNameTextView = rowView.findViewById(R.id.addressName);
                    TextView countTextView = rowView.findViewById(R.id.count);

                    productTypeTextView.setText(item.getProductName());
                    addressNameTextView.setText(item.getAddressName());
                    // The count is the number of ProductItems filed in this group.
                    countTextView.setText(String.valueOf(item.getProductItems().size()));

                    // A tap passes the group's address name and its live product list, not a copy,
                    // to the listener.
                    llRow.setOnClickListener(v -> {
                        if (listener != null)
                            listener.onInfoClick(item.getAddressName(), item.getProductItems());
                    });
                }
            }
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void clear() {
        // serverEpcList is left as is, so isReadyToGetInfo can stay true; clearAllServerEpc resets
        // that list.
        items.clear();
        epcList.clear();
        productNames.clear();
        unknownEpcList.clear();
        notifyDataSetChanged();
    }

    // Ids -2 mark the group of tags still waiting for server info, ids -1 the group of undefined tags.
    public void removeServerEpc(String epc) {
        synchronized (mServerLock) {
            // This probe item carries only the -2 ids, so finding the pending row depends on how
            // ProductInfoItem defines equality. The same holds for the fresh ProductItem used to
            // remove the epc.
            serverEpcList.remove(epc);
            ProductInfoItem item = new ProductInfoItem();
            item.setAddressId(-2);
            item.setProductId(-2);

            ProductItem productItem = new ProductItem(epc);

            // When the last pending epc goes, the whole pending row is dropped. Otherwise only
            // this epc's item is removed, and the row goes too if it ends up empty. Example: with
            // pending A and B, removing A leaves a row with B, and then removing B drops the row.
            if (serverEpcList.size() == 0)
                items.remove(item);
            else if (items.contains(item)) {
                int index = items.indexOf(item);
                items.get(index).getProductItems().remove(productItem);
                if (items.get(index).getProductItems().size() == 0)
                    items.remove(item);
            }
            notifyDataSetChanged();
        }
    }

    public boolean isReadyToGetInfo() {
        // True while at least one epc is still waiting for server info.
        return serverEpcList.size() > 0;
    }

    public List<ProductInfoItem> getItems() {
        return items;
    }

    public List<String> getEpcList() {
        return epcList;
    }

    public List<String> getServerEpcList() {
        return serverEpcList;
    }

    public List<String> getUnknownEpcList() {
        // The set merges the undefined and pending epcs and removes duplicates; the returned order
        // follows HashSet iteration, not insertion order.
        Set<String> set = new HashSet<>(unknownEpcList);
        set.addAll(serverEpcList);
        return new ArrayList<>(set);
    }

    public HashMap<String, String> getProductNames() {
        return productNames;
    }

    public void addEpc(String epc) {
        // An epc that is already pending is ignored. This check runs outside the lock.
        if (serverEpcList.contains(epc))
            return;

        // Acts as the lookup probe and, if no pending row exists yet, as the new row itself.
        ProductInfoItem tempItem = new ProductInfoItem();
        tempItem.setAddressId(-2);
        tempItem.setProductId(-2);
        tempItem.setProductName(context.getString(R.string.in_progress));
        tempItem.setAddressName(context.getString(R.string.in_progress));

        ProductItem productItem = new ProductItem(epc);

        synchronized (mServerLock) {
            serverEpcList.add(epc);
        }

        if (items.contains(tempItem)) {
            int index = items.indexOf(tempItem);
            // Adds to the pending group wherever it currently sits in the list.
            if (!items.get(index).getProductItems().contains(productItem))
                items.get(index).addProductItem(productItem);
        } else {
            tempItem.addProductItem(new ProductItem(epc));
            // A new pending row always goes to the top of the list.
            items.add(0, tempItem);
        }

        notifyDataSetChanged();
    }

    public void addTag(ProductItem newItem) {
        // Whatever happens below, the epc first leaves the pending list and the pending row.
        removeServerEpc(newItem.getEpc());
        // An epc already filed under a known group is ignored, so each epc is counted once.
        if (epcList.contains(newItem.getEpc()))
            return;

        // An epc filed as undefined moves to a real group only when this result exists and has a
        // product type other than -1; otherwise the call ends and the epc stays undefined.
        if (unknownEpcList.contains(newItem.getEpc())) {
            if (!newItem.isExist())
                return;
            else {
                if ((newItem.getProductTypeId() != -1)) {
                    unknownEpcList.remove(newItem.getEpc());
                    ProductInfoItem removeItem = new ProductInfoItem();
                    removeItem.setAddressId(-1);
                    removeItem.setProductId(-1);
                    // addTag adds and removes an epc in unknownEpcList and the undefined row
                    // together, so the row is present here.
                    int index = items.indexOf(removeItem);
                    items.get(index).getProductItems().remove(newItem);
                    if (items.get(index).getProductItems().size() == 0)
                        items.remove(index);
                } else
                    return;
            }
        }

        ProductInfoItem tempItem = new ProductInfoItem();

        // A known product is keyed by its address and type and recorded in epcList and
        // productNames; anything else goes to the shared undefined group.
        if ((newItem.isExist()) && (newItem.getProductTypeId() != -1)) {
            tempItem.setAddressId(newItem.getAddressId());
            tempItem.setProductId(newItem.getProductTypeId());
            tempItem.setProductName(newItem.getProductTypeName());
            tempItem.setAddressName(newItem.getAddressName());
            epcList.add(newItem.getEpc());
            productNames.put(newItem.getEpc(), newItem.getProductTypeName());
        } else {
            tempItem.setAddressId(-1);
            tempItem.setProductId(-1);
            tempItem.setProductName(context.getString(R.string.undefined));
            tempItem.setAddressName(context.getString(R.string.undefined));
            unknownEpcList.add(newItem.getEpc());
        }

        if (items.contains(tempItem)) {
            int index = items.indexOf(tempItem);
            items.get(index).addProductItem(newItem);
        } else {
            tempItem.addProductItem(newItem);

            // A new undefined row goes to index 0, or to index 1 when a pending row is at the top,
            // so it sits just under pending. New known groups are added at the end.
            if (tempItem.getProductId() == -1) {
                int index = 0;
                if (items.size() > 0)
                    if (items.get(0).getProductId() == -2)
                        index = 1;
                items.add(index, tempItem);
            } else
                items.add(tempItem);
        }

        notifyDataSetChanged();
    }

    public void addTag(List<ProductItem> items) {
        for (ProductItem item : items)
            addTag(item);
        // After a batch the whole list is re-sorted, so the placement chosen by single adds only
        // matters until then.
        sortProductListByAlphabet();
    }

    private void sortProductListByAlphabet() {
        Collections.sort(items, new NameComparator());
        notifyDataSetChanged();
    }

    private static class NameComparator implements Comparator<ProductInfoItem> {
        public int compare(ProductInfoItem left, ProductInfoItem right) {
            // Orders the -2 group first and the -1 group second, then by address name, then by
            // product name.
            int leftRank = left.getProductId() == -2 ? 0 : (left.getProductId() == -1 ? 1 : 2);
            // Rank 0 is pending, 1 is undefined and 2 is every known group.
            int rightRank = right.getProductId() == -2 ? 0 : (right.getProductId() == -1 ? 1 : 2);
            if (leftRank != rightRank)
                return Integer.compare(leftRank, rightRank);
            {
                // String compareTo is case-sensitive, so uppercase names sort before lowercase
                // ones. Groups with the same address are ordered by product name, e.g. "Gown"
                // before "Sheet".
                if (left.getAddressName().compareTo(right.getAddressName()) == 0)
                    return left.getProductName().compareTo(right.getProductName());
                else
                    return left.getAddressName().compareTo(right.getAddressName());
            }
        }
    }

    /**
     * Clears the pending epc list and drops the pending group row.
     */
    public void clearAllServerEpc() {
        synchronized (mServerLock) {
            serverEpcList.clear();
            ProductInfoItem item = new ProductInfoItem();
            item.setAddressId(-2);
            item.setProductId(-2);
            // Unlike removeServerEpc, this drops the pending row whatever it still holds.
            items.remove(item);
        }

        notifyDataSetChanged();
    }
}
