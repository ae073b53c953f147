/*
 * Shows the email sign-up form and sends a valid email and password to
 * EmailManager.registerWithEmail. The system cannot cancel the dialog, and both the login link and
 * the back key go to the login dialog through DialogSkipManager.
 */
package com.ixriza.sdk.gamco.account.email;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.gamco.account.utils.CheckUtils;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;
import com.ixriza.sdk.gamco.common.DialogSkipManager;

public class SignupDialog extends BaseSdkDialog implements View.OnClickListener{
    private EditText etUsername, etPassword;
    private SendButton btnCreateAccount;
    private TextView ivTitle, tvLogin;

    public SignupDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_user_signup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelling turned off, the back key and outside touches do not close the dialog on
        // their own; leaving goes through the login link or onBackPressed.
        setCancelable(false);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnCreateAccount = (SendButton) findViewById(R.id.btnCreateAccount);
        tvLogin = (TextView)findViewById(R.id.tvLogin);
        tvLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);    //下划线
        ivTitle = (TextView)findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_start_a_new_game_for_email_title));
        btnCreateAccount.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tvLogin){
            DialogSkipManager.getInstance().skipToLoginDialog(activity, false);
        }else if(v.getId()==R.id.btnCreateAccount){
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String email = etUsername.getText().toString();
            String password = etPassword.getText().toString();
            // Registration is sent only when CheckUtils accepts the email and password; the
            // trailing false is passed to EmailManager as is.
            if(CheckUtils.checkLogin(email, password)){
                EmailManager.getInstance().registerWithEmail(activity, email, password, btnCreateAccount, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, super.onBackPressed does not close it, and the
        // back key's effect comes from the skip to the login dialog that follows.
        super.onBackPressed();
        DialogSkipManager.getInstance().skipToLoginDialog(activity, false);
    }
}
