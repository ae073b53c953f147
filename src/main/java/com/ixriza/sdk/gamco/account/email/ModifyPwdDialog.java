/*
 * Dialog for changing the current account's password. It reads the old password, the new one and
 * its repeat, and checks all three with CheckUtils.checkPassword. Only if they pass does it hand
 * the old and new values and the done button to EmailManager.changePassword, whose handler shows
 * progress on that button.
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

public class ModifyPwdDialog extends BaseSdkDialog {

    private EditText etPassword;
    private EditText etNewPassword;
    private EditText etReNewPassword;
    private SendButton btnDone;
    private TextView ivTitle;

    public ModifyPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_user_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etReNewPassword = (EditText) findViewById(R.id.etReNewPassword);
        btnDone = (SendButton) findViewById(R.id.btnDone);
        ivTitle = (TextView) findViewById(R.id.ivTitle);

        ivTitle.setText(activity.getString(R.string.sdk_change_password_title));

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
            }
        });
    }

    /**
     * Public, so it can run without the button. The keyboard closes even when the check then
     * fails.
     */
    public void modify() {
        TelephoneUtil.closeInput(getWindow().getDecorView());
        String oldpwd = etPassword.getText().toString();
        String newpwd = etNewPassword.getText().toString();
        String newrepwd = etReNewPassword.getText().toString();
        // The repeated password is used only by this check. Only oldpwd and newpwd reach the
        // request.
        if (CheckUtils.checkPassword(oldpwd, newpwd, newrepwd)) {
            EmailManager.getInstance().changePassword(activity, oldpwd, newpwd, btnDone);
        }
    }

}
