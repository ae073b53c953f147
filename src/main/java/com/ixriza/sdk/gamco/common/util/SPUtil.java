/*
 * Keeps SDK login and UI state in SharedPreferences. Typed put and get helpers write with commit
 * and fall back to "", 0 or false for missing keys. Domain methods are built on those helpers and
 * use fixed keys. The last-login account and the auto-login flag go through DesUtil.encode before
 * storage and DesUtil.decode after reading. Everything else is stored as plain values.
 */
package com.ixriza.sdk.gamco.common.util;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.global.SDKConstants;
import com.ixriza.sdk.common.utils.DesUtil;
import com.ixriza.sdk.gamco.account.base.AccountInfo;

/**
 * The Context overloads and the no-context helpers use the "IxriZa_SP" file. The spname overloads
 * use Global's application context with a file the caller picks, so keys in different files never
 * collide.
 */
public class SPUtil {
    private static final String TAG = "SPUtil";
    private static final String PREFERENCES_NAME = "IxriZa_SP";
    /**
     * These file names are public so callers can pass them as spname to the overloads further
     * down.
     */
    public static final String PREFERENCES_NAME_FAQ = "IxriZa_FAQ";
    public static final String PREFERENCES_NAME_CSSESSION = "IxriZa_CSSESSION";

    /**
     * 存储所有板块
     * @param jsonString json数据
     */
    public static void saveAllBoardsToSp(Context context, String jsonString) {
        // This shares the "IxriZa_SP" file with every other Context-based key here, so the literal
        // key must stay distinct from them.
        putStringToSP(context, "AllBoards", jsonString);
    }

    public static String getAllBoardsFromSp(Context context) {
        return getStringFromSP(context, "AllBoards");
    }


    /**
     * 是否显示引导界面
     */
    public static void saveHasShowGuideToSp(Context context, boolean hasShowGuide) {
        // The key carries SDK_VERSION. After an SDK version change the flag reads false again, so
        // the guide counts as not yet shown.
        putBooleanToSP(context, "hasShowGuide_" + SDKConstants.SDK_VERSION, hasShowGuide);
    }

    public static boolean getHasShowGuideFromSp(Context context) {
        return getBooleanFromSP(context, "hasShowGuide_" + SDKConstants.SDK_VERSION);
    }

