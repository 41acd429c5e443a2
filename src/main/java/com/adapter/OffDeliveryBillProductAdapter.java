/*
 * Keeps a running tally of scanned RFID tags for a delivery bill and shows one list row per
 * product type with its read count. readItem is the only path that adds data: it skips tags
 * already seen or already on the bill, sets aside tags the system does not know, and either bumps
 * an existing row or adds a new one. Each accepted read updates the row list, the tag list, the
 * tag-to-name map and the total together, and clear resets all of them. The getters hand out the
 * live collections, so callers see and can change the adapter's own state.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.R;
import com.custom.SwipeRevealLayout;
import com.belvotia.DeliveryBillProductItem;
import com.belvotia.ProductItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows come only from the private items list, so the ArrayAdapter's own storage stays empty and
 * getCount is overridden to match.
 */
public class OffDeliveryBillProductAdapter extends ArrayAdapter<DeliveryBillProductItem> {

    private final Context context;

    /**
     * Sisteme okutulan tüm ürünlerin EPC bilgilerini {@link String} {@link List} türünde tutmaktadır.
     */
    private final List<String> epcList = new ArrayList<>();

    /**
     * Sistemde bilinmeyen sanal sepete eklenen ürünlerin {@link String} listesidir.
     */
    private final List<String> unknownEpcList = new ArrayList<>();

    /**
     * ListView üzerinde gösterilen {@link DeliveryBillProductItem} {@link List} türünü tutmaktadır.
     */
    private final List<DeliveryBillProductItem> items = new ArrayList<>();

    /**
     * İlgili ürünün adını {@link HashMap} olarak tutar.
     */
    private final HashMap<String, String> productNames = new HashMap<>();

    /**
     * Teslimat irsaliyesine ait ürün EPC bilgileri {@link String} {@link List} formatında tutulmaktadır.
     */
    private List<String> billEpcList = new ArrayList<>();

    /**
     * Okunan toplam ürün miktarı.
     */
    private int readTotalCount = 0;
    /**
     * Starts locked, so rows cannot be swiped until setIsSwipeEventLock(false) is called; getView
     * applies the flag on every bind.
     */
    private boolean isSwipeEventLock = true;


    public OffDeliveryBillProductAdapter(Context context) {
        // The -1 layout id is never used because getView inflates its own row layout.
        super(context, -1);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater inflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflator != null) {
                convertView = inflator.inflate(R.layout.row_product_count, parent, false);
            }
        }

        // If items is empty the inflated view is returned without data; otherwise position indexes
        // straight into items.
        if (convertView != null && items.size() > 0) {
            DeliveryBillProductItem rowItem = items.get(position);
            SwipeRevealLayout swipeRevealLayout = convertView.findViewById(R.id.swipe_reveal);
            swipeRevealLayout.setLockDrag(isSwipeEventLock);

            if (rowItem != null) {
                TextView tvProductType = convertView.findViewById(R.id.productType);
                TextView tvCount = convertView.findViewById(R.id.count);
                tvProductType.setText(rowItem.getProductTypeName());
                tvCount.setText("" + rowItem.getReadAmount());
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public List<DeliveryBillProductItem> getItems() {
        return items;
    }

    public int getReadTotalCount() {
        return readTotalCount;
    }

    public List<String> getEpcList() {
        return epcList;
    }

    public List<String> getDeliveryBillEpcList() {
        return billEpcList;
    }

    /**
     * Stores the caller's list by reference, so clear(true) empties that same list object.
     */
    public void setBillEpcList(List<String> list) {
        billEpcList = list;
    }

    public List<String> getUnknownEpcList() {
        return unknownEpcList;
    }

    public HashMap<String, String> getProductNames() {
        return productNames;
    }

    /**
     * Passing false keeps the bill's EPCs, so tags already on the bill stay excluded from the next
     * count.
     */
    public void clear(boolean withBillEpcList) {
        if (withBillEpcList) {
            billEpcList.clear();
        }
        items.clear();
        epcList.clear();
        unknownEpcList.clear();
        productNames.clear();
        readTotalCount = 0;
        this.notifyDataSetChanged();
    }

    /**
     * <b>Okutulan ürünü sepete ekler.</b>
     */
    public void readItem(ProductItem item) {
        // Aynı ürünü sepete ekleme, ekleme işlemine devam etme gereksizdir.
        if (epcList.contains(item.getEpc()) || billEpcList.contains(item.getEpc()) || unknownEpcList.contains(item.getEpc()))
            return;

        // Unknown tags never reach the rows or readTotalCount; they are only recorded so the
        // duplicate check above skips them next time.
        if (!item.isExist()) {
            unknownEpcList.add(item.getEpc());
            return;
        }

        // Adapter içerisinde bulunan listeden item'ı seç.
        for (int i = 0; i < items.size(); i++) {
            // EPC ait olduğu ürünü bul. Miktarını artır.
            if (TextUtils.equals(items.get(i).getProductTypeName(), item.getProductTypeName())) {
                // Rows are matched by product type name. Example: reading EPC A then EPC B, both
                // of type X, leaves one row with read amount 2 and readTotalCount 2; reading A
                // again changes nothing.
                items.get(i).incrementReadAmount();
                epcList.add(item.getEpc());
                productNames.put(item.getEpc(), item.getProductTypeName());
                readTotalCount++;
                this.notifyDataSetChanged();
                return;
            }
        }

        // Add to list
        DeliveryBillProductItem deliveryBillProductItem = new DeliveryBillProductItem();
        // A new row starts at read amount 1 because it is created by this tag's own read.
        deliveryBillProductItem.setProductTypeName(item.getProductTypeName());
        deliveryBillProductItem.setReadAmount(1);
        deliveryBillProductItem.addEpc(item.getEpc());

        items.add(deliveryBillProductItem);

        epcList.add(item.getEpc());
        productNames.put(item.getEpc(), item.getProductTypeName());
        readTotalCount++;
        this.notifyDataSetChanged();
    }

    public void setIsSwipeEventLock(boolean isLock) {
        isSwipeEventLock = isLock;
    }
}
