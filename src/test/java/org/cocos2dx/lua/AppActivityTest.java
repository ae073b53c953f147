/*
 * Launches AppActivity through GameHost and checks the app channel, channel and version that
 * TargetConfigure reads from the test build.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchesAndReadsChannelAndVersionFromManifest() throws Exception {
        GameHost host = new GameHost(null);
        // start returns the launched AppActivity after the host has settled.
        assertTrue(host.start() instanceof AppActivity);
        assertEquals("forpublish", TargetConfigure.getAppChannel());
        assertEquals("googleplay", TargetConfigure.getChannel());
        assertEquals("1.1.3", TargetConfigure.getAppVersion());
    }
}
