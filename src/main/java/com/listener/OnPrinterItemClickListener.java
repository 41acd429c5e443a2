package com.listener;

import com.belvotia.PrinterItem;

/**
 * The isCPCL flag carries the printer language that was chosen.
 */
public interface OnPrinterItemClickListener {
    void onPrinterClicked(PrinterItem printerItem);

    void onPrinterLanguage(PrinterItem printerItem, boolean isCPCL);
}
