package orca50module;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in (not the device's code) for the US50/Orca50's built-in UHF module behind its serial
 * port. It reads the frames that the app builds (head 0xA0, length of what follows, address,
 * command, data, and a checksum byte that makes the frame's bytes sum to 0 mod 256) and answers
 * the commands that the app's Orca50 manager sends, in the same frame form, from what it holds:
 * work antenna, output power, temperature, frequency region, its own reader identifier. It runs
 * an inventory only once it has received the A1 command, which the app sends when the identifier
 * passes its licence check; before that an inventory gets a failure status.
 */
public final class UhfModule extends SerialDevice {
    private static final byte HEAD = (byte) 0xA0;
    private static final byte ADDRESS = 0x01;
    private static final byte SUCCESS = 0x10;
    private static final byte FAILURE = 0x11;
    private static final byte USER_REGION = 0x04;
    private static final byte[] IDENTIFIER = "STAND-IN-001".getBytes(StandardCharsets.US_ASCII);
    /** Every tag in the field answers at this signal strength. */
    private static final byte RSSI = 0x50;

    private byte[] pending = new byte[0];
    private byte antenna;
    private byte outputPower = 30;
    private int temperature = 35;
    private byte region = 0x01;
    private byte regionStart = 0x07;
    private byte regionEnd = 0x3B;
    private byte interval;
    private byte channels;
    private int userStart;
    private boolean initialized;
    private final List<String> tags = new ArrayList<>();

    /** The module's temperature in °C, as its sensor would read it. */
    public synchronized void setTemperature(int celsius) {
        temperature = celsius;
    }

    /** The tags in the module's field (EPCs of 12 bytes in hex), which an inventory reports. */
    public synchronized void putTags(String... epcs) {
        tags.clear();
        tags.addAll(Arrays.asList(epcs));
    }

    @Override
    protected void take(byte[] data, int length) {
        byte[] bytes = Arrays.copyOf(pending, pending.length + length);
        System.arraycopy(data, 0, bytes, pending.length, length);
        int at = 0;
        while (true) {
            while (at < bytes.length && bytes[at] != HEAD) at++;
            if (bytes.length - at < 2) break;
            int size = (bytes[at + 1] & 0xFF) + 2;
            if (size < 5) {
                at++;
                continue;
            }
            if (bytes.length - at < size) break;
            byte[] frame = Arrays.copyOfRange(bytes, at, at + size);
            at += size;
            int sum = 0;
            for (byte b : frame) sum += b;
            if ((sum & 0xFF) == 0) handle(frame[3], Arrays.copyOfRange(frame, 4, size - 1));
        }
        pending = Arrays.copyOfRange(bytes, Math.min(at, bytes.length), bytes.length);
    }

    private void handle(byte command, byte[] data) {
        switch (command & 0xFF) {
            case 0x70: // reset: the module restarts and answers nothing
                initialized = false;
                break;
            case 0xA1:
                initialized = true;
                answer(command, SUCCESS);
                break;
            case 0x68:
                answer(command, IDENTIFIER);
                break;
            case 0x74:
                antenna = data[0];
                answer(command, SUCCESS);
                break;
            case 0x75:
                answer(command, antenna);
                break;
            case 0x76:
                outputPower = data[0];
                answer(command, SUCCESS);
                break;
            case 0x97:
                answer(command, outputPower);
                break;
            case 0x7B: // sign (1 = above zero), then the degrees as a signed byte
                answer(command, (byte) (temperature < 0 ? 0 : 1), (byte) temperature);
                break;
            case 0x78:
                if (data[0] == USER_REGION && data.length >= 6) {
                    interval = data[1];
                    channels = data[2];
                    userStart = (data[3] & 0xFF) << 16 | (data[4] & 0xFF) << 8 | (data[5] & 0xFF);
                } else {
                    regionStart = data[1];
                    regionEnd = data[2];
                }
                region = data[0];
                answer(command, SUCCESS);
                break;
            case 0x79:
                if (region == USER_REGION) {
                    answer(command, region, interval, channels, (byte) (userStart >> 16), (byte) (userStart >> 8), (byte) userStart);
                } else {
                    answer(command, region, regionStart, regionEnd);
                }
                break;
            case 0x80: // session inventory
            case 0x89: // real-time inventory
                if (!initialized) {
                    answer(command, FAILURE);
                    break;
                }
                for (String epc : tags) answer(command, tagRecord(epc));
                answer(command, SUCCESS);
                break;
            case 0x28:
                answer(command, SUCCESS);
                break;
            default:
                break;
        }
    }

    /** Antenna, protocol control word (the EPC's length in words), EPC, signal strength. */
    private byte[] tagRecord(String epc) {
        int length = epc.length() / 2;
        byte[] record = new byte[length + 4];
        record[0] = antenna;
        int pc = (length / 2) << 11;
        record[1] = (byte) (pc >> 8);
        record[2] = (byte) pc;
        for (int i = 0; i < length; i++) record[3 + i] = (byte) Integer.parseInt(epc.substring(2 * i, 2 * i + 2), 16);
        record[length + 3] = RSSI;
        return record;
    }

    private void answer(byte command, byte... payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = HEAD;
        frame[1] = (byte) (payload.length + 3);
        frame[2] = ADDRESS;
        frame[3] = command;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i];
        frame[frame.length - 1] = (byte) -sum;
        send(frame);
    }
}
