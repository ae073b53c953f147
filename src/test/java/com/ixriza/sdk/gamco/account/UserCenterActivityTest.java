/*
 * Covers the user center. A guest binds an email and the center moves from the guest panel to the
 * normal one. The switch screen opens for a guest account that the server returned without a user
 * type. The account-deleted warning is shown and closed. Screen text is matched as an id followed
 * by its quoted text.
 */
package com.ixriza.sdk.gamco.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.gamco.account.email.UserCenterBindDialog;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private final GameHost host = new GameHost(null);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aGuestBindsAnEmailAndTheCenterTurnsToTheNormalPanel() throws Exception {
        host.start();
        host.run("login");
        // A fresh guest is not bound, and the guest hint shows the guest's own user ID.
        assertEquals(false, host.run("isAccountBound"));
        host.run("showUserCenter");
        assertTrue(host.screen().contains("#guest_account_hint_tv \"Guest ID: "
                + AccountManager.getInstance().getCurrentAccountUserId() + "\""));

        host.run("tap #guest_bind_account_bt");
        host.run("tap Email");
        // Choosing Email on the bind screen opens UserCenterBindDialog.
        assertEquals(UserCenterBindDialog.class, host.topDialog().getClass());
        host.run("type #etEmail alice@example.com");
        host.run("type #etPwd_ed secret1");
        host.run("tap #btnDone");
        assertTrue(host.screen().contains("#email_tv \"alice@example.com\""));
        // Once the email is bound, its row shows the address, its select button is disabled, and
        // isAccountBound returns true.
        assertFalse(host.find("#select_email_bt").isEnabled());
        assertEquals(true, host.run("isAccountBound"));

        // Going back must show the normal panel. The bound but unverified email reads Not secured,
        // and the guest hint is gone. The first assert passes the screen as its failure message.
        host.run("back");
        assertTrue(host.screen(), host.screen().contains("#normal_email_tv \"alice@example.com\""));
        assertTrue(host.screen().contains("#normal_account_status_tv \"Not secured\""));
        assertFalse(host.screen().contains("#guest_account_hint_tv"));
    }

    /**
     * The server's guest account came without a user type: the center still leads to switching.
     */
    @Test
    public void switchingOpensForAnAccountWithoutAUserType() throws Exception {
        host.start();
        // Replaces visitor/reg so that its answer holds only userid, set to the request's
        // deviceid. No user type comes back.
        host.server.register("visitor/reg", request -> Collections.singletonMap("userid", request.param("deviceid")));
        host.run("login");
        host.run("showUserCenter");
        host.run("tap #switch_bt");
        assertTrue(host.screen().contains("#header_title \"Switch account\""));
    }

    @Test
    public void theGameLearnsOfAnAccountDeletedOnTheServer() throws Exception {
        host.start();
        // The deleted-account warning is a CommonWarnDialog with no cancel button. Its confirm
        // button closes it, leaving no dialog on top.
        host.run("showAccountDeletedHintDialog");
        assertEquals(CommonWarnDialog.class, host.topDialog().getClass());
        assertTrue(host.screen().contains("This account has been deleted and can no longer be used."));
        assertFalse(host.screen().contains("#cancel_bt"));
        host.run("tap #confirm_bt");
        assertEquals(null, host.topDialog());
    }
}
