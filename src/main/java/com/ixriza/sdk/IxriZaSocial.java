/*
 * Game-facing static entry points for login, user center, social and FAQ screens, feedback,
 * message buoy and Google or Instagram settings. Each method forwards to an SDK manager singleton.
 * Many of the screen-opening methods also record an analytics event through
 * IxriZaSupport.logEvent. Setters for listeners only store the callback in CallBackManager or
 * MessageCallBackManager. The FAQ, feedback and release methods act on the activity held by
 * Global.getGameActivity instead of taking one as a parameter.
 */
package com.ixriza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.IxriZaLanguage;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.global.IxriZaUserPlatform;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.CallBackManager;
import com.ixriza.sdk.gamco.account.LoginManager;
import com.ixriza.sdk.gamco.account.UserActivityManager;
import com.ixriza.sdk.gamco.account.UserCenterActivity;
import com.ixriza.sdk.gamco.account.appuser.AppUserManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.LoginCallback;
import com.ixriza.sdk.gamco.account.base.OnBindCallback;
import com.ixriza.sdk.gamco.account.base.OnGoogleLoginListener;
import com.ixriza.sdk.gamco.account.base.ReloadListener;
import com.ixriza.sdk.gamco.account.google.GoogleApi;
import com.ixriza.sdk.gamco.account.google.GoogleManager;
import com.ixriza.sdk.gamco.account.instagram.InstagramManager;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.gamco.config.ConfigManager;
import com.ixriza.sdk.gamco.event.EventManager;
import com.ixriza.sdk.gamco.social.SDKLinkUtil;
import com.ixriza.sdk.gamco.social.message.BuoyMessageCallback;
import com.ixriza.sdk.gamco.social.message.MessageCallBackManager;
import com.ixriza.sdk.gamco.social.message.MessageCallback;
import com.ixriza.sdk.gamco.social.message.MessageManager;
import com.ixriza.sdk.gamco.social.message.model.UnreadMsgCountWrapper;
import com.ixriza.sdk.gamco.support.SupportManager;
import com.ixriza.sdk.gamco.support.cspost.strategy.CsPostStrategy;
import com.ixriza.sdk.gamco.support.faq.FaqManager;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * user, social, feedback, etc...
 *
 */
public class IxriZaSocial {

    private static final String TAG = IxriZaSocial.class.getName();

    /**
     * Stores the language the game chose and marks it as set by the game, then applies it at once
     * to the application context.
     */
    public static void setLanguage(IxriZaLanguage language){
        //设置给cp指定语言
        GlobalManager.getInstance().setLanguage(language);
        GlobalManager.getInstance().setIsSetLanguageByCP(true);
        //立即更新语言
        GlobalManager.getInstance().updateLanguage(Global.getAppContext());

    }
    public static void setReloadListener(ReloadListener reloadListener) {
        CallBackManager.getInstance().setReloadListener(reloadListener);

    }

    /**
     * The callback is stored before doLogin starts the flow, so it is already registered when that
     * flow runs.
     */
    public static void login(Activity activity, LoginCallback loginCallback) {

        CallBackManager.getInstance().setLoginCallback(loginCallback);
        LoginManager.getInstance().doLogin(activity);
        // A game config refresh is requested on every login call, right after the login flow
        // starts.
        ConfigManager.getIntance().updateGameConfig();

    }

    public static void showSocial(Activity activity) {

        // Opens the social screen with flags (true, false); showFAQs opens the same screen with
        // them swapped.
        SdkActivityManager.openSocialActivity(activity, true, false);
        IxriZaSupport.logEvent("Discuss",null);
        // Refreshes the FAQ cache each time the social screen is opened.
        FaqManager.getInstance().updateFaqCache();

    }

