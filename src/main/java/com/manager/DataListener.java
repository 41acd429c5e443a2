/*
 * Single-method callback through which SimulatorConnectionManager receives each incoming string.
 */
package com.manager;

interface DataListener {
    void onDataReceived(String barcode);
}
