/*
 * Dialog that reuses the sign-up layout to start a new game on a fresh email account. onCreate
 * binds the fields, hides the login link and sets the new-game title. A click on the create button
 * checks the email and password with CheckUtils, then hands them to EmailManager to register.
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
import com.ixriza.sdk.gamco.account.utils.CheckUtils;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;

/**
 * Starts a new game on a new email account: the account is registered and the game reloads on it.
 * It uses the sign-up layout without its login link.
 */
public class StartNewGameDialog extends BaseSdkDialog implements View.OnClickListener {
    private EditText etUsername, etPassword;
    private SendButton btnCreateAccount;
    private TextView ivTitle, tvLogin;

    public StartNewGameDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_user_signup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnCreateAccount = (SendButton) findViewById(R.id.btnCreateAccount);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvLogin.setVisibility(View.GONE);
        ivTitle = (TextView) findViewById(R.id.ivTitle);
        // The layout's own title is replaced with the new-game text.
        ivTitle.setText(activity.getString(R.string.sdk_start_a_new_game_for_email_title));
        btnCreateAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCreateAccount) {
            // The keyboard closes before the check, so it goes down whether or not the check
            // passes.
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String email = etUsername.getText().toString();
            String password = etPassword.getText().toString();
            // When checkLogin rejects the input, nothing is sent and nothing here closes the
            // dialog. On success, the button is passed along with the request.
            if (CheckUtils.checkLogin(email, password)) {
                EmailManager.getInstance().registerWithEmail(activity, email, password, btnCreateAccount, true);
            }
        }
    }
}
