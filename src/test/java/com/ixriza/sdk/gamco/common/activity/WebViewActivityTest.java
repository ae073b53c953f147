/*
 * Drives the SDK web view through the game's openSDKWebLink command against the host's server. It
 * checks the page title and body on the rendered screen. It also checks that a load which fails
 * while the server is down shows a retry prompt, and that the prompt reloads the page once a
 * server is started again from the same apiHost and appKey settings.
 */
package com.ixriza.sdk.gamco.common.activity;

import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.common.http.HttpConstants;

import gameserver.GameServer;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's web view, as the game's links open it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private final GameHost host = new GameHost(null);

    @Before
    public void start() throws Exception {
        host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aLinkOpensItsPageWithThePageTitle() throws Exception {
        host.run("openSDKWebLink " + HttpConstants.HOST + "support/news");
        assertTrue(host.top() instanceof WebViewActivity);
        assertTrue(host.screen().contains("text #header_title \"News\"\n  web text \"Season 3 starts next week.\""));
    }

    @Test
    public void aPageThatFailsToLoadShowsRetryWhichLoadsItAgain() throws Exception {
        // Stopping the server before the link opens makes the first load fail.
        host.server.stop();
        host.run("openSDKWebLink " + HttpConstants.HOST + "support/news");
        assertTrue(host.screen().contains("text #load_state_tips \"Could not load. Tap to retry.\""));
        assertTrue(!host.screen().contains("web text"));

        // The new server is started with the same settings as the first, so the retry reaches the
        // same address.
        host.server = GameServer.start(host.settings.getProperty("apiHost"), host.settings.getProperty("appKey"));
        host.run("tap \"Could not load. Tap to retry.\"");
        // The screen is passed as the failure message, so a mismatch shows what was rendered.
        assertTrue(host.screen(), host.screen().contains("web text \"Season 3 starts next week.\""));
    }
}
