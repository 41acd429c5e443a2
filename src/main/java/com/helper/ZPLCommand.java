/*
 * Holds printer command strings as constants for callers to concatenate into label data; the class
 * has no methods or state.
 */
package com.helper;

@SuppressWarnings("unused")
public class ZPLCommand {

    /*-------------------------------------------------------------------------------------------------------------------
                                                  Symbol Command
    ---------------------------------------------------------------------------------------------------------------------*/

    public static final String START_OF_TEXT        = "<STX>";
    /**
     * These markers, like START_OF_TEXT, are literal angle-bracket text rather than the control
     * characters themselves, unlike NEW_LINE, which is a real newline.
     */
    public static final String CARRIAGE_RETURN      = "<CR>";
    public static final String LINE_FEED            = "<LF>";
    public static final String END_OF_TEXT          = "<ETX>";
    public static final String NEW_LINE             = "\n";

    /* Configure Printer */
    public static final String BATTERY_STATUS       = "~HB";
    public static final String PRINT_ORIENTATION    = "^PO";
    public static final String MEDIA_TRACKING       = "^MN";
    public static final String LABEL_LENGTH         = "^LL";

    /* Format Commands */
    public static final String START_FORMAT         = "^XA";
    /**
     * A label body opens with START_FORMAT and closes with END_FORMAT, and each field's data after
     * FIELD_DATA is ended by FIELD_SEPARATOR.
     */
    public static final String FIELD_ORIGIN         = "^FO";
    public static final String DEFAULT_BARCODE      = "^BY";
    public static final String TEXT_BOX             = "^TB";
    /**
     * Carries a trailing comma so the next parameter can be appended directly.
     */
    public static final String TEXT_BOX_NORMAL      = "^TBN,";
    public static final String CODE_128_BARCODE     = "^BC";
    public static final String GRAPHIC_BOX          = "^GB";
    public static final String FIELD_BOX            = "^FB";
    public static final String FIELD_DATA           = "^FD";
    public static final String FIELD_SEPARATOR      = "^FS";
    public static final String END_FORMAT           = "^XZ";

    /* Format Data */
    public static final String COMMENT              = "^FX";
    public static final String CHANGE_ALPHANUMERIC_DEFAULT_FONT = "^CF";
    public static final String CHANGE_INTERNATIONAL_FONT = "^CI";

}
