/*
 * Static helpers, each returning one device or app fact as a String, so callers can put it
 * straight into a report. The helpers that take a Context read from it, and the rest read
 * process-wide values from Build, Locale, TimeZone or the file system. Several pass straight
 * through to TelephoneUtil.
 */
package com.ixriza.sdk.support.analysis.event;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixriza.sdk.base.utils.TelephoneUtil;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app and device facts of the activation and event reports, each as text.
 */
public class ActivationInfoUtil {

    /**
     * The paths are checked in this order, and the first one that exists is enough.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    public static String getBundleID(Context context) {
        // Returns the given context's package name, e.g. "com.example.game".
        return context.getPackageName();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidID(Context context) {
        return TelephoneUtil.getAndroidId(context);
    }

    public static String getImei(Context context) {
        return TelephoneUtil.getIMEI(context);
    }

    /**
     * "1" when the device is rooted (an su binary is there), else "0".
     */
    public static String isJailbreak() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }

    public static String getMACAddress(Context context) {
        return TelephoneUtil.getMacAddress(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getScreenWidth(Context context) {
        // Pixel counts from the current display metrics, as decimal text such as "1080".
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    public static String getScreenHeight(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetworkType(Context context) {
        return TelephoneUtil.getNetStatus(context);
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" when the system gives no telephony service, so this branch never returns
        // null.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * The device's language, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSimSerialNumber() {
        return TelephoneUtil.getSimSerialNumber();
    }

    public static String getTimeZone() {
        // Returns a zone id such as "UTC", not an offset.
        return TimeZone.getDefault().getID();
    }
}
