/*
 * Stores saved login accounts in an SQLite table and fills in each account's Google name from
 * AccountDBV2Dao. Public calls go through private insert, update, delete and query helpers. Each
 * helper opens the database from BaseDBDao, runs one statement and closes it, so no connection is
 * held between calls. insertOrUpdateAccount writes the v2 row first, then looks the userid up to
 * choose between insert and update. Every list is capped at five rows, newest login first.
 */
package com.ixriza.sdk.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.AccountV2Info;

import java.util.ArrayList;

public class AccountDBDao extends BaseDBDao {

	/**
	 * Holder idiom: the instance is created the first time getInstance is called, which also runs
	 * the BaseDBDao constructor and its database setup.
	 */
	private static class SingletonHolder {
		private static AccountDBDao instance = new AccountDBDao();
	}

	public static AccountDBDao getInstance() {
		return SingletonHolder.instance;
	}

	private AccountDBDao() {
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

		// A userid key is required even if its value is null. A null or empty argument therefore
		// ends here with IllegalArgumentException, thrown before the try block, so it reaches the
		// caller.
		if (!values.containsKey("userid")) {
			throw new IllegalArgumentException("null contents to insert exception :" + initialValues);
		}
		String userid = values.getAsString("userid");
		SQLiteDatabase db = null;
		try {
			db = getWriteDB();
			long rowId = db.insert(mTableName, null, values);
			// SQLiteDatabase.insert returns -1 rather than throwing on a constraint failure, so -1
			// maps to false; a thrown error also leaves flag false.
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
			// userid is only the match key and never part of values, so an update cannot move a
			// record to another userid; no matching row yields 0.
			count = db.update(mTableName, values, "userid=?", new String[] { userid });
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
			count = db.delete(mTableName, "userid=?", new String[] { userid });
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

	private ArrayList<AccountInfo> query(String[] projection, String selection, String[] selectionArgs, String orderBy) {
		SQLiteDatabase db = null;
		Cursor resultCursor = null;
		ArrayList<AccountInfo> accountList = new ArrayList<AccountInfo>();
		try {
			db = getReadDB();
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(mTableName);
			// The limit string caps every query at five rows, so callers never see more than five
			// accounts.
			resultCursor = qb.query(db, projection, selection, selectionArgs, null, null, orderBy, " 5");
			while (resultCursor.moveToNext()) {
				AccountInfo acc = new AccountInfo();
				String userid = resultCursor.getString(resultCursor.getColumnIndex("userid"));
				acc.setUserid(userid);
				acc.setName(resultCursor.getString(resultCursor.getColumnIndex("name")));
				acc.setSessionid(resultCursor.getString(resultCursor.getColumnIndex("sessionid")));
				acc.setLastlogintime(resultCursor.getLong(resultCursor.getColumnIndex("lastlogintime")));
				acc.setUsertype(resultCursor.getString(resultCursor.getColumnIndex("usertype")));
				acc.setEmail(resultCursor.getString(resultCursor.getColumnIndex("email")));
				acc.setStringIscanloginnext(resultCursor.getString(resultCursor.getColumnIndex("iscanloginnext")));
				acc.setImage(resultCursor.getString(resultCursor.getColumnIndex("image")));
				acc.setFbname(resultCursor.getString(resultCursor.getColumnIndex("fbname")));
				// ggname 从 AccountDBV2 中取
				if(AccountDBV2Dao.getInstance().getAccountV2ByUserId(userid) != null) {
					// The v2 table is looked up twice per row, and each call opens and closes the
					// database; ggname stays unset when no v2 row exists for this userid.
					String ggname = AccountDBV2Dao.getInstance().getAccountV2ByUserId(userid).getGgname();
					acc.setGgname(ggname);
				}
				accountList.add(acc);
				LogUtil.v(mTag, "query records " + acc.toString());
			}
		} catch (Exception e) {
			LogUtil.e(mTag, "查询操作异常");
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database; a failed query still returns the list
			// built so far, never null.
			if (resultCursor != null) {
				resultCursor.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return accountList;
	}

	private boolean addAccount(AccountInfo account) {
		ContentValues values = new ContentValues();
		values.put("userid", account.getUserid());
		values.put("name", account.getName());
		values.put("sessionid", account.getSessionid());
		values.put("usertype", account.getUsertype());
		// lastlogintime is always stamped with the current time rather than taken from account;
		// the newest-first ordering sorts on this column.
		values.put("lastlogintime", System.currentTimeMillis());
		values.put("iscanloginnext", account.getStringIscanloginnext());
		values.put("email", account.getEmail());
		values.put("image", account.getImage());
		values.put("fbname", account.getFbname());
		boolean flag = insert(values);
		return flag;
	}

	private boolean updateAccount(AccountInfo account) {
		ContentValues values = new ContentValues();
		values.put("name", account.getName());
		values.put("sessionid", account.getSessionid());
		values.put("usertype", account.getUsertype());
		values.put("lastlogintime", System.currentTimeMillis());
		values.put("iscanloginnext", account.getStringIscanloginnext());
		values.put("email", account.getEmail());
		values.put("image", account.getImage());
		values.put("fbname", account.getFbname());
		int resultcode = update(account.getUserid(), values);
		return resultcode > 0;
	}

	/**
	 * Example: for userid "u1" with no stored row, the v2 table is written first,
	 * getAccountByUserId returns null, and addAccount inserts. The result reflects only the main
	 * table, because the v2 outcome is ignored.
	 */
	public boolean insertOrUpdateAccount(AccountInfo account) {
		//更新db2相关数据
		AccountDBV2Dao.getInstance().insertOrUpdateAccount(account);
		AccountInfo temp = getAccountByUserId(account.getUserid());
		if (temp == null)
			return addAccount(account);
		else
			return updateAccount(account);
	}

	/**
	 * Removes rows from the main table only; the v2 row for the same userid stays.
	 */
	public boolean deleteAccount(String userId) {
		int delResult = delete(userId);
		return delResult > 0;
	}

	public AccountInfo getAccountByUserId(String userId) {
		// Ordering by lastlogintime DESC makes get(0) the most recent row if several share the
		// userid.
		ArrayList<AccountInfo> retArrayList = query(AccountDBStaticValues.PROJECTION, "userid=?", new String[] { userId }, "lastlogintime DESC");
		return retArrayList.isEmpty() ? null : retArrayList.get(0);
	}

	public ArrayList<AccountInfo> getAllAccountList() {
		// Only usertype "02" rows are returned, at most five, newest login first.
		ArrayList<AccountInfo> retArrayList = query(AccountDBStaticValues.PROJECTION, "usertype=?", new String[] { "02" }, "lastlogintime DESC");
				return retArrayList;
	}
	
	public ArrayList<AccountInfo> getEmailAccountList() {
		// name <>'' drops rows with an empty name; a NULL name also fails the comparison in SQL
		// and is dropped.
		ArrayList<AccountInfo> retArrayList = query(AccountDBStaticValues.PROJECTION, "usertype=? and name <>''", new String[] { "02" }, "lastlogintime DESC");
		return retArrayList;
	}
	
	public ArrayList<AccountInfo> getFacebookAccountList() {
		ArrayList<AccountInfo> retArrayList = query(AccountDBStaticValues.PROJECTION, "usertype=? and fbname <>''", new String[] { "02" }, "lastlogintime DESC");
		return retArrayList;
	}
	
	public ArrayList<AccountInfo> getGoogleAccountList() {
		// Google accounts are the v2 rows with a non-empty ggname, each resolved through the main
		// table and skipped when it has no main row. Order follows the v2 query, which has no
		// ORDER BY, and a null v2 result gives an empty list.
		ArrayList<AccountV2Info> accountV2s = AccountDBV2Dao.getInstance().getAllAccountV2List();
		ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
		if(accountV2s != null && !accountV2s.isEmpty()) {
			for(AccountV2Info accountV2 : accountV2s) {
				AccountInfo account = getAccountByUserId(accountV2.getUserid());
				if (account != null) {
					accounts.add(account);
				}
			}
		}
		return accounts;
	}
	
	/**
	 * Picks the newest usertype "02" account, or null when none is stored.
	 */
	public AccountInfo getLastLoginAccount(){
		ArrayList<AccountInfo> allAccountList = getAllAccountList();
		return allAccountList.isEmpty() ? null : allAccountList.get(0);
	}
}
