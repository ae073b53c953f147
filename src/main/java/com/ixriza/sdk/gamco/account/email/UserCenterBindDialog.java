/*
 * Binds the current guest account to an email and password. btnDone hides the keyboard and
 * validates the pair with CheckUtils.checkLogin. If the pair is accepted, it passes them with the
 * current account's user id to GuestManager.guestBindWithEmail. Dismissing the dialog stops the
 * send button.
 */
package com.ixriza.sdk.gamco.account.email;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.guest.GuestManager;
import com.ixriza.sdk.gamco.account.utils.CheckUtils;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;

public class UserCenterBindDialog extends BaseSdkDialog implements View.OnClickListener{
    private EditText etEmail;
    private SendButton btnDone;
    private EditText etPwd_ed;
    private TextView ivTitle;

    public UserCenterBindDialog(Activity activity) {
        super(activity);
        // Unlike the sign-up and reset dialogs, this one closes on a touch outside it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_user_bind_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnDone = (SendButton) findViewById(R.id.btnDone);
        etPwd_ed = (EditText) findViewById(R.id.etPwd_ed);
        ivTitle = (TextView) findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_bind_account_for_email_title));
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDone) {
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String email = etEmail.getText().toString();
            String pwd = etPwd_ed.getText().toString();
            if (CheckUtils.checkLogin(email, pwd)) {
                // The user id is read from AccountManager at tap time, so it belongs to whichever
                // account is logged in at that moment.
                String userid = AccountManager.getInstance().getCurrentAccountUserId();
                GuestManager.getInstance().guestBindWithEmail(activity, userid, email, pwd, btnDone);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // btnDone is stopped on every dismiss, whether or not a bind request has finished.
        btnDone.stop();
    }
}
