/*
 * Shows ProductItem records as RecyclerView cards with tag, product type, customer, discard and
 * retire times, responsible person and two wash counts. Each of the four optional fields sits in
 * its own LinearLayout, which bind hides when the field's text is null or empty, so a card shows
 * only the fields it has. The list is kept by reference and never copied, so the caller must
 * notify the adapter after changing it.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.belvotia.ProductItem;

import java.util.List;

public class ProductDetailAdapter extends RecyclerView.Adapter<ProductDetailAdapter.ProductViewHolder> {
    private final Context context;
    private final List<ProductItem> items;

    public ProductDetailAdapter(Context context, List<ProductItem> items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.card_product_detail, parent, false);
        return new ProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        ProductItem item = items.get(position);
        // Both branches set visibility because holders are recycled; setting only GONE would leave
        // the row hidden for a later item that has a customer.
        if (TextUtils.isEmpty(item.getAddressName()))
            holder.llCustomer.setVisibility(View.GONE);
        else
            holder.llCustomer.setVisibility(View.VISIBLE);

        // Discard time uses the same hide-when-empty rule as the customer row, and so do the two
        // checks below.
        if (TextUtils.isEmpty(item.getDiscardTime()))
            holder.llDiscardTime.setVisibility(View.GONE);
        else
            holder.llDiscardTime.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(item.getResponsible()))
            holder.llResponsible.setVisibility(View.GONE);
        else
            holder.llResponsible.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(item.getRetireTime()))
            holder.llRetireTime.setVisibility(View.GONE);
        else
            holder.llRetireTime.setVisibility(View.VISIBLE);

        // Text is assigned even for hidden rows, so a recycled card never shows an earlier item's
        // value once a row is made visible again.
        holder.tvCustomer.setText(item.getAddressName());
        holder.tvTag.setText(item.getEpc());
        holder.tvProductType.setText(item.getProductTypeName());
        holder.tvDiscardTime.setText(item.getDiscardTime());
        holder.tvResponsible.setText(item.getResponsible());
        holder.tvRetireTime.setText(item.getRetireTime());
        // Counts go through String.valueOf because setText with a bare int is read as a string
        // resource id and would fail or show the wrong text.
        holder.tvWashCount.setText(String.valueOf(item.getWashCount()));
        holder.tvReWashCount.setText(String.valueOf(item.getRewashCount()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the card's views once per inflated layout, so each bind only assigns values and
     * never searches the view tree.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder{
        private final TextView tvCustomer;
        private final TextView tvTag;
        private final TextView tvProductType;
        private final TextView tvDiscardTime;
        private final TextView tvResponsible;
        private final TextView tvRetireTime;
        private final TextView tvWashCount;
        private final TextView tvReWashCount;

        /**
         * These wrappers hold a label and its value, so hiding one removes the whole line from the
         * card.
         */
        private final LinearLayout llCustomer;
        private final LinearLayout llDiscardTime;
        private final LinearLayout llResponsible;
        private final LinearLayout llRetireTime;

        ProductViewHolder(View itemView) {
            super(itemView);
            tvCustomer = itemView.findViewById(R.id.tvCustomer);
            tvTag = itemView.findViewById(R.id.tvTag);
            tvProductType = itemView.findViewById(R.id.tvProductType);
            tvDiscardTime = itemView.findViewById(R.id.tvDiscardTime);
            tvResponsible = itemView.findViewById(R.id.tvResponsible);
            tvRetireTime = itemView.findViewById(R.id.tvRetireTime);
            tvWashCount = itemView.findViewById(R.id.tvWashCount);
            tvReWashCount = itemView.findViewById(R.id.tvReWashCount);

            llCustomer = itemView.findViewById(R.id.llCustomer);
            llDiscardTime = itemView.findViewById(R.id.llDiscardTime);
            llResponsible = itemView.findViewById(R.id.llResponsible);
            llRetireTime = itemView.findViewById(R.id.llRetireTime);
        }
    }
}
