/*
 * Tests the SDK's base layer inside a Robolectric game host whose mock server answers the
 * requests. Requests go through the shared ApiHttpClient into a recording handler, whose outcomes
 * collect in results, while toasts are read from the host. Each request is followed by a settle,
 * so its answer has been handled before the asserts run. Other tests cover the game config load,
 * the two account tables and the device id. Some of them reset static singleton state by
 * reflection.
 */
package com.ixriza.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.common.dao.AccountDBV2Dao;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.CacheResponseHandler;
import com.ixriza.sdk.common.http.HttpCacheManager;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.AccountV2Info;
import com.ixriza.sdk.gamco.config.ConfigManager;

import gameserver.ConfigEndpoints;
import gameserver.GameServer;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's base: requests to the game server, the game config, the account table, the device id.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    private final GameHost host = new GameHost(null);
    /**
     * Holds one entry per handler callback, in call order: success with the data, error with its
     * code, or network error.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * Returns a handler bound to this test's results, so the asserts see which of the three paths
     * a response took. The config decides whether failures are toasted and resent.
     */
    private SdkResponseHandler recorder(SdkResponseConfig config) {
        return new SdkResponseHandler("test", config) {
            @Override
            protected void onRealSuccess(String data) {
                results.add("success " + data);
            }

            @Override
            protected void onServerError(String errorCode, String errorMsg) {
                results.add("error " + errorCode);
            }

            @Override
            protected void onNetWorkError() {
                results.add("network error");
            }
        };
    }

    /**
     * Posts to the SDK host plus the path, then settles the host so the answer reaches the handler
     * before the caller asserts.
     */
    private void post(String path, Map<String, Object> params, SdkResponseHandler handler) {
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.HOST + path, params, handler);
        host.settle();
    }

    @Test
    public void signedRequestReachesServerAndItsAnswerIsParsed() {
        host.server.register("test/echo", request -> request.data);
        Map<String, Object> params = new HashMap<>();
        // A non-ASCII value with an ampersand checks that signing and form encoding keep it
        // intact. The echo route sends the request data back, so success must carry the same JSON.
        params.put("name", "Ali & Ömer");
        post("test/echo", params, recorder(new SdkResponseConfig()));
        assertEquals("[success {\"name\":\"Ali & Ömer\"}]", results.toString());
        assertTrue(host.server.log().contains("test/echo"));
    }

    @Test
    public void aWrongAppKeyIsRefusedAsBadSign() {
        // The request is signed with the wrong key, so the server refuses it. The toast is the
        // generic busy message, not a server text.
        GlobalManager.getInstance().setAppKey("not the key");
        post("app/getgameinfo", new HashMap<>(), recorder(new SdkResponseConfig(true)));
        assertEquals("[error INVALID_SIGN]", results.toString());
        assertEquals("[The server is busy. Please try again later.]", host.toasts.toString());
    }

    @Test
    public void anErrorCodeReachesTheFailurePathWithItsMessageToasted() {
        host.server.register("test/fail", request -> {
            throw new GameServer.Failure("BUSINESS_FAQ_NOT_EXIST", "No such question");
        });
        // A config of true toasts the server's own message, as the next assert expects.
        post("test/fail", new HashMap<>(), recorder(new SdkResponseConfig(true)));
        assertEquals("[error BUSINESS_FAQ_NOT_EXIST]", results.toString());
        assertEquals("[No such question]", host.toasts.toString());
    }

    @Test
    public void aQuietRequestFailsWithoutToast() {
        host.server.register("test/fail", request -> {
            throw new GameServer.Failure("SYSTEM_ERROR", "down");
        });
        post("test/fail", new HashMap<>(), recorder(new SdkResponseConfig(false)));
        assertEquals("[error SYSTEM_ERROR]", results.toString());
        assertTrue(host.toasts.isEmpty());
    }

    @Test
    public void aNetworkFailureIsSentAgainAsConfiguredThenReported() {
        // With the host stopped, the request fails at the network level, as the asserts expect.
        host.stop();
        SdkResponseConfig config = new SdkResponseConfig(true);
        config.setResend(true);
        // Two resends are allowed, yet the handler reports the failure only once, as the single
        // entry in results shows.
        config.setResendMaxCount(2);
        post("app/getgameinfo", new HashMap<>(), recorder(config));
        assertEquals("[network error]", results.toString());
        assertEquals("[Network error. Please try again.]", host.toasts.toString());

        // A quiet request fails the same way, without a toast.
        post("app/getgameinfo", new HashMap<>(), recorder(new SdkResponseConfig(false)));
        assertEquals("[network error, network error]", results.toString());
        // There is still one toast in total, because the quiet request added none.
        assertEquals(1, host.toasts.size());
    }

    @Test
    public void aReportThatFailsIsCachedAndSentLater() throws Exception {
        host.server.register("test/report", request -> "ok");
        host.stop();
        // The report fails while the server is down, and CacheResponseHandler keeps it as one
        // cached entry.
        post("test/report", new HashMap<>(), new CacheResponseHandler("report"));
        assertEquals(1, HttpCacheManager.getAllCache().size());

        host.start();
        // The stored cache is written back into the static failDataMaps field, so loopCache works
        // on the entry saved while the server was down.
        Field cache = HttpCacheManager.class.getDeclaredField("failDataMaps");
        cache.setAccessible(true);
        cache.set(null, HttpCacheManager.getAllCache());
        host.server.register("test/report", request -> "ok");
        // loopCache resends the cached report to the restarted server. Once the send succeeds, the
        // cache is empty.
        HttpCacheManager.getInstance().loopCache();
        host.settle();
        assertTrue(host.server.log().contains("test/report"));
        assertTrue(HttpCacheManager.getAllCache().isEmpty());
    }

    @Test
    public void gameConfigLoadsFromServerIntoConfigManager() {
        // The config route's settings and game info are changed and marked with touch before
        // updateGameConfig loads them.
        ConfigEndpoints.settings.put("postUrlReg", "post/(\\d+)");
        ConfigEndpoints.gameInfo.put("gameName", "Kings");
        ConfigEndpoints.touch();
        ConfigManager.getIntance().updateGameConfig();
        host.settle();
        assertEquals("post/(\\d+)", ConfigManager.getIntance().getSettings().getPostUrlReg());
        assertEquals("Kings", GlobalManager.getInstance().getGameName());
        assertTrue(GlobalManager.getInstance().isPromoteGamco());
    }

    @Test
    public void savedAccountsReadBackNewestLoginFirst() throws Exception {
        AccountDBDao.getInstance().insertOrUpdateAccount(account("1", "a@x.com"));
        // The pauses keep the three saves at distinct times, so their order by latest login is
        // well defined.
        Thread.sleep(5);
        AccountDBDao.getInstance().insertOrUpdateAccount(account("2", "b@x.com"));
        Thread.sleep(5);
        // Saving account 1 again makes it the newest, so the list reads 1 then 2.
        AccountDBDao.getInstance().insertOrUpdateAccount(account("1", "a@x.com"));
        List<AccountInfo> accounts = AccountDBDao.getInstance().getAllAccountList();
        assertEquals("1", accounts.get(0).getUserid());
        assertEquals("2", accounts.get(1).getUserid());
        assertEquals("a@x.com", AccountDBDao.getInstance().getAccountByUserId("1").getName());

        AccountDBDao.getInstance().deleteAccount("1");
        assertNull(AccountDBDao.getInstance().getAccountByUserId("1"));
    }

    @Test
    public void everyStoredGoogleAccountIsListedWhileItIsSaved() {
        // The accounts table outlives a test: those that earlier tests saved go first.
        for (List<AccountV2Info> saved; !(saved = AccountDBV2Dao.getInstance().getAllAccountV2List()).isEmpty(); ) {
            for (AccountV2Info account : saved) {
                AccountDBV2Dao.getInstance().deleteAccount(account.getUserid());
            }
        }
        for (String userId : new String[]{"g1", "g2", "g3"}) {
            AccountInfo account = account(userId, "");
            // Each account has a Google name and an empty email. All three are then listed as
            // Google accounts.
            account.setGgname("Player " + userId);
            AccountDBDao.getInstance().insertOrUpdateAccount(account);
        }
        assertEquals(3, AccountDBDao.getInstance().getGoogleAccountList().size());

        AccountDBDao.getInstance().deleteAccount("g2");
        List<AccountInfo> accounts = AccountDBDao.getInstance().getGoogleAccountList();
        assertEquals(2, accounts.size());
        // Deleting g2 leaves the other two in their saved order.
        assertEquals("g1 g3", accounts.get(0).getUserid() + " " + accounts.get(1).getUserid());
    }

    /**
     * Builds an account with the given id, the email as its name, user type 02, and a session id
     * of s plus the id (s1 for user 1).
     */
    private static AccountInfo account(String userId, String email) {
        AccountInfo account = new AccountInfo();
        account.setUserid(userId);
        account.setName(email);
        account.setUsertype("02");
        account.setSessionid("s" + userId);
        return account;
    }

    @Test
    public void deviceIdIsMadeOnceAndReadBackAfterRestart() throws Exception {
        DeviceIdManager.getInstance().loadExistsDeviceIdToMemory(Global.getAppContext());
        String first = DeviceIdManager.getInstance().getCurrentDeviceId();
        assertNotNull(first);
        assertEquals(32, first.length());

        // Clearing the singleton makes the next getInstance build a new manager. That manager must
        // load the same 32-character id from storage rather than make another.
        Field instance = DeviceIdManager.class.getDeclaredField("deviceIdManager");
        instance.setAccessible(true);
        instance.set(null, null);
        DeviceIdManager.getInstance().loadExistsDeviceIdToMemory(Global.getAppContext());
        assertEquals(first, DeviceIdManager.getInstance().getCurrentDeviceId());
    }
}
