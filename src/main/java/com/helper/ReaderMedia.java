package com.helper;

import com.AppApplication;
import com.R;
import com.belvotia.HardwareItem;
import com.belvotia.PrinterItem;

import java.util.Locale;

/**
 * Image and model text of a device in the reader and device lists. Readers are told apart by the
 * same name and address rules AppApplication uses to pick their connection manager.
 */
public class ReaderMedia {

    public static int descriptionFor(HardwareItem item) {
        if (item instanceof PrinterItem) return R.string.hardware_model_printer;
        if (item.getMacAddress() == null) return R.string.unknown;
        String mac = item.getMacAddress().toLowerCase(Locale.ROOT);
        // isTSLReader needs a name as well as an address.
        if (item.getName() != null && AppApplication.getInstance().isTSLReader(item)) {
            return R.string.reader_model_tsl;
        } else if (mac.startsWith("d2:7b:f2")) {
            return R.string.reader_model_r6;
        } else if (mac.startsWith("cc:00:00") || mac.startsWith("cc:21:29") || mac.startsWith("cc:21:b8")
                || mac.startsWith("6c:15:24") || mac.startsWith("cc:21:9b") || mac.equals("c72")) {
            return R.string.reader_model_c72;
        } else if (mac.startsWith("74:f0:7d")) {
            return R.string.reader_model_atid;
        } else if (mac.startsWith("ac:83:f3") || mac.equals("26:26:26:26:26:26")) {
            return R.string.reader_model_orca50;
        } else if (mac.startsWith("c0:84:7d")) {
            return R.string.reader_model_spider;
        } else if (mac.startsWith("ac:23:3f") || mac.startsWith("c3:00:00")) {
            return R.string.reader_model_t30;
        } else if (mac.equals("82:cf:9d:7d:10:fb")) {
            return R.string.reader_model_simulator;
        }
        return R.string.unknown;
    }

    public static int listImageFor(HardwareItem item) {
        if (item instanceof PrinterItem) return R.drawable.zebra;
        return descriptionFor(item) == R.string.unknown ? R.drawable.ic_unknown_device : R.drawable.ic_rfid_reader;
    }
}
