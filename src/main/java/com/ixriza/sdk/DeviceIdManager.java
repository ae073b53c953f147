/*
 * Keeps a per-install device ID in memory, backed by the "deviceid_info" SharedPreferences file.
 * loadExistsDeviceIdToMemory is the entry point. It first calls createDeviceId, which writes a new
 * DES-encoded ID only when none is stored. It then reads and decodes the stored value. On an empty
 * read or any exception, control passes to retryLoadDeviceId, which clears the stored ID and calls
 * the loader again. The singleton carries the decoded ID and the retry counter across these nested
 * calls.
 */
package com.ixriza.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixriza.sdk.base.utils.EncryptUtil;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.common.dao.DeviceDBDao;
import com.ixriza.sdk.common.utils.DesUtil;

import java.util.UUID;

/**
 * Device Identity Manager
 *
 */
public class DeviceIdManager {

    private static final String KEY_DEVICE_ID = "DeviceId";
    private static final String TAG = DeviceIdManager.class.getName();
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static volatile DeviceIdManager deviceIdManager = null;
    /**
     * Decoded ID, set only after a successful read; it stays null until then, and
     * getCurrentDeviceId returns it unchanged.
     */
    private String currentDeviceId;
    /**
     * 重试获取DeviceId次数
     */
    private int retryLoadDeviceIdTimes = 0;

    /**
     * 单例模式获取实例
     */
    public static DeviceIdManager getInstance() {
        // The first call creates the instance; later calls return that same object.
        if (null == deviceIdManager) {
            deviceIdManager = new DeviceIdManager();
        }
        return deviceIdManager;
    }

    /**
     * 检查DeviceId是否已存在缓存，否则重新创建
     */
    public void loadExistsDeviceIdToMemory(Context context) {


        try {
            // Run before the read so that a first launch stores an ID that the read below can
            // find.
            createDeviceId(context);
            SharedPreferences mPreference = context.getSharedPreferences("deviceid_info", Context.MODE_PRIVATE);
            String deviceId = mPreference.getString(KEY_DEVICE_ID, "");
            if (!TextUtils.isEmpty(deviceId)) {
                // The stored form is DES-encoded; decoding yields the MD5 string that serves as
                // the ID.
                deviceId = DesUtil.decode(deviceId);
                currentDeviceId = deviceId;
                // A success resets the counter, so a later failure again gets the full five
                // retries.
                retryLoadDeviceIdTimes = 0;
                LogUtil.v(TAG, "加载已存在DeviceId为:" + deviceId);
            } else {
                retryLoadDeviceId(context);
            }
        } catch (Exception e) {
            // Any exception from creating, reading or decoding also goes through a clear-and-retry
            // round.
            retryLoadDeviceId(context);
            e.printStackTrace();
        }
    }

    private void retryLoadDeviceId(Context context){
        // The counter goes 1 through 5. For example, a value that never decodes causes five
        // clear-and-reload rounds, and the sixth failure throws.
        if (retryLoadDeviceIdTimes < 5) { //最多尝试获取DeviceId 5次
            retryLoadDeviceIdTimes++;
            LogUtil.v(TAG, "获取DeviceId发生异常，尝试重新生成，第" + retryLoadDeviceIdTimes + "次重试");
            // Clearing first makes the next createDeviceId build a new ID instead of rereading the
            // bad one.
            clearOldDeviceId(context);
            loadExistsDeviceIdToMemory(context);
        } else {
            // Escapes through the nested loader and retry calls to the caller as an unchecked
            // exception.
            throw new RuntimeException("Unable to createByUrl DeviceId!");
        }
    }

    /**
     * 创建验证ID
     */
    public String getAuthId(Context context) {
        //1、获得mac地址
        String mac = TelephoneUtil.getMacAddress(context);
        //2、获取IMEI
        String ime = TelephoneUtil.getIMEI(context);
        //3、获取sn号
        String sn = TelephoneUtil.getSimSerialNumber();
        //4、组装成验证ID
        return ime + mac + sn;
    }

    /**
     * 获取当前内存DeviceId
     */
    public String getCurrentDeviceId() {
        return currentDeviceId;
    }

    /**
     * 判断deviceid是否存在
     *
     * @return true 存在, false 不存在
     */
    private boolean isDeviceIdExists(Context context) {
        String deviceId = null;
        // With a null context nothing is read, and the ID is reported as absent.
        if (null != context) {
            SharedPreferences mPreference = context.getSharedPreferences("deviceid_info", Context.MODE_PRIVATE);
            deviceId = mPreference.getString(KEY_DEVICE_ID, "");
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 缓存中没有DeviceId时生成新的DeviceId并加密保存到SharedPreferences
     */
    private void createDeviceId(Context context) throws Exception {
        StringBuilder src = new StringBuilder();
        boolean isFileExists = isDeviceIdExists(context);
        if (!isFileExists) {
            LogUtil.v(TAG, "缓存中没有已存在DeviceId, 重新生成DeviceId");
            String originaldeviceid;
            String encodedeviceid;
            String mac = TelephoneUtil.getMacAddress(context);
            String ime = TelephoneUtil.getIMEI(context);
            String sn = TelephoneUtil.getSimSerialNumber();
            // Same IMEI, MAC, SIM-serial order as getAuthId, so the hashed input matches that
            // string.
            src.append(ime).append(mac).append(sn);
            // Falls back to a random UUID only when the whole concatenation is empty.
            if (!src.toString().isEmpty()) {// 优先使用3个唯一信息生成deviceid
                originaldeviceid = EncryptUtil.md5(src.toString());
                encodedeviceid = DesUtil.encode(originaldeviceid);
            } else {// 取不到唯一信息时改用UUID生成deviceid
                LogUtil.v(TAG, "取不到设备的3个唯一信息, 用UUID生成新的DeviceId");
                originaldeviceid = EncryptUtil.md5(UUID.randomUUID().toString());
                encodedeviceid = DesUtil.encode(originaldeviceid);
            }
            SharedPreferences mPreference = context.getSharedPreferences("deviceid_info", Context.MODE_PRIVATE);
            // commit writes synchronously, so the read right after in loadExistsDeviceIdToMemory
            // sees the new value.
            mPreference.edit().putString(KEY_DEVICE_ID, encodedeviceid).commit();
            LogUtil.v(TAG, "新建的DeviceId为(未加密):" + originaldeviceid);
            LogUtil.v(TAG, "新建的DeviceId为(已加密):" + encodedeviceid);
        }
    }

    /**
     * 清除已保存的DeviceId信息，包括SharedPreferences和数据库
     */
    private void clearOldDeviceId(Context context) {
        //删除SharePreference存储信息
        SharedPreferences mPreference = context.getSharedPreferences("deviceid_info", Context.MODE_PRIVATE);
        // Putting null for a key removes it, so isDeviceIdExists then reports the ID as absent.
        mPreference.edit().putString(KEY_DEVICE_ID, null).commit();
        //删除数据库存储信息
        DeviceDBDao.getInstance(context).deleteDeviceId();
    }
}
