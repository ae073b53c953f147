/*
 * Follows email verification from the user center. After an email account is registered its status
 * reads Not secured. Verifying mails a confirmation link to the address, and opening the link
 * confirms the email.
 */
package com.ixriza.sdk.gamco.account.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.base.ui.widget.SendButton;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindEmailDialogTest {

    private final GameHost host = new GameHost(null);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void verifiesTheEmailThroughTheMailedLink() throws Exception {
        host.start();
        host.run("login");
        EmailManager.getInstance().registerWithEmail(host.top(), "alice@example.com", "secret1", new SendButton(host.top()), false);
        host.settle();
        host.run("showUserCenter");
        assertTrue(host.screen().contains("#normal_account_status_tv \"Not secured\""));

        // The verify request must mail the address a message that starts with the confirmation
        // text. tip_positive closes the notice, and opening the mail returns the confirmation page
        // text.
        host.run("tap #normal_verify_email_tv");
        host.run("tap #btnDone");
        assertTrue(last(host.mails).startsWith("alice@example.com: Confirm your email address: "));
        host.run("tap #tip_positive");
        assertEquals("Your email address alice@example.com is confirmed.", host.run("open @mail"));

        // Asking again after confirmation must show the already-verified toast. The panel then
        // shows Secured, and the verify entry is gone.
        host.run("tap #normal_verify_email_tv");
        host.run("tap #btnDone");
        assertEquals("This email is already verified", last(host.toasts));
        assertTrue(host.screen().contains("#normal_account_status_tv \"Secured\""));
        assertFalse(host.screen().contains("#normal_verify_email_tv"));
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
