/*
 * Sends Google auth codes to the account server for four flows: binding to an existing user,
 * registering, logging in, and checking bind status. Each method builds an AccountHandler subclass
 * and passes it to the matching AccountApiService call. The overrides decide what happens on
 * success, server error or transport failure. Each success path records login behavior 3 through
 * SPUtil before acting on the result. Listeners are fetched from CallBackManager when the response
 * arrives, not when the request is sent. The singleton also stores the Google client id, set and
 * read only through a plain setter and getter.
 */
package com.ixriza.sdk.gamco.account.google;

import android.app.Activity;
import android.app.Dialog;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.account.AccountApiService;
import com.ixriza.sdk.gamco.account.AccountHandler;
import com.ixriza.sdk.gamco.account.CallBackManager;
import com.ixriza.sdk.gamco.account.ThirdPartyLoginActivity;
import com.ixriza.sdk.gamco.account.UserCenterManager;
import com.ixriza.sdk.gamco.account.WaitingUtil;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.BaseManager;
import com.ixriza.sdk.gamco.account.base.OnBindCallback;
import com.ixriza.sdk.gamco.account.base.OnGoogleLoginListener;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;

import org.apache.http.Header;

public class GoogleManager extends BaseManager {

    private static final String TAG = GoogleManager.class.getName();
    /**
     * volatile makes the double-checked locking in getInstance work, because other threads see the
     * instance only after its constructor has finished.
     */
    private static volatile GoogleManager googleManager;
    /**
     * Null until setGoogleClientId is called; no method shown here reads it except the getter.
     */
    private String googleClientId;

    private GoogleManager() {

    }

    /**
     * Lazily creates the one instance. The second null check inside the lock stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static GoogleManager getInstance() {
        if (googleManager == null) {
            synchronized (GoogleManager.class) {
                if (googleManager == null) {
                    googleManager = new GoogleManager();
                }
            }
        }
        return googleManager;
    }

    /**
     * isFailedToast sets the whole style of the request: it goes into the response config, decides
     * whether the waiting indicator is shown, and gates the bind-failure callback. isFailedResend
     * turns on automatic resend, capped at 20 attempts.
     */
    public void bindWithGoogleGames(final Activity activity, String userid, String ggauthcode, final boolean isFailedToast, boolean isFailedResend) {
        SdkResponseConfig sdkResponseConfig = new SdkResponseConfig(isFailedToast);
        sdkResponseConfig.setResend(isFailedResend);
        sdkResponseConfig.setResendMaxCount(20);
        SdkResponseHandler sdkResponseHandler = new AccountHandler("绑定Google", sdkResponseConfig) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                LogUtil.d(TAG, "账号绑定Google成功");
                // Records the same behavior value as register, login and status check, so a bind
                // counts as a Google login for the next launch.
                SPUtil.saveLastLoginBehavior(activity, 3);

                OnBindCallback onBindCallback = CallBackManager.getInstance().getOnBindCallback();
                if (onBindCallback != null) {
                    onBindCallback.onBindSuccess(accountInfo.toIxriZaUserInfo());
                }

                OnGoogleLoginListener onGoogleLoginListener = CallBackManager.getInstance().getOnGoogleLoginListener();
                if (onGoogleLoginListener != null) {
                    onGoogleLoginListener.onLoginSuccess();
                }

                // Reported as a registration after notifying the bind and login listeners.
                IxriZaSupport.reportRegister();
            }

            @Override
            protected void onServerError(String code, String info) {
                super.onServerError(code, info);
                OnBindCallback onBindCallback = CallBackManager.getInstance().getOnBindCallback();
                // Bind failure is reported only in the visible mode. A silent background bind with
                // isFailedToast false never calls onBindFailed, even when a callback is
                // registered.
                if (isFailedToast && onBindCallback != null) {
                    onBindCallback.onBindFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                OnBindCallback onBindCallback = CallBackManager.getInstance().getOnBindCallback();
                if (isFailedToast && onBindCallback != null) {
                    onBindCallback.onBindFailed();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The indicator is shown and hidden under the same flag, so every show in onStart
                // is matched by a dismiss in onFinish.
                if (isFailedToast) {
                    //显示等待框
                    WaitingUtil.show(activity);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isFailedToast) {
                    //隐藏等待框
                    WaitingUtil.dismiss();
                }
            }
        };
        AccountApiService.bindWithGoogle(ggauthcode, userid, sdkResponseHandler);
    }

