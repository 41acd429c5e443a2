/*
 * Callbacks keyed by position for connect, disconnect and auto-connect toggling.
 */
package com.listener;

public interface OnReaderItemClickListener {
    void onConnectClicked(int position);

    void onDisconnectClicked(int position);

    void onAutoConnectClicked(int position, boolean isAutoConnected);
}
