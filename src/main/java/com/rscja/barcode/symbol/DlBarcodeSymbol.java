/*
 * Maps AIM code identifier strings straight to numeric symbol ids, and implements IBarcodeSymbol
 * with an identity conversion so those ids pass through getNewSymbolId unchanged. A single shared
 * instance comes from getInstance.
 */
package com.rscja.barcode.symbol;

public class DlBarcodeSymbol implements IBarcodeSymbol {
    private static DlBarcodeSymbol single = null;
    private String TAG = "DlBarcodeSymbol";

    private DlBarcodeSymbol() {
    }

    public static DlBarcodeSymbol getInstance() {
        synchronized (DlBarcodeSymbol.class) {
            if (single == null) {
                single = new DlBarcodeSymbol();
            }
            return single;
        }
    }

    /**
     * Maps an AIM code identifier to a symbol id; -1 if unknown.
     */
    public int getSymbolIdByAIM(String str) {
        // A null argument throws NullPointerException from the String switch. Some identifiers
        // share an id: "]Am" and "]G0" both give 4, "]C1" and "]em" both give 31. Results use the
        // same numbering as CoAsiaBarcodeSymbol.getNewSymbolId output; "]Im" gives 45, as CoAsia
        // id 4 does.
        switch (str) {
            case "]Am":
            case "]G0":
                return 4;
            case "]C0":
                return 3;
            case "]C1":
            case "]em":
                return 31;
            case "]C2":
                return 5;
            case "]E0":
                return 13;
            case "]E3":
                return 7;
            case "]E4":
                return 6;
            case "]Fm":
                return 1;
            case "]Hm":
                return 2;
            case "]Im":
                return 45;
            case "]L0":
                return 10;
            case "]Lm":
                return 11;
            case "]Mm":
                return 23;
            case "]Q1":
                return 51;
            case "]Qm":
                return 25;
            case "]T0":
                return 36;
            case "]Um":
                return 9;
            case "]X0":
                return 27;
            case "]e0":
                return 38;
            case "]dm":
                return 43;
            default:
                return -1;
        }
    }

    /**
     * Identity mapping: any int, including -1, comes back unchanged.
     */
    @Override // com.rscja.barcode.symbol.IBarcodeSymbol
    public int getNewSymbolId(int i) {
        return i;
    }
}
