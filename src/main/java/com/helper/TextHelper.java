/*
 * Converts text to and from hex digits, and produces a 32-digit lowercase hex MD5 digest of a
 * string.
 */
package com.helper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TextHelper {
    public static String hexToString(String txtInHex) {
        StringBuilder txt = new StringBuilder();
        // Reads two hex digits per character, so "4142" yields "AB"; an odd-length input makes the
        // last substring call throw.
        for (int i = 0; i < txtInHex.length(); i += 2) {
            txt.append((char) Integer.parseInt(txtInHex.substring(i, i + 2), 16));
        }
        return txt.toString();
    }

    public static String stringToHex(String input) {
        char[] chars = input.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char aChar : chars) {
            // Digits are appended with no padding or separator, one group per char.
            hex.append(Integer.toHexString((int) aChar));
        }
        return hex.toString();
    }

    public static String getEncryptData(String data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] array = md5.digest(data.getBytes());
            // Signum 1 keeps the value non-negative. toString(16) drops leading zero digits, and
            // the loop restores them to a fixed 32.
            BigInteger bigInt = new BigInteger(1, array);

            StringBuilder hex = new StringBuilder(bigInt.toString(16));
            while (hex.length() < 32) {
                hex.insert(0, "0");
            }

            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
