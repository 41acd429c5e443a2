/*
 * Groups the reader-related constants: an eight-value selection enum, short option codes, address
 * prefixes, full addresses, device names and four connection-state ints. None of it has behaviour,
 * so each value matters only as exact text or as a number.
 */
package com.sellebex;

public class ReaderConstants {

    /**
     * Each constant has no explicit code, so its ordinal is its position, from 0 for the first to
     * 7 for the last. Reordering the constants changes any value taken from ordinal().
     */
    public enum SelectAction {
        AssertSetANotDeassertSetB,
        AssertSetANotNothingNothing,
        NothingNothingNotDeassertSetB,
        ToggleToggleNotNothingNothing,
        DeassertSetBNotAssertSetA,
        DeassertSetBNotNothingNothing,
        NothingNothingNotAssertSetA,
        NothingNothingNotToggleToggle
    }

    public static final String SELECT_NOT_SELECTED = "nsl";
    public static final String SELECT_SELECTED = "sl";
    public static final String SELECT_ALL = "all";

    public static final String Q_ALG_DYNAMIC = "dyn";
    public static final String Q_ALG_FIX = "fix";

    public static final String TARGET_A = "a";
    public static final String TARGET_B = "b";
    public static final String SESSION_0 = "s0";
    public static final String SESSION_1 = "s1";
    public static final String SESSION_2 = "s2";
    public static final String SESSION_3 = "s3";

    /**
     * Each prefix is three lower-case hex octets separated by colons. Comparisons on String are
     * case-sensitive, so an upper-case address needs lower-casing before it is checked against
     * these.
     */
    public static final String TSL_MAC = "88:6b:0f";
    public static final String TSL_MAC_2 = "00:07:80";
    public static final String R6_MAC = "d2:7b:f2";
    public static final String ATID_MAC = "74:f0:7d";
    public static final String T30_MAC = "ac:23:3f";
    public static final String T30_MAC_2024 = "c3:00:00";
    public static final String SPIDER_MAC = "c0:84:7d";
    public static final String ORCA_MAC = "ac:83:f3";
    public static final String C72_MAC = "cc:00:00";
    public static final String C72_MAC_V2 = "cc:21:29";
    public static final String C72_MAC_V3 = "cc:21:b8";
    public static final String C72_MAC_V4 = "6c:15:24";
    public static final String C72_MAC_V5 = "cc:21:9b";

    /**
     * These two are full six-octet addresses, unlike the three-octet prefixes above.
     */
    public static final String FAKE_MAC = "26:26:26:26:26:26";
    public static final String DEFAULT_MAC = "02:00:00:00:00:00";
    public static final String EMPTY_MAC = "";
    public static final String ORCA_DEVICE_NAME = "common";
    public static final String C72_DEVICE_NAME = "c72";
    public static final String SPIDER_NAME = "rk3399pro";

    public static final String ZEBRA_NAME = "XX";
    /**
     * US50 is a prefix of US50 AIR, so a startsWith check on US_50_NAME also matches the longer
     * name; test US50_AIR_NAME first.
     */
    public static final String US50_AIR_NAME = "US50 AIR";
    public static final String US_50_NAME = "US50";


    /**
     * The states are consecutive ints from 0 to 3 in the order listed, so range checks such as
     * state >= STATE_CONNECTING rely on this numbering.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
}
