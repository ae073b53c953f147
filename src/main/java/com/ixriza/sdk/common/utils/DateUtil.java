/*
 * Formats second-based timestamps in the device's default time zone.
 */
package com.ixriza.sdk.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's times (seconds since the epoch) for display.
 */
public class DateUtil {

    public static String getOMTFormatTime(long seconds) {
        // The multiplication is done in long, so large second values don't overflow. A new
        // formatter is made on each call because SimpleDateFormat is not thread-safe, and ENGLISH
        // keeps the digits Western.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(seconds * 1000));
    }

    public static String getEventPostFormatTime(long seconds) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date(seconds * 1000));
    }
}
