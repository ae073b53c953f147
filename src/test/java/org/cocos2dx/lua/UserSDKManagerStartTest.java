/*
 * Runs the set-up commands Lua makes once AppActivity is up and checks their effects: the CTK
 * library's fixed report parameters and game version, the SDK's app version and language, the log,
 * the store version answers and the game's GL surface. Each test gets its own started host. The
 * language test runs its settings in sequence, each overwriting the SDK's current language.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixriza.ctk.CTKLibrary;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.support.util.AppVersionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's set-up calls into UserSDKManager, as Lua makes them once AppActivity has started.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSDKManagerStartTest {

    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost(null);
        host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void setUpCallsReachTheSdkAndTheEngine() throws Exception {
        host.run("init");
        // init fills the fixed parameters; apv is the same 1.1.3 that getStoreVersionName returns
        // below.
        assertEquals("5.13.1", CTKLibrary.getInstance().getLogReportFixedParams().get("sv"));
        assertEquals("1.1.3", CTKLibrary.getInstance().getLogReportFixedParams().get("apv"));

        // One call sets the version in both AppVersionUtil and the CTK library.
        host.run("setAppVersion 1.2.0");
        assertEquals("1.2.0", AppVersionUtil.getAppVersion());
        assertEquals("1.2.0", CTKLibrary.getInstance().getGameVersion());

        host.run("addCTKFixedParam zone eu");
        assertEquals("eu", CTKLibrary.getInstance().getLogReportFixedParams().get("zone"));

        host.run("showHashKey");
        // showHashKey writes exactly one log line under the tag "KeyHash:".
        assertEquals(1, ShadowLog.getLogsForTag("KeyHash:").size());

        // These commands return their answer as text from host.run.
        assertEquals("35", host.run("getSystemProperties ro.build.version.sdk"));
        assertEquals("19", host.run("getStoreVersionCode"));
        assertEquals("1.1.3", host.run("getStoreVersionName"));

        // Cast from the top activity, which is AppActivity once the host has started.
        View surface = ((AppActivity) host.top()).getGLSurfaceView();
        host.run("setGLSurfaceViewVisibility false");
        assertFalse(surface.isShown());
        host.run("setGLSurfaceViewVisibility true");
        assertTrue(surface.isShown());
    }

    /**
     * Lua's language index, 0 to 20; any other index is English.
     */
    @Test
    public void languageIndexMapsToTheSdkLanguage() throws Exception {
        String[] tags = {"ar", "en", "de", "es", "fr", "ru", "it", "pt", "fa", "tr", "ko", "ja", "th", "id", "pl",
                "ro", "nl", "vi", "sv", "zh-CN", "zh-TW"};
        for (int i = 0; i < tags.length; i++) {
            // Index i must give tags[i]; for example 19 gives zh-CN and 20 gives zh-TW.
            host.run("setLanguage " + i);
            assertEquals("index " + i, tags[i], GlobalManager.getInstance().getLanguage().getLang());
        }
        host.run("setLanguage 21");
        assertEquals("en", GlobalManager.getInstance().getLanguage().getLang());
        // Switching to 3 (es) first makes the -1 check show a change back to en rather than the en
        // left by index 21.
        host.run("setLanguage 3");
        host.run("setLanguage -1");
        assertEquals("en", GlobalManager.getInstance().getLanguage().getLang());
    }
}
