package com.ixriza.sdk.component.util;

import com.ixriza.sdk.base.Global;

/**
 * The SDK's log (base.utils.LogUtil), with the short forms that log under the SDK's own tag.
 */
public class LogUtil extends com.ixriza.sdk.base.utils.LogUtil {

    public static void d(String msg) {
        d(Global.LOG, msg);
    }

    public static void i(String msg) {
        i(Global.LOG, msg);
    }

    public static void e(String msg) {
        e(Global.LOG, msg);
    }
}
