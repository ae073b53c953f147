/*
 * Opens the event notice web page and polls the game support server every five minutes for a
 * notice message. Each poll is signed with an MD5 of app id, sid, guid, time and app key. Gson
 * parses the reply into a show type plus per-type values, which go to the event notice listener
 * held by GameCallbackManager. The latest show type is kept in a static field and sent as the
 * page's show parameter on the next open. The polling Handler is static and takes the looper of
 * the thread that first uses it, so polling must start on a thread that has one.
 */
package com.ixriza.sdk.support.game.notice;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.sdk.OriginalIdManager;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.utils.MD5Util;
import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.config.ConfigManager;
import com.ixriza.sdk.support.game.GameCallbackManager;
import com.ixriza.sdk.support.game.notice.data.EventNoticeDataInfo;
import com.ixriza.sdk.support.game.notice.data.EventNoticeResultWrapper;

import java.net.URLEncoder;

import org.apache.http.Header;

/**
 * @Description event notice manager
 */
public class EventNoticeManager {

    public static final String ENCODEING = "UTF-8";
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes between polls.
     */
    private static final int POLLING_TIME = 5 * 60 * 1000;

    /**
     * Values of the reply's show field; "none" is also the starting value before any poll has
     * answered.
     */
    private static final String TYPE_NONE = "none";
    private static final String TYPE_EVENT = "event";
    private static final String TYPE_NOTICE = "notice";
    private static final String TYPE_OTHER = "other";

    /** Shared by every manager, so that a new start replaces the polling of an earlier one. */
    private static Handler mHandler;

    /**
     * Static, so the value outlives any one manager instance; it is written from the network
     * callback and read when the page opens.
     */
    private static String mShow = TYPE_NONE;

    /**
     * Takes the same parameters as the lottery page plus the last show type; the base URL comes
     * from the caller, not from settings.
     */
    public void showEventNoticeView(Context context, String eventNoticeUrl, String guName, String guUserId, String sid) throws Exception{
        EventNoticeParameter eventNoticeParameter = new EventNoticeParameter();
        eventNoticeParameter.setAppid(GlobalManager.getInstance().getAppId());
        eventNoticeParameter.setDeviceid(OriginalIdManager.getInstance().getOriginalId());
        eventNoticeParameter.setLang(GlobalManager.getInstance().getLanguageTwoDigits());
        eventNoticeParameter.setName(URLEncoder.encode(guName, ENCODEING));
        eventNoticeParameter.setPlatform("android");
        eventNoticeParameter.setSid(sid);
        eventNoticeParameter.setTime(TimeUtil.getCurrentTimeBySecond());
        eventNoticeParameter.setUid(AccountManager.getInstance().getCurrentAccountUserId());
        eventNoticeParameter.setGuid(guUserId);
        // Stays "none" until a poll has succeeded.
        eventNoticeParameter.setShow(mShow);

        // Joined without a separator, as in the lottery page.
        String eventNoticeUrlStr = eventNoticeUrl + eventNoticeParameter.toPrames();
        SdkActivityManager.openEventNoticeWebViewActivity(context, eventNoticeUrlStr);
    }

    public void startNoticeMessagePolling(final String guid, final String sid) {
        // Clears every pending task on the shared handler, so a new call, for example with another
        // guid or sid, cancels the earlier loop instead of adding a second five-minute chain.
        getAvailableHandler().removeCallbacksAndMessages(null);
        // Fetches at once and then schedules the next round. The request is asynchronous, so the
        // next poll is timed from sending, not from the reply.
        getNoticeMessage(guid, sid);
        getAvailableHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-entering this method clears and reschedules again, so at most one poll is
                // ever pending; nothing in this class ends the loop.
                startNoticeMessagePolling(guid, sid);
            }
        }, POLLING_TIME);
    }

    public void getNoticeMessage(String guid, String sid) {
        // With no settings or no domain, this poll is skipped silently, but the loop keeps
        // rescheduling.
        if (ConfigManager.getIntance().getSettings() == null || TextUtils.isEmpty(ConfigManager.getIntance().getSettings().getGameSupportDomain())) {
            return;
        }
        StringBuilder urlStringBuilder = new StringBuilder(ConfigManager.getIntance().getSettings().getGameSupportDomain());
        urlStringBuilder.append("/ajax/notice/init?");
        String appId = GlobalManager.getInstance().getAppId();
        String appKey = GlobalManager.getInstance().getAppKey();
        String time = TimeUtil.getCurrentTimeBySecond();
        // With appId "A", sid "S", guid "G", time "T" and key "K", the signed text is "ASGTK", so
        // the order of the parts is fixed.
        String sign = MD5Util.ONEMD5(appId + sid + guid + time + appKey);
        // The values are appended without URL encoding.
        urlStringBuilder.append("guid=" + guid + "&sid=" + sid + "&appid=" + appId
                + "&time=" + time + "&sign=" + sign);

        ApiHttpClient.getInstance().get(Global.getAppContext(), urlStringBuilder.toString(), new SdkResponseHandler("获取活动公告消息") {
            @Override
            protected void onRealSuccess(String data) {
                // Only a successful reply updates the listener and the stored show type; a failure
                // leaves the previous show type in place.
                super.onRealSuccess(data);
                notifyMessageReceive(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

            }
        });
    }

    /**
     * Maps the show text to an action type together with its matching value. For example, "notice"
     * yields Notice with dataInfo.getNotice(). Any unrecognised text yields None with 0.
     */
    private void notifyMessageReceive(String result) {
        Gson gson = new Gson();
        EventNoticeResultWrapper resultWrapper = gson.fromJson(result, EventNoticeResultWrapper.class);

        EventNoticeDataInfo dataInfo = resultWrapper.getData();
        String showAction = resultWrapper.getShow();

        // With no listener or no data section, nothing is delivered, but the show type is still
        // stored below.
        if (GameCallbackManager.getInstance().getEventNoticeMessageCallback() != null && dataInfo != null) {
            if (showAction.equals(TYPE_EVENT)) {
                GameCallbackManager.getInstance().getEventNoticeMessageCallback().onMessageReceive(EventNoticeActionType.Event, dataInfo.getEvent());
            } else if (showAction.equals(TYPE_NOTICE)) {
                GameCallbackManager.getInstance().getEventNoticeMessageCallback().onMessageReceive(EventNoticeActionType.Notice, dataInfo.getNotice());
            } else if (showAction.equals(TYPE_OTHER)) {
                GameCallbackManager.getInstance().getEventNoticeMessageCallback().onMessageReceive(EventNoticeActionType.Other, dataInfo.getOther());
            } else {
                GameCallbackManager.getInstance().getEventNoticeMessageCallback().onMessageReceive(EventNoticeActionType.None, 0);
            }
        }

        // Stored even when no listener exists, so the next page open still passes it.
        mShow = showAction;
    }

    /**
     * Created on first use with new Handler(), which binds to the current thread's looper and
     * throws on a thread without one. Every later poll runs on that first thread.
     */
    private Handler getAvailableHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }
}
