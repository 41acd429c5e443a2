/*
 * Callback base for reader events such as battery level, power, region, barcode and tag reads,
 * errors, state changes, trigger presses and antenna changes. Every method is an empty default, so
 * a subclass overrides only the events it needs; each call names the reader's MAC address first,
 * letting one listener serve several readers.
 */
package com.listener;

public abstract class OnReaderResponseListener {
    public void onBatteryLevelRead(String readerMacAddress, int percentage) {
    }

    public void onPowerRead(String readerMacAddress, int power) {
    }

    public void onPowerRead(String readerMacAddress, int[] power) {
    }

    public void onFrequencyRegionRead(String readerMacAddress, byte region) {
    }

    public void onBarcodeRead(String readerMacAddress, String barcodeData) {
    }

    public void onTagRead(String readerMacAddress, String epcCode, int rssi) {
    }

    public void onError(String readerMacAddress, String errorMessage) {
    }

    public void onStateChanged(String readerMacAddress, int state) {
    }

    public void onReadyForProperties(String readerMacAddress) {
    }

    public void onOKResponse(String readerMacAddress, String message) {
    }

    public void onLicenceError(String readerMacAddress) {
    }

    public void onRFIDTriggerButton(String readerMacAddress, boolean pushed) {
    }

    public void onAntennaAction(String readerMacAddress, boolean isAdded, byte antennaPort) {
    }
}
