/*
 * Acts as a process-wide singleton that forwards all ISupportCache calls to one SupportCache and
 * adds the network calls around it. getConfig sends the last stored settings update time, and only
 * when the server answers "1" does getSettings fetch and store the full settings. loadPostCount
 * decides whether the user has support posts: it reads a cached count for the last-login user, or
 * for the device id when there is none, and fetches from the server only when the cache cannot
 * answer. The results reach callers through OnLoadPostCountCallBack.
 */
package com.ixriza.sdk.gamco.support;

import android.content.Context;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.common.util.SPUtil;
import com.ixriza.sdk.gamco.social.manager.SocialManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportManager implements ISupportCache {
    private SupportCache mSupportCache;
    private boolean isLoaded = false;

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, without
     * explicit locking.
     */
    private static class SingleTonHolder {
        private static SupportManager instance = new SupportManager();
    }

    private SupportManager() {
        mSupportCache = new SupportCache();
    }

    @Override
    public void updateSupportPostCount(int supportPostCount) {
        mSupportCache.updateSupportPostCount(supportPostCount);
    }

    @Override
    public int getSupportPostCount(String userId) {
        return mSupportCache.getSupportPostCount(userId);
    }

    @Override
    public void updateSetting(String result) {
        mSupportCache.updateSetting(result);
    }

    @Override
    public SupportSettingsWrapper loadSettings() {
        return mSupportCache.loadSettings();
    }

    @Override
    public void updateServerId(String serverId) {
        mSupportCache.updateServerId(serverId);
    }

    @Override
    public String loadServerId() {
        return mSupportCache.loadServerId();
    }

    public static SupportManager getInstance() {
        return SingleTonHolder.instance;
    }

    /**
     * 获取客服配置是否更新
     */
    public void getConfig() {
        Map<String, Object> maps = new HashMap<String, Object>();
        SupportSettingsWrapper wrapper = loadSettings();
        // With no stored settings an empty string is sent; otherwise the update time is sent as
        // text, so the server can judge staleness.
        maps.put("settingsUpdateTime", wrapper != null ? wrapper.getSettingsUpdateTime() + "" : "");
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.SUPPORT_GET_CONFIG, maps, new SdkResponseHandler("获取客服配置是否需要更新") {
            @Override
            protected void onRealSuccess(String jsonString) {
                super.onRealSuccess(jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String isSettingsUpdate = jsonObject.getString("isSettingsUpdate");
                    // Only the exact string "1" triggers a full fetch. A missing key throws
                    // JSONException, which is caught and skips the fetch.
                    if (isSettingsUpdate.equals("1")) {
                        getSettings();
                    } // 如果返回为0，则无需更新
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取配置项
     */
    public void getSettings() {
        Map<String, Object> maps = new HashMap<String, Object>();
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.SUPPORT_GET_SETTINGS, maps, new SdkResponseHandler("获取客服配置项") {
            @Override
            protected void onRealSuccess(String jsonString) {
                super.onRealSuccess(jsonString);
                // The raw response JSON is handed to the cache unparsed.
                updateSetting(jsonString);
            }
        });
    }

    /**
     * 加载发的客服贴数量，如果本地数据为0，则去服务器拉
     */
    public void loadPostCount(final OnLoadPostCountCallBack callBack) {
        // A null callback ends the call before any cache read or request.
        if (null == callBack) {
            return;
        }
        // 获取用户Id
        String userId;
        // This resolves the id from the last-login record, not AccountManager's current account,
        // which getSupportMessageCount uses.
        AccountInfo info = SPUtil.getLastLoginAccountFromSp(Global.getAppContext());
        if (null != info) {
            userId = info.getUserid();
        } else {
            userId = DeviceIdManager.getInstance().getCurrentDeviceId();
        }
        int supportPostCount = mSupportCache.getSupportPostCount(userId);
        // -1 means no count is cached, so the server is asked.
        if (supportPostCount == -1) {
            getCountFromServer(callBack);
        } else if (supportPostCount == 0) {
            // A cached zero is trusted only when isLoaded is true; otherwise the server is asked
            // again.
            if (isLoaded) {
                callBack.onResult(false);
            } else {
                getCountFromServer(callBack);
            }
        } else {
            // Any positive cached count answers true with no network call.
            callBack.onResult(true);
        }
    }

    public void getSupportMessageCount(Context mContext,SdkResponseHandler handler){
        String userId = AccountManager.getInstance().getCurrentAccountUserId();
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("userId", userId);
        ApiHttpClient.getInstance().post(mContext, HttpConstants.SUPPORT_GET_UNREAD_COUNT, maps,handler);
    }

    private void getCountFromServer(final OnLoadPostCountCallBack callBack) {
        SdkResponseConfig responseConfig = new SdkResponseConfig();
        // Enables toasts for this request through the response config.
        responseConfig.setToast(true);
        SocialManager.getSupportPostCount(Global.getAppContext(), new
                SdkResponseHandler("获取我发的客服贴数量", responseConfig) {
                    @Override
                    protected void onRealSuccess(String jsonString) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            int supportCount = jsonObject.getInt("supportCount");
                            // The cache is updated before the callback runs. For example, 3 is
                            // stored and the callback gets true, while 0 is stored and the
                            // callback gets false.
                            mSupportCache.updateSupportPostCount(supportCount);
                            if (supportCount > 0) {
                                callBack.onResult(true);
                            } else {
                                callBack.onResult(false);
                            }

                        } catch (JSONException e) {
                            // Malformed JSON reports false and leaves the cache as it was.
                            callBack.onResult(false);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onServerError(String errorCode, String errMsg) {
                        super.onServerError(errorCode, errMsg);
                        // A server error reports false without touching the cache, so the next
                        // loadPostCount asks again.
                        callBack.onResult(false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        // A transport failure is handled like a server error: false, and the cache
                        // is left unchanged.
                        callBack.onResult(false);
                    }

                });
    }


    /**
     * isPost is true only when the user is known to have at least one support post.
     */
    public interface OnLoadPostCountCallBack {
        void onResult(boolean isPost);
    }

}
