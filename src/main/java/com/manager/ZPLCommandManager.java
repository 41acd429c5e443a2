package com.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.AppApplication;
import com.belvotia.PrinterItem;
import com.database.DatabaseHelper;
import com.helper.ZPLCommand;
import com.listener.OnPrinterSelectListener;
import com.sellebex.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds ZPL labels and talks to Bluetooth printers over a serial (SPP) link. Builders return one
 * command line each; field text is sent hex-escaped (^FH), so '^', '~' and '_' print as typed.
 * Printer work runs on one background thread, one job after another, and the listener is called
 * on the main thread.
 */
public class ZPLCommandManager {
    private static final String TAG = "ZPLCommandManager";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String LINE_PRINT = "line_print";
    private static final int LABEL_BOTTOM_MARGIN = 100;
    private static final long REPLY_TIMEOUT_MS = 2000;

    private static final ExecutorService printerThread = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The screen currently printing; Kotlin code assigns it as a property.
     */
    public static OnPrinterSelectListener onPrinterSelectListener;

    public static void setOnPrinterSelectListener(OnPrinterSelectListener listener) {
        onPrinterSelectListener = listener;
    }

    /**
     * Starts a label: UTF-8 text and font 0 at 30 dots until a ^CF changes it.
     */
    public static StringBuilder startLine() {
        return new StringBuilder(ZPLCommand.START_FORMAT + ZPLCommand.NEW_LINE
                + ZPLCommand.CHANGE_INTERNATIONAL_FONT + "28" + ZPLCommand.NEW_LINE
                + ZPLCommand.CHANGE_ALPHANUMERIC_DEFAULT_FONT + "0,30" + ZPLCommand.NEW_LINE);
    }

    /**
     * Sets the label length to lastY plus a margin for the last line and closes the label.
     */
    public static String endLine(StringBuilder builder, int lastY) {
        int start = builder.indexOf(ZPLCommand.START_FORMAT + ZPLCommand.NEW_LINE);
        String length = ZPLCommand.LABEL_LENGTH + (lastY + LABEL_BOTTOM_MARGIN) + ZPLCommand.NEW_LINE;
        if (start >= 0) {
            builder.insert(start + ZPLCommand.START_FORMAT.length() + ZPLCommand.NEW_LINE.length(), length);
        }
        builder.append(ZPLCommand.END_FORMAT).append(ZPLCommand.NEW_LINE);
        return builder.toString();
    }

    /**
     * Text wrapped in a width x height box at (x, y), in the current font.
     */
    public static String newLine(int x, int y, int width, int height, String text) {
        return fieldOrigin(x, y, false) + textBox(width, height) + fieldData(text);
    }

    /**
     * Text on at most maxLines lines of the given width; justification is L, R, C or J.
     */
    public static String newLine(int x, int y, int width, int maxLines, String justification, String text) {
        return fieldOrigin(x, y, false) + fieldBlock(width, maxLines, justification) + fieldData(text);
    }

    /**
     * Like newLine, but the box ends at x and extends to its left, so numbers line up on x.
     */
    public static String newLineLeftJustification(int x, int y, int width, int height, String text) {
        return fieldOrigin(x, y, true) + textBox(width, height) + fieldData(text);
    }

    public static String newLineLeftJustification(int x, int y, int width, int maxLines, String justification, String text) {
        return fieldOrigin(x, y, true) + fieldBlock(width, maxLines, justification) + fieldData(text);
    }

    /**
     * A horizontal bar of the given thickness.
     */
    public static String newGraphicBox(int x, int y, int width, int thickness) {
        return newGraphicBox(x, y, width, thickness, thickness);
    }

    /**
     * A box outline; a height of 0 (or below the thickness) draws a horizontal line.
     */
    public static String newGraphicBox(int x, int y, int width, int height, int thickness) {
        return fieldOrigin(x, y, false) + ZPLCommand.GRAPHIC_BOX + width + "," + height + "," + thickness
                + ZPLCommand.FIELD_SEPARATOR + ZPLCommand.NEW_LINE;
    }

