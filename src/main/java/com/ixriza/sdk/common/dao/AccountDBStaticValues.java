/*
 * Schema strings and the column list for the account table; nothing here opens a database.
 */
package com.ixriza.sdk.common.dao;

import android.provider.BaseColumns;

/**
 * The account table: accounts that logged in on this device.
 */
public class AccountDBStaticValues {

    public static final String TABLE_NAME = "ixriza_account";
    public static final String TAG = "AccountDB";

    /**
     * Same order as the columns in dbSql: cursor index 1 is userid and index 9 is fbname.
     */
    public static final String[] PROJECTION = new String[]{BaseColumns._ID, "userid", "name", "sessionid",
            "lastlogintime", "usertype", "email", "iscanloginnext", "image", "fbname"};

    /**
     * userid is UNIQUE, so a second row with the same userid fails a plain insert.
     */
    public static final String dbSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "userid TEXT UNIQUE, name TEXT, sessionid TEXT, lastlogintime INTEGER, usertype TEXT, "
            + "email TEXT, iscanloginnext TEXT, image TEXT, fbname TEXT)";

    /**
     * Dropping loses every stored account; dbSql must run afterwards to recreate the table.
     */
    public static final String dbUpdateVerSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
