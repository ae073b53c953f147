/*
 * Schema strings for the device table, which has one text column besides the row id.
 */
package com.ixriza.sdk.common.dao;

import android.provider.BaseColumns;

/**
 * The device table: the device id kept beside the one in SharedPreferences.
 */
public class DeviceDBStaticValues {

    public static final String TABLE_NAME = "ixriza_device";
    public static final String TAG = "DeviceDB";

    /**
     * deviceid has no UNIQUE constraint, so the same id can be stored in several rows.
     */
    public static final String dbSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, deviceid TEXT)";

    public static final String dbUpdateVerSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