    /**
     * Code 128 with the given module width and bar height; printText adds the text under it.
     */
    public static String drawBarcode(int x, int y, int moduleWidth, int height, String data, boolean printText) {
        return fieldOrigin(x, y, false) + ZPLCommand.DEFAULT_BARCODE + moduleWidth
                + ZPLCommand.CODE_128_BARCODE + "N," + height + "," + (printText ? "Y" : "N") + ",N,N"
                + fieldData(data);
    }

    /**
     * Sends the label to the chosen printer: the one picked by scanning its name, otherwise the
     * one chosen last in the printer dialog. A printer set to line print gets the label's text
     * lines instead of ZPL. The listener hears onOKResponse once the data is sent, or
     * onConnectionFailed.
     */
    public static void sendZplOverBluetooth(Activity activity, List<PrinterItem> printers, String zpl) {
        OnPrinterSelectListener listener = onPrinterSelectListener;
        PrinterItem printer = selectPrinter(printers);
        if (printer == null || zpl == null) {
            notifyListener(listener, false);
            return;
        }
        String language = printer.getLanguage();
        String data = language != null && language.contains(LINE_PRINT) ? toLinePrint(zpl) : zpl;
        printerThread.execute(() -> {
            boolean sent = false;
            BluetoothSocket socket = null;
            try {
                socket = open(printer.getMacAddress());
                OutputStream out = socket.getOutputStream();
                out.write(data.getBytes(StandardCharsets.UTF_8));
                out.flush();
                // Lets the printer take in the data before the link closes.
                Thread.sleep(500);
                sent = true;
            } catch (IOException | RuntimeException | InterruptedException e) {
                Log.w(TAG, "Printing failed: " + e.getMessage());
            } finally {
                close(socket);
            }
            notifyListener(listener, sent);
        });
    }

