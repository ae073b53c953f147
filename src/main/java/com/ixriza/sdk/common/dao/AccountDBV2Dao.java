/*
 * Keeps a second SQLite table that maps each userid to its Google name (ggname), which
 * AccountDBDao reads to fill in AccountInfo. Each private helper opens the database from
 * BaseDBDao, runs one statement and closes it. All statements name TABLE_NAME directly rather than
 * the inherited mTableName. insertOrUpdateAccount looks up the userid and chooses insert or
 * update, and queries return at most five rows.
 */
package com.ixriza.sdk.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.AccountV2Info;

import java.util.ArrayList;

public class AccountDBV2Dao extends BaseDBDao {
	
	public static final String TABLE_NAME = "ixriza_account_v2";
	
	/**
	 * 用户id
	 */
	public static final String COLUMNS_USERID = "userid";
	
	/**
	 * google名字
	 */
	public static final String COLUMNS_GGNAME = "ggname";
	
	
	/**
	 * IF NOT EXISTS lets this run on every DAO construction and again in onCreate without error;
	 * _id autoincrements, and userid has no uniqueness constraint.
	 */
	public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMNS_USERID + " TEXT, "
			+ COLUMNS_GGNAME + " TEXT" +
			")";

	/**
	 * Used by BaseDBDao.onUpgrade to drop the table, with all its rows, before it is recreated.
	 */
	public static final String SQL_UPDATE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	public static final String[] PROJECTION = new String[] { BaseColumns._ID, COLUMNS_USERID, COLUMNS_GGNAME };
	
	private static class SingletonHolder {
		private static AccountDBV2Dao instance = new AccountDBV2Dao();
	}

	public static AccountDBV2Dao getInstance() {
		return SingletonHolder.instance;
	}

	private AccountDBV2Dao() {
		// The inherited table name and tag come from AccountDBStaticValues; here mTag serves
		// logging, while SQL uses TABLE_NAME.
		super(AccountDBStaticValues.TABLE_NAME, AccountDBStaticValues.TAG);
	}

	private boolean insert(ContentValues initialValues) {
		boolean flag = false;
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// A missing userid key throws IllegalArgumentException before any database work.
		if (!values.containsKey(COLUMNS_USERID)) {
			throw new IllegalArgumentException("null contents to insert exception :" + initialValues);
		}
		String userid = values.getAsString(COLUMNS_USERID);
		SQLiteDatabase db = null;
		try {
			db = getWriteDB();
			long rowId = db.insert(TABLE_NAME, null, values);
			// -1 from insert means the row was not written, so the method returns false.
			flag = rowId != -1;
			if (rowId == -1) {
				LogUtil.w(mTag, "insert table fail, unique key conflict userid=" + userid);
			} else {
				LogUtil.v(mTag, "insert tables new records userid=" + userid);
			}
		} catch (Exception e) {
			LogUtil.e(mTag, "插入操作异常");
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return flag;
	}

	private int update(String userid, ContentValues changeValues) {
		SQLiteDatabase db = null;
		int count = 0;
		ContentValues values;
		if (changeValues != null) {
			values = new ContentValues(changeValues);
		} else {
			values = new ContentValues();
		}

		try {
			db = getWriteDB();
			count = db.update(TABLE_NAME, values, COLUMNS_USERID + "=?", new String[] { userid });
			LogUtil.v(mTag, "update records userid=@" + userid + ",records count:" + count);
		} catch (Exception e) {
			LogUtil.e(mTag, "更新操作异常 userid=" + userid);
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return count;
	}

	private int delete(String userid) {
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = getWriteDB();
			count = db.delete(TABLE_NAME, COLUMNS_USERID + "=?", new String[] { userid });
			LogUtil.v(mTag, "delete records userid=@" + userid + ",records count:" + count);
		} catch (Exception e) {
			LogUtil.e(mTag, "删除操作异常 userid=" + userid);
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return count;
	}

	private ArrayList<AccountV2Info> query(String[] projection, String selection, String[] selectionArgs, String orderBy) {
		SQLiteDatabase db = null;
		Cursor resultCursor = null;
		ArrayList<AccountV2Info> list = new ArrayList<AccountV2Info>();
		try {
			db = getReadDB();
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(TABLE_NAME);
			// Capped at five rows; with no ORDER BY, the row order is whatever SQLite returns.
			resultCursor = qb.query(db, projection, selection, selectionArgs, null, null, orderBy, " 5");
			while (resultCursor.moveToNext()) {
				String ggname = resultCursor.getString(resultCursor.getColumnIndex(COLUMNS_GGNAME));
				String userid = resultCursor.getString(resultCursor.getColumnIndex(COLUMNS_USERID));
				AccountV2Info accountV2 = new AccountV2Info();
				accountV2.setUserid(userid);
				accountV2.setGgname(ggname);
				list.add(accountV2);
				LogUtil.v(mTag, "query records " + ggname);
			}
		} catch (Exception e) {
			LogUtil.e(mTag, "查询操作异常");
			e.printStackTrace();
			// A failure returns null instead of an empty list, after finally has closed the cursor
			// and database, so callers must check for null.
			return null;
		} finally {
			if (resultCursor != null) {
				resultCursor.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return list;
	}

	private boolean addAccount(AccountInfo account) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS_USERID, account.getUserid());
		// ggname may be null; the row is still inserted, but getAllAccountV2List will not return
		// it because NULL fails the <>'' test.
		values.put(COLUMNS_GGNAME, account.getGgname());
		boolean flag = insert(values);
		return flag;
	}

	private boolean updateAccount(AccountInfo account) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS_GGNAME, account.getGgname());
		int resultcode = update(account.getUserid(), values);
		return resultcode > 0;
	}

	public boolean insertOrUpdateAccount(AccountInfo account) {
		// If several rows share the userid, only the first is checked, while update rewrites every
		// matching row.
		AccountV2Info temp = getAccountV2ByUserId(account.getUserid());
		if (temp == null)
			return addAccount(account);
		else
			return updateAccount(account);
	}

	public boolean deleteAccount(String userId) {
		int delResult = delete(userId);
		return delResult > 0;
	}

	public AccountV2Info getAccountV2ByUserId(String userid) {
		ArrayList<AccountV2Info> accountV2s = query(PROJECTION, COLUMNS_USERID + "=?", new String[] { userid }, null);
		// A failed query (null) and no match both give null.
		return accountV2s == null || accountV2s.isEmpty() ? null : accountV2s.get(0);
	}

	public ArrayList<AccountV2Info> getAllAccountV2List() {
		// The literal filter excludes empty and NULL ggname rows, so only accounts with a Google
		// name are listed.
		ArrayList<AccountV2Info> retArrayList = query(PROJECTION, COLUMNS_GGNAME + " <>''", null, null);
		return retArrayList;
	}
	
}
