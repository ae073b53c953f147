/*
 * Singleton that turns a Facebook access token into account requests through AccountApiService.
 * bindWithFacebook links the token to an existing user id and reports a registration on success.
 * loginWithFacebook and registerWithFacebook send the current device id with the token and share
 * signInHandler, which either reloads the game or shows a toast and tells the game. A handler is
 * built for each request and holds the activity for WaitingUtil and SPUtil.
 */
package com.ixriza.sdk.gamco.account.facebook;

import android.app.Activity;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.account.AccountApiService;
import com.ixriza.sdk.gamco.account.AccountHandler;
import com.ixriza.sdk.gamco.account.WaitingUtil;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.BaseManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;

/**
 * Singleton that sends the Facebook bind, login and register requests with a Facebook access
 * token. Each request shows WaitingUtil from onStart until onFinish, and every success records
 * last login behaviour 1.
 */
public class FacebookManager extends BaseManager {

    private static final String TAG = FacebookManager.class.getName();
    /**
     * volatile, so a thread that skips the lock never sees a partly built instance.
     */
    private static volatile FacebookManager facebookManager;

    private FacebookManager() {
    }

    public static FacebookManager getInstance() {
        // Checked twice: the first check skips the lock once the instance exists. The second check
        // stops two threads that both saw null from each creating an instance.
        if (facebookManager == null) {
            synchronized (FacebookManager.class) {
                if (facebookManager == null) {
                    facebookManager = new FacebookManager();
                }
            }
        }
        return facebookManager;
    }

    public void bindWithFacebook(final Activity activity, String userid, String accessToken) {
        SdkResponseConfig config = new SdkResponseConfig(true);
        SdkResponseHandler responseHandler = new AccountHandler("绑定Facebook", config) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                LogUtil.d(TAG, "账号绑定Facebook成功");
                // A bind counts as a registration for the report; it neither reloads the game nor
                // tells it about the account.
                SPUtil.saveLastLoginBehavior(activity, 1);
                IxriZaSupport.reportRegister();
            }

            @Override
            public void onStart() {
                // super runs first, then the waiting view shows; onFinish dismisses it after its
                // super call, so the view covers the whole request.
                super.onStart();
                WaitingUtil.show(activity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                WaitingUtil.dismiss();
            }
        };
        AccountApiService.bindWithFacebook(accessToken, userid, responseHandler);
    }

    public void loginWithFacebook(final Activity activity, String accessToken, final boolean isReload) {
        // The device id is read when the request is built, so the request carries the id current
        // at the time of the call.
        AccountApiService.loginWithFacebook(activity, DeviceIdManager.getInstance().getCurrentDeviceId(), accessToken,
                signInHandler(activity, "Facebook登录", isReload, R.string.sdk_logged_in_message));
    }

    /**
     * Same as loginWithFacebook, for a new account, with the registration toast.
     */
    public void registerWithFacebook(final Activity activity, String accessToken, final boolean isReload) {
        AccountApiService.registerWithFacebook(activity, DeviceIdManager.getInstance().getCurrentDeviceId(), accessToken,
                signInHandler(activity, "Facebook注册", isReload, R.string.sdk_registration_completed_message));
    }

    /**
     * The answer of a login or a registration: isReload true reloads the game on the account.
     * Otherwise the toast shows and the game is told about the account.
     */
    private SdkResponseHandler signInHandler(final Activity activity, final String apiName, final boolean isReload, final int toastResId) {
        // A fresh handler for each request, so two requests never share apiName, isReload or the
        // toast.
        return new AccountHandler(apiName, new SdkResponseConfig(true)) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                LogUtil.d(TAG, apiName + "成功");
                SPUtil.saveLastLoginBehavior(activity, 1);
                // For example, loginWithFacebook(activity, token, false) shows
                // sdk_logged_in_message and tells the game about the account. The same call with
                // true only reloads the game.
                if (isReload) {
                    reloadGames(true);
                } else {
                    ToastUtil.showToastShort(toastResId);
                    notifyGameLoginSuccess(accountInfo);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                WaitingUtil.show(activity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                WaitingUtil.dismiss();
            }
        };
    }
}