    /**
     * Asks each printer for its language and battery level and stores the answers. Printers that
     * do not answer keep their stored values; the listener hears onOKResponse once all were asked
     * and at least one answered.
     */
    public static void getPrinterProperties(List<PrinterItem> printers) {
        OnPrinterSelectListener listener = onPrinterSelectListener;
        List<PrinterItem> items = new ArrayList<>(printers);
        printerThread.execute(() -> {
            boolean answered = false;
            for (PrinterItem printer : items) {
                BluetoothSocket socket = null;
                try {
                    socket = open(printer.getMacAddress());
                    String language = getVariable(socket, "device.languages");
                    String battery = getVariable(socket, "power.percent_full").replaceAll("[^0-9]", "");
                    if (!TextUtils.isEmpty(language)) printer.setLanguage(language);
                    if (!TextUtils.isEmpty(battery)) printer.setBatteryLevel(Integer.parseInt(battery));
                    DatabaseHelper.getInstance(AppApplication.getInstance()).InsertPrinter(printer);
                    answered = true;
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "No answer from " + printer.getMacAddress() + ": " + e.getMessage());
                } finally {
                    close(socket);
                }
            }
            if (answered) notifyListener(listener, true);
        });
    }

    /**
     * Switches the printer's command language ("zpl" or "line_print") and stores it.
     */
    public static void setPrinterLanguage(PrinterItem printer, String language) {
        OnPrinterSelectListener listener = onPrinterSelectListener;
        printerThread.execute(() -> {
            boolean sent = false;
            BluetoothSocket socket = null;
            try {
                socket = open(printer.getMacAddress());
                OutputStream out = socket.getOutputStream();
                out.write(("! U1 setvar \"device.languages\" \"" + language + "\"\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
                printer.setLanguage(language);
                DatabaseHelper.getInstance(AppApplication.getInstance()).InsertPrinter(printer);
                sent = true;
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "Language change failed: " + e.getMessage());
            } finally {
                close(socket);
            }
            notifyListener(listener, sent);
        });
    }

    private static PrinterItem selectPrinter(List<PrinterItem> printers) {
        if (printers == null || printers.isEmpty()) return null;
        String selected = AppApplication.getInstance().getString(Constants.SELECTED_PRINTER);
        PrinterItem latest = null;
        String latestSeen = "";
        for (PrinterItem printer : printers) {
            if (printer.getMacAddress() == null) continue;
            if (printer.getMacAddress().equalsIgnoreCase(selected)) return printer;
            // Last-seen times sort as text ("yyyy-MM-dd'T'HH:mm").
            String seen = printer.getLastSeen() == null ? "" : printer.getLastSeen();
            if (latest == null || seen.compareTo(latestSeen) > 0) {
                latest = printer;
                latestSeen = seen;
            }
        }
        return latest;
    }

    private static BluetoothSocket open(String macAddress) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(macAddress.toUpperCase(Locale.ROOT));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            adapter.cancelDiscovery();
        } catch (SecurityException ignored) {
        }
        try {
            socket.connect();
        } catch (IOException e) {
            close(socket);
            throw e;
        }
        return socket;
    }

    private static void close(BluetoothSocket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * An SGD getvar; the printer answers with the value in double quotes.
     */
    private static String getVariable(BluetoothSocket socket, String name) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(("! U1 getvar \"" + name + "\"\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();

        InputStream in = socket.getInputStream();
        StringBuilder reply = new StringBuilder();
        long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            if (in.available() > 0) {
                reply.append((char) in.read());
                int first = reply.indexOf("\"");
                if (first >= 0 && reply.indexOf("\"", first + 1) > first) {
                    return reply.substring(first + 1, reply.indexOf("\"", first + 1));
                }
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        throw new IOException("No reply for " + name);
    }

    /**
     * Only the screen that started the job hears of it, and only while its listener is current.
     */
    private static void notifyListener(OnPrinterSelectListener listener, boolean ok) {
        mainHandler.post(() -> {
            if (listener == null || listener != onPrinterSelectListener) return;
            if (ok) listener.onOKResponse();
            else listener.onConnectionFailed();
        });
    }

    private static String fieldOrigin(int x, int y, boolean rightJustified) {
        return ZPLCommand.FIELD_ORIGIN + x + "," + y + (rightJustified ? ",1" : "");
    }

    private static String textBox(int width, int height) {
        return ZPLCommand.TEXT_BOX_NORMAL + width + "," + height;
    }

    private static String fieldBlock(int width, int maxLines, String justification) {
        return ZPLCommand.FIELD_BOX + width + "," + maxLines + ",0," + justification;
    }

    private static String fieldData(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : (text == null ? "" : text).toCharArray()) {
            if (c == '^' || c == '~' || c == '_') {
                escaped.append(String.format(Locale.ROOT, "_%02X", (int) c));
            } else if (c == '\n' || c == '\r') {
                escaped.append(' ');
            } else {
                escaped.append(c);
            }
        }
        return "^FH" + ZPLCommand.FIELD_DATA + escaped + ZPLCommand.FIELD_SEPARATOR + ZPLCommand.NEW_LINE;
    }

    private static final Pattern FIELD_ORIGIN = Pattern.compile("\\^FO(\\d+),(\\d+)");
    private static final Pattern HEX_ESCAPE = Pattern.compile("_([0-9A-Fa-f]{2})");

    /**
     * The text of each field, one printed line per field row (fields sharing a y), left to right.
     */
    private static String toLinePrint(String zpl) {
        TreeMap<Integer, TreeMap<Integer, String>> rows = new TreeMap<>();
        for (String field : zpl.split("\\^FS")) {
            int data = field.indexOf(ZPLCommand.FIELD_DATA);
            Matcher origin = FIELD_ORIGIN.matcher(field);
            if (data < 0 || !origin.find()) continue;
            int x = Integer.parseInt(origin.group(1));
            int y = Integer.parseInt(origin.group(2));
            Matcher hex = HEX_ESCAPE.matcher(field.substring(data + ZPLCommand.FIELD_DATA.length()));
            StringBuffer text = new StringBuffer();
            while (hex.find()) {
                hex.appendReplacement(text, Matcher.quoteReplacement(
                        String.valueOf((char) Integer.parseInt(hex.group(1), 16))));
            }
            hex.appendTail(text);
            TreeMap<Integer, String> row = rows.get(y);
            if (row == null) {
                row = new TreeMap<>();
                rows.put(y, row);
            }
            row.merge(x, text.toString(), (a, b) -> a + " " + b);
        }
        StringBuilder lines = new StringBuilder();
        for (Map<Integer, String> row : rows.values()) {
            lines.append(TextUtils.join("  ", row.values())).append("\r\n");
        }
        return lines.append("\r\n\r\n").toString();
    }
}
