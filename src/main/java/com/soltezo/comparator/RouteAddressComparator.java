/*
 * Orders route addresses with active ones first, then idle, then finished, each group by ascending
 * index; an item both idle and finished counts as idle. A finished item with index 1 sorts after
 * an idle one with index 5.
 */
package com.soltezo.comparator;

import com.soltezo.item.RouteAddressItem;

import java.util.Comparator;

public class RouteAddressComparator implements Comparator<RouteAddressItem> {

    @Override
    public int compare(RouteAddressItem c1, RouteAddressItem c2) {
        int o1 = 0, o2 = 0;
        if (c1.isIdle()) o1 = 1;
        else if (c1.isFinished()) o1 = 2;

        if (c2.isIdle()) o2 = 1;
        else if (c2.isFinished()) o2 = 2;

        if (o1 == o2) {
            return Integer.compare(c1.getIndex(), c2.getIndex());
        } else {
            return Integer.compare(o1, o2);
        }
    }
}
