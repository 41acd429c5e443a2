/*
 * Orders routes by rank: other 0, on hold 1, idle 2, finished 3, with idle taking precedence over
 * the other flags. Equal ranks compare as 0, so a stable sort keeps their input order.
 */
package com.soltezo.comparator;

import com.soltezo.item.RouteItem;

import java.util.Comparator;

public class RouteComparator implements Comparator<RouteItem> {

    @Override
    public int compare(RouteItem c1, RouteItem c2) {
        int o1 = 0, o2 = 0;
        if (c1.isIdle()) o1 = 2;
        else if (c1.isFinished()) o1 = 3;
        else if (c1.isOnHold()) o1 = 1;

        if (c2.isIdle()) o2 = 2;
        else if (c2.isFinished()) o2 = 3;
        else if (c2.isOnHold()) o2 = 1;

        return Integer.compare(o1, o2);
    }
}
