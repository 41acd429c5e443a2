/*
 * Stores a reader's connection state and reading settings: sound and vibration feedback, power,
 * loop delay, eight antenna on/off flags, an eight-entry antenna power array, query parameters and
 * a select-action choice. Every constructor fills the same defaults and differs only in name, MAC
 * address and connection status, so a changed default must be edited in all three. The item is
 * Serializable and is identified by its MAC address, compared without regard to letter case.
 */
package com.belvotia;

import com.sellebex.ReaderConstants;

import java.io.Serializable;

public class ReaderItem extends HardwareItem implements Serializable {
    /**
     * Stays at the int default 0 when built with the MAC-address constructor; the no-arg
     * constructor sets 1 and the three-argument one takes the caller's value.
     */
    private int connectionStatus;
    private boolean isAutoConnected, sound, vibration;
    private int power, qValue, selectActions;
    private long loopDelay;
    /**
     * Only antenna0 is on by default; the flags are reached by number through setAntenna and
     * getAntenna.
     */
    private boolean antenna0, antenna1, antenna2, antenna3, antenna4, antenna5, antenna6, antenna7;
    /**
     * Holds eight entries, the same count as the antenna flags, each defaulting to 33.
     */
    private int[] antennaPower;
    private String querySelection, querySession, queryTarget, qAlgorithm;

    /**
     * Leaves the MAC address unset and is the only constructor that sets connectionStatus to the
     * fixed value 1.
     */
    public ReaderItem() {
        setName("");
        connectionStatus = 1;
        isAutoConnected = false;
        sound = true;
        vibration = true;
        power = 29;
        loopDelay = 2000;
        antennaPower = new int[]{33, 33, 33, 33, 33, 33, 33, 33};
        antenna0 = true;
        antenna1 = false;
        antenna2 = false;
        antenna3 = false;
        antenna4 = false;
        antenna5 = false;
        antenna6 = false;
        antenna7 = false;
        querySelection = "all";
        querySession = "s1";
        queryTarget = "a";
        qAlgorithm = "dyn";
        qValue = 4;
        // Stores the enum ordinal, so the number depends on declaration order in SelectAction;
        // reordering that enum changes what already stored or serialized values mean.
        selectActions = ReaderConstants.SelectAction.AssertSetANotDeassertSetB.ordinal();
    }

    /**
     * Unlike the no-arg constructor, leaves connectionStatus at the int default 0.
     */
    public ReaderItem(String macAddress) {
        setName("");
        setMacAddress(macAddress);
        sound = true;
        vibration = true;
        power = 29;
        loopDelay = 2000;
        antennaPower = new int[]{33, 33, 33, 33, 33, 33, 33, 33};
        antenna0 = true;
        antenna1 = false;
        antenna2 = false;
        antenna3 = false;
        antenna4 = false;
        antenna5 = false;
        antenna6 = false;
        antenna7 = false;
        querySelection = "all";
        querySession = "s1";
        queryTarget = "a";
        qAlgorithm = "dyn";
        qValue = 4;
        selectActions = ReaderConstants.SelectAction.AssertSetANotDeassertSetB.ordinal();
    }

    /**
     * The only constructor that takes both the name and the connection status from the caller.
     */
    public ReaderItem(String name, String macAddress, int connectionStatus) {
        setName(name);
        setMacAddress(macAddress);
        sound = true;
        vibration = true;
        this.connectionStatus = connectionStatus;
        power = 29;
        loopDelay = 2000;
        antennaPower = new int[]{33, 33, 33, 33, 33, 33, 33, 33};
        antenna0 = true;
        antenna1 = false;
        antenna2 = false;
        antenna3 = false;
        antenna4 = false;
        antenna5 = false;
        antenna6 = false;
        antenna7 = false;
        querySelection = "all";
        querySession = "s1";
        queryTarget = "a";
        qAlgorithm = "dyn";
        qValue = 4;
        selectActions = ReaderConstants.SelectAction.AssertSetANotDeassertSetB.ordinal();
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public boolean isAutoConnected() {
        return isAutoConnected;
    }

    public void setAutoConnected(boolean autoConnected) {
        isAutoConnected = autoConnected;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public long getLoopDelay() {
        return loopDelay;
    }

    public void setLoopDelay(long loopDelay) {
        this.loopDelay = loopDelay;
    }

    /**
     * Returns the stored array itself, so writing into it changes this reader's settings directly;
     * setAntennaPower likewise keeps the caller's array.
     */
    public int[] getAntennaPower() {
        return antennaPower;
    }

    public void setAntennaPower(int[] antennaPower) {
        this.antennaPower = antennaPower;
    }

    /**
     * Numbers outside 0 to 7 match no case and are ignored without error, so setAntenna(8, true)
     * changes nothing.
     */
    public void setAntenna(int antennaNumber, boolean antennaOn) {
        switch (antennaNumber) {
            case 0:
                antenna0 = antennaOn;
                break;
            case 1:
                antenna1 = antennaOn;
                break;
            case 2:
                antenna2 = antennaOn;
                break;
            case 3:
                antenna3 = antennaOn;
                break;
            case 4:
                antenna4 = antennaOn;
                break;
            case 5:
                antenna5 = antennaOn;
                break;
            case 6:
                antenna6 = antennaOn;
                break;
            case 7:
                antenna7 = antennaOn;
                break;
        }
    }

    /**
     * Any number outside 0 to 7 returns false, the same answer as a switched-off antenna.
     */
    public boolean getAntenna(int antennaNumber) {
        switch (antennaNumber) {
            case 0:
                return antenna0;
            case 1:
                return antenna1;
            case 2:
                return antenna2;
            case 3:
                return antenna3;
            case 4:
                return antenna4;
            case 5:
                return antenna5;
            case 6:
                return antenna6;
            case 7:
                return antenna7;
        }
        return false;
    }

    public String getQuerySession() {
        return querySession;
    }

    public void setQuerySession(String querySession) {
        this.querySession = querySession;
    }

    public String getQuerySelection() {
        return querySelection;
    }

    public void setQuerySelection(String querySelection) {
        this.querySelection = querySelection;
    }

    public String getQueryTarget() {
        return queryTarget;
    }

    public void setQueryTarget(String queryTarget) {
        this.queryTarget = queryTarget;
    }

    public String getQAlgorithm() {
        return qAlgorithm;
    }

    public void setQAlgorithm(String qAlgorithm) {
        this.qAlgorithm = qAlgorithm;
    }

    public int getQValue() {
        return qValue;
    }

    public void setQValue(int qValue) {
        this.qValue = qValue;
    }

    public int getSelectActions() {
        return selectActions;
    }

    public void setSelectActions(int selectActions) {
        this.selectActions = selectActions;
    }

    /**
     * Compares only MAC addresses, ignoring case, so two readers with different settings are equal
     * when their addresses differ only in letter case.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ReaderItem) {
            return getMacAddress().equalsIgnoreCase(((ReaderItem) obj).getMacAddress());
        }
        return false;
    }
}
