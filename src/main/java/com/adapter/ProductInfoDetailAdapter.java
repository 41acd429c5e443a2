/*
 * Lists the ProductItems of one group in a RecyclerView. Each row shows the item's epc and wash
 * count next to the single address name given to the constructor. The list is kept by reference,
 * not copied.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.belvotia.ProductItem;

import java.util.List;

public class ProductInfoDetailAdapter extends RecyclerView.Adapter<ProductInfoDetailAdapter.ProductInfoHolder> {
    private final Context context;
    private final String addressName;
    private final List<ProductItem> items;

    public ProductInfoDetailAdapter(Context context, String addressName, List<ProductItem> items){
        this.context = context;
        this.items = items;
        this.addressName = addressName;
    }

    @NonNull
    @Override
    public ProductInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_product_detail2, parent, false);
        return new ProductInfoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductInfoHolder holder, int position) {
        ProductItem item = items.get(position);
        holder.tvEpc.setText(item.getEpc());
        // Every row shows the same address, because it is fixed for the adapter and not read from
        // the item.
        holder.tvAddressName.setText(addressName);
        // String.valueOf is needed because setText with a bare int is treated as a string resource
        // id.
        holder.tvWashCount.setText(String.valueOf(item.getWashCount()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ProductInfoHolder extends RecyclerView.ViewHolder{
        private final TextView tvEpc;
        private final TextView tvAddressName;
        private final TextView tvWashCount;

        ProductInfoHolder(View itemView) {
            super(itemView);
            tvEpc = itemView.findViewById(R.id.epc);
            tvAddressName = itemView.findViewById(R.id.addressName);
            tvWashCount = itemView.findViewById(R.id.washCount);
        }
    }
}
