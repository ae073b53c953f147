/*
 * A lazily created single instance over BaseDBDao for the device table; its one operation wipes
 * the table and reports how many rows were removed.
 */
package com.ixriza.sdk.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixriza.sdk.base.utils.LogUtil;

public class DeviceDBDao extends BaseDBDao {

    private static DeviceDBDao instance;

    private DeviceDBDao() {
        super(DeviceDBStaticValues.TABLE_NAME, DeviceDBStaticValues.TAG);
    }

    /**
     * The database lives under Global's context; the context argument only marks where it is asked
     * from.
     */
    public static synchronized DeviceDBDao getInstance(Context context) {
        if (instance == null) {
            // getInstance is synchronized, so concurrent first calls still create only one
            // instance.
            instance = new DeviceDBDao();
        }
        return instance;
    }

    public int deleteDeviceId() {
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = getWriteDB();
            // A null where clause deletes every row; if the delete throws, count stays 0.
            count = db.delete(mTableName, null, null);
            LogUtil.v(mTag, "delete device records, count:" + count);
        } catch (Exception e) {
            LogUtil.e(mTag, "删除操作异常");
            e.printStackTrace();
        } finally {
            // Runs after success and failure alike; db is still null if getWriteDB threw.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return count;
    }
}
