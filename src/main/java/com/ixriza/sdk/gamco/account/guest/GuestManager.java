/*
 * Runs guest account requests: registering a device as a guest, logging in an existing guest, and
 * binding a guest to an email and password. Register and login run silently with resend enabled.
 * After reporting through IxriZaSupport, they hand the parsed AccountInfo to an optional
 * OnGuestCallback. The bind shows errors, starts and stops a SendButton around the request, and
 * records login behavior 2. The lazily created singleton holds no per-request state, so each call
 * builds its own handler.
 */
package com.ixriza.sdk.gamco.account.guest;

import android.app.Activity;

import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.base.utils.EncryptUtil;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.account.AccountApiService;
import com.ixriza.sdk.gamco.account.AccountHandler;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;

import java.security.NoSuchAlgorithmException;

public class GuestManager {

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile GuestManager guestManager;
    private static final String TAG = GuestManager.class.getName();

    private GuestManager() {

    }

    public static GuestManager getInstance() {
        if (guestManager == null) {
            synchronized (GuestManager.class) {
                if (guestManager == null) {
                    guestManager = new GuestManager();
                }
            }
        }
        return guestManager;
    }

    /**
     * activity is used only to store the reported-guest-id flag on success.
     */
    public void registerWithGuest(final Activity activity, final String deviceId, final OnGuestCallback callback) {
        LogUtil.v(TAG, "游客注册");
        SdkResponseConfig sdkResponseConfig = new SdkResponseConfig(false);
        sdkResponseConfig.setResend(true);
        SdkResponseHandler sdkResponseHandler = new AccountHandler("游客注册", sdkResponseConfig) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                LogUtil.v(TAG, "游客注册成功");

                // 注册成功时通知SDK已经上报过游客ID
                SPUtil.putIsReportGuestId(activity, true);
                IxriZaSupport.reportRegister();
                // The login is reported with the device id here, while loginWithGuest reports the
                // user id.
                IxriZaSupport.reportLogin(deviceId);
                // callback may be null, and it is reached only on success; failures never call it.
                if (callback != null) {
                    callback.onDone(accountInfo);
                }
            }
        };
        AccountApiService.registerWithGuest(deviceId, sdkResponseHandler);
    }

    public void loginWithGuest(final String userid, final String deviceId, final OnGuestCallback callback) {
        LogUtil.v(TAG, "游客登录");

        SdkResponseConfig sdkResponseConfig = new SdkResponseConfig(false);
        sdkResponseConfig.setResend(true);
        SdkResponseHandler sdkResponseHandler = new AccountHandler("游客登录", sdkResponseConfig) {
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                LogUtil.v(TAG, "游客登录成功");

                IxriZaSupport.reportRegister();
                IxriZaSupport.reportLogin(userid);
                if (callback != null) {
                    callback.onDone(accountInfo);
                }
            }
        };
        AccountApiService.loginWithGuest(userid, deviceId, sdkResponseHandler);
    }

    /**
     * The password is encrypted before it is sent. sendButton must not be null, because onStart
     * and onFinish call it without a check.
     */
    public void guestBindWithEmail(final Activity activity, String userid, String username, String password, final SendButton sendButton) {
        LogUtil.d(TAG, "游客绑定邮箱");
        try {
            String encryptPwd = EncryptUtil.encryptPwd(password);
            SdkResponseConfig sdkResponseConfig = new SdkResponseConfig(true);
            SdkResponseHandler sdkResponseHandler = new AccountHandler("游客绑定邮箱", sdkResponseConfig) {
                @Override
                protected void onParseAccountSuccess(AccountInfo accountInfo) {
                    LogUtil.d(TAG, "游客绑定成功");
                    SPUtil.saveLastLoginBehavior(activity, 2);
                    IxriZaSupport.reportRegister();
                    // Closes the dialog DialogSkipManager is tracking only after the bind
                    // succeeds, so on failure the user stays on the form.
                    DialogSkipManager.getInstance().dismissCurrentDialog();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    sendButton.start();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    sendButton.stop();
                }
            };

            AccountApiService.guestBind(userid, username, encryptPwd, sdkResponseHandler);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtil.showToastShort(R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * Called only from the success overrides above, with the server's parsed account.
     */
    public interface OnGuestCallback {
        void onDone(AccountInfo accountInfo);
    }
}
