/*
 * Groups scanned products under the delivery bill whose EPC list contains them, with one header
 * row per bill followed by that bill's product rows. setDeliveryBillEpcList must supply the
 * bill-to-EPC lists first; EPCs found in none of them are dropped. addItem builds each row, merges
 * it into an equal existing row or adds it with its bill header, and sorts the list by bill number
 * so getView can draw headers and products in order.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.R;
import com.belvotia.DeliveryBillProductItem;
import com.belvotia.ProductItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillSoiledProductAdapter extends ArrayAdapter<DeliveryBillProductItem> {
    private final Context context;
    private final List<DeliveryBillProductItem> items = new ArrayList<>();
    /**
     * Bill id mapped to its EPC list; when an EPC appears under several bills, HashMap iteration
     * order picks the bill.
     */
    private final HashMap<String, List<String>> billEpcList = new HashMap<>();
    /**
     * Number of distinct EPCs placed under a bill; a repeated EPC on the same row does not raise
     * it.
     */
    private int readTotalCount = 0;

    public BillSoiledProductAdapter(Context context) {
        super(context, -1);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                view = inflater.inflate(R.layout.row_product_bill, parent, false);
            }
        }

        if (view != null && items.size() > 0) {

            DeliveryBillProductItem item = items.get(position);

            if (item != null) {
                TextView productName = view.findViewById(R.id.productName);
                TextView header = view.findViewById(R.id.tvHeader);
                TextView count = view.findViewById(R.id.count);

                productName.setText(item.getProductTypeName());
                header.setText(item.getDeliveryBillNo());
                count.setText("" + item.getReadAmount());

                // Header rows are the only rows without EPCs, because product rows always get one
                // EPC when added, so an empty list marks a header.
                if (item.getEpcList().size() == 0) {
                    header.setVisibility(View.VISIBLE);
                    count.setVisibility(View.GONE);
                    productName.setVisibility(View.GONE);
                } else {
                    header.setVisibility(View.GONE);
                    count.setVisibility(View.VISIBLE);
                    productName.setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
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

    public void setDeliveryBillEpcList(String deliveryBillId, List<String> epcList) {
        billEpcList.put(deliveryBillId, epcList);
    }

    /**
     * Rows and the count are always reset; the bill EPC lists are dropped only when clearList is
     * true, so a rescan can keep the bill mapping.
     */
    public void clear(boolean clearList) {
        if (clearList) {
            billEpcList.clear();
        }

        items.clear();
        readTotalCount = 0;
        notifyDataSetChanged();
    }

    public void addItem(ProductItem product) {
        String epc = product.getEpc();

        DeliveryBillProductItem item = new DeliveryBillProductItem();
        item.setProductTypeName(product.getProductTypeName());
        // "-1" marks that no bill was found; such products are skipped below and only the sort
        // runs.
        item.setDeliveryBillNo("-1");

        for (Map.Entry<String, List<String>> entry : billEpcList.entrySet()) {
            List<String> epcList = entry.getValue();

            if (epcList.contains(epc)) {
                String deliveryBillNo = entry.getKey();
                item.setDeliveryBillNo(deliveryBillNo);
                break;
            }
        }

        if (!item.getDeliveryBillNo().equals("-1")) {
            // Row identity comes from DeliveryBillProductItem's equals; an EPC already on the
            // matched row returns early, without re-sorting.
            if (items.contains(item)) {
                int index = items.indexOf(item);
                List<String> itemEpcList = items.get(index).getEpcList();
                if (itemEpcList.contains(epc)) {
                    return;
                } else {
                    items.get(index).addEpc(epc);
                    readTotalCount++;
                    items.get(index).incrementReadAmount();
                }

            } else {
                // A probe with an empty name stands for the bill's header row, so at most one
                // header is added per bill.
                DeliveryBillProductItem tempItem = new DeliveryBillProductItem();
                tempItem.setProductTypeName("");
                tempItem.setDeliveryBillNo(item.getDeliveryBillNo());

                if (!items.contains(tempItem)) {
                    items.add(tempItem);
                }

                item.addEpc(epc);
                readTotalCount++;
                item.incrementReadAmount();

                items.add(item);
            }
        }

        // Listeyi irsaliye numarasına göre sıralama
        sortListByDeliveryBill();
    }

    /**
     * Collections.sort is stable, so a bill's header, added before its products, stays ahead of
     * them after each sort.
     */
    private void sortListByDeliveryBill() {
        Collections.sort(items, new DeliveryBillComparator());
        notifyDataSetChanged();
    }

    private static class DeliveryBillComparator implements Comparator<DeliveryBillProductItem> {
        @Override
        public int compare(DeliveryBillProductItem item1, DeliveryBillProductItem item2) {
            return item1.getDeliveryBillNo().compareTo(item2.getDeliveryBillNo());
        }
    }
}
