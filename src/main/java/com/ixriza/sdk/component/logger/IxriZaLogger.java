/*
 * Formats the module, event, parameters and errors into one line and writes it through
 * component.util's LogUtil, not base.utils's.
 */
package com.ixriza.sdk.component.logger;

import android.util.Log;

import com.ixriza.sdk.component.util.LogUtil;

import java.util.Map;

/**
 * The SDK's event log: each record names its module and event, with its parameters, and goes to
 * the SDK's log.
 */
public class IxriZaLogger {

    private static final String TAG = "IxriZaLogger";

    public static void logInfo(String module, String event, Map<?, ?> params) {
        // params is printed by its toString; a null map prints as "null".
        LogUtil.i(TAG, "[" + module + "] " + event + " " + params);
    }

    /**
     * extra holds further fields of the record.
     */
    public static void logInfo(String module, String event, Map<?, ?> params, Map<String, String> extra) {
        // extra must not be null; an empty one adds nothing to the line.
        LogUtil.i(TAG, "[" + module + "] " + event + " " + params + (extra.isEmpty() ? "" : " " + extra));
    }

    public static void logError(String module, Throwable error) {
        // getStackTraceString gives the full trace with its causes, and an empty string for
        // UnknownHostException.
        LogUtil.e(TAG, "[" + module + "] " + Log.getStackTraceString(error));
    }

    public static void logError(String module, Throwable error, Map<?, ?> params) {
        LogUtil.e(TAG, "[" + module + "] " + params + " " + Log.getStackTraceString(error));
    }
}
