package com.support;

import com.lormelor.rftt.serial.SerialPort;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import orca50module.BarcodeEngine;
import orca50module.SerialDevice;
import orca50module.UhfModule;

/**
 * The US50/Orca50's serial ports, which the app's SerialPort reaches through the device's native
 * library ("serialport"); Robolectric has neither. This shadow takes the native methods' place:
 * opening the UHF module's or the barcode engine's device path connects the port to the stand-ins
 * of stubs/orca50-module, rfidPower and setBarcodePower switch them on and off, and reads and
 * writes go to the device that the port's fd names. robolectric.properties applies it to every
 * test, with com.lormelor.rftt.serial instrumented for it; the test host gives each run of the app
 * a new device.
 */
@Implements(SerialPort.class)
public class SerialPortStandIn {
    private static final AtomicInteger lastFd = new AtomicInteger(2);
    private static final Map<Integer, SerialDevice> ports = new ConcurrentHashMap<>();
    private static volatile UhfModule module;
    private static volatile BarcodeEngine barcodeEngine;

    /** A device as it is switched on: both parts unpowered, no port open. */
    public static void newDevice() {
        ports.clear();
        module = new UhfModule();
        barcodeEngine = new BarcodeEngine();
    }

    public static UhfModule module() {
        return module;
    }

    @Implementation
    protected int nativeOpen(String path, int baudRate, int dataBits, int stopBits, int parity, int flowControl) {
        SerialDevice device = path.equals("/dev/ttyS4") || path.equals("/dev/ttyAS3") ? module
                : path.equals("/dev/ttyS1") || path.equals("/dev/ttyAS6") ? barcodeEngine : null;
        if (device == null) return -1;
        int fd = lastFd.incrementAndGet();
        ports.put(fd, device);
        return fd;
    }

    @Implementation
    protected int nativeWrite(int fd, byte[] data, int length) {
        SerialDevice device = ports.get(fd);
        return device == null ? -1 : device.write(data, length);
    }

    @Implementation
    protected int nativeRead(int fd, byte[] buffer, int length) {
        SerialDevice device = ports.get(fd);
        return device == null ? -1 : device.read(buffer, length);
    }

    @Implementation
    protected int nativeAvailable(int fd) {
        SerialDevice device = ports.get(fd);
        return device == null ? -1 : device.available();
    }

    @Implementation
    protected void nativeClose(int fd) {
        ports.remove(fd);
    }

    @Implementation
    protected int rfidPower(int value) {
        module.setPower(value != 0);
        return 0;
    }

    @Implementation
    protected int setBarcodePower(boolean on) {
        barcodeEngine.setPower(on);
        return 0;
    }
}
