/*
 * Checks a stored session id with the server through a lazily created singleton, in two modes
 * chosen by whether a SendButton is passed. checkAccountSessionId builds an AccountHandler
 * subclass and passes it to AccountApiService.checkSessionId. On success, onRealSuccess parses the
 * account, stamps the checked session id on it, merges it through AccountManager, saves it and
 * tells UserCenterManager listeners. Only then does onParseAccountSuccess run the follow-up for
 * the current mode. On an INVALID_AUTHFAIL error, the matching current account loses auto-login
 * and the saved record for the email is removed; with no button, a non-cancelable dialog offers a
 * reload.
 */
package com.ixriza.sdk.gamco.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.NewDeviceIdManager;
import com.ixriza.sdk.base.permission.PermissionService;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.base.ui.widget.dialog.TipDialog;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.BaseManager;
import com.ixriza.sdk.gamco.account.base.OnGoogleLoginListener;
import com.ixriza.sdk.gamco.account.base.ReloadListener;
import com.ixriza.sdk.gamco.account.google.GoogleApi;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;

public class SessionIdManager extends BaseManager {
    private static final String TAG = SessionIdManager.class.getName();
    private static volatile SessionIdManager instance;

    private SessionIdManager() {
        super();
    }

    public static SessionIdManager getInstance() {
        // Double-checked locking: the volatile field ensures a thread that skips the lock never
        // sees a partly built instance, and the second null test stops two threads that both
        // passed the first test from each creating one.
        if (instance == null) {
            synchronized (SessionIdManager.class) {
                if (instance == null) {
                    instance = new SessionIdManager();
                }
            }
        }
        return instance;
    }

