/*
 * Binds a list of ContainerDetail entries into RecyclerView rows inflated from row_container,
 * showing each entry's product type and barcode. A row is painted green with black text when its
 * entry reports it has been read, and red with white text otherwise. ContainerHolder looks up the
 * three views once per inflated row, so binding only sets text and colors. The adapter holds the
 * list it is given by reference, so changes to that list appear once the RecyclerView is told to
 * refresh.
 */
package com.soltezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.soltezo.item.container.ContainerDetail;

import java.util.List;

public class ContainerAdapter extends RecyclerView.Adapter<ContainerAdapter.ContainerHolder> {


    private final Context context;

    private final List<ContainerDetail> items;

    public ContainerAdapter(Context context, List<ContainerDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ContainerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while passing
        // the parent still lets the row's layout params be resolved.
        View view = LayoutInflater.from(this.context).inflate(R.layout.row_container, parent, false);
        return new ContainerHolder(view);
    }

    @Override
    public void onBindViewHolder(ContainerHolder holder, int position) {
        ContainerDetail item = items.get(position);

        // tvAddressName holds the product type here, not an address.
        holder.tvAddressName.setText(item.getProductType());
        holder.tvContainerId.setText(String.valueOf(item.getBarcode()));
        // Both branches set all three colors because a recycled holder keeps whatever colors its
        // previous row left.
        if (item.isRead()) {
            holder.rlData.setBackgroundColor(context.getResources().getColor(R.color.green));
            holder.tvAddressName.setTextColor(context.getResources().getColor(R.color.black));
            holder.tvContainerId.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.rlData.setBackgroundColor(context.getResources().getColor(R.color.red));
            holder.tvAddressName.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvContainerId.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    static class ContainerHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout rlData;

        private final TextView tvAddressName;

        private final TextView tvContainerId;

        ContainerHolder(View view) {
            super(view);

            rlData = view.findViewById(R.id.rlData);
            tvAddressName = view.findViewById(R.id.tvAddressName);
            tvContainerId = view.findViewById(R.id.tvContainerId);
        }
    }
}
