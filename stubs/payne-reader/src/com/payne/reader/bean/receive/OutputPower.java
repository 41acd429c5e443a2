/*
 * Stand-in for the payne UHF reader SDK (com.payne.reader), a device SDK that no registry serves.
 * Only the members this project calls are declared. No device answers: connect() returns false and
 * no command ever calls its callbacks.
 */
package com.payne.reader.bean.receive;

public class OutputPower {
    public byte[] getOutputPower() {
        return new byte[1];
    }
}
