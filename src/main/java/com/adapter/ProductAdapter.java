package com.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvotia.ProductItem;
import com.solrovan.RowProductBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The read tags of the reassign screen, one row_product row per EPC. addEpc adds a row that
 * shows only the EPC; addTag fills in the product type and owner once the server has resolved
 * the EPC. Changes must be made on the UI thread.
 */
public class ProductAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ProductItem> items = new ArrayList<>();

    public ProductAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * An EPC already listed is not added again.
     */
    public void addEpc(String epc) {
        if (indexOf(epc) != -1) return;
        items.add(new ProductItem(epc));
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows of the given products' EPCs, or adds rows for EPCs not listed yet.
     */
    public void addTag(List<ProductItem> productItems) {
        for (ProductItem productItem : productItems) {
            int index = indexOf(productItem.getEpc());
            if (index == -1) {
                items.add(productItem);
            } else {
                items.set(index, productItem);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<String> getEpcList() {
        List<String> epcList = new ArrayList<>();
        for (ProductItem item : items) {
            epcList.add(item.getEpc());
        }
        return epcList;
    }

    public List<ProductItem> getItems() {
        return items;
    }

    private int indexOf(String epc) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getEpc(), epc)) return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ProductItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowProductBinding binding = convertView == null
                ? RowProductBinding.inflate(activity.getLayoutInflater(), parent, false)
                : RowProductBinding.bind(convertView);
        ProductItem item = items.get(position);
        binding.tvEpc.setText(item.getEpc());
        binding.tvProductType.setText(item.getProductTypeName());
        // The owner is the customer address, or the pool when the product belongs to none.
        binding.tvCustomerName.setText(TextUtils.isEmpty(item.getAddressName()) ? item.getPoolName() : item.getAddressName());
        return binding.getRoot();
    }
}
