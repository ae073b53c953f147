/*
 * Keeps a local SQLite table of country dialing-code records and converts its rows to and from
 * CountryMobileAreaCodeInfo objects. A lazily built singleton creates the shared CountryDBHelper.
 * Callers pair openDatabase with closeDatabase, which count opens in a shared AtomicInteger so
 * that the helper closes only when the last user leaves. The query and write methods return an
 * empty or null result when no open handle exists, so openDatabase must run first. Reads all go
 * through parseCursor, which also rewrites each icon into a local path, and write failures are
 * logged and sent to UserEventReportManager instead of being rethrown.
 */
package com.ixriza.sdk.user.base.country.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.LazyThreadSafetyMode

class CountryDBManager {
    /**
     * Handle shared by every method and assigned only by openDatabase. It is never cleared, so
     * after closeDatabase closes the helper, isOpen turns false and the methods fall back to their
     * empty results.
     */
    private var dataBase: SQLiteDatabase? = null

    @Synchronized
    fun openDatabase() {
        // The count rises even if the open below fails, so each call still needs a matching
        // closeDatabase; two opens and one close leave the count at 1 and the database open.
        openCount.incrementAndGet()
        // Reopens only when there is no handle or an earlier close shut it, so nested opens share
        // one connection.
        if (dataBase == null || !dataBase!!.isOpen) {
            try {
                dataBase = databaseHelper.writableDatabase
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
    }

    @Synchronized
    fun closeDatabase() {
        // Only the close that brings the count to exactly zero closes the helper.
        if (openCount.decrementAndGet() == 0) {
            try {
                databaseHelper.close()
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Any exception from insertOrThrow is logged and reported along with the record instead of
     * reaching the caller.
     */
    fun insertCountry(country: CountryMobileAreaCodeInfo) {
        val database = dataBase
        if (database == null || !database.isOpen) {
            return
        }
        val values = ContentValues()
        // These same six fields are written in the same order by insertCountry, updateCountry and
        // initData and read back by parseCursor, so a new field has to be added in all four
        // places.
        values.put(StringFog.decrypt(""), country.areaCode)
        values.put(StringFog.decrypt(""), country.hotFlag)
        values.put(StringFog.decrypt(""), country.icon)
        values.put(StringFog.decrypt(""), country.countryName)
        values.put(StringFog.decrypt(""), country.regex)
        values.put(StringFog.decrypt(""), country.regionCode)
        try {
            database.insertOrThrow(StringFog.decrypt(""), null, values)
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            UserEventReportManager.getInstance().reportAreaCodeUpdateSqlFail(country, StringFog.decrypt(""), e)
        }
        values.clear()
    }

    /**
     * Rewrites the row chosen by the record's regionCode, the only where argument. If zero rows
     * change, this is reported with a null exception, so a missing row is still recorded.
     */
    fun updateCountry(country: CountryMobileAreaCodeInfo) {
        val database = dataBase
        if (database == null || !database.isOpen) {
            return
        }
        val values = ContentValues()
        values.put(StringFog.decrypt(""), country.areaCode)
        values.put(StringFog.decrypt(""), country.hotFlag)
        values.put(StringFog.decrypt(""), country.icon)
        values.put(StringFog.decrypt(""), country.countryName)
        values.put(StringFog.decrypt(""), country.regex)
        values.put(StringFog.decrypt(""), country.regionCode)
        try {
            val row =
                dataBase!!.update(
                    StringFog.decrypt(""),
                    values,
                    StringFog.decrypt(""),
                    arrayOf<String>(country.regionCode)
                )
            if (row == 0) {
                UserEventReportManager.getInstance().reportAreaCodeUpdateSqlFail(country, StringFog.decrypt(""), null)
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            UserEventReportManager.getInstance().reportAreaCodeUpdateSqlFail(country, StringFog.decrypt(""), e)
        }
        values.clear()
    }

    /**
     * Removes the rows chosen by regionCode. As in updateCountry, zero rows removed is reported
     * with a null exception.
     */
    fun deleteCountry(country: CountryMobileAreaCodeInfo) {
        val database = dataBase
        if (database == null || !database.isOpen) {
            return
        }
        try {
            val row: Int =
                dataBase!!.delete(
                    StringFog.decrypt(""),
                    StringFog.decrypt(""),
                    arrayOf<String>(country.regionCode)
                )
            if (row == 0) {
                UserEventReportManager.getInstance().reportAreaCodeUpdateSqlFail(country, StringFog.decrypt(""), null)
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            UserEventReportManager.getInstance().reportAreaCodeUpdateSqlFail(country, StringFog.decrypt(""), e)
        }
    }

    /**
     * The filter is bound twice, once as typed and once lowercased with the default locale, each
     * wrapped in %, so "Chi" binds "%Chi%" and "%chi%". The query call sits outside the try, so
     * only parsing errors are caught here.
     */
    fun searchCountries(filter: String): List<CountryMobileAreaCodeInfo> {
        val list: MutableList<CountryMobileAreaCodeInfo> = ArrayList()
        val database = dataBase
        if (database == null || !database.isOpen) {
            return list
        }
        val cursor = dataBase!!.query(
            StringFog.decrypt(""),
            null,
            StringFog.decrypt(""),
            arrayOf<String>("%" + filter + "%", "%" + filter.lowercase(Locale.getDefault()) + "%"),
            null, null, StringFog.decrypt("")
        )
        try {
            list.addAll(parseCursor(cursor))
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * Returns the first parsed row for the region code, or null when nothing matches, the database
     * is not open, or parsing fails.
     */
    fun searchCountry(regionCode: String): CountryMobileAreaCodeInfo? {
        val database = dataBase
        if (database == null || !database.isOpen) {
            return null
        }
        val cursor = dataBase!!.query(
            StringFog.decrypt(""),
            null,
            StringFog.decrypt(""),
            arrayOf<String>(regionCode),
            null, null, null
        )
        try {
            val list = parseCursor(cursor)
            if (list.isNotEmpty()) {
                return list.first()
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Reads every row with no selection, sorted by the order clause in the last argument.
     */
    fun allCountries(): List<CountryMobileAreaCodeInfo> {
        val list: MutableList<CountryMobileAreaCodeInfo> = ArrayList()
        val database = dataBase
        if (database == null || !database.isOpen) {
            return list
        }
        val cursor =
            dataBase!!.query(
                StringFog.decrypt(""),
                null,
                null,
                null,
                null,
                null,
                StringFog.decrypt("")
            )
        try {
            list.addAll(parseCursor(cursor))
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * Like allCountries but narrowed by a selection with a single bound argument.
     */
    fun hotCountries(): List<CountryMobileAreaCodeInfo> {
        val list: MutableList<CountryMobileAreaCodeInfo> = ArrayList()
        val database = dataBase
        if (database == null || !database.isOpen) {
            return list
        }
        val cursor =
            dataBase!!.query(
                StringFog.decrypt(""),
                null,
                StringFog.decrypt(""),
                arrayOf<String>(StringFog.decrypt("")),
                null,
                null,
                StringFog.decrypt("")
            )
        try {
            list.addAll(parseCursor(cursor))
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * Computed again on every read. It first runs a filtered query with order and limit arguments,
     * and if that yields no rows it runs the same query over the whole table, returning the first
     * parsed row or null.
     */
    val defaultCountry: CountryMobileAreaCodeInfo?
        get() {
            val database = dataBase
            if (database == null || !database.isOpen) {
                return null
            }
            var cursor =
                dataBase!!.query(
                    StringFog.decrypt(""),
                    null,
                    StringFog.decrypt(""),
                    arrayOf<String>(StringFog.decrypt("")),
                    null,
                    null,
                    StringFog.decrypt(""),
                    StringFog.decrypt("")
                )
            // 查询不到时，退回到全部数据中的第一条
            if (cursor == null || cursor.count <= 0) {
                // The empty first cursor is closed before the variable is replaced, or it would
                // never be closed.
                cursor?.close()
                cursor =
                    dataBase!!.query(
                        StringFog.decrypt(""),
                        null,
                        null,
                        null,
                        null,
                        null,
                        StringFog.decrypt(""),
                        StringFog.decrypt("")
                    )
            }
            // The finally block closes whichever cursor is current, the filtered one or the
            // fallback.
            try {
                val list = parseCursor(cursor)
                if (list.isNotEmpty()) {
                    return list.first()
                }
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            } finally {
                cursor.close()
            }
            return null
        }

    // 按 action 删除本地区号数据，或者不存在则插入，存在则更新
    fun maintainCountries(countries: List<CountryMobileAreaCodeInfo>) {
        // Records are handled one by one with no transaction, so a failure partway keeps the
        // changes already made. An empty list does nothing.
        if (countries.isEmpty()) {
            return
        }

        for (country in countries) {
            // A record whose action matches this marker is removed by regionCode and skips the
            // insert-or-update step.
            if (country.action == StringFog.decrypt("")) {
                deleteCountry(country)
                continue
            }
            val regionCode = country.regionCode
            // A lookup by regionCode chooses between insert and update, so a list holding two
            // records for one region inserts the first and updates the row with the second.
            val oldCountry = searchCountry(regionCode)
            if (oldCountry == null) {
                insertCountry(country)
                continue
            }
            updateCountry(country)
        }
    }

    /**
     * Loads and parses every row just to test for emptiness. It also returns true when the
     * database is not open, because allCountries then returns an empty list.
     */
    fun isEmpty(): Boolean {
        val countries = allCountries()
        return countries.isEmpty()
    }

    // 在一个事务中直接批量插入
    fun initData(countries: List<CountryMobileAreaCodeInfo>) {
        // Every insert shares one transaction. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the whole batch back, so a failure on the third of five
        // rows leaves the table as it was. The failure goes to reportAreaCodeInitSqlFail.
        val database = dataBase
        if (database == null || !database.isOpen) {
            return
        }
        if (countries.isEmpty()) {
            return
        }
        val values = ContentValues()
        database.beginTransaction()
        try {
            for (country in countries) {
                values.put(StringFog.decrypt(""), country.areaCode)
                values.put(StringFog.decrypt(""), country.hotFlag)
                values.put(StringFog.decrypt(""), country.icon)
                values.put(StringFog.decrypt(""), country.countryName)
                values.put(StringFog.decrypt(""), country.regex)
                values.put(StringFog.decrypt(""), country.regionCode)
                database.insertOrThrow(StringFog.decrypt(""), null, values)
                // One ContentValues is reused for all rows and cleared after each insert.
                values.clear()
            }
            database.setTransactionSuccessful()
        } catch (e: Throwable) {
           UserEventReportManager.getInstance().reportAreaCodeInitSqlFail(e)
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Column indexes are looked up once before the loop, and moveToNext walks the rows from the
     * cursor's current position. The caller owns the cursor and closes it.
     */
    private fun parseCursor(cursor: Cursor): List<CountryMobileAreaCodeInfo> {
        val countries = ArrayList<CountryMobileAreaCodeInfo>()
        val areaCodeIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        val hotFlagIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        val iconIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        val countryNameIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        val regexIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        val regionCodeIndex = cursor.getColumnIndex(StringFog.decrypt(""))
        while (cursor.moveToNext()) {
            val countryInfo = CountryMobileAreaCodeInfo()
            countryInfo.areaCode = cursor.getString(areaCodeIndex)
            countryInfo.hotFlag = cursor.getInt(hotFlagIndex)
            countryInfo.icon = cursor.getString(iconIndex)
            countryInfo.countryName = cursor.getString(countryNameIndex)
            countryInfo.regex = cursor.getString(regexIndex)
            countryInfo.regionCode = cursor.getString(regionCodeIndex)
            // 指向本地
            countryInfo.icon = getLocalFlag(countryInfo.icon, countryInfo.regionCode)
            countries.add(countryInfo)
        }
        return countries
    }

    /**
     * Has three cases. A null or empty icon gives a path built from iconAssetsPath, the region
     * code and a fixed suffix. An icon starting with either of two prefixes is returned unchanged.
     * Any other icon is appended to iconAssetsPath.
     */
    private fun getLocalFlag(icon: String?, regionCode: String?): String {
        if (icon == null || icon.isEmpty()) {
            return iconAssetsPath + regionCode + StringFog.decrypt("")
        }
        if (icon.startsWith(StringFog.decrypt("")) || icon.startsWith(StringFog.decrypt(""))) {
            return icon
        } else {
            return iconAssetsPath + icon
        }
    }

    companion object {
        /**
         * Lives in the companion object, so a single count is shared by all callers in the
         * process.
         */
        private val openCount = AtomicInteger(0)

        /**
         * The initializer assigns databaseHelper before building the first manager. Reading
         * databaseHelper before instance has been touched throws
         * UninitializedPropertyAccessException, because the field is lateinit.
         */
        @JvmStatic
        val instance: CountryDBManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            databaseHelper = CountryDBHelper(IxriZaCore.getApplicationContext())
            CountryDBManager()
        }
        internal lateinit var databaseHelper: CountryDBHelper
        /**
         * Prefix that getLocalFlag puts in front of local icon names.
         */
        private val iconAssetsPath = StringFog.decrypt("")
    }
}
