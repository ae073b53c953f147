package com.ixriza.sdk.entry;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.R;
import com.ixriza.sdk.callback.account.PersonalInfoCallback;
import com.ixriza.sdk.common.global.IxriZaUserPlatform;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.CallBackManager;
import com.ixriza.sdk.gamco.account.CommonWarnDialog;
import com.ixriza.sdk.gamco.account.LoginManager;
import com.ixriza.sdk.gamco.account.UserCenterManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.LoginCallback;
import com.ixriza.sdk.gamco.account.base.OnBindCallback;
import com.ixriza.sdk.gamco.account.base.ReloadListener;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.launch.base.UserLoginEvent;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Login, the user center and the account's state.
 */
public class IxriZaAccount {

    /**
     * The type handed to onUserInfoChanged: the account changes that UserCenterManager tells of do
     * not say what changed.
     */
    public static final int INFO_CHANGED_ACCOUNT = 0;

    private static UserCenterManager.OnAccountInfoChangeListener sInfoChangeListener;
    /**
     * The session that Dart was last told of with a login.
     */
    private static String sDartSessionId;

    /**
     * Hands the account flows' results (login, reload, Google bind, each change of the current
     * account that the server answers) on to the listener, for the rest of the session; a later
     * listener replaces this one.
     */
    public static void setOnUserCallbackListener(final OnUserCallbackListener listener) {
        CallBackManager.getInstance().setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(IxriZaUserInfo userInfo) {
                listener.onUserLoginSuccess(userInfo);
                sDartSessionId = null;
                tellDartOfLogin(userInfo.getUserId());
            }

            @Override
            public void onLoginFailed() {
                listener.onUserLoginFailed(null, null);
            }
        });
        CallBackManager.getInstance().setReloadListener(new ReloadListener() {
            @Override
            public void onReload() {
                listener.onUserReload();
            }
        });
        // Only a Google bind reports through this callback; a failed bind has no listener event.
        // The bound account's new info comes through UserCenterManager below.
        CallBackManager.getInstance().setOnBindCallback(new OnBindCallback() {
            @Override
            public void onBindSuccess(IxriZaUserInfo userInfo) {
                listener.onUserBound(IxriZaUserPlatform.GOOGLE.ordinal());
            }

            @Override
            public void onBindFailed() {
            }
        });
        UserCenterManager.getInstance().removeOnAccountChangeListener(sInfoChangeListener);
        sInfoChangeListener = new UserCenterManager.OnAccountInfoChangeListener() {
            @Override
            public void onAccountInfoChanged(AccountInfo accountInfo) {
                listener.onUserInfoChanged(INFO_CHANGED_ACCOUNT, accountInfo.toIxriZaUserInfo());
                tellDartOfLogin(accountInfo.getUserid());
            }
        };
        UserCenterManager.getInstance().addOnAccountChangeListener(sInfoChangeListener);
    }

    /**
     * Dart hears of a login with its session. A new guest's session comes with the server's answer,
     * after the login: Dart is told once the current account holds a session that it was not told of.
     */
    private static void tellDartOfLogin(String userId) {
        String sessionId = AccountManager.getInstance().getCurrentAccountSessionId();
        if (!TextUtils.isEmpty(sessionId) && !sessionId.equals(sDartSessionId)) {
            sDartSessionId = sessionId;
            EventBus.getDefault().post(new UserLoginEvent(sessionId, userId));
        }
    }

    public static void login(Activity activity) {
        LoginManager.getInstance().doLogin(activity);
    }

    public static void showUserCenter(Activity activity) {
        IxriZaSocial.showUserCenter(activity);
    }

    /**
     * The user center is where the account's bindings are made.
     */
    public static void showUserCenterMobileBindView(Activity activity) {
        IxriZaSocial.showUserCenter(activity);
    }

    /**
     * The user center is where the account's details are shown.
     */
    public static void showUserCenterPersonalInfoView(Activity activity) {
        IxriZaSocial.showUserCenter(activity);
    }

    /**
     * True when the current account is bound to email, Facebook or Google.
     */
    public static boolean isAccountBound() {
        return IxriZaSocial.getUserBindStatus(IxriZaUserPlatform.EMAIL)
                || IxriZaSocial.getUserBindStatus(IxriZaUserPlatform.FACEBOOK)
                || IxriZaSocial.getUserBindStatus(IxriZaUserPlatform.GOOGLE);
    }

    public static void showAccountDeletedHintDialog(Activity activity) {
        DialogSkipManager.getInstance().skipToCommonWarnDialog(activity, CommonWarnDialog.TYPE_ONLY_CONFIRM,
                R.string.sdk_account_deleted_title, R.string.sdk_account_deleted_tooltip, true, null);
    }

    /**
     * Answers with the current account as JSON, or with false and null when nobody is logged in.
     */
    public static void getPersonalInfo(Activity activity, PersonalInfoCallback callback) {
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentLoginAccount();
        if (accountInfo != null) {
            callback.onResult(true, accountInfo.toSPJsonString());
        } else {
            callback.onResult(false, null);
        }
    }
}
