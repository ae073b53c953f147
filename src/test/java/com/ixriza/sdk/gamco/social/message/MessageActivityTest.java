/*
 * Checks the message flow between the SDK and the game. Reporting the player online fetches unread
 * counts, which go to the Lua callback and to the listeners set on IxriZaSocial. Opening the
 * Messages list marks them read, so the count sent to the game falls to zero. A second test claims
 * a gift twice and follows an event to its post. The told list records listener calls in the order
 * they arrive.
 */
package com.ixriza.sdk.gamco.social.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.gamco.social.message.event.MessageEventDialog;
import com.ixriza.sdk.gamco.social.message.gift.MessageGiftDialog;
import com.ixriza.sdk.gamco.social.post.PostDetailActivity;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player's messages: the unread counts that MessageManager polls and hands to the game, the
 * list, and its gift and event dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Prefix of the Lua call that carries the community count; tests append the expected number
     * and the closing brace, so appending "3}" matches a count of 3.
     */
    private static final String COUNT_TO_LUA = "userSDKManager_sdkNoticeBoardMessageCallBack {\"communityMsgCount\":";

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
    public void theUnreadCountReachesTheGameUntilTheMessagesAreRead() throws Exception {
        final List<String> told = new ArrayList<>();
        host.run("setOnNoticeBoardListener");
        // Message counts are recorded as "community/support", for example "3/0".
        IxriZaSocial.setOnMessageListener((community, support) -> told.add(community + "/" + support));
        IxriZaSocial.setOnBuoyMessageListener(told::add);
        // Reporting online is what starts the count, so the listeners are set before it.
        host.run("reportOnline 1001 s1 3 100 Arthur");
        assertTrue(host.luaCalls.contains(COUNT_TO_LUA + "3}"));
        assertEquals(Arrays.asList("3/0", "event"), told);

        host.run("showSocial");
        host.run("tap Messages");
        assertTrue(host.top() instanceof MessageActivity);
        String screen = host.screen();
        // Announcements is listed above the welcome message.
        assertTrue(screen.indexOf("Announcements") < screen.indexOf("Welcome to the community!"));
        assertTrue(screen.contains("button #claim_btn_mi \"Claim\""));
        // The last Lua call, not an earlier one, must carry zero, so the count was reset after the
        // list opened.
        assertEquals(COUNT_TO_LUA + "0}", host.luaCalls.get(host.luaCalls.size() - 1));

        // Cleared so only the callbacks from leaving the list are compared.
        told.clear();
        host.run("tap #back_bt");
        assertEquals(Arrays.asList("0/0", "gift"), told);
    }

    @Test
    public void aGiftIsClaimedOnceAndAnEventLeadsToItsPost() throws Exception {
        host.run("showSocial");
        host.run("tap Messages");
        host.run("tap \"A gift for joining the community: 100 gems.\"");
        assertTrue(host.topDialog() instanceof MessageGiftDialog);
        host.run("tap #claim_bt");
        assertTrue(host.toasts.contains("Gift claimed."));
        host.run("tap \"A gift for joining the community: 100 gems.\"");
        host.run("tap #claim_bt");
        // The second claim is refused by the server with its own toast.
        assertTrue(host.toasts.contains("You have already claimed this gift."));
        host.run("back");

        host.run("tap \"The Spring Tournament has begun. Tap to read more.\"");
        assertTrue(host.topDialog() instanceof MessageEventDialog);
        host.run("tap #go_bt");
        assertTrue(host.top() instanceof PostDetailActivity);
        assertTrue(host.screen().contains("The Spring Tournament runs all week"));
    }
}
