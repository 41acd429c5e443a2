/*
 * Builds text command lines as static strings, each ending in "\r\n". All but read_barcode start
 * from TSLCommand.generateCommand with a command name and add options through
 * TSLCommand.addParameterToCommand, which takes a format and an argument for options like "-o%s".
 * The class holds no state, so any method can be called in any order.
 */
package com.manager;

import com.helper.TSLCommand;
import com.belvotia.ReaderItem;

public class TSLCommandManager
{
    public static String getCheckCommand()
    {
        // Sends ".aa" with no options.
        String command = TSLCommand.generateCommand(".aa");
        command = command + "\r\n";
        return command;
    }
    public static String getDateCommand()
    {
        String command = TSLCommand.generateCommand(".da");
        command = command + "\r\n";
        return command;
    }
    public static String getBatteryCommand()
    {
        String command = TSLCommand.generateCommand(".bl");
        command = command + "\r\n";
        return command;
    }
    public static String getSleepCommand()
    {
        // Same pattern as the builders above, written as a single expression.
        return TSLCommand.generateCommand(".sl") + "\r\n";
    }
    public static String inventory(int antenna)
    {
        String command = TSLCommand.generateCommand(".iv");
        command = TSLCommand.addParameterToCommand(command, "-n");
        // Antennas below 10 get a leading zero: 3 becomes "-o03" and 12 stays "-o12". The "-n"
        // option is added before the antenna option.
        command = TSLCommand.addParameterToCommand(command, "-o%s", antenna < 10 ? "0" + antenna : "" + antenna);
        command = command + "\r\n";
        return command;
    }
    public static String read_barcode()
    {
        // Does not go through generateCommand, so the result is exactly ".bc\r\n".
        return ".bc" + "\r\n";
    }
    public static String closeInventory()
    {
        String command = TSLCommand.generateCommand(".sa");
        // closeInventory and closeBarcode are mirror images: they pass "-s" the other mode, and
        // both pass "-d" "off".
        command = TSLCommand.addParameterToCommand(command, "-s%s", "bar");
        command = TSLCommand.addParameterToCommand(command, "-d%s", "off");
        command = TSLCommand.addParameterToCommand(command, "-n");
        command = command + "\r\n";
        return command;
    }
    public static String closeBarcode()
    {
        String command = TSLCommand.generateCommand(".sa");
        command = TSLCommand.addParameterToCommand(command, "-s%s", "inv");
        command = TSLCommand.addParameterToCommand(command, "-d%s", "off");
        command = TSLCommand.addParameterToCommand(command, "-n");
        command = command + "\r\n";
        return command;
    }
    public static String resetInventoryParameter()
    {
        String command = TSLCommand.generateCommand(".iv");
        // Sends ".iv" with only "-x" and "-n", and no other inventory options.
        command = TSLCommand.addParameterToCommand(command, "-x");
        command = TSLCommand.addParameterToCommand(command, "-n");
        command = command + "\r\n";
        return command;
    }
    public static String setSettings(ReaderItem readerItem)
    {
        String command = TSLCommand.generateCommand(".iv");
        // "-x" and "-ron" come first, followed by six values taken from readerItem. Each value is
        // put into its "%s" option in the order shown, and "-n" goes last.
        command = TSLCommand.addParameterToCommand(command, "-x");
        command = TSLCommand.addParameterToCommand(command, "-ron");
        command = TSLCommand.addParameterToCommand(command, "-qv%s", readerItem.getQValue());
        command = TSLCommand.addParameterToCommand(command, "-qs%s", readerItem.getQuerySession());
        command = TSLCommand.addParameterToCommand(command, "-qt%s", readerItem.getQueryTarget());
        command = TSLCommand.addParameterToCommand(command, "-ql%s", readerItem.getQuerySelection());
        command = TSLCommand.addParameterToCommand(command, "-sa%s", readerItem.getSelectActions());
        command = TSLCommand.addParameterToCommand(command, "-qa%s", readerItem.getQAlgorithm());
        command = TSLCommand.addParameterToCommand(command, "-n");
        command = command + "\r\n";
        return command;
    }
    public static String firstBarcode()
    {
        // firstBarcode and firstInventory swap the "-s" and "-d" values, "bar" and "inv", between
        // them.
        String command = TSLCommand.generateCommand(".sa");
        command = TSLCommand.addParameterToCommand(command, "-s%s", "bar");
        command = TSLCommand.addParameterToCommand(command, "-d%s", "inv");
        command = TSLCommand.addParameterToCommand(command, "-n");
        command = command + "\r\n";
        return command;
    }
    public static String firstInventory()
    {
        String command = TSLCommand.generateCommand(".sa");
        command = TSLCommand.addParameterToCommand(command, "-s%s", "inv");
        command = TSLCommand.addParameterToCommand(command, "-d%s", "bar");
        command = TSLCommand.addParameterToCommand(command, "-n");
        command = command + "\r\n";
        return command;
    }
    public static String enableBuzzer(boolean buzzer)
    {
        String command = TSLCommand.generateCommand(".al");
        // The boolean selects the text "on" or "off" for the "-b" option. enableVibration below
        // builds the same line with "-v" instead.
        command = TSLCommand.addParameterToCommand(command, "-b%s", buzzer ? "on" : "off");
        command = TSLCommand.addParameterToCommand(command, "-n");
        command = command + "\r\n";
        return command;
    }
    public static String enableVibration(boolean vibration)
    {
        String command = TSLCommand.generateCommand(".al");
        command = TSLCommand.addParameterToCommand(command, "-v%s", vibration ? "on" : "off");
        command = TSLCommand.addParameterToCommand(command, "-n");
        command = command + "\r\n";
        return command;
    }
}
