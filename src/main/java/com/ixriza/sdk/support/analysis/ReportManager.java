/*
 * Sends each game lifecycle event (activation, login, registration, going online, finishing the
 * guide, payment, castle level) to the SDK's own event server through EventManager and to ad
 * channels through ReportUtils and AdwordsNewApi. Callers reach the single instance through
 * getInstance and call one report method per event, and the methods keep no state between calls.
 * The online and guide reports read the current account's user id from AccountManager at call
 * time, so they carry whichever account AccountManager holds at that moment.
 */
package com.ixriza.sdk.support.analysis;

import android.os.Bundle;

import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.support.analysis.ad.AdwordsNewApi;
import com.ixriza.sdk.support.analysis.ad.ReportUtils;
import com.ixriza.sdk.support.analysis.event.EventManager;
import com.ixriza.sdk.support.push.PushHelper;

public class  ReportManager implements IReport {

    public static ReportManager getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the JVM initialises this nested class on the first getInstance call, so the
     * one instance is built lazily and only once, without explicit locking.
     */
    private static class SingletonHolder {
        private static ReportManager instance = new ReportManager();
    }

    @Override
    public void reportActivation() {
        EventManager.getInstance().reportActive();
        ReportUtils.adwords(EVENT_KEY_OPEN);
        ReportUtils.facebook(EVENT_KEY_OPEN);
    }

    @Override
    public void reportLogin(String userid) {
        EventManager.getInstance().reportLogin(userid);
        // After the server login report, a new PushHelper registers the push token under the same
        // user id.
        PushHelper pushHelper = new PushHelper();
        pushHelper.registerToken(userid);
    }

    @Override
    public void reportRegister() {
        ReportUtils.adwords(EVENT_KEY_REGISTER);
        ReportUtils.facebook(EVENT_KEY_REGISTER);
    }

    @Override
    public void reportOnline(String gameuserid, String serverid, String internalVersion){
        // The account id comes from AccountManager, while gameuserid and serverid come from the
        // game; EventManager.reportOnLine also saves the server id and starts push handling and
        // message polling.
        String userid = AccountManager.getInstance().getCurrentAccountUserId();
        EventManager.getInstance().reportOnLine(gameuserid, serverid, userid, internalVersion);
        ReportUtils.adwords(EVENT_KEY_ONLINE);
        ReportUtils.facebook(EVENT_KEY_ONLINE);
        ReportUtils.kochava(EVENT_KEY_ONLINE);
        AdwordsNewApi.onLine();
    }

    @Override
    public void reportFinishGuide(String gameuserid, String serverid){
        String userid = AccountManager.getInstance().getCurrentAccountUserId();
        EventManager.getInstance().reportGuide(gameuserid, serverid, userid);
        // Facebook gets its standard tutorial-completion event name here instead of
        // EVENT_KEY_GUIDE, which only Kochava receives in this method.
        ReportUtils.facebook("fb_mobile_tutorial_completion");
        ReportUtils.kochava(EVENT_KEY_GUIDE);
        AdwordsNewApi.tutorials();
    }

    @Override
    public void reportDeviceFlag(){
        EventManager.getInstance().reportDeviceFlag();
    }

    @Override
    public void reportPay(String value) {
        ReportUtils.adwords(EVENT_KEY_PAY);
        // value is the purchase amount as a string; facebookPurchase parses it as a double, so a
        // non-numeric value throws there before AdwordsNewApi.purchase runs.
        ReportUtils.facebookPurchase(value);
        AdwordsNewApi.purchase(value);
    }

    @Override
    public void reportCastleLevel(String value) {
        ReportUtils.facebookAchievedLevel(value);
        // Facebook receives every level, but AdwordsNewApi only sends conversions for "10", "15"
        // and "20".
        AdwordsNewApi.castleLevel(value);
    }

    @Override
    public void reportFacebookEvent(String eventName, Bundle bundle){
        ReportUtils.facebook(eventName, bundle);
    }

    //激活（打开游戏）
    private static final String EVENT_KEY_OPEN = "Android_Open";
    //注册（新用户注册）
    private static final String EVENT_KEY_REGISTER = "Android_Register";
    //上线（进入游戏）
    private static final String EVENT_KEY_ONLINE = "Android_Online";
    //充值（充值成功）
    private static final String EVENT_KEY_PAY = "Android_Pay";
    //完成新手引导
    private static final String EVENT_KEY_GUIDE = "Android_Guide";

}
