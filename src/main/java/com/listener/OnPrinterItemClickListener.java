package com.listener;

import com.belvotia.PrinterItem;

/**
 * isZpl is true when ZPL was chosen and false for line print.
 */
public interface OnPrinterItemClickListener {
    void onPrinterClicked(PrinterItem printerItem);

    void onPrinterLanguage(PrinterItem printerItem, boolean isZpl);
}
