/*
 * Translates barcode names into numeric symbol ids in two steps. getCodeId turns an exact name
 * such as "QR CODE" into this class's own ids 1 to 24, and getNewSymbolId, the IBarcodeSymbol
 * method, turns those ids into a second numbering. Chaining them, "EAN-13" gives 21 and then 7,
 * and "QR CODE" gives 12 and then 25. One shared instance is handed out by getInstance.
 */
package com.rscja.barcode.symbol;

import a.a.a.a.a_2;

import com.rscja.utility.LogUtility;

public class CoAsiaBarcodeSymbol implements IBarcodeSymbol {
    /**
     * Lazily created shared instance, written and read only under the class lock in getInstance.
     */
    private static CoAsiaBarcodeSymbol single = null;
    private String TAG = "CoAsiaBarcodeSymbol";
    /**
     * Ids returned by getCodeId and taken as input by getNewSymbolId; they run from 1 to 24 with
     * no gaps.
     */
    private final int UPCA = 1;
    private final int CODE39 = 2;
    private final int CODE128 = 3;
    private final int I25 = 4;
    private final int CODE93 = 5;
    private final int GS1_DATABAR = 6;
    private final int MSI = 7;
    private final int CODEBLOCK_F = 8;
    private final int PDF417 = 9;
    private final int MICROPDF = 10;
    private final int MAXICODE = 11;
    private final int QR = 12;
    private final int DATA_MATRIX = 13;
    private final int AZTEC = 14;
    private final int HAXIN = 15;
    private final int MATRIX_25 = 16;
    private final int TRIOPTIC = 17;
    private final int STRAIGHT_25 = 18;
    private final int TELEPEN = 19;
    private final int CODE11 = 20;
    private final int EAN13 = 21;
    private final int EAN8 = 22;
    private final int UPCE = 23;
    private final int CODABAR = 24;
    /**
     * Exact names accepted by getCodeId. Being final fields initialized with literals, they are
     * constant variables, which is what lets them serve as case labels in the switch.
     */
    private final String STR_UPCA = "UPC-A";
    private final String STR_UPCE = "UPC-E";
    private final String STR_C39 = "C39";
    private final String STR_C128 = "C128";
    private final String STR_I25 = "I25";
    private final String STR_C93 = "C93";
    private final String STR_GS1_DATABAR = "GS1 DATABAR";
    private final String STR_MSI = "MSI";
    private final String STR_CODEBLOCK_F = "CODEBLOCK F";
    private final String STR_PDF417 = "PDF417";
    private final String STR_MICROPDF = "MICROPDF";
    private final String STR_MAXICODE = "MAXICODE";
    private final String STR_QR = "QR CODE";
    private final String STR_DATA_MATRIX = "DATA MATRIX";
    private final String STR_AZTEC = "AZTEC";
    private final String STR_HAXIN = "HAXIN";
    private final String STR_MATRIX_25 = "MATRIX 25";
    private final String STR_TRIOPTIC = "TRIOPTIC";
    private final String STR_TELEPEN = "TELEPEN";
    private final String STR_STRAIGHT_25 = "STRAIGHT 25";
    private final String STR_C11 = "C11";
    private final String STR_EAN13 = "EAN-13";
    private final String STR_EAN8 = "EAN-8";
    private final String STR_CODABAR = "Codabar";

    private CoAsiaBarcodeSymbol() {
    }

    /**
     * Every call takes the class lock, so concurrent first calls still create only one instance.
     */
    public static CoAsiaBarcodeSymbol getInstance() {
        synchronized (CoAsiaBarcodeSymbol.class) {
            if (single == null) {
                single = new CoAsiaBarcodeSymbol();
            }
            return single;
        }
    }

