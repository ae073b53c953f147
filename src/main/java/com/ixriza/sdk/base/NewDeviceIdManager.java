/*
 * Produces a stable device id for this install and caches it in the "DeviceInfo" preferences.
 * getDeviceId hashes a prefixed auth id with MD5 once and then returns the stored hash. getAuthId
 * builds the auth id from the Android id and the build serial, falls back to a random UUID, and
 * stores it. Each value is computed only while its stored entry is empty, so the results stay the
 * same until app data is cleared.
 */
package com.ixriza.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.ixriza.sdk.base.utils.EncryptUtil;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.base.utils.TelephoneUtil;

import java.util.UUID;

/**
 * 新的设备ID获取器
 * 生成 AuthId 及 md5 加密后的 DeviceId，并保存在本地
 */
public class NewDeviceIdManager {

    private static final String TAG = NewDeviceIdManager.class.getName();

    private static final String SP_NAME = "DeviceInfo";
    private static final String SP_KEY_AUTHID = "AuthId";
    private static final String SP_KEY_DEVICEID = "DeviceId";

    private NewDeviceIdManager() {

    }

    private static class SingletonHolder {
        private static NewDeviceIdManager instance = new NewDeviceIdManager();
    }

    public static NewDeviceIdManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Device id 由加前缀的 auth id 经 md5 生成，并缓存在本地
     *
     * @param context
     * @return
     */
    public String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        String deviceId = sharedPreferences.getString(SP_KEY_DEVICEID, "");
        // Once a device id is stored, the auth id is not consulted again, so a later change in the
        // auth id does not change it.
        if (TextUtils.isEmpty(deviceId)) {
            String authId = this.getAuthId(context);
            // The fixed prefix goes in front of the auth id before hashing, so the same auth id
            // always yields the same stored hash.
            deviceId = EncryptUtil.md5("ltuc" + authId);
            sharedPreferences.edit().putString(SP_KEY_DEVICEID, deviceId).apply();
        }

        return deviceId;
    }

    /**
     * Auth id 由 Android id + Serial Number 组成，两者都取不到时使用 UUID
     *
     * @param context
     * @return
     */
    public String getAuthId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String AuthId = sharedPreferences.getString(SP_KEY_AUTHID, "");
        if (TextUtils.isEmpty(AuthId)) {
            // 重新生成Auth Id
            LogUtil.v(TAG, "获取到的AuthId为空，重新生成");
            StringBuilder authIdStringBuilder = new StringBuilder();
            String androidId = TelephoneUtil.getAndroidId(context);
            String serialNumber = Build.SERIAL;
            LogUtil.v(TAG, "AndroidID:" + androidId);
            LogUtil.v(TAG, "SerialNumber:" + serialNumber);
            // The UUID is used only when both sources are missing; a serial of "unknown" counts as
            // missing. For example, an Android id "a1" with serial "unknown" gives the auth id
            // "a1unknown". A UUID auth id is random, so it survives only through the stored
            // preference.
            if (TextUtils.isEmpty(androidId) && (TextUtils.isEmpty(serialNumber) || serialNumber.equals("unknown"))) {
                // 作为最后的保险
                authIdStringBuilder.append(UUID.randomUUID().toString());
                LogUtil.v(TAG, "AndroidID & SerialNumber 都取不到，使用UUID生成AuthId");
            } else {
                authIdStringBuilder.append(androidId);
                authIdStringBuilder.append(serialNumber);
                LogUtil.v(TAG, "使用AndroidID + SerialNumber 生成AuthId");
            }
            AuthId = authIdStringBuilder.toString();
            LogUtil.v(TAG, "保存生成的AuthId: " + AuthId);
            sharedPreferences.edit().putString(SP_KEY_AUTHID, AuthId).apply();
        }
        LogUtil.v(TAG, "获取的AuthId为: " + AuthId);

        return AuthId;
    }

}