    public static void showUserCenter(Activity activity) {

        // With no logged-in account, a short toast is shown and no screen opens.
        AccountInfo loginedAccount = AccountManager.getInstance().getCurrentLoginAccount();
        if(loginedAccount != null){
            // Usertype "01" opens the guest variant of the user center; any other value opens the
            // normal one.
            if("01".equals(loginedAccount.getUsertype())){
                UserActivityManager.skipToUserCenterActivity(activity,UserCenterActivity.TYPE_GUEST);
            }else{
                UserActivityManager.skipToUserCenterActivity(activity,UserCenterActivity.TYPE_NORMAL);
            }
        }else{
            ToastUtil.showToastShort(R.string.sdk_failed_to_retrieve_data_tooltip);
        }


    }

    public static void reportGameUserInfo(String gameRole, String sysPhoto,String gameuserid,String serverid) {


        // Passes the game role, photo, game user ID and server ID to AppUserManager unchanged.
        AppUserManager.getInstance().updateGameRole(gameRole,sysPhoto,gameuserid,serverid);


    }

    public static void setOnMessageListener(MessageCallback callback) {

        MessageCallBackManager.getInstance().setMessageCallback(callback);

    }

    public static void setOnBuoyMessageListener(BuoyMessageCallback callback) {

        MessageCallBackManager.getInstance().setBuoyMessageCallback(callback);
    }

    public static void showFAQs() {
        // Same social activity as showSocial with flags (false, true), launched from Global's game
        // activity.
        SdkActivityManager.openSocialActivity(Global.getGameActivity(), false, true);
        IxriZaSupport.logEvent("FAQs",null);
    }

    public static void showFAQSectionWithCode(String sectionCode) {
        SdkActivityManager.openFaqSectionActivity(Global.getGameActivity(),sectionCode);
        Map<String,String> maps = new HashMap<>();
        // The analytics event carries the requested section code under "SectionCode".
        maps.put("SectionCode",sectionCode);
        IxriZaSupport.logEvent("Section",maps);
    }

    public static void showSingleFAQWithCode(String questionCode) {
        SdkActivityManager.openFaqQuestionByCode(Global.getGameActivity(),questionCode);
        Map<String,String> maps = new HashMap<>();
        // The analytics event carries the question code under "FaqCode".
        maps.put("FaqCode",questionCode);
        IxriZaSupport.logEvent("SingleFAQ",maps);
    }

    public static void feedback(String entry) {
        LogUtil.v(TAG,entry);
        //已有帖子时打开我的问题列表，否则进入反馈流程
        SupportManager.getInstance().loadPostCount(new SupportManager.OnLoadPostCountCallBack() {
            @Override
            public void onResult(boolean isPosted) {
                if (isPosted) {
                    SdkActivityManager.openMyIssuesActivity(Global.getGameActivity(),entry);
                } else {
                    Activity activity = Global.getGameActivity();
                    SdkActivityManager.openFeedbackFlow(activity,entry, new CsPostStrategy(entry));
                }
            }
        });
        // Logged immediately, before the post-count callback has decided which screen to open.
        IxriZaSupport.logEvent("Feedback",null);
    }
    public static void feedback(String entry, boolean isDirectToFeedback) {
        LogUtil.v(TAG,entry);
        // True skips the post-count check and goes straight to the feedback flow. False delegates
        // to the one-argument version, so each path logs exactly one "Feedback" event.
        if(isDirectToFeedback){
            Activity activity = Global.getGameActivity();
            SdkActivityManager.openFeedbackFlow(activity,entry, new CsPostStrategy(entry));
            IxriZaSupport.logEvent("Feedback",null);
        }else{
            IxriZaSocial.feedback(entry);
        }
    }
    public static void release() {
        // SDK activities are closed and the current dialog dismissed only while a game activity is
        // set; otherwise nothing happens.
        if (Global.getGameActivity() != null) {
            GlobalManager.getInstance().removeAllSdkActivity();
            DialogSkipManager.getInstance().dismissCurrentDialog();
        }
    }
    public static void loginWithGoogle(final Activity activity,OnBindCallback onBindCallback){
        // The bind callback is stored before connecting, so the Google bind result has a listener
        // registered.
        CallBackManager.getInstance().setOnBindCallback(onBindCallback);
        GoogleApi.getInstance().connectToGoogle(activity, new GoogleApi.OnAuthCallBack() {
            @Override
            public void onLoginSuccess(String accessToken) {

                //用谷歌登录的token绑定当前游戏账号
                GoogleManager.getInstance().bindWithGoogleGames(activity,AccountManager.getInstance().getCurrentAccountUserId(),accessToken,true,false);

            }
        });
    }
    public static void setOnGoogleLoginListener(OnGoogleLoginListener onGoogleLoginListener){
        CallBackManager.getInstance().setOnGoogleLoginListener(onGoogleLoginListener);
    }
    public static void onGoogleLoginResult(int requestCode, int resultCode, Intent data){
        // Passes the game activity's result data to GoogleApi so it can finish the Google sign-in.
        GoogleApi.getInstance().onActivityResult(requestCode,resultCode,data);
    }
    //设置Instagram的client id和secret
    public static void setInstagram(String clientId,String clientSecret){
        // Writes static fields directly, so the values apply to every InstagramManager use in the
        // process.
        InstagramManager.CLIENT_ID = clientId;
        InstagramManager.CLIENT_SECRET = clientSecret;
    }

