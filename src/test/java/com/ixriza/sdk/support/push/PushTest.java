/*
 * Covers the push path. Registering produces a token, which reaches the game server together with
 * the user at login. A push goes through GameHost.push: it is handed to the push library, then to
 * the top screen as a new intent. A push that names an issue opens that issue's chat only after
 * the game reports being online and reline runs. A push without data is reported once the game is
 * online.
 */
package com.ixriza.sdk.support.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SimpleResponseHandler;
import com.ixriza.sdk.gamco.support.chat.ChatCSActivity;

import gameserver.SupportEndpoints;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push: the device's token reaches the game server, and a tapped push about an issue opens its
 * chat when the game is back online.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final GameHost host = new GameHost(null);
    private String userId;

    @Before
    public void start() throws Exception {
        host.start();
        userId = host.login();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void registeredTokenIsReportedWithTheUserAtLogin() throws Exception {
        IxriZaSupport.registerPush(host.top(), "APP-1", "4711");
        // The token comes from other threads, so it is polled for before the login report that
        // carries it.
        host.waitFor(() -> PushController.getInstance().getPushToken() != null);
        IxriZaSupport.reportLogin(userId);
        host.waitFor(() -> SupportEndpoints.reports.containsKey("report/registerpush"));
        // The first registerpush body must carry the login's user id and the token the controller
        // holds.
        JsonObject registered = SupportEndpoints.reports.get("report/registerpush").get(0);
        assertEquals(userId, registered.get("userid").getAsString());
        assertEquals(PushController.getInstance().getPushToken(), registered.get("devicetoken").getAsString());
    }

    @Test
    public void aTappedPushAboutAnIssueOpensItsChatOnceTheGameIsOnline() throws Exception {
        tapPushAboutAnIssue("showFAQs");
    }

    @Test
    public void aPushTappedWhileTheGamesOwnScreenIsInFrontIsNotDropped() throws Exception {
        // With no screen call, AppActivity itself is in front when the push arrives.
        tapPushAboutAnIssue(null);
    }

    @Test
    public void aTappedPushWhoseLinkHasNoDataIsReportedOnceTheGameIsOnline() throws Exception {
        // The custom part names only an action, a=OpenMall, with no data; msginfo carries id 8.
        host.run("push {\"u\":\"{\\\"custom\\\":\\\"a=OpenMall\\\",\\\"msginfo\\\":{\\\"id\\\":8}}\"}");
        host.run("reportOnline 1001 s1 3 120 Arthur");
        assertTrue(host.top() instanceof AppActivity);
        host.waitFor(() -> SupportEndpoints.reports.containsKey("message/open"));
        // msginfo is reported as JSON text, so {"id":8} comes back as a string.
        assertEquals("{\"id\":8}", SupportEndpoints.reports.get("message/open").get(0).get("msginfo").getAsString());
    }

    /**
     * The push comes while the screen that the game call opens (or else the game's own) is in front.
     */
    private void tapPushAboutAnIssue(String screenCall) throws Exception {
        // Posts an issue straight through the SDK's HTTP client, so the chat that opens below has
        // content to show. The push names issue id 1.
        Map<String, Object> post = new HashMap<>();
        post.put("content", "The map does not load.");
        post.put("category", "bug");
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.SUPPORT_ADD, post, new SimpleResponseHandler("test"));
        host.run("reportGameUserInfo 1001 s1 Arthur 3 12");
        host.run("reportOnline 1001 s1 3 120 Arthur");
        if (screenCall != null) {
            host.run(screenCall);
        }

        // There are three levels of escaping: Java's string, the JSON string of u, and the string
        // of custom, which finally holds a=SupportPostDetail&data={"id":1}.
        host.run("push {\"u\":\"{\\\"custom\\\":\\\"a=SupportPostDetail&data={\\\\\\\"id\\\\\\\":1}\\\",\\\"msginfo\\\":{\\\"id\\\":7}}\"}");
        // The push alone leaves the game in front; the chat opens on reline.
        assertTrue(host.top() instanceof AppActivity);
        host.run("reline");
        assertTrue(host.top() instanceof ChatCSActivity);
        assertTrue(host.screen().contains("text #content_tv \"The map does not load.\""));
        host.waitFor(() -> SupportEndpoints.reports.containsKey("message/open"));
        List<JsonObject> opened = SupportEndpoints.reports.get("message/open");
        assertEquals("{\"id\":7}", opened.get(0).get("msginfo").getAsString());
    }
}