    /**
     * Maps a code name to its symbol id; -1 for unknown names, -2 for null.
     */
    public int getCodeId(String str) {
        // Null is handled first because a switch on a null String throws NullPointerException.
        if (str == null) {
            LogUtility.myLogDebug(this.TAG, "获取转换id失败,原始codeName = null");
            return -2;
        }
        LogUtility.myLogDebug(this.TAG, "原始codeName = " + str);
        int id;
        // Matching is exact and case-sensitive: "QR CODE" gives 12, while "qr code" or "QR" falls
        // to the default -1.
        switch (str) {
            case STR_TRIOPTIC:
                id = TRIOPTIC;
                break;
            case STR_PDF417:
                id = PDF417;
                break;
            case STR_CODABAR:
                id = CODABAR;
                break;
            case STR_DATA_MATRIX:
                id = DATA_MATRIX;
                break;
            case STR_MICROPDF:
                id = MICROPDF;
                break;
            case STR_TELEPEN:
                id = TELEPEN;
                break;
            case STR_STRAIGHT_25:
                id = STRAIGHT_25;
                break;
            case STR_MATRIX_25:
                id = MATRIX_25;
                break;
            case STR_CODEBLOCK_F:
                id = CODEBLOCK_F;
                break;
            case STR_C11:
                id = CODE11;
                break;
            case STR_C39:
                id = CODE39;
                break;
            case STR_C93:
                id = CODE93;
                break;
            case STR_I25:
                id = I25;
                break;
            case STR_MSI:
                id = MSI;
                break;
            case STR_C128:
                id = CODE128;
                break;
            case STR_AZTEC:
                id = AZTEC;
                break;
            case STR_EAN8:
                id = EAN8;
                break;
            case STR_HAXIN:
                id = HAXIN;
                break;
            case STR_UPCA:
                id = UPCA;
                break;
            case STR_UPCE:
                id = UPCE;
                break;
            case STR_MAXICODE:
                id = MAXICODE;
                break;
            case STR_QR:
                id = QR;
                break;
            case STR_GS1_DATABAR:
                id = GS1_DATABAR;
                break;
            case STR_EAN13:
                id = EAN13;
                break;
            default:
                id = -1;
                break;
        }
        // Only unknown names reach this second log, since null has already returned -2.
        if (id == -1) {
            LogUtility.myLogDebug(this.TAG, "获取转换id失败,原始codeName=" + str);
        }
        return id;
    }

    /**
     * Converts an id from getCodeId into the second numbering, e.g. 1 becomes 12, 12 becomes 25
     * and 24 becomes 1. Ids 8 and 18 (CODEBLOCK_F and STRAIGHT_25) have no case, so "CODEBLOCK F"
     * and "STRAIGHT 25" end at -1 after both steps, as do the -1 and -2 error codes from
     * getCodeId.
     */
    @Override // com.rscja.barcode.symbol.IBarcodeSymbol
    public int getNewSymbolId(int i) {
        int i2;
        switch (i) {
            case 1:
                i2 = 12;
                break;
            case 2:
                i2 = 4;
                break;
            case 3:
                i2 = 3;
                break;
            case 4:
                i2 = 45;
                break;
            case 5:
                i2 = 5;
                break;
            case 6:
                i2 = 38;
                break;
            case 7:
                i2 = 23;
                break;
            case 9:
                i2 = 11;
                break;
            case 10:
                i2 = 10;
                break;
            case 11:
                i2 = 9;
                break;
            case 12:
                i2 = 25;
                break;
            case 13:
                i2 = 43;
                break;
            case 14:
                // 14 maps to 0, so 0 is a valid result here and only -1 signals failure.
                i2 = 0;
                break;
            case 15:
                i2 = 30;
                break;
            case 16:
                i2 = 27;
                break;
            case 17:
                i2 = 50;
                break;
            case 19:
                i2 = 22;
                break;
            case 20:
                i2 = 2;
                break;
            case 21:
                i2 = 7;
                break;
            case 22:
                i2 = 6;
                break;
            case 23:
                i2 = 13;
                break;
            case 24:
                i2 = 1;
                break;
            default:
                i2 = -1;
                break;
        }
        if (i2 == -1) {
            a_2.b("获取转换id失败,原始symbolId=", i, this.TAG);
        }
        return i2;
    }
}
