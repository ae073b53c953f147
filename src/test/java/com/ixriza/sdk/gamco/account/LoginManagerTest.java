/*
 * Drives the login flow end to end through a GameHost that setUp starts and tearDown stops around
 * each test. The tests check the host's luaCalls, its server's request log and the dialog left on
 * top. The first test covers a fresh device: the first login reports the device ID as the user and
 * registers a visitor, and a second login goes through visitor/login. The other tests first
 * register an email account through register. They then check that the next login reports the
 * saved user and requests user/getinfo, and that a failing getinfo ends in a reload and then the
 * login dialog.
 */
package com.ixriza.sdk.gamco.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.gamco.account.email.EmailManager;

import gameserver.GameServer;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * Replaced for every test by setUp, so no host state carries over between tests.
     */
    private GameHost host;

    @Before
    public void setUp() throws Exception {
        host = new GameHost(null);
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void firstStartReportsTheDeviceGuestAtOnceThenRegistersItAndLaterLogsItIn() throws Exception {
        host.run("login");
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
        // The first recorded call must be the login callback with the device ID as user. The call
        // itself is the assertion message, so a failure shows what was actually sent.
        assertTrue(host.luaCalls.get(0), host.luaCalls.get(0).startsWith("userSDKManager_sdkLoginCallBack {\"user\":\"" + deviceId + "\""));
        assertTrue(host.server.log().contains("visitor/reg"));
        // Registration must have left a non-empty session ID on the current account.
        assertNotEquals("", AccountManager.getInstance().getCurrentAccountSessionId());

        host.run("login");
        assertTrue(host.server.log().contains("visitor/login"));
        // Each of the two logins must have produced exactly one login callback, so the count is 2.
        assertEquals(2, host.luaCalls.stream().filter(call -> call.startsWith("userSDKManager_sdkLoginCallBack")).count());
    }

    @Test
    public void autoLoginReportsTheSavedAccountThenChecksItsSession() throws Exception {
        host.run("login");
        register("alice@example.com");
        String userId = AccountManager.getInstance().getCurrentAccountUserId();

        // Records the log size before the second login, so the getinfo check below looks only at
        // requests made after registration.
        int served = host.server.log().size();
        host.run("login");
        assertTrue(last(host.luaCalls).contains("\"user\":\"" + userId + "\""));
        assertTrue(host.server.log().subList(served, host.server.log().size()).contains("user/getinfo"));
        // No dialog may be on top: auto-login finished without asking the player anything.
        assertEquals(null, host.topDialog());
    }

    @Test
    public void anExpiredSessionStopsAutoLoginAndReloadsToTheLoginDialog() throws Exception {
        host.run("login");
        register("alice@example.com");
        // From here on every user/getinfo request fails with INVALID_AUTHFAIL, so the next
        // auto-login finds an expired session.
        host.server.register("user/getinfo", request -> {
            throw new GameServer.Failure("INVALID_AUTHFAIL", "Your session has expired");
        });

        host.run("login");
        assertTrue(host.screen().contains("Your session has expired. Please log in again."));
        host.run("tap #tip_positive");
        assertEquals("userSDKManager_sdkReloadCallBack ", last(host.luaCalls));

        // The login after the reload must open LoginDialog with the saved email already in the
        // username field.
        host.run("login");
        host.run("allow");
        assertEquals(LoginDialog.class, host.topDialog().getClass());
        assertEquals("alice@example.com", ((TextView) host.find("#etUsername")).getText().toString());
    }

    /**
     * Registers the email with the password secret1 from the top activity, then settles the host
     * before the caller checks the results.
     */
    private void register(String email) {
        EmailManager.getInstance().registerWithEmail(host.top(), email, "secret1", new SendButton(host.top()), false);
        host.settle();
    }

    /**
     * Returns the last entry. On an empty list get(-1) throws IndexOutOfBoundsException, so
     * callers use it only after something has been recorded.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
