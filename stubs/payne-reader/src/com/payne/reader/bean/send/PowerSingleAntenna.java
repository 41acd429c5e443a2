/*
 * Stand-in for the payne UHF reader SDK (com.payne.reader), a device SDK that no registry serves.
 * Only the members this project calls are declared. No device answers: connect() returns false and
 * no command ever calls its callbacks.
 */
package com.payne.reader.bean.send;

public class PowerSingleAntenna {

    private PowerSingleAntenna() {
    }

    public static class Builder {
        public Builder power(byte power) {
            return this;
        }

        public PowerSingleAntenna build() {
            return new PowerSingleAntenna();
        }
    }
}
