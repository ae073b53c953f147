package com.ixriza.sdk.support.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixriza.sdk.support.game.notice.EventNoticeWebViewActivity;


import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's web pages (event notices, lottery) and their JavaScript bridge back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePagesTest {

    private final GameHost host = new GameHost(null);

    @Before
    public void start() throws Exception {
        host.start();
        host.login();
        host.run("setOnNoticeBoardListener");
        host.run("reportGameUserInfo 1001 s1 Arthur 3 12");
        host.run("reportOnline 1001 s1 3 120 Arthur");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void eventNoticesCountAsNewUntilSeenAndThePageOpensTheMall() throws Exception {
        // Two notices count as unread once the player is online, before any page is opened.
        assertEquals("userSDKManager_sdkNoticeBoardMessageCallBack {\"noticeMsgCount\":2}", lastNoticeCount());
        host.run("openNoticeBorad 1001 s1 Arthur");
        String page = host.screen();
        assertTrue(page, page.contains("text #header_title \"Events and notices\"") && page.contains("web text \"Hello, Arthur\""));
        assertTrue(page.contains("web text \"Server maintenance on Friday\""));

        // No view has this text, so tap falls through to the page's link. Its Lua answer is
        // madeleineCallback with 0.
        host.run("tap \"Open the mall\"");
        assertEquals("userSDKManager_madeleineCallback 0", host.luaCalls.get(host.luaCalls.size() - 1));
        assertTrue(host.top() instanceof AppActivity);

        host.run("reline");
        // After reline the count is reported again, now 0, because the notices have been seen.
        assertEquals("userSDKManager_sdkNoticeBoardMessageCallBack {\"noticeMsgCount\":0}", lastNoticeCount());
    }

    @Test
    public void aLinkThatNoAppOnTheDeviceOpensLeavesThePageOpen() throws Exception {
        // As on a device, starting a screen that nothing answers fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Replaces the notice page with one whose only link asks the bridge to open a link that no
        // activity answers.
        host.server.registerPage("support/game/eventnotice/index", query -> "<html><head><title>Events and notices</title>"
                + "</head><body><a href=\"javascript:EventNotice.openLink('unknown-app://open')\">Open the app</a></body></html>");
        host.run("openNoticeBorad 1001 s1 Arthur");
        host.run("tap \"Open the app\"");
        assertTrue(host.top() instanceof EventNoticeWebViewActivity);
    }

    /**
     * The other two unread counts reach the same Lua function; this is the notices' latest.
     */
    private String lastNoticeCount() {
        String last = null;
        for (String call : host.luaCalls) {
            // Keeps the newest matching call; the result is null when no call carried
            // noticeMsgCount.
            last = call.contains("noticeMsgCount") ? call : last;
        }
        return last;
    }

    @Test
    public void lotteryPageOpensTheEventCenter() throws Exception {
        host.run("openMadeleinePrice 1001 Arthur s1 codes");
        assertTrue(host.screen().contains("web text \"Good luck, Arthur\""));
        host.run("tap \"Open the event center\"");
        // The lottery page's link answers with 1, where the notice page's mall link answered 0.
        assertEquals("userSDKManager_madeleineCallback 1", host.luaCalls.get(host.luaCalls.size() - 1));
        assertTrue(host.top() instanceof AppActivity);
    }
}
