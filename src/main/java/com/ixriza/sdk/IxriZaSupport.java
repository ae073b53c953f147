/*
 * Game-facing static entry points for support features: emulator check, web forms, event-notice
 * and lottery views, analytics events, Google achievements, install tracking, report calls and
 * push. Most methods forward directly to a manager. logEvent copies a string map into a JSONObject
 * for EventManager. registerPush, onResume, onPause and onNewIntent each run checkPlayServices
 * first and do nothing when it returns false.
 */
package com.ixriza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.google.GoogleApi;
import com.ixriza.sdk.gamco.config.ConfigManager;
import com.ixriza.sdk.support.analysis.ReportManager;
import com.ixriza.sdk.support.analysis.ad.PlatformType;
import com.ixriza.sdk.support.analysis.ad.SDTrackSDK;
import com.ixriza.sdk.support.analysis.event.EventManager;
import com.ixriza.sdk.support.emulator.EmulatorCheckCallback;
import com.ixriza.sdk.support.emulator.EmulatorManager;
import com.ixriza.sdk.support.form.FormParameter;
import com.ixriza.sdk.callback.social.game.GameActionCallback;
import com.ixriza.sdk.support.game.GameCallbackManager;
import com.ixriza.sdk.support.game.lottery.LotteryManager;
import com.ixriza.sdk.support.game.notice.EventNoticeManager;
import com.ixriza.sdk.support.game.notice.EventNoticeMessageCallback;
import com.ixriza.sdk.support.push.PushController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Minigame, ad report etc...
 *
 */
public class IxriZaSupport {
    /**
     * 模拟器检测
     */

    public static void checkEmulator(Context context, EmulatorCheckCallback callback) {
        // A new EmulatorManager is made for each call, and the result goes to the given callback.
        EmulatorManager emulatorManager = new EmulatorManager();
        emulatorManager.check(context, callback);

    }

