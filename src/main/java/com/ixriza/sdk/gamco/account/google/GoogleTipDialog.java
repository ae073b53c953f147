/*
 * Shows a non-cancelable choice when checkGoogleStatus reports a conflicting Google-bound account.
 * Continue signs out of Google and closes the dialog. Switch fetches an auth code on a worker
 * thread and posts it back to the main thread through a Handler message. With a non-empty code the
 * handler calls loginWithGoogleGames in reload mode, passing this dialog so a successful login
 * closes it. With an empty or null code it signs out and closes both the dialog and the waiting
 * indicator.
 */
package com.ixriza.sdk.gamco.account.google;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.WaitingUtil;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;

/**
 * 当前登录的账号和进度账号不一致时，弹出此提示框
 */
public class GoogleTipDialog extends BaseSdkDialog {

    private static final String TAG = GoogleTipDialog.class.getName();
    private static final String AUTH_CODE = "AuthCode";
    /**
     * Bound to the main looper so the login call, the dismiss calls and the waiting indicator run
     * on the UI thread, even though the code comes from a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String authCode = msg.getData().getString(AUTH_CODE);
            // isEmpty treats both null and "" as no code, so a failed fetch falls through to the
            // sign-out branch.
            if (!TextUtils.isEmpty(authCode)) {
                GoogleManager.getInstance().loginWithGoogleGames(activity, authCode, true, GoogleTipDialog.this);
                LogUtil.v(TAG, "切换，使用新进度账号登录");
            } else {
                LogUtil.v(TAG, "AuthCode为空：无法登录, 使用原账号登录");
                GoogleApi.getInstance().signOut();
                GoogleTipDialog.this.dismiss();
                WaitingUtil.dismiss();
            }
        }
    };
    private Button btnContinue;
    private Button btnSwitch;

    /**
     * Each build call creates a new dialog for whatever activity was last set.
     */
    public static class Builder {

        private Activity mActivity;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Dialog build() {
            return new GoogleTipDialog(mActivity);
        }
    }

    private GoogleTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_user_login_google_tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnSwitch = (Button) findViewById(R.id.btnSwitch);

        // Back and outside taps are ignored, so the dialog closes only through one of the two
        // buttons or the handler.
        setCancelable(false);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用原账号登录游戏
                GoogleApi.getInstance().signOut();
                LogUtil.v(TAG, "不切换，使用原账号：" + AccountManager.getInstance().getCurrentLoginAccount().getGgname() + "登录");
                dismiss();
            }
        });

        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the worker starts. It is hidden by the handler's empty-code branch
                // or by loginWithGoogleGames' onFinish.
                WaitingUtil.show(activity);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Called off the main thread; the result travels only inside the message
                        // bundle.
                        String authCode = GoogleApi.getInstance().getAvailableAuthCode();
                        Message message = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString(AUTH_CODE, authCode);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                }.start();
            }
        });
    }
}
