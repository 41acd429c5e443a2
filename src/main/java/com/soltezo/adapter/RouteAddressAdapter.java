/*
 * Renders RouteAddressItem entries as row_route_address rows, showing the customer name, the
 * address name when it differs, the container count, an optional customer id and notes on office
 * return or drop rules and expected delivery hours. A colored strip marks each address as idle,
 * finished, cancelled or otherwise active, and a home icon appears for home addresses. Row clicks
 * go to the listener set through setOnRouteAddressClicked, which is read at click time and may be
 * null. Whether customer ids appear is fixed for the adapter by the constructor flag.
 */
package com.soltezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.soltezo.item.RouteAddressItem;
import com.soltezo.listener.OnRouteAddressItemClickListener;

import java.util.List;

public class RouteAddressAdapter extends ArrayAdapter<RouteAddressItem> {

    private final Context context;

    private final List<RouteAddressItem> items;

    private OnRouteAddressItemClickListener listener;

    /**
     * Set only in the constructor; nothing in this class changes it afterward.
     */
    private boolean isShowingId;

    public RouteAddressAdapter(Context context, List<RouteAddressItem> items, boolean isShowingId) {
        super(context, -1, items);
        this.context = context;
        this.items = items;
        this.isShowingId = isShowingId;
    }

    /**
     * Set the address click listener
     *
     * @param listener The {@link OnRouteAddressItemClickListener}
     */
    public void setOnRouteAddressClicked(OnRouteAddressItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives as convertView and keeps its views, so every field and visibility
        // is rebound below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                convertView = inflater.inflate(R.layout.row_route_address, parent, false);
            }
        }

        if (items.size() > 0) {
            final RouteAddressItem item = items.get(position);

            if (item != null && convertView != null) {
                final View vState = convertView.findViewById(R.id.vState);
                final TextView tvAddressName = convertView.findViewById(R.id.tvAddressName);
                final TextView tvAddressData = convertView.findViewById(R.id.tvAddressData);
                final TextView tvContainerSize = convertView.findViewById(R.id.tvContainerSize);
                final TextView tvCustomerId = convertView.findViewById(R.id.tvCustomerId);
                final TextView tvOfficeInfo = convertView.findViewById(R.id.tvOfficeInfo);
                final TextView tvExpectedHoursInfo = convertView.findViewById(R.id.tvExpectedHoursInfo);
                final ImageView ivInfo1 = convertView.findViewById(R.id.ivInfo1);
                final ImageView ivInfo2 = convertView.findViewById(R.id.ivInfo2);
                final ImageView ivIsHome = convertView.findViewById(R.id.ivIsHome);

                // Each optional view is set to VISIBLE or GONE in both branches because a recycled
                // row keeps whatever visibility its last item left.
                if (item.isExpectedHours()) {
                    tvExpectedHoursInfo.setText(convertView.getContext().getString(R.string.info_about_expected_hours_of_delivery));
                    tvExpectedHoursInfo.setVisibility(View.VISIBLE);
                    ivInfo2.setVisibility(View.VISIBLE);
                } else {
                    tvExpectedHoursInfo.setVisibility(View.GONE);
                    ivInfo2.setVisibility(View.GONE);
                }

                // The office note shows only when exactly one flag is set: return without drop
                // shows only_return, drop without return shows only_drop, and both or neither hide
                // the note and its icon.
                if (item.isOfficeReturn() && !item.isOfficeDrop()) {
                    tvOfficeInfo.setVisibility(View.VISIBLE);
                    ivInfo1.setVisibility(View.VISIBLE);
                    tvOfficeInfo.setText(convertView.getContext().getString(R.string.only_return));
                } else if (!item.isOfficeReturn() && item.isOfficeDrop()) {
                    tvOfficeInfo.setVisibility(View.VISIBLE);
                    ivInfo1.setVisibility(View.VISIBLE);
                    tvOfficeInfo.setText(convertView.getContext().getString(R.string.only_drop));
                } else {
                    tvOfficeInfo.setVisibility(View.GONE);
                    ivInfo1.setVisibility(View.GONE);
                }

                // The address line is hidden when it matches the customer name ignoring case, for
                // example "Depot" and "DEPOT", so the same text is not shown twice;
                // getCustomerName is dereferenced here and must not be null.
                if (item.getCustomerName().equalsIgnoreCase(item.getName())) {
                    tvAddressData.setVisibility(View.GONE);
                } else {
                    tvAddressData.setVisibility(View.VISIBLE);
                    tvAddressData.setText(item.getName());
                }

                tvAddressName.setText(item.getCustomerName());

                // A count of zero hides the container size field instead of displaying 0.
                if(item.getContainerPerDelivery() == 0) {
                    tvContainerSize.setVisibility(View.GONE);
                } else {
                    tvContainerSize.setVisibility(View.VISIBLE);
                    tvContainerSize.setText(String.valueOf(item.getContainerPerDelivery()));
                }

                // Checked in the order idle, finished, cancelled, so an item carrying several
                // flags gets the first matching color, and any other item gets azure.
                if (item.isIdle()) {
                    vState.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
                } else if (item.isFinished()) {
                    vState.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else if (item.isCancelled()) {
                    vState.setBackgroundColor(context.getResources().getColor(R.color.yellow));
                } else {
                    vState.setBackgroundColor(context.getResources().getColor(R.color.azure));
                }

                // Set again on each bind so a recycled row reports the item it currently shows.
                convertView.setOnClickListener((v) -> {
                    if (listener != null) {
                        listener.onRouteAddressClicked(item);
                    }
                });

                // Customer ids appear only when the adapter was built with isShowingId true, and
                // the view is hidden otherwise so recycled rows do not keep an old id.
                if (isShowingId) {
                    tvCustomerId.setText(String.valueOf(item.getCustomerId()));
                    tvCustomerId.setVisibility(View.VISIBLE);
                } else {
                    tvCustomerId.setVisibility(View.GONE);
                }

                if (item.isHome()) {
                    ivIsHome.setVisibility(View.VISIBLE);
                } else {
                    ivIsHome.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Counts straight from the held list, so direct changes to that list change the row count.
        return items.size();
    }

}
