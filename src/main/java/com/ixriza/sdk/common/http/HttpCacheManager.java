/*
 * Persists failed request bodies in a private SharedPreferences file and replays them one at a
 * time. On first use the singleton loads every stored entry into memory. loopCache takes one
 * entry, sends it through ApiHttpClient.resend and starts the next only when that request
 * finishes. Entries are added and removed by key through the static methods.
 */
package com.ixriza.sdk.common.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.LogUtil;

import java.util.Map;

public class HttpCacheManager {
    private static final String PREFERENCES_NAME = "ixriza_operating";
    /**
     * Snapshot taken once in the constructor; later addCache calls write only to preferences and
     * do not appear here.
     */
    private static Map<String, ?> failDataMaps;
    private static final String TAG = "Advertising";

    private HttpCacheManager() {
        failDataMaps = getAllCache();
        LogUtil.v(TAG, "读取数据上报缓存,共有" + failDataMaps.size() + "条缓存数据:");
        for (String key : failDataMaps.keySet()) {
            LogUtil.v(TAG, "数据条目: Key=" + key + ", value=" + failDataMaps.get(key));
        }
    }

    private static class SingleTonHolder {
        /**
         * Built when getInstance first touches the holder, so loading and logging happen at that
         * moment.
         */
        private static HttpCacheManager instance = new HttpCacheManager();
    }

    public static HttpCacheManager getInstance() {
        return SingleTonHolder.instance;
    }


    /**
     * Recursion through onFinish makes the resends strictly sequential; once the snapshot is empty
     * it is set to null and later calls do nothing.
     */
    public void loopCache() {
        if ((failDataMaps == null) || failDataMaps.isEmpty()) {
            failDataMaps = null;
        } else {
            if ((failDataMaps.keySet().iterator().hasNext())) {
                final String key = failDataMaps.keySet().iterator().next();
                // Removed from memory before sending, so each entry is tried at most once per run;
                // the stored preference is not touched here.
                String valueString = (String) failDataMaps.remove(key);
                // Keys must contain an ampersand with the URL as the second part, as in
                // prefix&url; a key without one throws here.
                String url = key.split("&")[1];
                ApiHttpClient.getInstance().resend(key, url, valueString, new OneTimeResendHandler("缓存报文重发") {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loopCache();
                    }
                });
            } else {
                LogUtil.v(TAG, "缓存数据已全部尝试重新发送");
            }
        }
    }


    public static void addCache(String key, String value) {
        SharedPreferences sharedPreferences = Global.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply writes asynchronously, so the entry may not be on disk yet when this returns.
        editor.apply();
        LogUtil.v(TAG, "添加缓存Key:" + key + ",Value:" + value);
    }

    public static void removeCache(String key) {
        // Empty keys and keys not in the file are ignored.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = Global.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences.contains(key)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(key);
                editor.apply();
                LogUtil.v(TAG, "删除缓存Key:" + key);
            }
        }
    }

    public static Map<String, ?> getAllCache() {
        SharedPreferences sharedPreferences = Global.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getAll();
    }

}
