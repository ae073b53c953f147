/*
 * Opens the social screen from the game and walks its first-visit guide, which selects the Support
 * page of the view pager and then the Discuss page before it goes. It then switches tabs by their
 * labels. Finally it leaves and reopens the screen to check that the guide does not return. Pager
 * index 0 is Discuss and index 1 is Support throughout.
 */
package com.ixriza.sdk.gamco.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The social screen that the game opens: its Discuss and Support tabs, and the guide of the first
 * visit.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialActivityTest {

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
    public void showSocialOpensTheTabsAndTheGuideOfTheFirstVisitOnly() throws Exception {
        host.run("showSocial");
        assertTrue(host.top() instanceof SocialActivity);
        ViewPager pager = (ViewPager) host.find("#view_pager");
        // The guide points at the Support tab, then at the Discuss tab, then goes.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(guideText().contains("Find answers or ask us here."));
        // Each tap on the guide's text advances it one step.
        host.run("tap #guide_info_tv");
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Talk with other players about the game here.", guideText());
        host.run("tap #guide_info_tv");
        // After the second tap the guide view is gone from the rendered screen and the Discuss
        // page's content shows.
        assertFalse(host.screen().contains("#guide_info_tv"));
        assertTrue(host.screen().contains("General discussion"));

        host.run("tap Support");
        assertEquals(1, pager.getCurrentItem());
        host.run("tap Discuss");
        assertEquals(0, pager.getCurrentItem());

        host.run("back");
        assertTrue(host.top() instanceof AppActivity);
        host.run("showSocial");
        // The second visit in the same host shows no guide, so the first-visit state outlives the
        // activity.
        assertFalse(host.screen().contains("#guide_info_tv"));
    }

    /**
     * Reads the guide's text as currently shown; used only while the guide is up.
     */
    private String guideText() {
        return ((TextView) host.find("#guide_info_tv")).getText().toString();
    }
}
