/*
 * Single callback that receives the route address item the user clicked.
 */
package com.soltezo.listener;

import com.soltezo.item.RouteAddressItem;

public interface OnRouteAddressItemClickListener {
    void onRouteAddressClicked(RouteAddressItem item);
}