    //检查SessionId的有效性
    public void checkAccountSessionId(final Activity activity, final String email, final String userid, final String autoSessionId, final SendButton sendButton, final boolean isReportLogin) {
        SdkResponseConfig config;
        // The two modes differ in how SdkResponseConfig is built. The button-less check gets the
        // false flag with resend enabled; the button-driven check gets true with resend disabled.
        if (sendButton == null) {
            config = new SdkResponseConfig(false);
            config.setResend(true);
        } else {
            config = new SdkResponseConfig(true);
            config.setResend(false);
        }

        SdkResponseHandler handler = new AccountHandler("验证SessionId", config) {

            @Override
            protected AccountInfo getServerReturnAccount(String response) {
                // The account parsed from the response is given the session id that was sent, so
                // later saves keep the id that just passed the check.
                AccountInfo accountInfo = AccountInfo.parseAccount(response);
                accountInfo.setSessionid(autoSessionId);
                return accountInfo;
            }

            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                LogUtil.v(TAG, "验证普通用户SessionId成功");
                // With a button, success only reloads games. Login reporting and the Google
                // listener belong to the button-less path.
                if (sendButton != null) {
                    SessionIdManager.this.reloadGames(true);
                } else {
                    // The same isReportLogin flag also decides, further down, whether device and
                    // auth ids are sent with the request.
                    if (isReportLogin) {
                        //上报登录和注册
                        IxriZaSupport.reportLogin(accountInfo.getUserid());
                        IxriZaSupport.reportRegister();
                    }

                    OnGoogleLoginListener googleLoginListener = CallBackManager.getInstance().getOnGoogleLoginListener();
                    if (googleLoginListener != null) {
                        // The Google listener is told only when GoogleApi reports that this login
                        // came through Google; otherwise a registered listener gets nothing.
                        if (GoogleApi.getInstance().isLoginByGoogle()) {
                            googleLoginListener.onLoginSuccess();
                        }

                    }
                }
            }

            @Override
            protected void onRealSuccess(String response) {
                AccountInfo accountInfo = AccountInfo.parseAccount(response);
                accountInfo.setSessionid(autoSessionId);
                // The object returned by updateAccount replaces the parsed one, so the
                // SharedPreferences save, the database write and the listeners all see the merged
                // account.
                accountInfo = AccountManager.getInstance().updateAccount(accountInfo);
                SPUtil.saveLastLoginAccountToSp(accountInfo);
                // Only accounts of user type "02" go to the database, and only with SD card
                // permission. Every account is saved to SharedPreferences on the line above.
                if (accountInfo.getUsertype().equals("02") && PermissionService.isHaveSDCardPermission(Global.getAppContext())) {
                    AccountDBDao.getInstance().insertOrUpdateAccount(accountInfo);
                }

                // The open dialog is dismissed before listeners are told, so screens that react to
                // the change do not sit under it.
                DialogSkipManager.getInstance().dismissCurrentDialog();

                UserCenterManager.getInstance().dispathAccountInfoChanged(accountInfo);
                // onParseAccountSuccess is called by hand here, so the mode-specific follow-up
                // runs after the account is saved and broadcast.
                onParseAccountSuccess(accountInfo);
            }

            @Override
            protected void onServerError(String errCode, String errMsg) {
                // Base error handling runs first for every code; only INVALID_AUTHFAIL gets the
                // extra handling below.
                super.onServerError(errCode, errMsg);
                if ("INVALID_AUTHFAIL".equals(errCode)) {
                    AccountInfo currentAccount = AccountManager.getInstance().getCurrentLoginAccount();
                    // Only a current account whose userid matches the checked one is downgraded.
                    // If another account is logged in, it keeps its auto-login flag.
                    if (currentAccount != null && currentAccount.getUserid().equals(userid)) {
                        LogUtil.v(TAG, "验证普通用户SessionId失败,下次不再自动登录");
                        currentAccount.setIscanloginnext(false);
                        if (PermissionService.isHaveSDCardPermission(Global.getAppContext())) {
                            AccountDBDao.getInstance().insertOrUpdateAccount(currentAccount);
                        }
                        SPUtil.saveLastLoginAccountToSp(currentAccount);
                    }

                    // The record keyed by email is removed whether or not the current account
                    // matched.
                    SPUtil.removeSpRecordByKey(activity, email);

                    // Only the button-less check shows the expiry dialog. The button-driven check
                    // adds nothing beyond the base handling.
                    if (sendButton == null) {
                        // 提示用户重新登录
                        new TipDialog.Builder(activity)
                                .setMessage(R.string.sdk_session_expired_tooltip)
                                .setPositiveButton(R.string.sdk_confirm_button, new TipDialog.OnPositiveButtonClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TelephoneUtil.closeInput(activity.getWindow().getDecorView());
                                        ReloadListener reloadListener = CallBackManager.getInstance().getReloadListener();
                                        // Without a registered ReloadListener, the confirm button
                                        // only hides the keyboard here.
                                        if (reloadListener != null) {
                                            //如果是重启游戏,在这里释放
                                            DialogSkipManager.getInstance().onRelease();
                                            IxriZaSocial.release();
                                            reloadListener.onReload();
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // start and stop are paired through onStart and onFinish, so the button runs only
                // while the request is in flight.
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
        };

        // An empty or null session id sends no request, so onStart never fires and the button
        // never starts. Only a log line is written.
        if (TextUtils.isEmpty(autoSessionId)) {
            LogUtil.v(TAG, "SessionId不能为空！");
        } else {
            // Device and auth ids are attached only for a button-less check that reports login and
            // has an app context. Every other check sends nulls for both.
            if (sendButton == null && isReportLogin && Global.getAppContext() != null) {
                // 带上设备ID和授权ID校验SessionId
                String ndid = NewDeviceIdManager.getInstance().getDeviceId(Global.getAppContext());
                String naid = NewDeviceIdManager.getInstance().getAuthId(Global.getAppContext());
                AccountApiService.checkSessionId(autoSessionId, userid, ndid, naid, handler);
            } else {
                AccountApiService.checkSessionId(autoSessionId, userid, null, null, handler);
            }
        }
    }

}
