/*
 * Drives the game's report calls through GameHost, one text command per call, and checks where
 * each lands: the Crashlytics log, the local server's report endpoints, the Facebook tracker log,
 * the host's list of Firebase events and the default EventBus. Every test starts a fresh host
 * whose server answers four report paths by noting the path and one query parameter in served. The
 * Crashlytics and tracker logs can already hold entries from before the checked calls, so those
 * tests compare only the entries at the end. Recorded lists are compared whole, so the order of
 * the calls matters as much as their content.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixriza.sdk.launch.base.GameOfflineEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's reports through UserSDKManager: to Crashlytics, to the game server's report
 * endpoints, to the ad trackers, and to Firebase Analytics through the sink that the SDK registers.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSDKManagerReportTest {

    /**
     * Rebuilt for every test in start, so host.firebase and the server's handlers begin empty each
     * time.
     */
    private GameHost host;
    /**
     * One "path value" note per request that the four report handlers answer, in arrival order; a
     * copy-on-write list, so handlers can add to it while the test reads it without a lock.
     */
    private final List<String> served = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        host = new GameHost(null);
        host.start();
        // Each entry is "endpoint query-parameter"; for example "report/online gameuserid"
        // registers a handler that notes "report/online 1001" for a request carrying
        // gameuserid=1001.
        for (String path : new String[]{"report/event eventname", "report/error errorname", "report/online gameuserid",
                "report/guide gameuserid"}) {
            String[] p = path.split(" ");
            // p is a new array on each pass, so each lambda keeps its own endpoint and parameter
            // name.
            host.server.register(p[0], request -> {
                served.add(p[0] + " " + request.param(p[1]));
                return "";
            });
        }
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void crashReportsReachCrashlytics() throws Exception {
        host.run("reportLog2Firebase \"entered castle\"");
        host.run("setCustomKey2Firebase server s1");
        host.run("setUserId2Firebase 1001");
        host.run("recordExceptionModel \"lua: nil value\" trace 2");
        host.run("recordNativeError \"SIGSEGV in render\"");
        // Only the last five entries are compared, because earlier calls may have recorded entries
        // before these; recordExceptionModel keeps just its message, as the expected "lua: nil
        // value" shows, and a native error is recorded as an exception too.
        List<String> recorded = FirebaseCrashlytics.getRecorded();
        assertEquals(Arrays.asList("log entered castle", "key server=s1", "userId 1001",
                        "exception java.lang.Exception: lua: nil value", "exception java.lang.Exception: SIGSEGV in render"),
                recorded.subList(recorded.size() - 5, recorded.size()));
    }

    @Test
    public void gameReportsReachTheServerTheTrackersAndTheSinks() throws Exception {
        // reportGameUserInfo's request goes to user/updategameuser, which has no handler here, so
        // it appears only in the server log checked below and not in served.
        host.run("reportGameUserInfo 1001 s1 Arthur 3 12");
        host.run("reportOnline 1001 s1 3 900 Arthur");
        host.run("reline");
        host.run("logEvent quest_done {\"step\":2}");
        host.run("logEventCTK ctk_open {\"first\":true}");
        host.run("logError lua_error boom");
        host.run("reportFinishGuide 1001 s1 Arthur");
        host.run("CheckReportAd ad_shown");
        // Counted before reportPay, so the tracker comparison below skips activations and events
        // logged by the earlier calls and by earlier tests.
        int trackerEvents = AppEventsLogger.getRecorded().size();
        host.run("reportPay 4.99");
        host.run("reportCastleLevel 7");

        // served holds only the four registered endpoints, in request order; CheckReportAd reports
        // its name as an ordinary event, report/event ad_shown.
        assertEquals(Arrays.asList("report/online 1001", "report/online 1001", "report/event quest_done",
                "report/event ctk_open", "report/error lua_error", "report/guide 1001", "report/event ad_shown"), served);
        assertTrue(host.server.log().contains("user/updategameuser"));
        // Each Firebase entry is the event name and its parameters: logError puts the text under
        // message, reportFinishGuide becomes tutorial_complete with none, and reportPay adds USD,
        // so 4.99 gives purchase {currency=USD, value=4.99}.
        assertEquals(Arrays.asList("quest_done {step=2}", "ctk_open {first=true}", "lua_error {message=boom}",
                "tutorial_complete {}", "ad_shown {}", "purchase {currency=USD, value=4.99}", "level_up {level=7}"),
                host.firebase);
        // Only reportPay and reportCastleLevel reach the Facebook tracker: a 4.99 USD purchase,
        // and the level 7 as a Bundle parameter.
        assertEquals(Arrays.asList("purchase 4.99 USD", "fb_mobile_level_achieved Bundle[{fb_mobile_level_achieved=7}]"),
                AppEventsLogger.getRecorded().subList(trackerEvents, AppEventsLogger.getRecorded().size()));

        // Registered only around releaseRes and unregistered straight after, so the count holds
        // just that call's events and the default bus keeps no subscriber into other tests; the
        // count is read right after host.run, so the event must be delivered by then.
        GameOffline flutterSide = new GameOffline();
        EventBus.getDefault().register(flutterSide);
        host.run("releaseRes");
        EventBus.getDefault().unregister(flutterSide);
        assertEquals(1, flutterSide.events);
    }

    @Test
    public void adEventsAreNotReportedWhenThePlayerLimitedAdTracking() throws Exception {
        // The flag is static in AdvertisingIdClient, so the finally block clears it even when run
        // throws, keeping it out of other tests.
        AdvertisingIdClient.setLimitAdTracking(true);
        try {
            host.run("CheckReportAd ad_shown");
        } finally {
            AdvertisingIdClient.setLimitAdTracking(false);
        }
        // With tracking limited, CheckReportAd sends nothing: no Firebase event and no request to
        // report/event.
        assertEquals(new ArrayList<String>(), host.firebase);
        assertEquals(new ArrayList<String>(), served);
    }

    /**
     * The named events go to the sinks' own reports, with no data; any other name is a custom
     * event to Firebase and the SDK's event server, its values as text.
     */
    @Test
    public void report2firebaseSwitchesOnTheEventName() throws Exception {
        // Every named event is sent with the same gold value, yet each expected entry below is
        // empty, which shows their data is dropped.
        String[] named = {"startPay", "cancelPay", "enterRechargeView", "enterRechargePop", "jointAlliance",
                "consumerGold", "reportAlliance", "reportPvp", "reportGetGift"};
        for (String event : named) {
            host.run("report2firebase " + event + " {\"gold\":50}");
        }
        // A custom name keeps its values: the number prints as 50 and the nested object as its
        // JSON text {"a":1}.
        host.run("report2firebase gift_opened {\"gold\":50,\"tag\":{\"a\":1}}");

        assertEquals(Arrays.asList("begin_checkout {}", "cancel_pay {}", "enter_game_store {}", "enter_gift_bag_store {}",
                "join_group {}", "consumer_gold {}", "alliance {}", "pvp {}", "get_gift {}",
                "gift_opened {gold=50, tag={\"a\":1}}"), host.firebase);
        // Only the custom event reaches the server; the named ones go to Firebase alone.
        assertEquals(Arrays.asList("report/event gift_opened"), served);
    }

    @Test
    public void report2firebaseRefusesArgumentsThatAreNotAJsonObject() throws Exception {
        // Text that is not JSON, and a JSON array, are both refused.
        for (String args : new String[]{"notjson", "[1,2]"}) {
            try {
                // A refusal comes out of host.run wrapped in InvocationTargetException, with the
                // IllegalStateException as its cause.
                host.run("report2firebase gift_opened " + args);
                // The catch clause below does not catch AssertionError, so an accepted argument
                // fails the test here.
                throw new AssertionError("accepted " + args);
            } catch (InvocationTargetException e) {
                assertTrue(e.getCause() instanceof IllegalStateException);
            }
        }
        // A refused call leaves nothing behind in either list.
        assertEquals(new ArrayList<String>(), host.firebase);
        assertEquals(new ArrayList<String>(), served);
    }

    /**
     * Listens for the game-offline event as the Flutter side does.
     */
    public static class GameOffline {
        /**
         * Number of GameOfflineEvent deliveries while this object is registered.
         */
        int events;

        /**
         * EventBus subscribes only public methods that carry this annotation, so the method has to
         * stay public.
         */
        @Subscribe
        public void onGameOffline(GameOfflineEvent event) {
            events++;
        }
    }
}
