/*
 * Resolves one original id for the app and persists it in the "DataReports" preferences, along
 * with the latest Google advertising id. The synchronous getter reads memory, then preferences,
 * then falls back to DeviceIdManager's current id. The listener getter queues the listener and
 * runs the creating task on a background thread. That task fetches the advertising id, stores it,
 * takes it (or the device id when empty) as the original id, saves it, and posts to a main-thread
 * handler that notifies and clears the queue. updateADID runs a fetch-only task that refreshes
 * just the stored advertising id.
 */
package com.ixriza.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixriza.sdk.base.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户原始域登陆ID 管理器
 */
public class OriginalIdManager {

    private static final String SP_NAME_DATA_REPORTS = "DataReports";
    private static final String SP_KEY_ORIGINAL_ID = "OriginalId";
    private static final String SP_KEY_AD_ID = "ADID";

    private Context mContext;
    /**
     * Volatile so values written by the background tasks are visible to callers on other threads.
     */
    private volatile String mOriginalId, mAdId;
    private SharedPreferences mSharedPreferences;
    /**
     * This one task object is never started itself; each createOriginalId call wraps it in a new
     * Thread, so its run() can execute several times, each under the same lock.
     */
    private Thread mCreateOrinalIdThread;
    private List<OnOriginalIdLoadListener> mListeners;
    /**
     * Bound to the main looper, so queued listeners are called back on the main thread. Any
     * message notifies every queued listener with the current mOriginalId and then empties the
     * list, so each queued listener is answered once.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mListeners != null && !mListeners.isEmpty()) {
                for (OnOriginalIdLoadListener listener : mListeners) {
                    if (listener != null) {
                        listener.onLoadComplete(mOriginalId);
                    }
                }
                mListeners.clear();
            }
        }
    };

    /**
     * Needs Global's context to be set first, for example by IxriZaBase.initBase; otherwise the
     * preferences lookup runs on a null context and the singleton cannot be built.
     */
    private OriginalIdManager() {
        mContext = Global.getAppContext();
        mListeners = new ArrayList<>();
        mSharedPreferences = mContext.getSharedPreferences(SP_NAME_DATA_REPORTS, Context.MODE_PRIVATE);
        mCreateOrinalIdThread = new ADIDThread(true);
    }

    private static class AdverstingHolder {
        private static OriginalIdManager instance = new OriginalIdManager();
    }

    public static OriginalIdManager getInstance() {
        return AdverstingHolder.instance;
    }

    public String getOriginalId() {
        if (TextUtils.isEmpty(mOriginalId)) {
            mOriginalId = mSharedPreferences.getString(SP_KEY_ORIGINAL_ID, "");
            if (TextUtils.isEmpty(mOriginalId)) {
                // This fallback is kept in memory only and is not saved. Once it is set, the
                // listener getter answers with it immediately, and the creating task skips the
                // advertising id lookup.
                mOriginalId = DeviceIdManager.getInstance().getCurrentDeviceId();
            }
        }

        return mOriginalId;
    }

    /**
     * 当获取不到原域Id 时，添加监听器以等待子线程获取原域Id 完成
     *
     * @param listener
     */
    public void getOriginalId(OnOriginalIdLoadListener listener) {
        if (listener != null) {
            if (TextUtils.isEmpty(mOriginalId)) {
                String id = mSharedPreferences.getString(SP_KEY_ORIGINAL_ID, "");
                if (TextUtils.isEmpty(id)) {
                    // Each waiting call queues its listener and starts another run. Runs after the
                    // first find mOriginalId already set and only post the notify message.
                    mListeners.add(listener);
                    createOriginalId();
                } else {
                    mOriginalId = id;
                    // Here and in the else branch, the listener is called synchronously on the
                    // caller's thread, unlike the queued path.
                    listener.onLoadComplete(id);
                }
            } else {
                listener.onLoadComplete(mOriginalId);
            }
        }
    }

    public String getAdId() {
        if (!TextUtils.isEmpty(mAdId)) {
            return mAdId;
        }
        // Null when no advertising id was fetched in this process and none was stored earlier.
        return mSharedPreferences.getString(SP_KEY_AD_ID, null);
    }

    public interface OnOriginalIdLoadListener {
        /**
         * 原域Id 获取完成后调用
         *
         * @param originalId
         */
        void onLoadComplete(String originalId);
    }

    /**
     * 在子线程中创建原域Id
     */
    private void createOriginalId() {
        new Thread(mCreateOrinalIdThread).start();
    }

    /**
     * 允许多次调用，但更新完成Id 创建时间长
     */
    public void updateADID() {
        // A separate task object with its own lock, so it can overlap with a creating run; it
        // never changes the original id and notifies no listener.
        new ADIDThread(false).start();
    }

    public class ADIDThread extends Thread {

        private boolean isCreateOriginalId = false;

        public ADIDThread(boolean isCreateOriginalId) {
            this.isCreateOriginalId = isCreateOriginalId;
        }

        @Override
        public void run() {
            super.run();

            synchronized (this) {
                // The creating task skips when an original id already exists, but still tells the
                // waiting listeners; the update task always fetches.
                if (TextUtils.isEmpty(mOriginalId) || !isCreateOriginalId) {
                    try {
                        // Blocking call that must run off the main thread, which is why both tasks
                        // run it in run().
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                        mAdId = adInfo.getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // On failure mAdId keeps its previous value, which is written back unchanged;
                    // with none yet in this process, the stored one is kept.
                    if (mAdId != null) {
                        mSharedPreferences.edit().putString(SP_KEY_AD_ID, mAdId).apply();
                    }

                    if (isCreateOriginalId) {
                        // An advertising id of "abc" gives original id "abc"; a failed first fetch
                        // leaves mAdId null and picks the device id. The saved value is then
                        // returned from preferences on later starts.
                        mOriginalId = TextUtils.isEmpty(mAdId) ? DeviceIdManager.getInstance().getCurrentDeviceId() : mAdId;
                        mSharedPreferences.edit().putString(SP_KEY_ORIGINAL_ID, mOriginalId).apply();
                    }
                }
                // Posted even when the id already existed, so listeners queued by later calls
                // still get answered.
                if (isCreateOriginalId) {
                    // 发送 Msg 通知外部，原域Id 获取完毕
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

}