    //设置google client id
    public static void setGoogleClientId(String googleClientId) {
        GoogleManager.getInstance().setGoogleClientId(googleClientId);
    }
    public static Context getSDKNewBase(Context newBase){
        // Wraps the given base context with CalligraphyContextWrapper and returns the wrapper.
        return CalligraphyContextWrapper.wrap(newBase);
    }
    //打开sdk内置的link
    public static void openSDKLink(String link){
        SDKLinkUtil.openSDKLink(link);
    }
    /**
     * Returns false for a null platform or when no account is logged in. Otherwise it returns true
     * unless the name field for that platform is empty. For example, GOOGLE with an empty
     * getGgname returns false.
     */
    public static boolean getUserBindStatus(IxriZaUserPlatform platform){
        boolean flag = true;
        if(platform == null){
            return false;
        }
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentLoginAccount();
        if(accountInfo == null){
            return false;
        }
        if(platform == IxriZaUserPlatform.EMAIL){
            if(TextUtils.isEmpty(accountInfo.getName())){
                flag= false;
            }
        }else if(platform == IxriZaUserPlatform.FACEBOOK){
            if(TextUtils.isEmpty(accountInfo.getFbname())){
                flag= false;
            }
        }else if(platform == IxriZaUserPlatform.GOOGLE){
            if(TextUtils.isEmpty(accountInfo.getGgname())){
                flag= false;
            }
        }else{
            // Any platform other than EMAIL, FACEBOOK or GOOGLE is checked against the Instagram
            // name.
            if(TextUtils.isEmpty(accountInfo.getIgname())){
                flag= false;
            }
        }
        return flag;
    }

    public static void showBuoy(Activity activity){
        String buoyType = "";
        // When a buoy message exists but its type is empty, the method returns without opening
        // anything. When no buoy message exists, buoyType stays the empty string for the
        // comparisons below.
        if(MessageManager.getInstance().getBuoyMsg() != null){
            buoyType = MessageManager.getInstance().getBuoyMsg().getBuoyType();
            //无数据时，无响应
            if(TextUtils.isEmpty(buoyType)){
                return;
            }

        }
        String event = null;
        //issue
        if(buoyType.equals(UnreadMsgCountWrapper.BUOY_TYPE_ISSUE)){
            event = "issue";
            // Issue buoys open the issue list with no entry. Gift and event buoys both open the
            // message screen with flag true.
            SdkActivityManager.openMyIssuesActivity(activity,null);
        }else if(buoyType.equals(UnreadMsgCountWrapper.BUOY_TYPE_GIFT)){
            event = "gift";
            SdkActivityManager.openMessageActivity(activity,true);
        }else if(buoyType.equals(UnreadMsgCountWrapper.BUOY_TYPE_EVENT)){
            event = "event";
            SdkActivityManager.openMessageActivity(activity,true);
        }
        // The launch event is logged only when one of the three buoy types matched.
        if(!TextUtils.isEmpty(event)){
            EventManager.getInstance().logLaunch(event);
        }
    }
}
