/*
 * Callback passing the order detail item chosen for manual entry.
 */
package com.listener;

import com.belvotia.OrderDetailItem;

public interface OnManualEntryClickListener {

    void onManualEntryClick(OrderDetailItem detailItem);
}
