/*
 * Stand-in for the payne UHF reader SDK (com.payne.reader), a device SDK that no registry serves.
 * Only the members this project calls are declared. No device answers: connect() returns false and
 * no command ever calls its callbacks.
 */
package com.payne.reader;

import com.payne.reader.base.Consumer;
import com.payne.reader.bean.config.Beeper;
import com.payne.reader.bean.receive.Failure;
import com.payne.reader.bean.receive.OutputPower;
import com.payne.reader.bean.receive.ReaderIdentifier;
import com.payne.reader.bean.receive.ReceiveData;
import com.payne.reader.bean.receive.Success;
import com.payne.reader.bean.send.InventoryConfig;
import com.payne.reader.bean.send.OutputPowerConfig;
import com.payne.reader.communication.ConnectHandle;

public interface Reader {
    boolean connect(ConnectHandle handle);

    void disconnect();

    void setCmdTimeout(long timeoutMillis);

    void setBeeperMode(Beeper beeper, Consumer<Success> onSuccess, Consumer<Failure> onError);

    void setOutputPower(OutputPowerConfig config, Consumer<Success> onSuccess, Consumer<Failure> onError);

    void getOutputPower(Consumer<OutputPower> onSuccess, Consumer<Failure> onError);

    void getReaderIdentifier(Consumer<ReaderIdentifier> onSuccess, Consumer<Failure> onError);

    void setInventoryConfig(InventoryConfig config);

    void startInventory(boolean loop);

    void stopInventory();

    void setUndefinedResultCallback(Consumer<ReceiveData> onResult);

    void sendCustomRequest(byte cmd, byte[] data);
}
