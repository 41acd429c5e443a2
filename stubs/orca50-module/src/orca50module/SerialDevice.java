package orca50module;

import java.util.ArrayDeque;

/**
 * Stand-in (not the device's code): one serial device of the US50/Orca50 handheld, as its port
 * sees it. It takes the bytes written to the port while it is powered and keeps what it answers
 * until the port reads it. Its subclasses are the UHF module and the barcode engine.
 */
public abstract class SerialDevice {
    private final ArrayDeque<Byte> output = new ArrayDeque<>();
    private boolean powered;

    /** The device's power line: a device without power takes nothing in. */
    public synchronized void setPower(boolean on) {
        powered = on;
    }

    public synchronized int write(byte[] data, int length) {
        if (powered) take(data, length);
        return length;
    }

    public synchronized int available() {
        return output.size();
    }

    public synchronized int read(byte[] buffer, int length) {
        int n = 0;
        while (n < length && !output.isEmpty()) buffer[n++] = output.poll();
        return n;
    }

    /** Queues bytes for the port to read. */
    protected void send(byte[] bytes) {
        for (byte b : bytes) output.add(b);
    }

    /** Handles bytes written to the port while powered. */
    protected abstract void take(byte[] data, int length);
}
