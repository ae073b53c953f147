/*
 * Checks the community index in the social screen. The followed boards, the all-boards link and a
 * label head the list, followed by posts loaded ten per page. One more page loads on scrolling,
 * and no further request is made once the end is reached. A second test posts as another player
 * and checks that the list changes only after a pull. Positions come from the IndexAdapter's data
 * list.
 */
package com.ixriza.sdk.gamco.social.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.sdk.common.http.SimpleResponseHandler;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.model.listitem.CommunityMainLabel;
import com.ixriza.sdk.gamco.social.IndexAdapter;
import com.ixriza.sdk.gamco.social.board.model.BoardBriefInfo;
import com.ixriza.sdk.gamco.social.manager.SocialManager;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The main index of the community: the boards the player follows, the link to all boards, and
 * their posts, refreshed by a pull and paged on scrolling.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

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
    public void showsFollowedBoardsThenTheirPostsAndLoadsTheNextPageOnceAtTheEnd() throws Exception {
        List<Object> items = items();
        // A new player follows Announcements and General discussion: 13 posts in all.
        assertEquals("Announcements", ((BoardBriefInfo) items.get(0)).getName());
        assertEquals("General discussion", ((BoardBriefInfo) items.get(1)).getName());
        assertTrue(host.screen().contains("View all boards"));
        assertTrue(items.get(3) instanceof CommunityMainLabel);
        // Four header entries plus the first page of ten posts.
        assertEquals(4 + 10, items.size());
        // The first post on the page is the sticky one.
        assertTrue(((PostInfo) items.get(4)).getIsSticky());

        host.run("scroll #recycler_view");
        // Scrolling added the last three of the 13 posts, the last of them at position 16 of 17.
        assertEquals(4 + 13, items().size());
        assertEquals("Thanks to everyone who helped me rebuild after the raid.", ((PostInfo) items().get(16)).getContent());
        int requests = Collections.frequency(host.server.log(), "main/getindex");
        host.run("scroll #recycler_view");
        // Counting main/getindex requests before and after a second scroll shows that a list
        // already at its end makes no request.
        assertEquals(requests, Collections.frequency(host.server.log(), "main/getindex"));
    }

    @Test
    public void aPullShowsWhatWasPostedMeanwhile() throws Exception {
        host.playAs("u-dan");
        // The post is sent while playing as another player, then the test switches back to the
        // player whose id the account manager holds.
        SocialManager.sendPost(host.top(), 3, "Anyone up for a raid tonight?", null, new SimpleResponseHandler("post"));
        host.playAs(AccountManager.getInstance().getCurrentAccountUserId());
        host.settle();
        // Without a pull the list still holds the same 14 entries.
        assertEquals(14, items().size());

        host.run("pull #swipe_refresh_layout");
        assertEquals(14, items().size());
        // After the pull the count stays 14 because the first page still holds ten posts, and the
        // new post comes right after the sticky one at position 4.
        assertEquals("Anyone up for a raid tonight?", ((PostInfo) items().get(5)).getContent());
        assertEquals(13, ((BoardBriefInfo) items().get(1)).getNewPostCount());
    }

    private List<Object> items() {
        return ((IndexAdapter) ((RecyclerView) host.find("#recycler_view")).getAdapter()).getDatas();
    }
}
