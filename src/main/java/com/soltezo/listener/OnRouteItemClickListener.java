/*
 * Three callbacks, each receiving the route item the user acted on.
 */
package com.soltezo.listener;

import com.soltezo.item.RouteItem;

public interface OnRouteItemClickListener {
    void onRouteClicked(RouteItem item);
    void onInterruptedClicked(RouteItem item);
    void onCompleteRouteClicked(RouteItem item);
}