    /**
     * 记录本地历史登录过的用户信息
     *
     * @param account accout数据
     */
    public static void saveLastLoginAccountToSp(AccountInfo account) {
        // Any exception, including a null account, is printed and nothing is written. The
        // previously stored account then stays in place.
        try {
            String lastAccountString = account.toSPJsonString();
            String encodeString = DesUtil.encode(lastAccountString);
            // This uses Global's application context, so callers need not pass one. The app's
            // "IxriZa_SP" file is still the same one that readers open with their own context.
            putStringToSP(Global.getAppContext(), "last_account_info", encodeString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored. If decoding or parsing throws, a value that looks like
     * a JSON object is parsed as plain text and written back encoded. Any other value, or one that
     * still cannot be parsed, is deleted, so the next call returns null.
     */
    public static AccountInfo getLastLoginAccountFromSp(Context context) {
        AccountInfo account = null;
        String sp = getStringFromSP(context, "last_account_info");
        String decodeString = sp;
        try {
            // A missing key yields "", which returns null without calling decode.
            if (TextUtils.isEmpty(sp)) {
                account = null;
            } else {
                // If either decoding or parsing throws, control moves to the recovery branch below
                // with whatever decodeString holds at that point.
                decodeString = DesUtil.decode(sp);
                account = AccountInfo.parseAccount(decodeString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If decode itself threw, decodeString still holds the raw stored text; a brace-wrapped
            // value is parsed as it stands, and removed like any other when that throws too.
            if (decodeString.startsWith("{") && decodeString.endsWith("}")) {
                try {
                    account = AccountInfo.parseAccount(decodeString);
                    saveLastLoginAccountToSp(account);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    removeByKey("last_account_info");
                }
            } else {
                removeByKey("last_account_info");
            }
        }
        return account;
    }

    /**
     * 存储服务器返回sessionid无效的情况下记录下来
     */
    public static void saveSessionIdInvalied(Context context, boolean isInvalied) {
        // When this has never been saved, isSessionIdInvalied returns false.
        putBooleanToSP(context, "IsSessionInvalied", isInvalied);
    }

    public static boolean isSessionIdInvalied(Context context) {
        return getBooleanFromSP(context, "IsSessionInvalied");
    }

    /**
     * 本地存储登录成功后用户的userid和sessionid{不同userid对应的sessionid可能不同}
     *
     * @param account 登录成功后的用户信息
     */
    public static void saveAccountSessionToSp(Context context, AccountInfo account) {
        // The account must be non-null, because none of these getters is guarded. A null name,
        // userid or sessionid is turned into the text "null" when the value is joined.
        String email = account.getName();
        String userid = account.getUserid();
        String sessionId = account.getSessionid();
        // The key is the account name itself and the value joins userid and sessionid with
        // "IxriZa". For example, userid 42 and session abc store "42OneMTabc". Readers must split
        // on that marker.
        putStringToSP(context, email, userid + "IxriZa" + sessionId);
    }

    /**
     * 根据email从缓存中取出对应的userid和sessionid
     *
     * @return userid和sessionid
     */
    public static String getCacheSessionIdByEmail(Context context, String email) {
        // Returns the joined "userid IxriZa sessionid" string, or "" when this email has no entry.
        return getStringFromSP(context, email);
    }

    /**
     * A null or empty key returns at once. The contains check avoids a commit when there is
     * nothing to remove.
     */
    public static void removeSpRecordByKey(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        if (sp.contains(key)) {
            sp.edit().remove(key).commit();
        }
    }

    /**
     * 记录手动点击的login 按钮的行为
     */
    public static void saveLastLoginBehavior(Context context, int behavior) {
        // getLastLoginBehavior returns 0 when nothing was saved, so a behavior code of 0 cannot be
        // told apart from no record.
        putIntToSP(context, "last_login_behavior", behavior);
    }

    public static int getLastLoginBehavior(Context context) {
        return getIntFromSP(context, "last_login_behavior");
    }
    /**
     * The Activity serves only as the Context that opens the "IxriZa_SP" file. A missing value
     * reads as false.
     */
    public static boolean getIsReportGuestId(Activity activity) {
        return getBooleanFromSP(activity, "is_reportdeviceid");
    }

    public static void putIsReportGuestId(Activity activity, boolean isReport) {
        putBooleanToSP(activity, "is_reportdeviceid", isReport);
    }

    /**
     * 判断下次是否可以自动登录,true表示下次可自动登录，false表示下次不可自动登录，
     */
    public static void putIsNextLoginCanAutoNormalAccount(Activity activity, boolean isCanAutoLogin) {
        // The boolean becomes one of two tokens, and the token is encoded. If encoding throws, the
        // plain token is stored instead.
        String value="";
        if (isCanAutoLogin) {
            value ="autologin_yes";
        }  else {
            value ="autologin_no";
        }
        try {
            value = DesUtil.encode(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        putStringToSP(activity, "is_autologin", value);
    }

    public static boolean getIsNextLoginCanAutoNormalAccount(Activity activity) {
        String encode = getStringFromSP(activity, "is_autologin");
        // result stays false unless the decoded text equals "autologin_yes". An absent value, an
        // unrecognized value or any exception from decoding therefore all mean no auto-login.
        boolean result = false;
        try {
            String decode = DesUtil.decode(encode);
            if(decode.equals("autologin_yes"))
            {
                result = true;
            }
            else if (decode.equals("autologin_no"))
            {
                result=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
            return result;
    }


    /**
     * 存储String映射关系
     */
    public static void putStringToSP(Context context, String key, String value) {
        // Saves under the given key with a blocking commit. Per the SharedPreferences contract, a
        // null value removes the key.
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
        // Only the key is logged for strings, while the int, boolean and long variants also log
        // the value.
        LogUtil.v(TAG, "put String key=" + key);
    }

    /**
     * 根据String映射关系获得value
     */
    public static String getStringFromSP(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // A missing key returns "", not null, so callers test with TextUtils.isEmpty.
        String value = sp.getString(key, "");
        LogUtil.v(TAG, "get String key=" + key);
        return value;
    }

    /**
     * 存储int映射关系
     */
    public static void putIntToSP(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
        LogUtil.v(TAG, "put int key=" + key + ", value=" + value);
    }

    /**
     * 根据int映射关系获得value
     */
    public static int getIntFromSP(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // A missing key gives 0. Use the three-argument overload when 0 is a meaningful stored
        // value.
        int value = sp.getInt(key, 0);
        LogUtil.v(TAG, "get int key=" + key + ", value=" + value);
        return value;
    }

    /**
     * 根据int映射关系获得value
     */
    public static int getIntFromSP(Context context, String key, int defaultvalue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        int value = sp.getInt(key, defaultvalue);
        LogUtil.v(TAG, "get int key=" + key + ", value=" + value);
        return value;
    }

    /**
     * 存储boolean映射关系
     */
    public static void putBooleanToSP(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
        LogUtil.v(TAG, "put boolean key=" + key + ", value=" + value);
    }

    /**
     * 根据boolean映射关系获得value
     */
    public static boolean getBooleanFromSP(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // A missing key reads as false.
        boolean value = sp.getBoolean(key, false);
        LogUtil.v(TAG, "get boolean key=" + key + ", value=" + value);
        return value;
    }

    /**
     * 存储long映射关系
     */
    public static void putLongToSP(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
        LogUtil.v(TAG, "put long key=" + key + ", value=" + value);
    }

    /**
     * 根据long映射关系获得value
     */
    public static long getLongFromSP(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        // A missing key reads as 0.
        long value = sp.getLong(key, 0);
        LogUtil.v(TAG, "get long key=" + key + ", value=" + value);
        return value;
    }

    /**
     * The spname overloads open a caller-chosen file through Global's application context. Keys
     * here never mix with those in "IxriZa_SP" unless spname is that same name.
     */
    public static void putLongToSP(String spname, String key, long value) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(spname, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
        LogUtil.v(TAG, "put long key=" + key + ", value=" + value);
    }

    /**
     * 根据long映射关系获得value
     */
    public static long getLongFromSP(String spname, String key) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(spname,Context.MODE_PRIVATE);
        // A missing key reads as 0, as in the Context overload.
        long value = sp.getLong(key, 0);
        LogUtil.v(TAG, "get long key=" + key + ", value=" + value);
        return value;
    }

    public static void putStringToSP(String spname,String key, String value) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(spname, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
        // As with the Context overload, only the key is logged.
        LogUtil.v(TAG, "put String key=" + key);
    }

    /**
     * 根据String映射关系获得value
     */
    public static String getStringFromSP(String spname, String key) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(spname, MODE_PRIVATE);
        // A missing key returns "".
        String value = sp.getString(key,"");
        LogUtil.v(TAG, "get String key=" + key);
        return value;
    }

    /**
     * Unlike removeSpRecordByKey, this skips both the empty-key test and the contains test, and it
     * always commits.
     */
    public static void removeByKey(String key) {
        SharedPreferences sp = Global.getAppContext().getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        sp.edit().remove(key).commit();
    }

}