    /**
     * 活动表单打开
     */
    public static void showForms(Context context,String url) {

        // URLs that don't start with the form base URL are ignored.
        if(url.startsWith(HttpConstants.BASE_FORM_URL)){
            // The form ID is parsed from the URL. The other parameters are the fixed entry
            // "GameMail", the two-letter language, the current time in milliseconds and the
            // current user ID.
            String id = FormParameter.idOf(url);
            FormParameter formParameter = new FormParameter();
            formParameter.setEntry("GameMail");
            formParameter.setLang(GlobalManager.getInstance().getLanguageTwoDigits());
            formParameter.setTimestamp(System.currentTimeMillis());
            String userId = AccountManager.getInstance().getCurrentAccountUserId();
            formParameter.setUserid(userId);
            formParameter.setId(id);
            //表单请求
            String formUrl = "";
            try {

                // The final URL is the form base URL followed by the serialized parameters. Any
                // exception from building the URL or opening the web view is printed, and no form
                // opens.
                formUrl = HttpConstants.BASE_FORM_URL + formParameter.toPrames();
                SdkActivityManager.openWebViewActivity(context, formUrl);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public static void setGameActionCallback(GameActionCallback gameActionCallback) {

        GameCallbackManager.getInstance().setGameActionCallBack(gameActionCallback);

    }
    public static void showEventNoticeViewWithGameUserId(Context context, String gameName,String gameUserId,String serverId){
        try {
            EventNoticeManager eventNoticeManager = new EventNoticeManager();
            // The URL comes from the server settings' game-support domain plus a fixed path ending
            // in "?". Any exception here is printed, and no view is shown.
            String eventNoticeUrl = ConfigManager.getIntance().getSettings().getGameSupportDomain() + "/game/eventnotice/index?";
            eventNoticeManager.showEventNoticeView(context,eventNoticeUrl,gameName,gameUserId,serverId);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public static void setEventNoticeMessageCallback(EventNoticeMessageCallback messageCallback){

        GameCallbackManager.getInstance().setEventNoticeMessageCallback(messageCallback);

    }
    public static void showLotteryView(Context context,String gameName,String gameUserId,String serverId){
        try {
            LotteryManager lotteryManager = new LotteryManager();
            lotteryManager.showLottery(context,gameName,gameUserId,serverId);
        }catch (Exception e){
            e.printStackTrace();
            // Unlike the event-notice view, a failure here shows the user a server-error toast.
            ToastUtil.showToastShort(R.string.sdk_server_error_tooltip);
        }

    }
    public static void logEvent(String eventname, Map<String,String> maps) {
        // A null map is treated as no parameters, so an empty JSONObject is reported.
        if(maps == null){
            maps = new HashMap<>();
        }
        JSONObject params = new JSONObject();
        try {

            // A JSONException ends the copy loop; keys already copied stay, and the event is still
            // reported.
            for(String key : maps.keySet()){
                params.put(key, maps.get(key));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        EventManager.getInstance().reportEvent(eventname,params);
    }

    public static void logError(String errorname, String errormsg) {
        EventManager.getInstance().reportError(errorname,errormsg);
    }
    public static void unlockAchievement(String achievementId){
        GoogleApi.getInstance().unlockAchievement(achievementId);
    }

    public static void incrementAchievement(String achievementId, int step){

        GoogleApi.getInstance().incrementAchievement(achievementId,step);
    }

    public static boolean isAchievementUnlockable(){

        // Achievements count as unlockable only while the user is logged in through Google.
        return GoogleApi.getInstance().isLoginByGoogle();

    }
    public static void viewAchievementInfo(){
        GoogleApi.getInstance().displayAchievement();

    }
    public static void showGoogleVideoOverlay(){

        GoogleApi.getInstance().showVideoOverlay();
    }
    public static void initADs(PlatformType platformType, String firstKey, String secondKey,Activity activity){
        // Passes the platform type and both keys to SDTrackSDK install tracking for this activity.
        SDTrackSDK.trackInstall(platformType,firstKey,secondKey,activity);
    }
    public static void reportActivation(){
        ReportManager.getInstance().reportActivation();
    }
    public static void reportLogin(String userid){
        ReportManager.getInstance().reportLogin(userid);
    }
    public static void reportRegister(){

        ReportManager.getInstance().reportRegister();
    }
    public static void reportOnline(String gameuserid, String serverid, String internalVersion){
        ReportManager.getInstance().reportOnline(gameuserid, serverid, internalVersion);
    }
    public static void reportFinishGuide(String gameuserid, String serverid){
        ReportManager.getInstance().reportFinishGuide(gameuserid, serverid);
    }
    public static void reportPay(String value){
        ReportManager.getInstance().reportPay(value);
    }
    public static void reportCastleLevel(String value){
        ReportManager.getInstance().reportCastleLevel(value);
    }
    public static void reportFacebookEvent(String eventName, Bundle bundle){
        ReportManager.getInstance().reportFacebookEvent(eventName,bundle);
    }
    /**
     * 注册推送
     */
    public static void registerPush(final Activity activity ,String pwApplicationCode, String pwProjectId){
        // Push is initialized only when checkPlayServices reports Google Play Services as usable.
        if(checkPlayServices(activity)){
            PushController.getInstance().initPush(activity,pwApplicationCode, pwProjectId);
        }
    }
    private static boolean checkPlayServices(Activity activity) {
        boolean isServiceAvailable = false;
        try {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
            // SUCCESS and SERVICE_VERSION_UPDATE_REQUIRED both count as available. Any other code
            // logs and returns false, and an exception also returns false.
            if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || resultCode == ConnectionResult.SUCCESS) {
                isServiceAvailable = true;
            }else {
                LogUtil.v("registerPush","手机Google Service不可用, 不注册推送");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isServiceAvailable;
    }
    public static void onResume(Activity activity){
        if(checkPlayServices(activity)){
            // Receivers are registered here and unregistered in onPause, under the same Play
            // Services check.
            PushController.getInstance().registerReceivers(activity);
        }
    }
    public static void onPause(Activity activity){
        if(checkPlayServices(activity)){
            PushController.getInstance().unregisterReceivers(activity);
        }
    }
    public static void onNewIntent(Intent intent,Activity activity){
        if(checkPlayServices(activity)){
            // The new intent is set on the activity first, so a later getIntent returns it, and
            // then checkMessage reads it.
            activity.setIntent(intent);
            PushController.getInstance().checkMessage(intent,activity);
        }
    }

}
