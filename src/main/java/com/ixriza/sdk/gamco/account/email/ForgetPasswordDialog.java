/*
 * Dialog where a user enters an email to receive a password-reset code. The type given at
 * construction decides where both the login link and the back key lead: TYPE_LOGIN goes to the
 * login dialog and any other value to the switch-account dialog. The type is also passed to
 * EmailManager, so the later reset dialog receives the same value.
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

public class ForgetPasswordDialog extends BaseSdkDialog implements View.OnClickListener {

    private TextView ivTitle;
    private SendButton btnSend;
    private EditText etEmail;
    private TextView tvLogin;
    /**
     * Set only in the constructor. Only TYPE_LOGIN is checked, so any other number behaves like
     * TYPE_SWITCH.
     */
    private int currentType;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_SWITCH = 2;

    public ForgetPasswordDialog(Activity activity, int forgetPasswordDialogType) {
        super(activity);
        this.currentType = forgetPasswordDialogType;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_user_reset_password_forget;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A login-type dialog can't be cancelled, for example by touching outside. The user leaves
        // it through the link, the back key or the send flow.
        if (currentType == TYPE_LOGIN) {
            setCancelable(false);
        } else {
            setCancelable(true);
        }
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnSend = (SendButton) findViewById(R.id.btnSend);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        // Underlining tvLogin's paint draws its text as a link.
        tvLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ivTitle = (TextView) findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_reset_password_title));

        btnSend.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches compare view ids. btnSend is matched by its resource id, tvLogin by the id
        // of the found view, and both lead to the same result.
        if(v.getId() == R.id.btnSend) {
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String email = etEmail.getText().toString();
            if (CheckUtils.checkEmail(email)) {
                // A null dialog makes sendVerifyCodeToEmail show its tip on success, and the tip
                // leads to the reset-password dialog. Invalid email text sends nothing.
                EmailManager.getInstance().sendVerifyCodeToEmail(activity, email, null, currentType, btnSend);
            }
        } else if(v.getId() == tvLogin.getId()) {
            if(currentType == TYPE_LOGIN) {
                DialogSkipManager.getInstance().skipToLoginDialog(activity, false);
            } else {
                DialogSkipManager.getInstance().skipToSwicthAccountDialog(activity);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(currentType == TYPE_LOGIN) {
            DialogSkipManager.getInstance().skipToLoginDialog(activity, false);
        } else {
            DialogSkipManager.getInstance().skipToSwicthAccountDialog(activity);
        }
    }
}
