package com.ixriza.sdk.support.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonObject;
import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.support.analysis.ad.PlatformType;
import com.kochava.android.tracker.Feature;

import gameserver.SupportEndpoints;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's reports: to the game server, and to the ad channels.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private final GameHost host = new GameHost(null);
    private String userId;

    @Before
    public void start() throws Exception {
        host.start();
        userId = host.login();
        host.run("reportGameUserInfo 1001 s1 Arthur 3 12");
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Polls until a body has been recorded for the path, settling the main looper each round, then
     * returns the newest one. waitFor gives up after 250 rounds of 20 ms, so a path still missing
     * then ends the test with an exception here.
     */
    private JsonObject reported(String path) throws Exception {
        host.waitFor(() -> SupportEndpoints.reports.containsKey(path));
        return SupportEndpoints.reports.get(path).get(SupportEndpoints.reports.get(path).size() - 1);
    }

    @Test
    public void gameReportsReachTheServerWithWhatTheGameSaid() throws Exception {
        // No line in the test sends the activation report; it comes from the setup alone.
        assertTrue(reported("report/active").has("activatetime"));
        host.run("logEvent castle_upgrade {\"level\":5}");
        assertEquals("castle_upgrade", reported("report/event").get("eventname").getAsString());
        // The number in the game's JSON arrives as a string: {"level":5} is reported as
        // {"level":"5"}.
        assertEquals("{\"level\":\"5\"}", reported("report/event").get("eventargs").getAsString());
        host.run("logError lua_error \"attempt to index nil\"");
        assertEquals("attempt to index nil", reported("report/error").get("errormsg").getAsString());
        host.run("reportFinishGuide 1001 s1 Arthur");
        // The three fields, joined by spaces, must read 1001, s1 and the id that login returned.
        assertEquals("1001 s1 " + userId, reported("report/guide").get("gameuserid").getAsString() + " "
                + reported("report/guide").get("serverid").getAsString() + " " + reported("report/guide").get("userid").getAsString());
        host.run("reportOnline 1001 s1 3 120 Arthur");
        assertEquals("s1 120", reported("report/online").get("serverid").getAsString() + " "
                + reported("report/online").get("appversion").getAsString());
    }

    @Test
    public void adChannelsHearInstallsPaysLevelsAndRegistrations() throws Exception {
        IxriZaSupport.initADs(PlatformType.KOCHAVA, "kochava-app", null, host.top());
        // ext_deviceid is compared as JSON text, so it is an object whose key kochava holds the
        // device id.
        assertEquals("{\"kochava\":\"" + Feature.getKochavaDeviceId() + "\"}",
                reported("report/kochava").get("ext_deviceid").toString());
        host.run("reportFinishGuide 1001 s1 Arthur");
        assertTrue(Feature.getRecorded().contains("kochava-app Android_Guide null"));

        // The recorded list may already hold events from earlier, so only the four added after
        // this index are compared, in order.
        int before = AppEventsLogger.getRecorded().size();
        host.run("reportPay 4.99");
        host.run("reportCastleLevel 10");
        IxriZaSupport.reportRegister();
        Bundle bundle = new Bundle();
        bundle.putString("hero", "Arthur");
        IxriZaSupport.reportFacebookEvent("hero_recruited", bundle);
        assertEquals("[purchase 4.99 USD, fb_mobile_level_achieved Bundle[{fb_mobile_level_achieved=10}], Android_Register, "
                + "hero_recruited Bundle[{hero=Arthur}]]", AppEventsLogger.getRecorded().subList(before, before + 4).toString());
    }
}
