/*
 * Posts the game's analytics events (activation, login, going online, guide completion, snapshots,
 * custom events, errors, device flag) to the SDK's server, each as a request map sent through
 * ApiHttpClient.postForAd with a CacheResponseHandler labelled for that event. Most maps carry a
 * time from TimeUtil.getCurrentTimeBySecond taken when the request is built. Going online does
 * more than report: it also saves the server id, calls PushController.handlePushOpen and starts
 * message and event-notice polling. One shared instance is created lazily by getInstance with
 * double-checked locking.
 */
package com.ixriza.sdk.support.analysis.event;

import android.text.TextUtils;

import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.CacheResponseHandler;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.social.message.MessageManager;
import com.ixriza.sdk.gamco.support.SupportManager;
import com.ixriza.sdk.support.game.notice.EventNoticeManager;
import com.ixriza.sdk.support.push.PushController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventManager {

    /**
     * volatile is required for the double-checked locking in getInstance, so that no thread sees a
     * partly constructed instance.
     */
    private static volatile EventManager eventManager;

    public static EventManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (eventManager == null) {
            synchronized (EventManager.class) {
                if (eventManager == null) {
                    eventManager = new EventManager();
                }
            }
        }
        return eventManager;
    }

    public void reportActive() {
        Map<String, Object> requestMap = new HashMap<>();
        String activatetime = TimeUtil.getCurrentTimeBySecond();
        requestMap.put("activatetime", activatetime);
        ApiHttpClient.getInstance().postForAd(HttpConstants.ACTIVE_URL, requestMap, new CacheResponseHandler("上报激活"));
    }

    public void reportLogin(String userid) {
        Map<String, Object> requestMap = new HashMap<>();
        String logintime = TimeUtil.getCurrentTimeBySecond();
        requestMap.put("logintime", logintime);
        requestMap.put("userid", userid);
        ApiHttpClient.getInstance().postForAd(HttpConstants.LOGIN_URL, requestMap, new CacheResponseHandler("上报登录"));
    }

    /**
     * appversion is the internal version passed in by ReportManager.reportOnline, not a value read
     * from the app package.
     */
    public void reportOnLine(String gameuserid, String serverid, String userid, String appversion){
        Map<String, Object> requestMap = new HashMap<>();
        String logintime = TimeUtil.getCurrentTimeBySecond();
        requestMap.put("logintime", logintime);
        requestMap.put("userid", userid);
        requestMap.put("serverid", serverid);
        requestMap.put("gameuserid", gameuserid);
        requestMap.put("appversion", appversion);
        ApiHttpClient.getInstance().postForAd(HttpConstants.ONLINE_URL, requestMap, new CacheResponseHandler("上报上线"));
        // The steps below do not depend on the outcome of the post; they run as soon as postForAd
        // returns.
        LogUtil.v(TAG, "保存王国ID:" + serverid);
        // The server id is stored before any polling starts, and the notice poller receives the
        // same gameuserid and serverid.
        SupportManager.getInstance().updateServerId(serverid);
        LogUtil.v(TAG, "开始处理推送打开");
        PushController.getInstance().handlePushOpen();
        LogUtil.v(TAG, "开始消息轮询");
        MessageManager.getInstance().startMessagePolling();
        LogUtil.v(TAG, "启动活动公告消息轮询");
        // A new EventNoticeManager is built on every call instead of being kept in a field.
        EventNoticeManager eventNoticeManager = new EventNoticeManager();
        eventNoticeManager.startNoticeMessagePolling(gameuserid, serverid);
    }

    public void reportGuide(String gameuserid, String serverid, String userid) {
        Map<String, Object> requestMap = new HashMap<>();
        String finishtime = TimeUtil.getCurrentTimeBySecond();
        requestMap.put("finishtime", finishtime);
        requestMap.put("userid", userid);
        requestMap.put("serverid", serverid);
        requestMap.put("gameuserid", gameuserid);
        ApiHttpClient.getInstance().postForAd(HttpConstants.GUIDE_URL, requestMap, new CacheResponseHandler("上报新手引导"));
    }

    public void reportSnapshot(String snapshotid, String sdkversion) {
        Map<String, Object> requestMap = new HashMap<>();
        String snaptime = TimeUtil.getCurrentTimeBySecond();
        requestMap.put("snapshotid", snapshotid);
        // sdkversion comes from the caller here, whereas DeviceInfo takes it from SDKConstants.
        requestMap.put("sdkversion", sdkversion);
        requestMap.put("snaptime", snaptime);
        ApiHttpClient.getInstance().postForAd(HttpConstants.SNAPSHOT_URL, requestMap, new CacheResponseHandler("上报快照"));
    }

    public void reportEvent(String eventname, JSONObject eventtargs){
        Map<String, Object> requestMap = new HashMap<>();
        String time = TimeUtil.getCurrentTimeBySecond();
        requestMap.put("logtime", time);
        requestMap.put("eventname", eventname);
        // eventargs is sent as the JSON text of eventtargs, so {"lvl":5} goes out as the string
        // {"lvl":5}; a null eventtargs throws NullPointerException here.
        requestMap.put("eventargs", eventtargs.toString());
        String userid = AccountManager.getInstance().getCurrentAccountUserId();
        // userid is added only when AccountManager returns a non-empty id, so events reported
        // without a current account are sent without it.
        if (!TextUtils.isEmpty(userid))
            requestMap.put("userid", userid);
        ApiHttpClient.getInstance().postForAd(HttpConstants.EVENT_URL, requestMap, new CacheResponseHandler("上报事件"));
    }

    public void reportError(String errorname, String errormsg){
        Map<String, Object> requestMap = new HashMap<>();
        String time = TimeUtil.getCurrentTimeBySecond();
        requestMap.put("logtime", time);
        requestMap.put("errorname", errorname);
        requestMap.put("errormsg", errormsg);
        String userid = AccountManager.getInstance().getCurrentAccountUserId();
        // Uses the same optional userid rule as reportEvent.
        if (!TextUtils.isEmpty(userid))
            requestMap.put("userid", userid);
        ApiHttpClient.getInstance().postForAd(HttpConstants.ERROR_URL, requestMap, new CacheResponseHandler("上报错误"));
    }

    public void reportDeviceFlag(){
        // The map stays empty, so this method adds no fields or timestamp to the request.
        Map<String, Object> requestMap = new HashMap<>();
        ApiHttpClient.getInstance().postForAd(HttpConstants.DEVICE_FLAG_URL, requestMap,
                new CacheResponseHandler("上报模拟器设备信息"));
    }

    private static final String TAG = EventManager.class.getName();
}
