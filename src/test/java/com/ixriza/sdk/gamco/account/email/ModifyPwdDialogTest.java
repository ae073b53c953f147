/*
 * Changes the password of a newly registered email account from the user center. The first attempt
 * uses a wrong current password, the second the right one.
 */
package com.ixriza.sdk.gamco.account.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.gamco.account.AccountManager;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdDialogTest {

    private final GameHost host = new GameHost(null);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void changesThePasswordFromTheUserCenterOnANewSession() throws Exception {
        host.start();
        host.run("login");
        EmailManager.getInstance().registerWithEmail(host.top(), "alice@example.com", "secret1", new SendButton(host.top()), false);
        host.settle();
        // Keeps the session from registration, so the test can show that a successful change
        // replaces it.
        String session = AccountManager.getInstance().getCurrentAccountSessionId();

        host.run("showUserCenter");
        host.run("tap #normal_change_pwd_tv");
        host.run("type #etPassword secret9");
        host.run("type #etNewPassword secret5");
        host.run("type #etReNewPassword secret5");
        host.run("tap #btnDone");
        // secret9 is not the current password, so the change is refused. Only etPassword is typed
        // again; the two new-password fields keep secret5.
        assertEquals("Wrong password", last(host.toasts));
        host.run("type #etPassword secret1");
        host.run("tap #btnDone");

        assertEquals("Password changed.", last(host.toasts));
        // The session ID must differ from the registration one. A later login then opens no
        // dialog.
        assertNotEquals(session, AccountManager.getInstance().getCurrentAccountSessionId());
        host.run("login");
        assertEquals(null, host.topDialog());
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
