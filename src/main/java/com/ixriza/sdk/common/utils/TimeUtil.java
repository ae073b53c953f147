/*
 * Integer division drops the fraction: 1999 ms after the epoch gives "1".
 */
package com.ixriza.sdk.common.utils;

public class TimeUtil {

    /**
     * Seconds since the epoch, as the server's timestamps are.
     */
    public static String getCurrentTimeBySecond() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
