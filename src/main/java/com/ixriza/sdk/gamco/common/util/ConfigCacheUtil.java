/*
 * Stores long, int, boolean and String values in the private "Config" preferences file. Each key
 * is prefixed with "Version" plus the app's version name. As a result, values written under one
 * app version read back as 0, false or "" once the version name changes. Every call fetches the
 * file from Global's application context, and each write uses commit, which blocks until it is
 * saved.
 */
package com.ixriza.sdk.gamco.common.util;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.TelephoneUtil;

/**
 * config的缓存工具类，该类全局共享
 */
public class ConfigCacheUtil {
    private static final String CONFIG_SP_NAME = "Config";
    /**
     * This is computed once, when the class loads, so Global's application context must already be
     * set before any method here runs. For example, key "time" under version 2.1 is stored as
     * "Version2.1time".
     */
    private static final String COMMON_KEY = "Version" + TelephoneUtil.getVersionName(Global.getAppContext());

    /**
     * 保存更新时间配置
     *
     * @param updateTime 更新时间
     */
    public static void putLong(String key, long updateTime) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(CONFIG_SP_NAME, MODE_PRIVATE);
        // commit writes synchronously. Callers on the main thread wait for the disk write to
        // finish.
        sp.edit().putLong(COMMON_KEY + key, updateTime).commit();
    }

    public static long getLong(String key) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(CONFIG_SP_NAME, MODE_PRIVATE);
        // A missing key returns 0, so a stored 0 and an absent entry look the same to callers.
        return sp.getLong(COMMON_KEY + key, 0);
    }

    public static void putInt(String key, int frequency) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(CONFIG_SP_NAME, MODE_PRIVATE);
        sp.edit().putInt(COMMON_KEY + key, frequency).commit();
    }

    public static int getInt(String key) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(CONFIG_SP_NAME, MODE_PRIVATE);
        return sp.getInt(COMMON_KEY + key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(CONFIG_SP_NAME, MODE_PRIVATE);
        sp.edit().putBoolean(COMMON_KEY + key, value).commit();
    }


    public static boolean getBoolean(String key) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(CONFIG_SP_NAME, MODE_PRIVATE);
        return sp.getBoolean(COMMON_KEY + key, false);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(CONFIG_SP_NAME, MODE_PRIVATE);
        sp.edit().putString(COMMON_KEY + key, value).commit();
    }

    public static String getString(String key) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(CONFIG_SP_NAME, MODE_PRIVATE);
        // A missing key returns "" rather than null.
        return sp.getString(COMMON_KEY + key, "");
    }


}
