/*
 * Checks a post's detail screen as opened through the game's openSDKLink command. It covers likes
 * that toggle and survive a refresh, a failed refresh, comments and replies, copying the text and
 * link, reporting, and that only the author may edit or delete. The server's state is checked by
 * pulling to refresh and reading the screen again, or through its request log. The last test
 * writes a post as the logged-in player, tries to change it as another player, then switches back
 * to edit and delete it.
 */
package com.ixriza.sdk.gamco.social.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.social.board.BoardPostActivity;
import com.ixriza.sdk.gamco.social.board.strategy.EditPostStrategy;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A post and its comments, opened from a link as the game opens it: likes, comments and replies,
 * copying, reporting, and the author's edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    private final GameHost host = new GameHost(null);
    /**
     * Id of the logged-in player, kept so the last test can switch back after playing as another.
     */
    private String me;

    @Before
    public void startGame() throws Exception {
        host.start();
        me = host.login();
    }

    @After
    public void stopGame() {
        host.stop();
    }

    @Test
    public void aLikeTogglesTheCountHereAndOnTheServer() throws Exception {
        openLink("post/102");
        assertTrue(host.top() instanceof PostDetailActivity);
        assertEquals("2", text("#likescount"));
        host.run("tap #likearea");
        // One tap raises the count from 2 to 3, and a second tap brings it back to 2.
        assertEquals("3", text("#likescount"));
        host.run("pull #swipe_refresh_layout");
        // The refresh reloads the count from the server, so the like was stored there.
        assertEquals("3", text("#likescount"));
        host.run("tap #likearea");
        host.run("pull #swipe_refresh_layout");
        assertEquals("2", text("#likescount"));

        // A refresh that the network fails keeps the post and stops the spinner.
        host.server.stop();
        host.run("pull #swipe_refresh_layout");
        assertEquals("2", text("#likescount"));
        assertFalse(((SwipeRefreshLayout) host.find("#swipe_refresh_layout")).isRefreshing());
    }

    @Test
    public void aCommentOrReplyGoesOnTopAndAnEmptyOneIsNotSent() throws Exception {
        openLink("post/102");
        host.run("tap #sendreply");
        assertTrue(host.toasts.contains("Please write something first."));
        // The empty reply is refused before any request is made.
        assertFalse(host.server.log().contains("post/reply"));

        host.run("tap \"Always the healer first.\"");
        // Tapping another player's comment makes it the reply target, shown as the input hint.
        assertEquals("@Bo", ((TextView) host.find("#comment_et")).getHint().toString());
        host.run("type #comment_et \"Healer, then the archer.\"");
        host.run("tap #sendreply");
        host.run("pull #swipe_refresh_layout");
        assertEquals("2", text("#commentscount"));
        // The reply sits above the comment it answers, so newest comments come first, and the
        // count reads 2 after the refresh.
        assertTrue(host.screen().indexOf("@Bo Healer, then the archer.") < host.screen().indexOf("Always the healer first."));
        host.run("tap \"@Bo Healer, then the archer.\"");
        // Tapping one's own reply gives a toast instead of setting a target.
        assertTrue(host.toasts.contains("You cannot reply to your own comment."));
    }

    @Test
    public void theMenuOfAnotherPlayersPostCopiesAndReports() throws Exception {
        openLink("post/102");
        host.run("hold #mainarea");
        // Holding the post copies its text to the clipboard.
        assertEquals("Which hero do you level first? Share your builds.", clipboard());
        host.run("tap #more_iv");
        // Another player's post has no Delete or Edit in its menu.
        assertFalse(host.screen().contains("Delete") || host.screen().contains("Edit"));
        host.run("tap \"Copy link\"");
        assertEquals(host.settings.getProperty("apiHost") + "post/102", clipboard());
        host.run("tap #more_iv");
        host.run("tap Report");
        // Report is tapped once in the menu and once more before the thank-you toast.
        host.run("tap Report");
        assertTrue(host.toasts.contains("Reported. Thank you."));

        // Refreshed without its text, the post leaves nothing to copy.
        host.server.register("post/getdetail", request -> Collections.singletonMap("id", 102));
        host.run("pull #swipe_refresh_layout");
        // Cleared so the check below sees only what the hold produced.
        host.toasts.clear();
        host.run("hold #mainarea");
        // The clipboard still holds the copied link, so the absent toast is what shows nothing was
        // copied.
        assertFalse(host.toasts.contains("Text copied."));
    }

    @Test
    public void onlyTheAuthorEditsOrDeletesAPost() throws Exception {
        openLink("board/3");
        host.run("tap #view_edit_post");
        host.run("type #write_post_ed \"Selling iron for wood.\"");
        host.run("tap #custom_send_bt");
        // Position 3 of the board's list holds the newest post, the one just written.
        PostInfo post = (PostInfo) ((BaseAdapter<?, ?>) ((RecyclerView) host.find("#recycler_view")).getAdapter()).getData(3);

        host.playAs("u-dan");
        PostManager.getInstance().delete(host.top(), post);
        host.run("tap Confirm");
        // The server refuses the other player's delete after the confirmation.
        assertTrue(host.toasts.contains("Only the author can delete this post."));
        // Opens the editor directly with an edit strategy for the same post, still as the other
        // player.
        SdkActivityManager.openWritePostActivity(host.top(), new EditPostStrategy(post));
        host.settle();
        host.run("type #write_post_ed \"Selling nothing.\"");
        host.run("tap #custom_send_bt");
        assertTrue(host.toasts.contains("Only the author can edit this post."));
        host.run("tap #back_bt");
        // Leaves the editor without saving.
        host.run("tap Discard");

        host.playAs(me);
        host.run("tap \"Selling iron for wood.\"");
        host.run("tap #more_iv");
        host.run("tap Edit");
        host.run("type #write_post_ed \"Selling iron for stone.\"");
        host.run("tap #custom_send_bt");
        host.run("pull #swipe_refresh_layout");
        assertTrue(host.screen().contains("#content \"Selling iron for stone.\""));
        host.run("tap #more_iv");
        host.run("tap Delete");
        host.run("tap Confirm");
        assertTrue(host.toasts.contains("Deleted."));
        assertTrue(host.top() instanceof BoardPostActivity);
        // After the delete the board is on top again and no longer lists the post.
        assertFalse(host.screen().contains("Selling iron"));
    }

    private void openLink(String path) throws Exception {
        host.run("openSDKLink " + host.settings.getProperty("apiHost") + path);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * Reads the first item of the primary clip, so something must have been copied before it is
     * called.
     */
    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
