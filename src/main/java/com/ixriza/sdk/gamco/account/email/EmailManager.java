/*
 * Runs the email account flows through AccountApiService, one request per flow: login, register,
 * sending a verification code, resetting or changing a password, and binding an email. Passwords
 * pass through EncryptUtil.encryptPwd before any request is made. A NoSuchAlgorithmException from
 * that step stops the flow with a toast, and no request is sent. Each handler starts the caller's
 * SendButton in onStart and stops it in onFinish, so the button tracks the request in flight. A
 * successful login or registration stores the session and a login-behavior marker, then ends
 * through BaseManager's reloadGames or notifyGameLoginSuccess.
 */
package com.ixriza.sdk.gamco.account.email;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.base.ui.widget.dialog.TipDialog;
import com.ixriza.sdk.base.utils.EncryptUtil;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.account.AccountApiService;
import com.ixriza.sdk.gamco.account.AccountHandler;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.SessionIdManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.BaseManager;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;

import java.security.NoSuchAlgorithmException;

public class EmailManager extends BaseManager {

    private static final String TAG = EmailManager.class.getName();

    /**
     * Holder idiom: the JVM creates the single instance when getInstance first touches this class,
     * and class initialization makes that thread-safe.
     */
    private static class SingleTonHolder {

        private static EmailManager instance = new EmailManager();

    }

    /**
     * The private constructor keeps getInstance's holder instance the only one.
     */
    private EmailManager() {
    }

    public static EmailManager getInstance() {
        return EmailManager.SingleTonHolder.instance;
    }

