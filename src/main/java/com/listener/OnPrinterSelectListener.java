/*
 * Three no-argument callbacks: printer selected, OK response and failed connection.
 */
package com.listener;

public interface OnPrinterSelectListener {
    void onPrinterSelected();

    void onOKResponse();

    void onConnectionFailed();
}
