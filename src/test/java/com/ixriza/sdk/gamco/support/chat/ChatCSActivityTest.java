/*
 * Checks the support chat of one issue. Setup files an issue through the API, and each test opens
 * it from the feedback list the game shows. Sent messages show at once and remain after reopening,
 * and an empty message is refused. Pulling the list downward loads earlier messages until the
 * issue's first message is reached, while an upward scroll loads nothing. The adapter's count and
 * positions are read directly.
 */
package com.ixriza.sdk.gamco.support.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.ui.chat.ChatRecyclerView;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SimpleResponseHandler;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The customer-service chat of one issue, opened from my issues.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCSActivityTest {

    private final GameHost host = new GameHost(null);

    @Before
    public void start() throws Exception {
        host.start();
        host.login();
        // Every test starts with this one bug issue on the server.
        post(HttpConstants.SUPPORT_ADD, "content", "The map does not load.", "category", "bug");
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Turns alternating key and value arguments into a request map, posts it with the API client
     * and lets the host settle; for example ("content", "x", "category", "bug") gives two entries.
     * An odd argument count fails on the missing value, and a non-String key fails the cast.
     */
    private void post(String url, Object... params) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put((String) params[i], params[i + 1]);
        }
        ApiHttpClient.getInstance().post(Global.getAppContext(), url, map, new SimpleResponseHandler("test"));
        host.settle();
    }

    @Test
    public void readsTheIssueAndSendsAReply() throws Exception {
        host.run("openFeedback vip3 false");
        host.run("tap \"The map does not load.\"");
        String chat = host.screen();
        assertTrue(chat, chat.contains("text #content_tv \"The map does not load.\""));
        // The automatic answer names the category given in setup.
        assertTrue(chat.contains("text #content_tv \"Thank you. We have received your report (bug) and will answer you here.\""));

        host.run("tap #chat_send_bt");
        // The whole toast list equals this one message, so nothing else was shown.
        assertEquals("[Please write something first.]", host.toasts.toString());
        host.run("type #chat_input_et \"It happens after the update.\"");
        host.run("tap #chat_send_bt");
        assertTrue(host.screen().contains("text #content_tv \"It happens after the update.\""));
        // Sending clears the input field.
        assertTrue(host.screen().contains("field #chat_input_et \"\""));

        host.run("back");
        host.run("tap \"The map does not load.\"");
        assertTrue(host.screen().contains("text #content_tv \"It happens after the update.\""));
    }

    @Test
    public void pullingTheListLoadsEarlierMessagesUntilTheFirst() throws Exception {
        for (int i = 1; i <= 10; i++) {
            // Ten replies are added to the issue with id 1.
            post(HttpConstants.SUPPORT_REPLY, "supportId", 1, "content", "Reply " + i);
        }
        host.run("openFeedback vip3 false");
        host.run("tap \"The map does not load.\"");
        ChatCSAdapter messages = (ChatCSAdapter) ((ChatRecyclerView) host.find("#chat_recycler_view")).getAdapter();
        // The first page shows ten messages with Reply 1 first; with the issue text and the
        // automatic answer, the issue holds 12 messages.
        assertEquals(10, messages.getCount());
        assertEquals("Reply 1", messages.getData(0).getContent());

        // An ordinary scroll (the finger moves up) pulls nothing and loads nothing.
        View list = host.find("#chat_recycler_view");
        long now = SystemClock.uptimeMillis();
        // The gesture runs from y 300 to y 100 over 200 milliseconds, which scrolls the list
        // rather than pulling it.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 100, 0));
        // Waiting gives any load time to happen, so the unchanged count shows none started.
        host.run("wait 1");
        assertEquals(10, messages.getCount());

        host.run("pull #chat_recycler_view");
        // The pull adds the two earlier messages, and the issue text is now first.
        assertEquals(12, messages.getCount());
        assertEquals("The map does not load.", messages.getData(0).getContent());
        host.run("pull #chat_recycler_view");
        // A second pull at the first message adds nothing.
        assertEquals(12, messages.getCount());
    }
}
