/*
 * Dialog that asks for an email address and binds it to the current account. It prefills the field
 * with the current account's name. The done button passes itself to EmailManager.bindWithEmail, so
 * the request's start and finish drive the button's state.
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
import com.ixriza.sdk.gamco.account.utils.CheckUtils;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;

public class BindEmailDialog extends BaseSdkDialog {

    private EditText etEmail;
    private SendButton btnDone;
    private TextView ivTitle;

    public BindEmailDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_user_verify_email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnDone = (SendButton) findViewById(R.id.btnDone);
        ivTitle = (TextView) findViewById(R.id.ivTitle);

        ivTitle.setText(activity.getString(R.string.sdk_email_verification_title));

        // There must be a current login account here, or this line throws a NullPointerException.
        // Its name becomes the default email text.
        String defaultEmail = AccountManager.getInstance().getCurrentLoginAccount().getName();
        etEmail.setText(defaultEmail);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard first. If checkEmail rejects the text, no request is sent
                // and the dialog stays open.
                TelephoneUtil.closeInput(getWindow().getDecorView());
                String email = etEmail.getText().toString();
                if (CheckUtils.checkEmail(email)) {
                    EmailManager.getInstance().bindWithEmail(activity, email, btnDone);
                }

            }
        });

    }

}
