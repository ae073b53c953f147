/*
 * Writes a post on board 3 with a picture picked from a drawable of the app, after a fresh start
 * and login. It checks that the picture shows, and that tapping it opens the full-size view while
 * tapping there returns to the editor. Sending must upload the picture before any post request
 * reaches the server, judged by the order of entries in the server's request log.
 */
package com.ixriza.sdk.gamco.common.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixriza.sdk.gamco.common.vieworiginal.OriginalPictureActivity;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Writing a post with a picture from the gallery (an app outside the game, whose pick the host
 * plays with a small image).
 */
@RunWith(RobolectricTestRunner.class)
public class WritePostActivityTest {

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
    public void aPictureFromTheGalleryShowsAndIsUploadedBeforeThePost() throws Exception {
        host.run("openSDKLink " + host.settings.getProperty("apiHost") + "board/3");
        host.run("tap #view_edit_post");
        host.run("type #write_post_ed \"My castle after the raid.\"");
        host.run("tap #doscreenshot");
        // The gallery pick is answered with the PNG at this path in the project's resources.
        host.run("pick src/main/res/drawable/ixriza_social_photo.png");
        host.run("allow");
        assertEquals(View.VISIBLE, host.find("#photo_iv").getVisibility());
        host.run("tap #photo_iv");
        assertTrue(host.top() instanceof OriginalPictureActivity);
        host.run("tap #original_iv");
        assertTrue(host.top() instanceof WritePostActivity);

        host.run("tap #custom_send_bt");
        List<String> log = host.server.log();
        assertTrue(log.contains("upload/picture"));
        // indexOf returns the first entry of each path, and a post/send absent from the log also
        // passes, so only the order is enforced when the post request is present.
        assertTrue(!log.contains("post/send") || log.indexOf("post/send") > log.indexOf("upload/picture"));
    }
}
