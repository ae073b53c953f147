/*
 * Signs up with an email from the login dialog and checks that the game is told, then that the
 * same address cannot be registered twice.
 */
package com.ixriza.sdk.gamco.account.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.common.DialogSkipManager;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignupDialogTest {

    private final GameHost host = new GameHost(null);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void signsUpFromTheLoginDialogAndTellsTheGame() throws Exception {
        host.start();
        host.run("login");
        // Opens the login dialog directly, then settles the host before the screen is driven.
        DialogSkipManager.getInstance().skipToLoginDialog(host.top(), false);
        host.settle();
        host.run("deny");
        host.run("tap #button2");
        host.run("tap #tvSignup");
        host.run("type #etUsername carol@example.com");
        host.run("type #etPassword secret1");
        host.run("tap #btnCreateAccount");

        // Success shows a toast, makes carol the current login account and sends the login
        // callback with her user ID as user.
        assertEquals("Registration completed.", last(host.toasts));
        assertEquals("carol@example.com", AccountManager.getInstance().getCurrentLoginAccount().getName());
        String userId = AccountManager.getInstance().getCurrentAccountUserId();
        assertTrue(last(host.luaCalls).startsWith("userSDKManager_sdkLoginCallBack {\"user\":\"" + userId + "\""));

        // Opens sign-up again for the same address with another password. It is refused as already
        // in use.
        DialogSkipManager.getInstance().skipToSignupDialog(host.top());
        host.run("type #etUsername carol@example.com");
        host.run("type #etPassword secret2");
        host.run("tap #btnCreateAccount");
        assertEquals("This email is already in use", last(host.toasts));
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
