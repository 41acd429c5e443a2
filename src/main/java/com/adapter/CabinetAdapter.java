/*
 * Shows cabinets in a RecyclerView, each with its cabinet name and id, column and any room, floor
 * and building. The zone name, or the address name when the zone is empty, acts as a group label.
 * It is shown only when a row starts a new zone or a new address, so sortCabinetListByZone should
 * run for the groups to be adjacent. Tapping a row passes its CabinetItem to the listener set
 * through setOnActionClickListener.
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
import com.belvotia.CabinetItem;
import com.listener.OnCabinetClickListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CabinetAdapter extends RecyclerView.Adapter<CabinetAdapter.CabinetViewHolder> {
    private final Context context;
    private final List<CabinetItem> items;
    /**
     * Null until set, and clicks are ignored while it is null.
     */
    private OnCabinetClickListener listener;

    public CabinetAdapter(@NonNull Context context, List<CabinetItem> items) {
        this.context = context;
        // The caller's list is kept by reference, so sorting here also reorders the caller's list.
        this.items = items;
    }

    public void setOnActionClickListener(OnCabinetClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CabinetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_cabinet, parent, false);
        return new CabinetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CabinetViewHolder holder, int position) {
        CabinetItem item = items.get(position);

        if (item != null) {

            if (!TextUtils.isEmpty(item.getZoneName())) {
                holder.tvZoneName.setText(item.getZoneName());
            } else {
                holder.tvZoneName.setText(item.getAddressName());
            }

            holder.tvCabinet.setText(item.getName() + " " + item.getId());
            holder.tvColumn.setText("#" + item.getColumn());

            // Room, floor and building lines are shown or hidden on every bind because holders are
            // recycled.
            if (!TextUtils.isEmpty(item.getRoom())) {
                holder.tvRoom.setText(item.getRoom());
                holder.llRoom.setVisibility(View.VISIBLE);
            } else {
                holder.llRoom.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getFloor())) {
                holder.tvFloor.setText(item.getFloor());
                holder.llFloor.setVisibility(View.VISIBLE);
            } else {
                holder.llFloor.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getBuilding())) {
                holder.tvBuilding.setText(item.getBuilding());
                holder.llBuilding.setVisibility(View.VISIBLE);
            } else {
                holder.llBuilding.setVisibility(View.GONE);
            }

            // The label appears on the first row, on a zone change, or on an address change within
            // a zone. Example: rows (zone 1, addr 1), (zone 1, addr 1), (zone 1, addr 2) show,
            // hide, then show the label.
            if (position != 0) {
                if (item.getZoneId() == items.get(position - 1).getZoneId()) {
                    if (item.getAddressId() != items.get(position - 1).getAddressId()) {
                        holder.tvZoneName.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvZoneName.setVisibility(View.GONE);
                    }
                } else {
                    holder.tvZoneName.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvZoneName.setVisibility(View.VISIBLE);
            }

            // The lambda captures the item bound at this moment, so a click reports that row's
            // cabinet.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * All positions are rebound so each group label is recomputed against its new neighbour.
     */
    public void sortCabinetListByZone() {
        Collections.sort(items, new ZoneComparator());
        notifyItemRangeChanged(0, items.size());
    }

    private static class ZoneComparator implements Comparator<CabinetItem> {
        @Override
        public int compare(CabinetItem item1, CabinetItem item2) {

            // Address names decide the order only when both zone names are empty; otherwise zone
            // names are compared.
            if (TextUtils.isEmpty(item1.getZoneName()) && TextUtils.isEmpty(item2.getZoneName())) {
                return item1.getAddressName().compareTo(item2.getAddressName());
            } else {
                return item1.getZoneName().compareTo(item2.getZoneName());
            }
        }
    }

    /**
     * Caches the row's views once per holder so binding avoids repeated findViewById calls.
     */
    static class CabinetViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvZoneName;
        private final TextView tvCabinet;
        private final TextView tvColumn;
        private final TextView tvRoom;
        private final TextView tvFloor;
        private final TextView tvBuilding;
        private final LinearLayout llRoom;
        private final LinearLayout llFloor;
        private final LinearLayout llBuilding;

        CabinetViewHolder(@NonNull View itemView) {
            super(itemView);

            tvZoneName = itemView.findViewById(R.id.tvZoneName);
            tvCabinet = itemView.findViewById(R.id.tvCabinet);
            tvColumn = itemView.findViewById(R.id.tvColumn);
            tvRoom = itemView.findViewById(R.id.tvRoom);
            tvFloor = itemView.findViewById(R.id.tvFloor);
            tvBuilding = itemView.findViewById(R.id.tvBuilding);
            llRoom = itemView.findViewById(R.id.llRoom);
            llFloor = itemView.findViewById(R.id.llFloor);
            llBuilding = itemView.findViewById(R.id.llBuilding);
        }
    }
}
