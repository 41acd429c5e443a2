/*
 * Names five interruption kinds, each carrying a fixed integer code from 0 to 4 that getValue
 * returns.
 */
package com.soltezo.item;

public enum InterruptedType {
    BREAK(0),
    REFUELLING(1),
    TRAFFIC(2),
    FAILURE(3),
    OTHER(4);

    private int value;

    InterruptedType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
