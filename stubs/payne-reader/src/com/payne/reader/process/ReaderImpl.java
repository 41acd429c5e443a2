/*
 * Stand-in for the payne UHF reader SDK (com.payne.reader), a device SDK that no registry serves.
 * Only the members this project calls are declared. No device answers: connect() returns false and
 * no command ever calls its callbacks.
 */
package com.payne.reader.process;

import com.payne.reader.Reader;
import com.payne.reader.base.Consumer;
import com.payne.reader.bean.config.AntennaCount;
import com.payne.reader.bean.config.Beeper;
import com.payne.reader.bean.receive.Failure;
import com.payne.reader.bean.receive.OutputPower;
import com.payne.reader.bean.receive.ReaderIdentifier;
import com.payne.reader.bean.receive.ReceiveData;
import com.payne.reader.bean.receive.Success;
import com.payne.reader.bean.send.InventoryConfig;
import com.payne.reader.bean.send.OutputPowerConfig;
import com.payne.reader.communication.ConnectHandle;

/**
 * Every member here is an empty body: create ignores the antenna count, connect always gives
 * false, and the config, inventory and custom-request calls keep nothing of what is passed in.
 */
public class ReaderImpl implements Reader {

    private ReaderImpl() {
    }

    public static Reader create(AntennaCount antennaCount) {
        return new ReaderImpl();
    }

    @Override
    public boolean connect(ConnectHandle handle) {
        return false;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void setCmdTimeout(long timeoutMillis) {
    }

    @Override
    public void setBeeperMode(Beeper beeper, Consumer<Success> onSuccess, Consumer<Failure> onError) {
    }

    @Override
    public void setOutputPower(OutputPowerConfig config, Consumer<Success> onSuccess, Consumer<Failure> onError) {
    }

    @Override
    public void getOutputPower(Consumer<OutputPower> onSuccess, Consumer<Failure> onError) {
    }

    @Override
    public void getReaderIdentifier(Consumer<ReaderIdentifier> onSuccess, Consumer<Failure> onError) {
    }

    @Override
    public void setInventoryConfig(InventoryConfig config) {
    }

    @Override
    public void startInventory(boolean loop) {
    }

    @Override
    public void stopInventory() {
    }

    @Override
    public void setUndefinedResultCallback(Consumer<ReceiveData> onResult) {
    }

    @Override
    public void sendCustomRequest(byte cmd, byte[] data) {
    }
}
