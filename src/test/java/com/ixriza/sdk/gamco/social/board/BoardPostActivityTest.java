/*
 * Checks the board screens reached from the social screen, with each test starting logged in and
 * the social screen open. A board followed from the all-boards list appears in the index after a
 * pull. A read-only board refuses the editor, while an open board pages its posts and shows a new
 * post first under the Latest label. The items helper reads the adapter's data list directly, so
 * counts and positions refer to list entries, not to views on screen.
 */
package com.ixriza.sdk.gamco.social.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.gamco.common.post.WritePostActivity;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabel;
import com.ixriza.sdk.gamco.social.SocialActivity;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * All boards and one board's posts: following a board, writing on it, and its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardPostActivityTest {

    private final GameHost host = new GameHost(null);

    @Before
    public void openIndex() throws Exception {
        host.start();
        host.login();
        host.run("showSocial");
    }

    @After
    public void stopGame() {
        host.stop();
    }

    @Test
    public void aBoardFollowedFromAllBoardsJoinsTheIndex() throws Exception {
        host.run("tap \"View all boards\"");
        assertTrue(host.top() instanceof AllBoardsActivity);
        assertTrue(host.screen().contains("\"Players\""));
        host.run("tap \"Alliance recruiting\"");
        assertTrue(host.top() instanceof BoardPostActivity);
        assertTrue(host.screen().contains("button #send_btn \"Follow\""));

        // The same button follows the board and then reads Unfollow, so its label tracks the
        // follow state.
        host.run("tap #send_btn");
        assertTrue(host.toasts.contains("You now follow this board."));
        assertTrue(host.screen().contains("button #send_btn \"Unfollow\""));
        host.run("back");
        // Two backs leave the board and then the all-boards list, returning to the social screen.
        host.run("back");
        assertTrue(host.top() instanceof SocialActivity);
        // The index shows the newly followed board only after a pull reloads it.
        host.run("pull #swipe_refresh_layout");
        assertTrue(host.screen().contains("Alliance recruiting"));
    }

    @Test
    public void aPostWrittenOnAnOpenBoardShowsUnderLatestAndAReadOnlyBoardTakesNone() throws Exception {
        host.run("tap Announcements");
        host.run("tap #view_edit_post");
        // The editor never opens on a read-only board; the board screen stays on top.
        assertTrue(host.toasts.contains("This board is read-only."));
        assertTrue(host.top() instanceof BoardPostActivity);
        host.run("back");

        host.run("tap \"General discussion\"");
        // Page one: the popular post, then the latest ten; scrolling adds the last two.
        assertEquals(1 + 1 + 1 + 10, items().size());
        host.run("scroll #recycler_view");
        assertEquals(1 + 1 + 1 + 12, items().size());

        host.run("tap #view_edit_post");
        host.run("tap #custom_send_bt");
        // An empty post is refused with a toast and the editor stays open.
        assertTrue(host.toasts.contains("Please write something first."));
        assertTrue(host.top() instanceof WritePostActivity);
        host.run("type #write_post_ed \"Selling iron for wood.\"");
        host.run("tap #custom_send_bt");
        assertTrue(host.top() instanceof BoardPostActivity);
        List<Object> items = items();
        // Position 2 is the Latest label, so position 3 holds the newest post, the one just sent.
        assertEquals("Latest", ((CommunityMainLabel) items.get(2)).getLabelName());
        assertEquals("Selling iron for wood.", ((PostInfo) items.get(3)).getContent());
        host.run("pull #swipe_refresh_layout");
        // After a pull the same post is still first, so the server holds it and not only the local
        // list.
        assertEquals("Selling iron for wood.", ((PostInfo) items().get(3)).getContent());
        assertFalse(host.screen().contains("No posts yet"));
    }

    /**
     * The adapter is cast to an Object-typed BaseAdapter because its list mixes labels and posts.
     */
    @SuppressWarnings("unchecked")
    private List<Object> items() {
        return ((BaseAdapter<Object, ?>) ((RecyclerView) host.find("#recycler_view")).getAdapter()).getDatas();
    }
}
