/*
 * Decides whether a connected reader is licensed. checkDevice delegates to checkDeviceAlg, which
 * accepts TSL readers outright and rejects a list of MAC prefixes. For the remaining prefixes it
 * hashes a fixed prefix plus either the phone serial or the reader MAC through
 * TextHelper.getEncryptData, then compares the first 24 characters with the supplied key. Readers
 * matching none of the listed prefixes are rejected.
 */
package com.helper;

import android.annotation.SuppressLint;
import android.os.Build;

import com.AppApplication;
import com.belvotia.ReaderItem;

import org.apache.commons.math3.random.MersenneTwister;

public class LicenseHelper {

    public static boolean checkDevice(ReaderItem readerItem, String licenseKey) {
        return checkDeviceAlg(readerItem, licenseKey);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static boolean checkDeviceAlg(ReaderItem readerItem, String licenseKey) {
        String macAddress = readerItem.getMacAddress().toLowerCase();
        // Key prefix built from a fixed-seed generator (unsigned values mapped to printable ASCII)
        StringBuilder randomString = new StringBuilder();
        MersenneTwister generator = new MersenneTwister(878357343);
        for (int i = 0; i < 40; i++) {
            int c = generator.nextInt();
            // The first 25 outputs are discarded, so the prefix is 15 characters long, and the
            // fixed seed makes it the same on every call.
            if (i <= 24) continue;
            randomString.append((char) ((c & 0xffffffffL) % 95 + 32));
        }
        // TSL readers need no license
        if (AppApplication.getInstance().isTSLReader(readerItem)) return true;
        // These prefixes are refused whatever key is given, but only after the TSL check above has
        // run.
        if (macAddress.startsWith("d2:7b:f2")) return false;
        if (macAddress.startsWith("cc:00:00")) return false;
        if (macAddress.startsWith("cc:21:29")) return false;
        if (macAddress.startsWith("cc:21:b8")) return false;
        if (macAddress.startsWith("6c:15:24")) return false;
        if (macAddress.startsWith("cc:21:9b")) return false;
        if (macAddress.startsWith("74:f0:7d")) return false;
        if (macAddress.equalsIgnoreCase("c72") && Build.MODEL.equalsIgnoreCase("c72")) return false;

        // License bound to the device serial number
        if (macAddress.startsWith("ac:83:f3") || macAddress.startsWith("c0:84:7d") || macAddress.equalsIgnoreCase("26:26:26:26:26:26")) {
            String tempValue = "";
            // From API level S onward no serial is read, so the hash covers the prefix alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tempValue = Build.getSerial();
                } else {
                    tempValue = Build.SERIAL;
                }
            }
            // The key comparison ignores case, and a null key simply fails to match.
            return TextHelper.getEncryptData(randomString + tempValue).substring(0, 24).equalsIgnoreCase(licenseKey);
        }

        // License bound to the reader MAC address
        if (macAddress.startsWith("ac:23:3f") || macAddress.startsWith("c3:00:00")) {
            // The hash input keeps the MAC's original letter case with the colons removed, e.g.
            // "ac:23:3f:0a:0b:0c" becomes "ac233f0a0b0c".
            macAddress = readerItem.getMacAddress().replaceAll(":", "");
            return TextHelper.getEncryptData(randomString + macAddress).substring(0, 24).equalsIgnoreCase(licenseKey);
        }
        return false;
    }

}
