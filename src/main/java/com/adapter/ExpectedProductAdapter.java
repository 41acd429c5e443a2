/*
 * Tallies scanned tag EPCs against expected products and shows, for each product, scanned over
 * stock count and how many are still needed. addEpc counts each EPC at most once. An EPC without a
 * product goes to unknownEpcList. A known one is recorded in epcList, gets its product type from
 * the database and raises the count of the matching item, adding the item if it is absent. The
 * getters return the live lists and map, and clear resets the tallies while optionally keeping the
 * product rows.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;
import com.database.DatabaseHelper;
import com.belvotia.ExpectedProductItem;
import com.belvotia.ProductType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpectedProductAdapter extends ArrayAdapter<ExpectedProductItem> {
    private final Context context;
    private final List<String> epcList;
    private final List<String> unknownEpcList;
    private final List<ExpectedProductItem> items;
    private final HashMap<String, ProductType> productNames;
    private final DatabaseHelper databaseHelper;
    /**
     * Number of distinct EPCs matched to a product; unknown EPCs are not counted.
     */
    private int readTotalCount;

    public ExpectedProductAdapter(Context context) {
        // No list is given to ArrayAdapter, so getCount and getView read items instead.
        super(context, -1);
        this.epcList = new ArrayList<>();
        this.unknownEpcList = new ArrayList<>();
        this.items = new ArrayList<>();
        this.productNames = new HashMap<>();
        this.readTotalCount = 0;
        this.context = context;
        this.databaseHelper = DatabaseHelper.getInstance(context);
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                view = layoutInflater.inflate(R.layout.row_expected_product, parent, false);
            }
        }

        if (items.size() > 0 && view != null) {
            ExpectedProductItem item = items.get(position);
            if (item != null) {
                final TextView productNameView = view.findViewById(R.id.productName);
                final TextView productCountView = view.findViewById(R.id.productCount);
                final TextView requiredCountView = view.findViewById(R.id.requiredCount);

                // A null or empty type name is stored back as an empty string, so toUpperCase
                // below never meets null.
                if (TextUtils.isEmpty(item.getProductTypeName())) {
                    item.setProductTypeName("");
                }

                productNameView.setText(item.getProductTypeName().toUpperCase());

                int stockCount = item.getStockCount();
                int count = item.getCount();

                // For stock 5 and count 3 the row shows "3/5" and a need of 2; with count 7 it
                // shows "7/5" and the need is clamped to 0.
                int requiredCount = stockCount - count;

                productCountView.setText(count + "/" + stockCount);

                requiredCountView.setText((requiredCount > 0 ? String.valueOf(requiredCount) : String.valueOf(0)));
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public int getReadTotalCount() {
        return readTotalCount;
    }

    public List<String> getEpcList() {
        return epcList;
    }

    public List<ExpectedProductItem> getItems() {
        return items;
    }

    public List<String> getUnknownEpcList() {
        return unknownEpcList;
    }

    public HashMap<String, ProductType> getProductNames() {
        return productNames;
    }

    /**
     * With false, the product rows stay listed with the counts they already had, while EPCs, type
     * lookups and the total are reset.
     */
    public void clear(boolean clearReaderUhfTasks) {
        if (clearReaderUhfTasks) {
            items.clear();
        }

        epcList.clear();
        productNames.clear();
        unknownEpcList.clear();
        readTotalCount = 0;

        notifyDataSetChanged();
    }

    public void addProduct(ExpectedProductItem item) {
        if (!items.contains(item)) {
            items.add(item);
        }

        notifyDataSetChanged();
    }

    public void addEpc(String tagEpc, ExpectedProductItem productItem) {
        // An EPC already seen, whether known or unknown, is ignored, so rescanning a tag changes
        // nothing.
        if (epcList.contains(tagEpc) || unknownEpcList.contains(tagEpc)) {
            return;
        }

        if (productItem == null) {
            unknownEpcList.add(tagEpc);
            return;
        }

        epcList.add(tagEpc);
        readTotalCount++;

        ProductType productType = databaseHelper.GetProductType(productItem.getProductTypeId());
        productNames.put(tagEpc, productType);

        // Matching uses equals, so when an equal item is already listed, its stored instance is
        // incremented and the passed one is left alone; a new item starts at its own count plus
        // one.
        if (items.contains(productItem)) {
            items.get(items.indexOf(productItem)).incrementCount();
        } else {
            productItem.incrementCount();
            items.add(productItem);
        }

        notifyDataSetChanged();
    }
}
