/*
 * Owns the SQLite helper the DAO subclasses share. The constructor makes sure the database
 * directory on external storage exists and builds a helper for that file. Subclasses then get a
 * fresh database handle through getWriteDB or getReadDB for each operation. The helper creates all
 * three tables on a new file and rebuilds them on a version change.
 */
package com.ixriza.sdk.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.gamco.constants.PersistenceConstants;

import java.io.File;

public class BaseDBDao {

    /**
     * Read when a DAO builds its helper; raising it makes onUpgrade drop and recreate every table,
     * discarding all stored account and device rows.
     */
    public static int DATABASE_VERSION = 1;	// 当前数据库版本
    private static final String DATABASE_NAME = "ixriza.db";
    private static final String DATABASE_PATH = Environment.getExternalStorageDirectory() + PersistenceConstants.DBPATH;

    private DatabaseHelper mOpenHelper;
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(AccountDBStaticValues.dbSql);
            LogUtil.v(mTag, "创建了表:ixriza_account");
            db.execSQL(DeviceDBStaticValues.dbSql);
            LogUtil.v(mTag, "创建了表:ixriza_device");
            db.execSQL(AccountDBV2Dao.SQL_CREATE);
            LogUtil.v(mTag, "创建了表:" + AccountDBV2Dao.TABLE_NAME);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.v(mTag, "数据库更新," +
                    "从版本: " + oldVersion + " 更新到: " + newVersion + ", 旧数据全部清除");
            db.execSQL(AccountDBStaticValues.dbUpdateVerSql);
            db.execSQL(DeviceDBStaticValues.dbUpdateVerSql);
            db.execSQL(AccountDBV2Dao.SQL_UPDATE);	//版本更新时需要先Drop旧表
            onCreate(db);
        }

    }
    protected String mTag;
    protected String mTableName;

    public BaseDBDao(String tableName, String logTag) {
        mTag = logTag;
        mTableName = tableName;
        File file = new File(DATABASE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        initHelper();
    }

    private void initHelper() {
        // mOpenHelper belongs to each instance, so each DAO singleton builds its own helper on the
        // same file path.
        if (mOpenHelper == null) {
            mOpenHelper = new DatabaseHelper(Global.getAppContext(), DATABASE_PATH + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
        }
        // Runs the v2 create on every construction, so that table exists even when the file
        // already existed at the current version and onCreate did not run.
        getReadDB().execSQL(AccountDBV2Dao.SQL_CREATE);
    }

    protected SQLiteDatabase getWriteDB() {
        return mOpenHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadDB() {
        return mOpenHelper.getReadableDatabase();
    }
}
