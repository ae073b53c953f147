package com.ixriza.sdk.support.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.common.utils.MD5Util;

import gameserver.SupportEndpoints;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * The emulator check: its signed answer, and the report of an emulator to the game server.
 */
@RunWith(RobolectricTestRunner.class)
public class EmulatorCheckTest {

    private final GameHost host = new GameHost(null);
    /**
     * Holds the answers of checkEmulator in arrival order; the second check's answer is read at
     * index 1.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void answersSignedResultAndReportsOnlyAnEmulator() throws Exception {
        String appKey = host.settings.getProperty("appKey");
        IxriZaSupport.checkEmulator(host.top(), results::add);
        host.waitFor(() -> !results.isEmpty());
        // When the device is not flagged, the answer is ONEMD5 of "false" followed by the app key
        // from the settings.
        assertEquals(MD5Util.ONEMD5("false" + appKey), results.get(0));
        assertFalse(SupportEndpoints.reports.containsKey("report/deviceflag"));

        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        IxriZaSupport.checkEmulator(host.top(), results::add);
        // The answer and the report may arrive separately, so the wait covers both.
        host.waitFor(() -> results.size() > 1 && SupportEndpoints.reports.containsKey("report/deviceflag"));
        assertEquals(MD5Util.ONEMD5("true" + appKey), results.get(1));
        assertTrue(SupportEndpoints.reports.containsKey("report/deviceflag"));
    }
}
