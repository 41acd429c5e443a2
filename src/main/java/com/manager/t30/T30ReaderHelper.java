/*
 * Keeps a single Reader for one antenna channel and routes the interface board's custom replies
 * back to whoever asked. Each request method first stores its callbacks in fields and then sends a
 * custom request. processUndefinedResult later picks the stored callback by the reply's command
 * code, so a second request sent before the first reply replaces the earlier callbacks. Barcode
 * bytes build up in a shared buffer across replies until a terminator arrives. Exceptions thrown
 * by callbacks are caught and printed, so one failing consumer does not stop dispatch.
 */
package com.manager.t30;

import com.payne.reader.Reader;
import com.payne.reader.base.Consumer;
import com.payne.reader.bean.config.AntennaCount;
import com.payne.reader.bean.receive.Failure;
import com.payne.reader.bean.receive.ReceiveData;
import com.payne.reader.bean.receive.Success;
import com.payne.reader.process.ReaderImpl;

import java.io.ByteArrayOutputStream;

/**
 * Holds the one Reader of the T30 handheld and talks to its interface board (battery voltage,
 * module power, barcode head and trigger key). Those commands are custom requests; their replies
 * reach the Reader as undefined results and are dispatched here by command code. Only the latest
 * callback per command is kept.
 */
public class T30ReaderHelper {
    private static final byte WAKE_UP = (byte) 0x00;
    private static final byte GET_BATTERY_VOLTAGE = (byte) 0xF7;
    private static final byte OPEN_CLOSE_MODULE = (byte) 0xF9;
    private static final byte BARCODE_RECEIVE = (byte) 0xFA;
    private static final byte TRIGGER_KEY = (byte) 0xFC;
    private static final byte RESULT_SUCCESS = (byte) 0x10;

    /**
     * Created when the class loads, so the Reader exists and its undefined-result callback is
     * registered before any caller can reach it.
     */
    private static final T30ReaderHelper defaultHelper = new T30ReaderHelper();

    private final Reader reader;
    /**
     * Holds partial barcode packets between replies and is reset only once a terminator byte ends
     * a scan.
     */
    private final ByteArrayOutputStream barcodeBuffer = new ByteArrayOutputStream();
    private Consumer<DevicePower> devicePowerSuccess;
    private Consumer<Failure> devicePowerFailure;
    private Consumer<Success> moduleSuccess;
    private Consumer<Failure> moduleFailure;
    private Consumer<BarcodeData> barcodeResultCallback;
    private Consumer<TriggerKey> triggerKeyCallback;

    private T30ReaderHelper() {
        reader = ReaderImpl.create(AntennaCount.SINGLE_CHANNEL);
        // The constructor is the only place this is set, so every undefined reply goes through
        // processUndefinedResult.
        reader.setUndefinedResultCallback(this::processUndefinedResult);
    }

    public static T30ReaderHelper getDefaultHelper() {
        return defaultHelper;
    }

    public static Reader getReader() {
        return defaultHelper.reader;
    }

    /**
     * The reply is the battery voltage in millivolts, big-endian.
     */
    public void getDevicePower(Consumer<DevicePower> onSuccess, Consumer<Failure> onError) {
        // The callbacks are stored before the request goes out, so a reply that comes back quickly
        // still finds them.
        devicePowerSuccess = onSuccess;
        devicePowerFailure = onError;
        reader.sendCustomRequest(GET_BATTERY_VOLTAGE, new byte[0]);
    }

    /**
     * Module 1 is the UHF module, module 2 the barcode module.
     */
    public void openCloseModule(byte moduleType, boolean enable, boolean autoSleep,
                                Consumer<Success> onSuccess, Consumer<Failure> onError) {
        moduleSuccess = onSuccess;
        moduleFailure = onError;
        reader.sendCustomRequest(OPEN_CLOSE_MODULE,
                new byte[]{moduleType, (byte) (enable ? 1 : 0), (byte) (autoSleep ? 1 : 0)});
    }

    public void setBarcodeResultCallback(Consumer<BarcodeData> onResult) {
        barcodeResultCallback = onResult;
    }

