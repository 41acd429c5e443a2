/*
 * Renders RouteItem entries through an ArrayAdapter, one row_route row per route, showing name,
 * truck, container size, occupancy rate and a start time with duration. A route's state picks the
 * icon and tint of the navigation image, and only routes that are not idle, finished or on hold
 * get a menu button. Row clicks and the popup menu's two entries are forwarded to the listener set
 * through setOnRouteClicked, and with no listener they do nothing. The list passed in is kept by
 * reference and also handed to the ArrayAdapter base.
 */
package com.soltezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.R;
import com.helper.TimeHelper;
import com.soltezo.item.RouteItem;
import com.soltezo.listener.OnRouteItemClickListener;

import java.util.List;

public class RouteAdapter extends ArrayAdapter<RouteItem> {

    private final Context context;

    private final List<RouteItem> items;

    /**
     * May be null; each callback checks it when the click happens, so a listener set after rows
     * were bound still receives their clicks.
     */
    private OnRouteItemClickListener listener;

    public RouteAdapter(Context context, List<RouteItem> items) {
        // The -1 layout id is passed because getView inflates row_route itself.
        super(context, -1, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Sets the click listener of a {@link RouteItem}
     *
     * @param listener The {@link OnRouteItemClickListener}
     */
    public void setOnRouteClicked(OnRouteItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives as convertView and is reused as is; every view in it is rebound
        // below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                convertView = inflater.inflate(R.layout.row_route, parent, false);
            }
        }

        if (items.size() > 0 && convertView != null) {
            final RouteItem item = items.get(position);

            if (item != null) {
                TextView tvName = convertView.findViewById(R.id.tvName);
                TextView tvTime = convertView.findViewById(R.id.tvTime);
                TextView tvTrackName = convertView.findViewById(R.id.tvTrackName);
                TextView tvContainerSize = convertView.findViewById(R.id.tvContainerSize);
                TextView tvOccupancyRate = convertView.findViewById(R.id.tvOccupancyRate);
                ImageView ivNavigation = convertView.findViewById(R.id.ivNavigation);
                ImageView ivMenu = convertView.findViewById(R.id.ivMenu);

                tvName.setText(item.getName());
                tvTrackName.setText(item.getTruckName());
                tvContainerSize.setText(context.getString(R.string.container_size, item.getContainerSize()));
                tvOccupancyRate.setText(context.getString(R.string.occupancy_rate, item.getOccupancyRate()));
                // The stored time is reparsed from HH:mm:ss to HH:mm, so 07:30:00 becomes 07:30
                // before it is placed with the duration into the route_time string.
                String time = TimeHelper.convertTimeFormat(item.getTime(), "HH:mm:ss", "HH:mm");
                String text = context.getString(R.string.route_time, time, item.getDuration());
                // A route flagged as next day gets " [+1]" appended to the formatted text.
                if (item.isNextDay()) {
                    text += " [+1]";
                }
                tvTime.setText(text);

                // The first matching state wins, in the order idle, finished, on hold, otherwise
                // in progress; only the last shows the menu, and every branch sets the menu's
                // visibility because a recycled row keeps its old value.
                if (item.isIdle()) {
                    ivNavigation.setImageDrawable(context.getDrawable(R.drawable.navigation_icon));
                    ivNavigation.setBackgroundTintList(context.getResources().getColorStateList(R.color.gray));
                    ivMenu.setVisibility(View.GONE);
                } else if (item.isFinished()) {
                    ivNavigation.setImageDrawable(context.getDrawable(R.drawable.ic_done_white_24dp));
                    ivNavigation.setBackgroundTintList(context.getResources().getColorStateList(R.color.green));
                    ivMenu.setVisibility(View.GONE);
                } else if (item.isOnHold()) {
                    ivNavigation.setImageDrawable(context.getDrawable(R.drawable.ic_stop_24));
                    ivNavigation.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
                    ivMenu.setVisibility(View.GONE);
                } else {
                    ivNavigation.setImageDrawable(context.getDrawable(R.drawable.ic_sand_clock));
                    ivNavigation.setBackgroundTintList(context.getResources().getColorStateList(R.color.azure));
                    ivMenu.setVisibility(View.VISIBLE);
                }

                // Listeners are set again on each bind so a recycled row reports the item it now
                // shows rather than its earlier one.
                convertView.setOnClickListener((view) -> {
                    if (listener != null) {
                        listener.onRouteClicked(item);
                    }
                });

                ivMenu.setOnClickListener((v) -> {
                    // The popup is built fresh on each tap and anchored to the tapped menu icon.
                    PopupMenu popup = new PopupMenu(context, v);
                    popup.getMenuInflater().inflate(R.menu.route_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener((menuItem) -> {
                        // The item bound to this row is used, so the entry acts on the route the
                        // row shows even if the list changed meanwhile.
                        final RouteItem currentItem = item;

                        if (listener != null) {
                            if (menuItem.getItemId() == R.id.interrupted) {
                                listener.onInterruptedClicked(currentItem);
                            } else if (menuItem.getItemId() == R.id.complete_route) {
                                listener.onCompleteRouteClicked(currentItem);
                            }
                        }
                        // Returning true marks every menu click as handled, including ids other
                        // than the two checked above.
                        return true;
                    });
                    popup.show();
                });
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
