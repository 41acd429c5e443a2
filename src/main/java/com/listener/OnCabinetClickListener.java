/*
 * Click callback that hands the clicked cabinet item to its receiver.
 */
package com.listener;

import com.belvotia.CabinetItem;

public interface OnCabinetClickListener {
    void onClick(CabinetItem cabinetItem);
}
