/*
 * Stores and reads one app version string in a private SharedPreferences file, reached through the
 * global application context.
 */
package com.ixriza.sdk.support.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixriza.sdk.base.Global;

public class AppVersionUtil {
    private static final String KEY_APP_VERSION = "AppVersion";
    private static final String PREFERENCES_NAME = "ixriza_supportconstants";

    public static void updateAppVersion(String appVersion) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_APP_VERSION, appVersion);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later getAppVersion already sees the new value.
        editor.apply();
    }

    public static String getAppVersion() {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns an empty string if no version has been stored yet.
        return sp.getString(KEY_APP_VERSION, "");
    }

}
