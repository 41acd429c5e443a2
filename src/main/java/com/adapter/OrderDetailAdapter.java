/*
 * Shows an order's product lines, each with a progress count and a two-part bar for how much of
 * the ordered amount has been gathered. Progress is the item's stored prepared amount plus the
 * number of products it currently holds. getView, getAmountInfo and clear all work from that same
 * sum, so emptying the products turns progress back to the stored amounts. The four-argument
 * constructor also turns on a per-row manual entry icon that reports clicks, and a long press on
 * any row goes to the given listener.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.R;
import com.belvotia.OrderDetailItem;
import com.listener.OnLongClickListener;
import com.listener.OnManualEntryClickListener;

import java.util.List;

public class OrderDetailAdapter extends ArrayAdapter<OrderDetailItem> {

    private final Context context;
    private final List<OrderDetailItem> items;
    private final OnLongClickListener<OrderDetailItem> onLongClickListener;
    /**
     * Left null by the three-argument constructor, so the icon click handler checks for null
     * before use.
     */
    private OnManualEntryClickListener onManualEntryClickListener;
    private boolean isManuelIconVisible = false;

    public OrderDetailAdapter(Context context, List<OrderDetailItem> items, OnLongClickListener<OrderDetailItem> onLongClickListener) {
        super(context, -1, items);
        this.context = context;
        this.items = items;
        this.onLongClickListener = onLongClickListener;
    }

    public OrderDetailAdapter(Context context, List<OrderDetailItem> items, OnLongClickListener<OrderDetailItem> onLongClickListener, OnManualEntryClickListener onManualEntryClickListener) {
        super(context, -1, items);
        this.context = context;
        this.items = items;
        this.onLongClickListener = onLongClickListener;
        this.onManualEntryClickListener = onManualEntryClickListener;
        isManuelIconVisible = true;
    }

    @Override
    public void clear() {
        // Rows are kept; only the products held in each row are removed, so counts fall back to
        // the stored prepared amount.
        for (OrderDetailItem item : items)
            item.getProducts().clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.row_package_product, parent, false);
            }
        }

        if (convertView != null && items.size() > 0) {
            OrderDetailItem rowItem = items.get(position);
            if (rowItem != null) {
                final TextView tvRead = convertView.findViewById(R.id.read);
                final TextView tvUnread = convertView.findViewById(R.id.unread);
                final TextView tvProduct = convertView.findViewById(R.id.productType);
                final TextView tvCount = convertView.findViewById(R.id.count);
                final ImageView ivManualEntry = convertView.findViewById(R.id.ivManualEntry);

                tvProduct.setText(rowItem.getProductTypeName());
                // Example: stored prepared 3, two held products and amount 10 give preparedAmount
                // 5 and the text "5/10".
                int preparedAmount = rowItem.getPreparedAmount() + rowItem.getProducts().size();
                tvCount.setText(preparedAmount + "/" + rowItem.getAmount());

                // Text colors are reset on every bind because a recycled view may still carry the
                // white text of a red, empty row.
                tvProduct.setTextColor(context.getResources().getColor(R.color.black));
                tvCount.setTextColor(context.getResources().getColor(R.color.dark_gray));

                // The row counts as complete once progress reaches or passes the ordered amount.
                final boolean isCompleted = preparedAmount >= rowItem.getAmount();
                if (isManuelIconVisible) {
                    ivManualEntry.setVisibility(View.VISIBLE);
                } else {
                    ivManualEntry.setVisibility(View.GONE);
                }

                // Complete rows are all green, rows with nothing gathered are all red with light
                // text, and partial rows show a clear read part next to a yellow unread part.
                if (isCompleted) {
                    tvRead.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                    tvUnread.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                } else if (preparedAmount == 0) {
                    tvRead.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                    tvUnread.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                    tvProduct.setTextColor(context.getResources().getColor(R.color.white));
                    tvCount.setTextColor(context.getResources().getColor(R.color.light_gray));
                } else {
                    tvRead.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    tvUnread.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
                }

                // Listeners are set again on each bind so that a recycled view reports the row it
                // currently shows, not an earlier one.
                ivManualEntry.setOnClickListener(view -> {
                    if (onManualEntryClickListener != null) {
                        onManualEntryClickListener.onManualEntryClick(rowItem);
                    }
                });

                // The bar is split by layout weight. In the 5 of 10 example both parts get weight
                // 5, so each fills half the row.
                LinearLayout.LayoutParams paramsRead = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, preparedAmount);
                LinearLayout.LayoutParams paramsUnRead = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, rowItem.getAmount() - preparedAmount);

                tvRead.setLayoutParams(paramsRead);
                tvUnread.setLayoutParams(paramsUnRead);

                convertView.setOnLongClickListener(p -> {
                    onLongClickListener.onLongClick(rowItem);
                    return true;
                });
            }
        }

        return convertView;
    }

    /**
     * Adds up progress and ordered amounts over all rows. Example: rows with 3+1 of 5 and 2+0 of 4
     * give "6/9".
     */
    public String getAmountInfo() {
        int totalPreparedAmount = 0;
        int totalAmount = 0;
        for (OrderDetailItem item : items) {
            totalAmount += item.getAmount();
            totalPreparedAmount += (item.getPreparedAmount() + item.getProducts().size());
        }

        return totalPreparedAmount + "/" + totalAmount;
    }
}
