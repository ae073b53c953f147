/*
 * Resets a forgotten password with a mailed verification code, then logs in with the new password.
 * The forgotten-password dialog is opened directly through DialogSkipManager with TYPE_LOGIN once
 * an email account exists.
 */
package com.ixriza.sdk.gamco.account.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.gamco.common.DialogSkipManager;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordDialogTest {

    private final GameHost host = new GameHost(null);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void resetsThePasswordWithTheMailedCode() throws Exception {
        host.start();
        host.run("login");
        EmailManager.getInstance().registerWithEmail(host.top(), "alice@example.com", "secret1", new SendButton(host.top()), false);
        host.settle();
        DialogSkipManager.getInstance().skipToForgetPasswordDialog(host.top(), ForgetPasswordDialog.TYPE_LOGIN);

        host.run("type #etEmail alice@example.com");
        host.run("tap #btnSend");
        // Sending must mail a verification code to the address. After the notice closes, the
        // countdown shows 60 and the resend link is hidden.
        assertTrue(last(host.mails).startsWith("alice@example.com: Your verification code is "));
        host.run("tap #tip_positive");
        assertTrue(host.screen().contains("#tvCountDown \"Resend(60)\""));
        assertFalse(host.screen().contains("#tvResend"));

        host.run("type #etNewPassword secret5");
        host.run("type #etReNewPassword secret5");
        // A wrong code is refused while the new-password fields stay filled. The next try types
        // @mail, after which the reset is reported done.
        host.run("type #etVCode 000000");
        host.run("tap #btnDone");
        assertEquals("Wrong verification code", last(host.toasts));
        host.run("type #etVCode @mail");
        host.run("tap #btnDone");
        assertEquals("Password reset. Please log in with the new password.", last(host.toasts));

        // On the login path the old password secret1 is refused and secret5 is accepted, ending in
        // the reload callback.
        host.run("deny");
        host.run("tap #button2");
        host.run("type #email_ed alice@example.com");
        host.run("type #pwd_ed secret1");
        host.run("tap #btnDone");
        assertEquals("Wrong password", last(host.toasts));
        host.run("type #pwd_ed secret5");
        host.run("tap #btnDone");
        assertEquals("userSDKManager_sdkReloadCallBack ", last(host.luaCalls));
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