    public void setTriggerKeyCallback(Consumer<TriggerKey> onResult) {
        triggerKeyCallback = onResult;
    }

    /**
     * The board wakes on any frame; no reply is expected.
     */
    public void wakeupInterfaceBoard() {
        reader.sendCustomRequest(WAKE_UP, new byte[12]);
    }

    private void processUndefinedResult(ReceiveData receive) {
        byte[] data = receive.getData();
        switch (receive.getCmd()) {
            case GET_BATTERY_VOLTAGE:
                if (data.length > 0) {
                    int voltage = 0;
                    for (byte b : data) {
                        // Bytes are folded big-endian: data {0x0F, 0xA0} gives (0x0F << 8) | 0xA0
                        // = 4000. The & 0xFF keeps bytes above 0x7F from sign-extending, and more
                        // than four bytes would shift the first ones out of the int.
                        voltage = (voltage << 8) | (b & 0xFF);
                    }
                    deliver(devicePowerSuccess, new DevicePower(voltage));
                } else {
                    // An empty reply is reported as a failure with error code 0.
                    deliver(devicePowerFailure, failure((byte) 0));
                }
                break;
            case OPEN_CLOSE_MODULE:
                // Data is the module type and a status byte.
                if (data.length == 2 && data[1] == RESULT_SUCCESS) {
                    deliver(moduleSuccess, new Success());
                } else {
                    // A reply of any other length is reported with code 0; a two-byte reply passes
                    // its status byte on as the error code.
                    deliver(moduleFailure, failure(data.length == 2 ? data[1] : 0));
                }
                break;
            case BARCODE_RECEIVE:
                processBarcode(data);
                break;
            case TRIGGER_KEY:
                // 0 means pressed.
                if (data.length == 1) {
                    deliver(triggerKeyCallback, new TriggerKey((data[0] & 0xFF) == 0));
                }
                break;
        }
    }

    /**
     * A scan may come in several packets. It ends with ETX (its text then starts after STX) or
     * with CR.
     */
    private void processBarcode(byte[] data) {
        if (data.length == 0) return;
        // Packets are appended in arrival order, so a scan split across replies is joined before
        // the terminator check.
        barcodeBuffer.write(data, 0, data.length);
        byte[] all = barcodeBuffer.toByteArray();
        byte last = all[all.length - 1];
        if (last != 0x03 && last != 0x0D) return;
        // The buffer is cleared before decoding, so the next packet starts a new scan even when
        // this one yields no text.
        barcodeBuffer.reset();

        // A CR-ended scan, or an ETX-ended one with no STX, takes its text from byte 0.
        int start = 0;
        if (last == 0x03) {
            for (int i = 0; i < all.length; i++) {
                if (all[i] == 0x02) {
                    start = i + 1;
                    break;
                }
            }
        }
        // The terminator is left out: bytes 02 'A' 'B' 03 give start 1 and length 4 - 1 - 1 = 2,
        // which is "AB".
        int length = all.length - start - 1;
        // A lone terminator, or STX directly before ETX, gives length 0 or less and delivers
        // nothing.
        if (length > 0) {
            // The bytes are decoded with the platform default charset.
            deliver(barcodeResultCallback, new BarcodeData(new String(all, start, length)));
        }
    }

    private static Failure failure(byte errorCode) {
        Failure failure = new Failure();
        failure.setErrorCode(errorCode);
        return failure;
    }

    private static <T> void deliver(Consumer<T> consumer, T value) {
        // Skips a reply when no callback was ever set for that command.
        if (consumer == null) return;
        try {
            consumer.accept(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class DevicePower {
        private final int devicePower;

        DevicePower(int devicePower) {
            this.devicePower = devicePower;
        }

        public int getDevicePower() {
            return devicePower;
        }
    }

    public static class BarcodeData {
        private final String barcodeData;

        BarcodeData(String barcodeData) {
            this.barcodeData = barcodeData;
        }

        public String getBarcodeData() {
            return barcodeData;
        }
    }

    public static class TriggerKey {
        private final boolean enable;

        TriggerKey(boolean enable) {
            this.enable = enable;
        }

        public boolean isEnable() {
            return enable;
        }
    }
}
