/*
 * Stand-in for the payne UHF reader SDK (com.payne.reader), a device SDK that no registry serves.
 * Only the members this project calls are declared. No device answers: connect() returns false and
 * no command ever calls its callbacks.
 */
package com.payne.reader.bean.send;

public class OutputPowerConfig {

    private OutputPowerConfig() {
    }

    public static OutputPowerConfig outputPower(PowerSingleAntenna power) {
        return new OutputPowerConfig();
    }
}
