/*
 * Stand-in for the payne UHF reader SDK (com.payne.reader), a device SDK that no registry serves.
 * Only the members this project calls are declared. No device answers: connect() returns false and
 * no command ever calls its callbacks.
 */
package com.payne.reader.communication;

import com.payne.reader.base.Consumer;

public interface ConnectHandle {
    boolean onConnect();

    boolean isConnected();

    void onSend(byte[] data);

    void onReceive(Consumer<byte[]> consumer);

    void onDisconnect();
}