    /**
     * isReload picks the ending. True restarts the game through reloadGames(true), which also
     * clears the cached Google account. False reports the account to the login callback. A null
     * sendButton is allowed here.
     */
    public void loginWithEmail(final Activity activity, String username, String password, final SendButton sendButton, final boolean isReload) {
        try {
            final String encryptPwd = EncryptUtil.encryptPwd(password);
            String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
            SdkResponseConfig config = new SdkResponseConfig(true);
            AccountApiService.loginWithEmail(activity, deviceId, username, encryptPwd, new AccountHandler("邮箱登录", config) {
                @Override
                protected void onParseAccountSuccess(AccountInfo accountInfo) {
                    // registerWithEmail writes the same marker, 2, so both email flows record the
                    // same last-login behavior. The session is saved before either ending runs.
                    SPUtil.saveLastLoginBehavior(activity, 2);
                    SPUtil.saveAccountSessionToSp(activity, accountInfo);
                    ToastUtil.showToastShort(R.string.sdk_logged_in_message);
                    if (isReload) {
                        reloadGames(true);
                    } else {
                        notifyGameLoginSuccess(accountInfo);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (sendButton != null) {
                        sendButton.start();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (sendButton != null) {
                        sendButton.stop();
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtil.showToastShort(R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }


    /**
     * Same steps as loginWithEmail apart from the endpoint, log label and toast. Here sendButton
     * is used without a null check, so a null button throws in onStart.
     */
    public void registerWithEmail(final Activity activity, String username, String password, final SendButton sendButton, final boolean isReload) {
        try {
            final String encryptPwd = EncryptUtil.encryptPwd(password);
            String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
            SdkResponseConfig config = new SdkResponseConfig(true);
            AccountApiService.registerWithEmail(activity, deviceId, username, encryptPwd, new AccountHandler("邮箱注册", config) {
                @Override
                protected void onParseAccountSuccess(AccountInfo accountInfo) {
                    SPUtil.saveLastLoginBehavior(activity, 2);
                    SPUtil.saveAccountSessionToSp(activity, accountInfo);
                    ToastUtil.showToastShort(R.string.sdk_registration_completed_message);
                    if (isReload) {
                        reloadGames(true);
                    } else {
                        notifyGameLoginSuccess(accountInfo);
                    }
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
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtil.showToastShort(R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 发送邮箱验证码
     *
     * @param activity
     * @param email
     * @param dialog
     * @param forgetPwdType
     */
    public void sendVerifyCodeToEmail(final Activity activity, final String email,
                                      final ResetPasswordDialog dialog, final int forgetPwdType, final SendButton sendButton) {
        // With a ResetPasswordDialog, its countdown starts at once, even if the request later
        // fails, and success shows nothing more. With null, as ForgetPasswordDialog passes,
        // success shows a tip whose OK button opens the reset-password dialog for this email.
        LogUtil.d(TAG, "发送邮箱验证码");
        if (dialog != null) {
            dialog.startCountDown();
        }

        SdkResponseConfig config = new SdkResponseConfig(true);
        AccountApiService.getEmailVC(activity, email, new SdkResponseHandler("发送邮箱验证码", config) {
            @Override
            protected void onRealSuccess(String jsonString) {
                if (dialog == null) {
                    new TipDialog.Builder(activity).
                            setMessage(R.string.sdk_verification_code_has_been_sent_message).
                            setCanceledOnTouchOutside(false).
                            setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveButtonClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // forgetPwdType is passed on unchanged, so the reset dialog
                                    // carries ForgetPasswordDialog's TYPE_LOGIN or TYPE_SWITCH
                                    // value.
                                    DialogSkipManager.getInstance().skipToResetPasswordDialog(activity, email, forgetPwdType);
                                }
                            }).
                            show();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (sendButton != null) {
                    sendButton.start();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (sendButton != null) {
                    sendButton.stop();
                }
            }
        });
    }

    /**
     * 重置密码
     *
     * @param activity
     * @param email
     * @param emailVC
     * @param password
     */
    public void resetPassword(final Activity activity, final String email, String emailVC,
                              String password, final SendButton sendButton) {
        // Only the new password is encrypted. The verification code emailVC is sent as typed.
        LogUtil.d(TAG, "重置密码");
        try {
            String encryptPwd = EncryptUtil.encryptPwd(password);
            SdkResponseConfig config = new SdkResponseConfig(true);
            AccountApiService.resetPassword(activity, email, emailVC, encryptPwd, new SdkResponseHandler("重置密码", config) {
                @Override
                protected void onRealSuccess(String jsonString) {
                    ToastUtil.showToastShort(R.string.sdk_password_reset_successfully_message);
                    // Drops whatever is stored under the email as key, then returns a logged-in
                    // user to the switch-account dialog and anyone else to the login dialog.
                    SPUtil.removeSpRecordByKey(activity, email);
                    if (AccountManager.getInstance().getCurrentLoginAccount() != null) {
                        DialogSkipManager.getInstance().skipToSwicthAccountDialog(activity);
                    } else {
                        DialogSkipManager.getInstance().skipToLoginDialog(activity, false);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (sendButton != null) {
                        sendButton.start();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (sendButton != null) {
                        sendButton.stop();
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtil.showToastShort(R.string.sdk_failed_to_retrieve_data_tooltip);
        }


    }

    /**
     * 修改密码
     *
     * @param activity
     * @param oldPassword
     * @param newPassword
     */
    public void changePassword(final Activity activity, String oldPassword,
                               String newPassword, final SendButton sendButton) {
        // Both passwords are encrypted, and the user id comes from the current account. sendButton
        // is used without a null check, so it must be non-null.
        LogUtil.d(TAG, "修改密码");
        try {
            String encryptOldPwd = EncryptUtil.encryptPwd(oldPassword);
            String encryptNewPwd = EncryptUtil.encryptPwd(newPassword);
            String userid = AccountManager.getInstance().getCurrentAccountUserId();
            SdkResponseConfig config = new SdkResponseConfig(true);
            AccountApiService.changePassword(activity, userid, encryptOldPwd, encryptNewPwd, new AccountHandler("修改密码", config) {
                @Override
                protected void onParseAccountSuccess(AccountInfo accountInfo) {
                    // The stored record is keyed by the account name returned by the server, not
                    // by any value typed in the dialog.
                    SPUtil.removeSpRecordByKey(activity, accountInfo.getName());
                    ToastUtil.showToastShort(R.string.sdk_password_changed_successfully_message);

                    // setPackage limits the broadcast to this app's own package. It carries the
                    // returned name and session id so receivers in the app can refresh their
                    // stored session.
                    Intent inten = new Intent("com.ixriza.sdk.social.action.UPDATE_SESSION");
                    inten.putExtra("com.ixriza.sdk.social.extra.USERNAME", accountInfo.getName());
                    inten.putExtra("com.ixriza.sdk.social.extra.SESSIONID", accountInfo.getSessionid());
                    inten.setPackage(activity.getPackageName());
                    activity.sendBroadcast(inten);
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
            });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtil.showToastShort(R.string.sdk_failed_to_retrieve_data_tooltip);
        }

    }

    /**
     * 绑定邮箱
     *
     * @param activity
     * @param email
     */
    public void bindWithEmail(final Activity activity, String email, final SendButton sendButton) {
        // There must be a current login account and a non-null sendButton, or this method throws.
        LogUtil.d(TAG, "绑定邮箱");
        final AccountInfo accountInfo = AccountManager.getInstance().getCurrentLoginAccount();
        SdkResponseConfig config = new SdkResponseConfig(true);
        AccountApiService.bindEmail(accountInfo.getUserid(), email, new SdkResponseHandler("绑定邮箱", config) {
            @Override
            protected void onRealSuccess(String jsonString) {
                DialogSkipManager.getInstance().dismissCurrentDialog();
                new TipDialog.Builder(activity).setMessage(R.string.sdk_email_confirmation_link_sent_tooltip).setPositiveButton(R.string.sdk_ok_button, null).show();
            }

            @Override
            protected void onServerError(String errorCode, String errorMsg) {
                // The default error handling runs first. The BUSINESS_EMAIL_BINDED code then
                // triggers a session check for the current account's name, user id and session id.
                super.onServerError(errorCode, errorMsg);
                if ("BUSINESS_EMAIL_BINDED".equals(errorCode)) {
                    SessionIdManager.getInstance().checkAccountSessionId(activity, accountInfo.getName(), accountInfo.getUserid(), accountInfo.getSessionid(), null, false);
                }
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
        });
    }


}
