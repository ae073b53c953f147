/*
 * Checks that the role the game reports after login is stored on the server under the current
 * account's user ID.
 */
package com.ixriza.sdk.gamco.account.appuser;

import static org.junit.Assert.assertEquals;

import com.ixriza.sdk.gamco.account.AccountManager;

import gameserver.AccountEndpoints;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppUserManagerTest {

    private final GameHost host = new GameHost(null);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theGamesRoleReachesTheAccountOnTheServer() throws Exception {
        host.start();
        host.run("login");
        // Passes 1001, s1, Arthur, 3 and 12. The expected map below takes only gameUserId,
        // serverId and role from these, and sets avatar to null.
        host.run("reportGameUserInfo 1001 s1 Arthur 3 12");

        Map<String, String> role = new HashMap<>();
        role.put("role", "Arthur");
        // The key is present with a null value, so HashMap equality also needs the server's map to
        // hold avatar mapped to null.
        role.put("avatar", null);
        role.put("gameUserId", "1001");
        role.put("serverId", "s1");
        assertEquals(role, AccountEndpoints.role(AccountManager.getInstance().getCurrentAccountUserId()));
    }
}
