/*
 * Shows the form for setting a new password with an emailed verification code, and runs a resend
 * countdown beside it. Opening the dialog starts a Timer that posts message 1 to mHandler every
 * second, and the handler calls countDown on the thread that built the dialog. countDown updates
 * tvCountDown until the count runs out, then swaps it for the resend link. Tapping resend asks
 * EmailManager for a new code, tapping done validates the three fields and hands them to
 * EmailManager.resetPassword, and dismissing the dialog cancels the timer.
 */
package com.ixriza.sdk.gamco.account.email;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.IxriZaLanguage;
import com.ixriza.sdk.base.font.TextFontManager;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.gamco.account.utils.CheckUtils;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;
import com.ixriza.sdk.gamco.common.DialogSkipManager;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordDialog extends BaseSdkDialog implements View.OnClickListener{
    private EditText etNewPassword, etReNewPassword, etVCode;
    private SendButton btnDone;
    private Button btnBack;
    private TextView tvCountDown,ivTitle, tvResend;
    private String mEmail;
    /**
     * Timer period in milliseconds, so each countdown tick is one second.
     */
    private static final int COUNT_DOWN_TIME = 1000;
    /**
     * Number of ticks shown before the resend link comes back; with one-second ticks the wait is
     * about 60 seconds.
     */
    private final int OVERTIME = 60;
    /**
     * Remaining ticks, shared by countDown and every timer restart; it is set back to OVERTIME
     * only when a countdown reaches zero.
     */
    private int mCountDown = OVERTIME;
    private Timer mTimer;
    private TimerTask task;
    private String resend;
    private Handler mHandler;
    private int forgetPwdType;

    public ResetPasswordDialog(Activity activity, String email, int forgetPwdType) {
        super(activity);
        mEmail = email;
        this.forgetPwdType = forgetPwdType;
        // Timer ticks arrive on the Timer's background thread, and routing them through this
        // Handler makes countDown change the views on the thread that built the dialog.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    countDown();
                }
            }
        };
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_user_reset_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        resend = activity.getString(R.string.sdk_resend_linkbutton);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etReNewPassword = (EditText) findViewById(R.id.etReNewPassword);
        etVCode = (EditText) findViewById(R.id.etVCode);
        tvCountDown = (TextView) findViewById(R.id.tvCountDown);
        tvResend = (TextView) findViewById(R.id.tvResend);
        tvResend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);    //下划线
        btnDone = (SendButton) findViewById(R.id.btnDone);
        btnBack = (Button) findViewById(R.id.btnback);
        ivTitle = (TextView)findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_reset_password_title));
        TextFontManager.getInstance().setBoldTypeface(btnBack);
        if(GlobalManager.getInstance().getLanguage()==IxriZaLanguage.DEUTSCH){
            etVCode.setTextSize(12);
            etNewPassword.setTextSize(12);
            etReNewPassword.setTextSize(12);
            tvCountDown.setTextSize(11);
            tvResend.setTextSize(11);
        }
        tvResend.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        createTimer();   //打开对话框时立即开始倒计时
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tvResend){
            // The dialog passes itself to EmailManager along with the email, and forgetPwdType is
            // carried through unchanged.
            EmailManager.getInstance().sendVerifyCodeToEmail(activity, mEmail, this, forgetPwdType,null);
        }else if(v.getId()==R.id.btnDone){
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String newPassword = etNewPassword.getText().toString();
            String reNewPassword = etReNewPassword.getText().toString();
            String emailVC = etVCode.getText().toString();
            // The reset request goes out only when CheckUtils accepts both password entries and
            // the code; btnDone is handed over with the request.
            if(CheckUtils.checkVerifyCode(newPassword, reNewPassword, emailVC)){
                EmailManager.getInstance().resetPassword(activity, mEmail, emailVC, newPassword, btnDone);
            }
        }
        else if(v.getId()==btnBack.getId()){
            // The back button reopens the forgot-password dialog with the same forgetPwdType
            // instead of only closing this one.
            DialogSkipManager.getInstance().skipToForgetPasswordDialog(activity, forgetPwdType);
        }
    }

    @Override
    public void dismiss() {
        // Cancelling the timer stops ticks from reaching the views of a closed dialog; the null
        // check covers a dialog dismissed before onCreate built a timer.
        super.dismiss();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Public entry for restarting the countdown: it hides the resend link, shows the counter and
     * starts a fresh timer. The count resumes from mCountDown's current value, which is OVERTIME
     * unless a countdown is still running.
     */
    public void startCountDown(){
        tvResend.setVisibility(View.GONE);
        tvCountDown.setVisibility(View.VISIBLE);
        createTimer();
    }

    private void createTimer() {
        // A cancelled Timer cannot be scheduled again, so any earlier timer is cancelled and a new
        // Timer and task are built; without the cancel, two timers would tick and the count would
        // drop twice per second.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        task = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // A delay of 0 makes the first tick, which shows the full count, happen at once.
        mTimer.schedule(task, 0, COUNT_DOWN_TIME);
    }

    private void countDown() {
        // Example: starting from 60, the ticks show (60) down to (1). The next tick sees 0, so it
        // stops the timer, resets the count to 60 and shows the resend link again.
        if (mCountDown > 0) {
            tvCountDown.setText(resend + "(" + mCountDown + ")");
            mCountDown--;
        } else {
            mTimer.cancel();
            mCountDown = OVERTIME;
            tvCountDown.setVisibility(View.GONE);
            tvResend.setVisibility(View.VISIBLE);
        }
    }
}