    /**
     * Always reports errors visibly. With isReload true the games are reloaded instead of showing
     * the completion toast and notifying the game, so exactly one of the two branches runs.
     */
    public void registerWithGoogleGames(final Activity activity, String ggauthcode, final boolean isReload) {
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
        SdkResponseConfig sdkResponseConfig = new SdkResponseConfig(true);
        SdkResponseHandler sdkResponseHandler = new AccountHandler("GoogleGames注册", sdkResponseConfig) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                LogUtil.d(TAG, "GooglePlus注册成功");
                SPUtil.saveLastLoginBehavior(activity, 3);

                if (isReload) {
                    GoogleManager.this.reloadGames(false);
                } else {
                    ToastUtil.showToastShort(R.string.sdk_registration_completed_message);
                    GoogleManager.this.notifyGameLoginSuccess(accountInfo);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                //显示等待框
                WaitingUtil.show(activity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //隐藏等待框
                WaitingUtil.dismiss();
            }
        };

        AccountApiService.registerWithGoogle(activity, deviceId, ggauthcode, sdkResponseHandler);
    }

    /**
     * dialog is the caller's dialog to close on a reload login. GoogleTipDialog passes itself
     * here, and the dialog may be null. It is dismissed only in the reload branch.
     */
    public void loginWithGoogleGames(final Activity activity, String ggauthcode, final boolean isReload, final Dialog dialog) {
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
        SdkResponseConfig sdkResponseConfig = new SdkResponseConfig(true);
        SdkResponseHandler sdkResponseHandler = new AccountHandler("GoogleGames登录", sdkResponseConfig) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                LogUtil.d(TAG, "GooglePlus登录成功");
                SPUtil.saveLastLoginBehavior(activity, 3);

                // 使用新的账号
                DialogSkipManager.getInstance().dismissCurrentDialog();
                if (isReload) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    GoogleManager.this.reloadGames(false);
                } else {
                    // Only a ThirdPartyLoginActivity is finished; any other host activity stays
                    // open.
                    if (activity != null && activity instanceof ThirdPartyLoginActivity) {
                        activity.finish();
                    }

                    OnGoogleLoginListener onGoogleLoginListener = CallBackManager.getInstance().getOnGoogleLoginListener();
                    if (onGoogleLoginListener != null) {
                        onGoogleLoginListener.onLoginSuccess();
                    }
                    ToastUtil.showToastShort(R.string.sdk_logged_in_message);
                    GoogleManager.this.notifyGameLoginSuccess(accountInfo);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                //显示等待框
                WaitingUtil.show(activity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //隐藏等待框
                WaitingUtil.dismiss();
            }
        };

        AccountApiService.loginWithGoogle(activity, deviceId, ggauthcode, sdkResponseHandler);
    }

    /**
     * Silent check, with failures not shown and up to 20 resends. On success it notifies the
     * Google login listener, reports a registration and broadcasts the new account info to
     * UserCenterManager listeners.
     */
    public void checkGoogleStatus(final Activity activity, String userId, String ggauthcode) {
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
        SdkResponseConfig sdkResponseConfig = new SdkResponseConfig(false);
        sdkResponseConfig.setResend(true);
        sdkResponseConfig.setResendMaxCount(20);
        SdkResponseHandler sdkResponseHandler = new AccountHandler("验证Google绑定状态", sdkResponseConfig) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                LogUtil.v(TAG, "账号绑定或注册GooglePlus成功");
                SPUtil.saveLastLoginBehavior(activity, 3);

                OnGoogleLoginListener onGoogleLoginListener = CallBackManager.getInstance().getOnGoogleLoginListener();
                if (onGoogleLoginListener != null) {
                    onGoogleLoginListener.onLoginSuccess();
                }

                IxriZaSupport.reportRegister();
                UserCenterManager.getInstance().dispathAccountInfoChanged(accountInfo);
            }

            @Override
            protected void onServerError(String code, String info) {
                super.onServerError(code, info);
                // Only this server code opens GoogleTipDialog. All other error codes get just the
                // base handler's behavior.
                if ("BUSINESS_USER_GG_BOND".equals(code)) {
                    new GoogleTipDialog.Builder(activity).build().show();
                }
            }
        };

        AccountApiService.checkGoogleStatus(deviceId, ggauthcode, userId, sdkResponseHandler);
    }

    public void setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }
}
