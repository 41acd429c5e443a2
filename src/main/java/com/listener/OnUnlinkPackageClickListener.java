package com.listener;

import com.belvotia.PackageDetailItem;

import java.util.List;

/**
 * Unlink reports the package (session) id and its order id.
 */
public interface OnUnlinkPackageClickListener {
    void onUnlinkClicked(int packageId, int orderId);

    void onDetailInfoClicked(List<PackageDetailItem> packageDetailItems);
}
