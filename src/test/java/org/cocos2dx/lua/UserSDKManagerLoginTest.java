/*
 * Checks what UserSDKManager.login sends to Lua, running in a GameHost under Robolectric, with
 * each server answer stubbed per test through host.server.register. Each recorded Lua call is a
 * function name, a space and a JSON payload, and payload reads them by position. saveLastAccount
 * stores an earlier account before login, and those tests stub user/getinfo instead of
 * visitor/reg.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.gamco.account.CallBackManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.common.util.SPUtil;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * UserSDKManager.login and the account callbacks that it installs, as the account flows call them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSDKManagerLoginTest {

    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost(null);
        host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void guestLoginReachesLuaThenTheServersAccountThenAFailure() throws Exception {
        // The stub returns the request's deviceid as the user id, so the user checks below link
        // both Lua payloads to this device's id.
        host.server.register("visitor/reg", request -> {
            Map<String, Object> account = new HashMap<>();
            account.put("userid", request.param("deviceid"));
            account.put("usertype", "01");
            account.put("sessionid", "s-guest");
            return account;
        });
        host.run("login");

        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
        // The first call carries the device id as user and the authId that DeviceIdManager gives
        // for the top activity. The second carries the server's session, s-guest, as authId.
        JSONObject login = payload(0, "userSDKManager_sdkLoginCallBack");
        assertEquals(deviceId, login.getString("user"));
        assertEquals(DeviceIdManager.getInstance().getAuthId(host.top()), login.getString("authId"));
        JSONObject changed = payload(1, "userSDKManager_infoChangedCallBack");
        assertEquals(deviceId, changed.getString("user"));
        assertEquals("s-guest", changed.getString("authId"));
        assertFalse((Boolean) host.run("isAccountBound"));

        // What LoginManager does when a login step throws.
        CallBackManager.getInstance().getLoginCallback().onLoginFailed();
        // settle is called so the failure callback's work is done before the last call is read.
        // That callback sends an empty payload, hence the trailing space.
        host.settle();
        assertEquals("userSDKManager_sdkLoginFailedCallBack ", host.luaCalls.get(host.luaCalls.size() - 1));
    }

    @Test
    public void anExpiredSessionAsksTheGameToReload() throws Exception {
        saveLastAccount("u-knight", "knight@example.com");
        host.server.register("user/getinfo", request -> {
            // INVALID_AUTHFAIL from getinfo must show the session-expired dialog, even though Lua
            // has already had the saved account's login.
            throw new GameServer.Failure("INVALID_AUTHFAIL", "session expired");
        });
        host.run("login");

        assertEquals("u-knight", payload(0, "userSDKManager_sdkLoginCallBack").getString("user"));
        assertTrue((Boolean) host.run("isAccountBound"));
        assertTrue(host.screen(), host.screen().contains("Your session has expired. Please log in again."));
        host.run("tap Confirm");
        // Confirming the dialog must leave the reload callback, also with an empty payload, as the
        // last Lua call.
        assertEquals("userSDKManager_sdkReloadCallBack ", host.luaCalls.get(host.luaCalls.size() - 1));
    }

    /**
     * A value that the account lacks is left out of the JSON; the others still go.
     */
    @Test
    public void loginJsonLeavesOutAMissingValue() throws Exception {
        saveLastAccount(null, "knight@example.com");
        host.server.register("user/getinfo", request -> {
            throw new GameServer.Failure("SYSTEM_ERROR", "down");
        });
        host.run("login");

        JSONObject login = payload(0, "userSDKManager_sdkLoginCallBack");
        assertFalse(login.has("user"));
        // authId comes from the stored session "stale", since getinfo fails here and the server
        // supplies none.
        assertEquals("stale", login.getString("authId"));
        assertEquals(DeviceIdManager.getInstance().getCurrentDeviceId(), login.getString("deviceId"));
    }

    /**
     * The account of an earlier game on this device, whose session the server no longer knows.
     */
    private static void saveLastAccount(String userId, String email) {
        AccountInfo account = new AccountInfo();
        account.setUserid(userId);
        account.setName(email);
        account.setEmail(email);
        account.setUsertype("02");
        // This is the session that the tests make the server reject, and that
        // loginJsonLeavesOutAMissingValue reads back as authId.
        account.setSessionid("stale");
        account.setLastlogintime(System.currentTimeMillis());
        account.setIscanloginnext(true);
        SPUtil.saveLastLoginAccountToSp(account);
    }

    private JSONObject payload(int index, String function) throws Exception {
        String call = host.luaCalls.get(index);
        // The whole call is the failure message when index holds another function. For example,
        // with function "f", the call "f {"a":1}" is parsed from index 2.
        assertTrue(call, call.startsWith(function + " "));
        return new JSONObject(call.substring(function.length() + 1));
    }
}
