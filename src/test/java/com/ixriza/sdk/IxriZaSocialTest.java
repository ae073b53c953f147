package com.ixriza.sdk;

import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.gamco.common.activity.WebViewActivity;
import com.ixriza.sdk.gamco.social.board.BoardPostActivity;
import com.ixriza.sdk.gamco.social.message.MessageActivity;
import com.ixriza.sdk.gamco.social.message.event.MessageEventDialog;
import com.ixriza.sdk.gamco.social.message.gift.MessageGiftDialog;
import com.ixriza.sdk.gamco.social.post.PostDetailActivity;
import com.ixriza.sdk.gamco.support.myissues.MyIssuesActivity;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The community's entries on the SDK's facade that the game calls: the buoy (from Lua) and the SDK's
 * links.
 */
@RunWith(RobolectricTestRunner.class)
public class IxriZaSocialTest {

    private final GameHost host = new GameHost(null);

    @Before
    public void startGame() throws Exception {
        host.start();
        host.login();
    }

    @After
    public void stopGame() {
        host.stop();
    }

    @Test
    public void theBuoyOpensTheEventOrTheGiftItWasToldOfOrMyIssues() throws Exception {
        host.run("reportOnline 1001 s1 3 100 Arthur");
        showBuoy();
        assertTrue(host.top() instanceof MessageActivity);
        assertTrue(host.topDialog() instanceof MessageEventDialog);
        host.run("back");
        host.run("tap #back_bt");

        showBuoy();
        assertTrue(host.topDialog() instanceof MessageGiftDialog);
        host.run("tap #claim_bt");
        host.run("tap #back_bt");

        // A reply of customer service that the player has not read (the support part's count).
        host.server.register("support/getunreadcount", request -> Collections.singletonMap("msgCount", 1));
        host.run("wait 300");
        showBuoy();
        assertTrue(host.top() instanceof MyIssuesActivity);
    }

    @Test
    public void sdkLinksOpenPostsAndBoardsInTheCommunityAndOtherLinksInAWebView() throws Exception {
        String server = host.settings.getProperty("apiHost");
        host.run("openSDKLink " + server + "post/101");
        assertTrue(host.top() instanceof PostDetailActivity);
        assertTrue(host.screen().contains("The Spring Tournament runs all week"));
        host.run("tap #back_bt");
        host.run("openSDKLink " + server + "post/999");
        assertTrue(host.screen().contains("This post no longer exists."));
        host.run("tap #back_bt");

        host.run("openSDKLink " + server + "board/2");
        assertTrue(host.top() instanceof BoardPostActivity);
        assertTrue(host.screen().contains("Spring Tournament"));
        host.run("tap #back_bt");
        host.run("openSDKLink https://example.com/news");
        assertTrue(host.top() instanceof WebViewActivity);
    }

    private void showBuoy() throws Exception {
        host.run("showBuoy");
    }
}
