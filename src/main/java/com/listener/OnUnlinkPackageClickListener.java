package com.listener;

import com.belvotia.PackageDetailItem;

import java.util.List;

/**
 * Unlink reports both the demand position and the package position.
 */
public interface OnUnlinkPackageClickListener {
    void onUnlinkClicked(int demandPos, int packagePos);

    void onDetailInfoClicked(List<PackageDetailItem> packageDetailItems);
}
