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
    private static volatile FacebookManager facebookManager;

    private FacebookManager() {
    }

    public static FacebookManager getInstance() {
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
                SPUtil.saveLastLoginBehavior(activity, 1);
                IxriZaSupport.reportRegister();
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
        AccountApiService.bindWithFacebook(accessToken, userid, responseHandler);
    }

    /**
     * isReload true reloads the game on the new account. Otherwise it shows the logged-in toast
     * and tells the game about the account.
     */
    public void loginWithFacebook(final Activity activity, String accessToken, final boolean isReload) {
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
        SdkResponseConfig config = new SdkResponseConfig(true);
        SdkResponseHandler responseHandler = new AccountHandler("Facebook登录", config) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                LogUtil.d(TAG, "Facebook登录成功");
                SPUtil.saveLastLoginBehavior(activity, 1);
                if (isReload) {
                    reloadGames(true);
                } else {
                    ToastUtil.showToastShort(R.string.sdk_logged_in_message);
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
        AccountApiService.loginWithFacebook(activity, deviceId, accessToken, responseHandler);
    }

    /**
     * Same as loginWithFacebook, for a new account, with the registration toast.
     */
    public void registerWithFacebook(final Activity activity, String accessToken, final boolean isReload) {
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
        SdkResponseConfig config = new SdkResponseConfig(true);
        SdkResponseHandler responseHandler = new AccountHandler("Facebook注册", config) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                LogUtil.d(TAG, "Facebook注册成功");
                SPUtil.saveLastLoginBehavior(activity, 1);
                if (isReload) {
                    reloadGames(true);
                } else {
                    ToastUtil.showToastShort(R.string.sdk_registration_completed_message);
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
        AccountApiService.registerWithFacebook(activity, deviceId, accessToken, responseHandler);
    }
}
