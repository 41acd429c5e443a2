/*
 * Builds text command lines from constant pieces. generateCommand starts a line with the command,
 * the LCMD marker and a six-digit sequence number, and addParameterToCommand then appends
 * parameters one at a time, filling %s or %d templates through String.format. The counter is
 * shared static state, so every generated line takes the next number across all callers. Reply
 * prefixes and error codes are held only as constants; no method here reads them, and none appends
 * EOL.
 */
package com.helper;

import java.util.Locale;

public class TSLCommand {

    private static final String LCMD = " LCMD ";
    /**
     * Starts at zero and only grows, with no reset; numbers past 999999 print with seven digits
     * because %06d sets a minimum width, not a maximum.
     */
    private static int commandCount;

    public static final String ME = "ME:";
    public static final String DATE_TIME = "DT:";
    public static final String EPC = "EP:";
    public static final String RSSI = "RI:";
    public static final String BARCODE_VALUE = "BC:";
    public static final String BLUETOOTH_ADDRESS = "BA:";
    public static final String BATTERY_LEVEL = "BP:";
    public static final String SERIAL_NUMBER = "US:";
    public static final String MANUFACTURER = "MF:";
    public static final String CHARGE_STATUS = "CH:";
    public static final String SWITCH_STATE = "SW:";
    public static final String OK = "OK:";
    public static final String ERROR = "ER:";
    public static final String COMMAND = "CS:";

    /**
     * Error codes are three-character strings, so comparisons must keep the leading zeros: "005"
     * does not equal "5".
     */
    public static final String SYNTAX_ERROR = "001";
    public static final String PARAMETER_NOT_SUPPORTED = "002";
    public static final String ACTION_NOT_ENABLED = "003";
    public static final String COMMAND_NOT_SUPPORTED_HARDWARE = "004";
    public static final String NO_TAG = "005";
    public static final String NO_BARCODE = "006";
    public static final String PARAMETER_INVALID = "007";
    public static final String ANTENNA_RADIO_ERROR = "008";
    public static final String BATTERY_LEVEL_TOO_LOW = "009";
    public static final String SCANNER_NOT_READY = "010";
    public static final String COMMAND_NOT_SUPPORTED_INTERFACE = "011";
    public static final String COMMAND_NOT_SUPPORTED_AUTORUN = "012";
    public static final String WRITE_FAILURE = "013";
    public static final String SWITCH_ALREADY_USE = "014";
    public static final String COMMAND_ABORTED = "015";
    public static final String LOCK_FAILURE = "016";
    public static final String BLUETOOTH_ERROR = "017";
    public static final String LICENCE_KEY_BLANK = "018";
    public static final String SYSTEM_ERROR = "255";

    // Commands
    public static final String CHECK_COMMAND = ".aa";
    public static final String VERSION_COMMAND = ".vr";
    public static final String DATE_COMMAND = ".da";
    public static final String BATTERY_COMMAND = ".bl"; // Get Battery
    public static final String INVENTORY_COMMAND = ".iv"; // Start inventory
    public static final String BARCODE_COMMAND = ".bc"; // Start barcode read
    public static final String SLEEP_COMMAND = ".sl"; // Start sleep mode
    public static final String ALERT_COMMAND = ".al";
    public static final String SLEEP_TIMEOUT_COMMAND = ".st";
    public static final String SWITCH_STATE_COMMAND = ".ss";
    public static final String SWITCH_ACTION_COMMAND = ".sa";

    // Parameters
    public static final String READ_PARAMETER = "-p";
    public static final String RESET_PARAMETER = "-x";

    public static final String INVENTORY = "inv";
    public static final String READ = "re";
    public static final String BARCODE = "bar";
    public static final String USER = "usr";
    /**
     * Templates with %s are filled by the three-argument addParameterToCommand, e.g. BUZZER_TONE
     * with LOW gives "-tlow".
     */
    public static final String BUZZER_TONE = "-t%s";
    public static final String BUZZER_ENABLED = "-b%s";
    public static final String VIBRATION_ENABLED = "-v%s";

    public static final String INCLUDE_RSSI = "-r%s";
    public static final String INCLUDE_EPC = "-ie%s";
    /**
     * Shares the text "-e%s" with IS_BARCODE_ESCAPED, and ALERT_DURATION shares "-d%s" with
     * DOUBLE_PRESS_ACTION, so the meaning of such a parameter depends on which command it follows.
     */
    public static final String INCLUDE_PC = "-e%s";
    public static final String INCLUDE_DATE_TIME = "-dt%s";
    public static final String INCLUDE_INDEX = "-ix%s";
    public static final String INCLUDE_CHECKSUM = "-c%s";
    public static final String IS_BARCODE_ESCAPED = "-e%s";

    public static final String LOW = "low";
    public static final String MEDIUM = "med";
    public static final String HIGH = "hig";

    public static final String SHORT = "sho";
    public static final String LONG = "lon";

    public static final String ON = "on";
    public static final String OFF = "off";

    public static final String USER_ALERT = "-al%s";
    public static final String ALERT_DURATION = "-d%s";

    /**
     * The %d templates need an integer argument; passing a String makes String.format throw
     * IllegalFormatConversionException.
     */
    public static final String SLEEP_TIMEOUT = "-t%d";
    public static final String SLEEP_TIMEOUT_HID = "-h%d";

    public static final String SINGLE_PRESS_ACTION = "-s%s";
    public static final String DOUBLE_PRESS_ACTION = "-d%s";
    public static final String SELECT_ACTION = "-sa%s";
    public static final String TAKE_NO_ACTION = "-n";

    public static final String WRITE = "wr";

    public static final String Q_VALUE = "-qv%s";
    public static final String Q_ALGORITHM = "-qa%s";
    public static final String QUERY_TARGET = "-qt%s";
    public static final String QUERY_SESSION = "-qs%s";
    public static final String QUERY_SELECTION = "-ql%s";

    public static final String ANTENNA_DEFAULT = "ad";
    public static final String ENABLE_RSSI = "-ron";
    public static final String DISABLE_RSSI = "-roff";
    public static final String OUTPUT_POWER = "-o%s";

    public static final String EOL = "\r\n";

    /**
     * Formats the count before incrementing it. With commandCount at 42, BATTERY_COMMAND becomes
     * ".bl LCMD 000042 " and the next call uses 000043. The trailing space lets the first
     * parameter be appended directly.
     */
    public static String generateCommand(String command){
        String commandCountString = String.format(Locale.US, "%06d", commandCount);
        commandCount++;
        return command + LCMD + commandCountString + " ";
    }

    /**
     * Plain concatenation with no separator; parameters such as READ_PARAMETER have no leading
     * space, so spacing after the first parameter is up to the caller.
     */
    public static String addParameterToCommand(String command, String parameter){
        return command + parameter;
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale, so SLEEP_TIMEOUT with 300
     * always yields "-t300".
     */
    public static String addParameterToCommand(String command, String parameter, Object parameterTo){
        return command + String.format(Locale.US, parameter, parameterTo);
    }

}
