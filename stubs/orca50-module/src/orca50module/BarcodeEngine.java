package orca50module;

/**
 * Stand-in (not the device's code) for the US50/Orca50's barcode engine: it is powered on and off
 * with the barcode mode and takes the trigger commands, but no code is ever in front of it, so it
 * answers nothing.
 */
public final class BarcodeEngine extends SerialDevice {
    @Override
    protected void take(byte[] data, int length) {
    }
}
