/*
 * Decides at startup how the player is signed in, using the last account saved in shared
 * preferences. With no record, a new local guest account keyed by the device id is created; a
 * guest record is reused. A regular account is logged in automatically only when its session is
 * still valid; otherwise a login screen opens. In each automatic path the game's LoginCallback
 * hears success before the server calls go out, and guest server calls choose login or
 * registration by a stored report flag. doLogin must run first because it sets the activity that
 * every later step and the guest callback use.
 */
package com.ixriza.sdk.gamco.account;

import android.app.Activity;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.LoginCallback;
import com.ixriza.sdk.gamco.account.google.GoogleApi;
import com.ixriza.sdk.gamco.account.guest.GuestManager;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;

/**
 * 用户登录管理类
 */
public class LoginManager {
    private static final String TAG = "com.ixriza.sdk.gamco.account.LoginManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LoginManager instance = null;
    /**
     * Reread from shared preferences on every logicWithVersion2 call. A null result means the game
     * has no login record.
     */
    private AccountInfo laseAccountInSp;
    private GuestManager.OnGuestCallback mGuestCallback;
    /**
     * Set by doLogin and read by the branches, by guestLocalLogin and by OnGuestDoneCallBack. It
     * is null before the first doLogin.
     */
    private Activity activity;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (null == instance) {
            synchronized (LoginManager.class) {
                if (null == instance) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 用户登录接口实现
     *
     * @param activity
     */
    public void doLogin(Activity activity) {
        this.activity = activity;
        // Google Games is set up before the login logic, whose branches later call
        // GoogleApi.checkAccountIsConsistent.
        GoogleApi.getInstance().initGoogleGamesApi(activity);
        GoogleApi.getInstance().initializeGoogleGamesAuth(activity);
        logicWithVersion2();
    }

    public void logicWithVersion2() {
        laseAccountInSp = SPUtil.getLastLoginAccountFromSp(activity);
        try {
            LogUtil.v(TAG, "执行用户中心2.0逻辑");
            if (null == laseAccountInSp) {
                // 新游戏
                LogUtil.v(TAG, "判断，该游戏SP里没有用户记录，是新游戏");
                // 以游客身份登录
                LogUtil.v(TAG, "以游客身份登录");
                // initGuestCallback must precede guestLocalLogin, which hands mGuestCallback to
                // GuestManager.
                initGuestCallback();
                guestLocalLogin();
            } else {
                // 老游戏
                LogUtil.v(TAG, "该游戏SP有用户记录");
                if ("01".equals(laseAccountInSp.getUsertype())) {
                    LogUtil.v(TAG, "最后一次登录账号是游客,执行游客登录");
                    // 最后一次登录账号是游客身份
                    initGuestCallback();
                    // 回调
                    IxriZaUserInfo ixrizaUserInfo = laseAccountInSp.toIxriZaUserInfo();
                    // The account is made current before the callback fires. Success is reported
                    // from local data, and the guest server call follows asynchronously.
                    AccountManager.getInstance().setCurrentLoginAccount(laseAccountInSp);
                    LoginCallback loginCallback = CallBackManager.getInstance().getLoginCallback();
                    if (null != loginCallback) {
                        loginCallback.onLoginSuccess(ixrizaUserInfo);
                    }
                    String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
                    // The report flag picks the server call: true logs the stored guest id in,
                    // false registers it.
                    if (SPUtil.getIsReportGuestId(activity)) {
                            // 异步调用游客登陆接口
                            LogUtil.v(TAG, "异步调用游客登录接口");
                            GuestManager.getInstance().loginWithGuest(ixrizaUserInfo.getUserId(), deviceId, mGuestCallback);
                    } else {
                        LogUtil.v(TAG, "异步调用游客注册接口");
                        GuestManager.getInstance().registerWithGuest(activity, ixrizaUserInfo.getUserId(), mGuestCallback);
                    }
                } else {
                    // 最后登录账号是正式账号
                    LogUtil.v(TAG, "最后一次登录账号是正式账号,执行账号登录");
                    // Either an expired session or a failed previous verification blocks
                    // auto-login.
                    if (laseAccountInSp.checkTimeIsOverdue() || !laseAccountInSp.getIscanloginnext()) {
                        LogUtil.v(TAG, "最后一次登帐账号Session已过期或上次Session验证失败,不执行自动登录,弹出对话框");
                        // A stored behaviour of 2 opens the email login dialog as non-cancelable.
                        // Any other value opens the third-party login activity instead.
                        if (SPUtil.getLastLoginBehavior(activity) == 2) {
                            DialogSkipManager.getInstance().skipToLoginDialog(activity, false);
                        } else {
                            UserActivityManager.skipToThirdPartyLoginActivity(activity, false);
                        }
                    } else {
                        LogUtil.v(TAG, "最后一次登录账号Session未过期而且上次Session验证成功,执行自动登录");
                        // Success is reported from stored data first. The session id is then
                        // verified against the stored name, user id and session, and the Google
                        // channel is checked.
                        AccountManager.getInstance().setCurrentLoginAccount(laseAccountInSp);
                        // 获取User
                        IxriZaUserInfo user = laseAccountInSp.toIxriZaUserInfo();
                        // 通过逻辑回调，把用户的OneMTUserInfo传递给客户端
                        LoginCallback loginCallback = CallBackManager.getInstance().getLoginCallback();
                        if (null != loginCallback) {
                            loginCallback.onLoginSuccess(user);
                        }
                        // 调用sessionId验证
                        SessionIdManager.getInstance().checkAccountSessionId(activity, laseAccountInSp.getName(), laseAccountInSp.getUserid(), laseAccountInSp.getSessionid(), null, true);
                        // 检查google通道是否一致
                        GoogleApi.getInstance().checkAccountIsConsistent(activity, laseAccountInSp);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception thrown in these branches is reported to a registered callback as a
            // login failure.
            e.printStackTrace();
            LoginCallback loginCallback = CallBackManager.getInstance().getLoginCallback();
            if (null != loginCallback) {
                loginCallback.onLoginFailed();
            }
        }
    }

    /**
     * Expects doLogin to have set activity and initGuestCallback to have created mGuestCallback.
     * The account is saved to shared preferences last, so the next startup takes the guest branch
     * of logicWithVersion2 with this same account.
     */
    public void guestLocalLogin() {
        // 构造游客账号
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
        // The user id is the device id, so repeated local guest logins on one device produce the
        // same id.
        AccountInfo newAccount = createGuestInfoByDeviceId(deviceId);
        AccountManager.getInstance().setCurrentLoginAccount(newAccount);
        if (SPUtil.getIsReportGuestId(activity)) {
            // Here the device id is sent both as the guest user id and as the device id.
            GuestManager.getInstance().loginWithGuest(deviceId, deviceId, mGuestCallback);
        } else {
            GuestManager.getInstance().registerWithGuest(activity, deviceId, mGuestCallback);
        }

        LoginCallback loginCallback = CallBackManager.getInstance().getLoginCallback();

        if(null != loginCallback) {
            LogUtil.v(TAG, "LoginCallBack is not null, will invoke and the userid="+ newAccount.toIxriZaUserInfo().getUserId());
            loginCallback.onLoginSuccess(newAccount.toIxriZaUserInfo());
        }
        // 存入SP
        SPUtil.saveLastLoginAccountToSp(newAccount);
    }

    /**
     * Builds an unsaved guest account with usertype "01" and the user id set to deviceId. Email,
     * image, session and name are empty strings, the account is allowed to log in next time, and
     * the last login time is now in milliseconds.
     */
    public AccountInfo createGuestInfoByDeviceId(String deviceId) {
        AccountInfo account = new AccountInfo();
        account.setIscanloginnext(true);
        account.setEmail("");
        account.setImage("");
        account.setSessionid("");
        account.setUserid(deviceId);
        account.setUsertype("01"); // 游客
        account.setName("");
        account.setLastlogintime(System.currentTimeMillis());
        return account;
    }


    private void initGuestCallback() {
        // Created once and reused across later calls.
        if(mGuestCallback == null) {
            mGuestCallback = new OnGuestDoneCallBack();
        }
    }

    /**
     * 游客部分登录处理
     */
    public class OnGuestDoneCallBack implements GuestManager.OnGuestCallback {

        /**
         * As an inner class, onDone can use the activity stored by doLogin when checking the
         * account returned by GuestManager against Google.
         */
        @Override
        public void onDone(AccountInfo accountInfo) {
            // 检查google通道是否一致
            GoogleApi.getInstance().checkAccountIsConsistent(activity, accountInfo);
        }
    }
}
