package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.launch.base.k70;
import com.ixriza.sdk.report.base.IReportInstance;
import com.ixriza.sdk.report.base.ReportManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's reports through UserSDKManager: to Crashlytics, to the game server's report
 * endpoints, to the ad trackers, and to the report sinks registered on ReportManager (here a
 * Firebase sink that records what it is told and supports ad tracing).
 */
@RunWith(RobolectricTestRunner.class)
public class UserSDKManagerReportTest {

    private static final List<String> sunk = new CopyOnWriteArrayList<>();
    private static boolean sinkRegistered;

    private GameHost host;
    private final List<String> served = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        host = new GameHost(null);
        host.start();
        if (!sinkRegistered) {
            sinkRegistered = true;
            ReportManager.getInstance().registerReportInstance((IReportInstance) Proxy.newProxyInstance(
                    IReportInstance.class.getClassLoader(), new Class<?>[]{IReportInstance.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getPlatformName")) {
                            return IxriZaDataPlatform.FIREBASE;
                        }
                        boolean asksStrategy = method.getName().equals("getAdvertisingStrategy");
                        sunk.add(method.getName() + (args == null || asksStrategy ? "" : " " + Arrays.toString(args)));
                        if (asksStrategy) {
                            ((OnAdvertisingStrategyListener) args[1]).onAdvertisingStrategy(true, true);
                        }
                        return null;
                    }));
        }
        sunk.clear();
        for (String path : new String[]{"report/event eventname", "report/error errorname", "report/online gameuserid",
                "report/guide gameuserid"}) {
            String[] p = path.split(" ");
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
        List<String> recorded = FirebaseCrashlytics.getRecorded();
        assertEquals(Arrays.asList("log entered castle", "key server=s1", "userId 1001",
                        "exception java.lang.Exception: lua: nil value", "exception java.lang.Exception: SIGSEGV in render"),
                recorded.subList(recorded.size() - 5, recorded.size()));
    }

    @Test
    public void gameReportsReachTheServerTheTrackersAndTheSinks() throws Exception {
        host.run("reportGameUserInfo 1001 s1 Arthur 3 12");
        host.run("reportOnline 1001 s1 3 900 Arthur");
        host.run("reline");
        host.run("logEvent quest_done {\"step\":2}");
        host.run("logEventCTK ctk_open {\"first\":true}");
        host.run("logError lua_error boom");
        host.run("reportFinishGuide 1001 s1 Arthur");
        host.run("CheckReportAd ad_shown");
        int trackerEvents = AppEventsLogger.getRecorded().size();
        host.run("reportPay 4.99");
        host.run("reportCastleLevel 7");

        assertEquals(Arrays.asList("report/online 1001", "report/online 1001", "report/event quest_done",
                "report/event ctk_open", "report/error lua_error", "report/guide 1001", "report/event ad_shown"), served);
        assertTrue(host.server.log().contains("user/updategameuser"));
        assertEquals(Arrays.asList("reportEvent [quest_done, {step=2}]", "reportClientEvent [ctk_open, {first=true}]",
                "reportError [lua_error, boom]", "reportFinishGuide", "getAdvertisingStrategy",
                "reportCustomEvent [ad_shown, Bundle[{}]]", "reportPay [4.99]", "reportLevelUp [7]"), sunk);
        assertEquals(Arrays.asList("purchase 4.99 USD", "fb_mobile_level_achieved Bundle[{fb_mobile_level_achieved=7}]"),
                AppEventsLogger.getRecorded().subList(trackerEvents, AppEventsLogger.getRecorded().size()));

        GameOffline flutterSide = new GameOffline();
        EventBus.getDefault().register(flutterSide);
        host.run("releaseRes");
        EventBus.getDefault().unregister(flutterSide);
        assertEquals(1, flutterSide.events);
    }

    /**
     * The named events go to the sinks' own reports, with no data; any other name is a custom
     * event to the Firebase sinks and the SDK's event server, its values as text.
     */
    @Test
    public void report2firebaseSwitchesOnTheEventName() throws Exception {
        String[] named = {"startPay", "cancelPay", "enterRechargeView", "enterRechargePop", "jointAlliance",
                "consumerGold", "reportAlliance", "reportPvp", "reportGetGift"};
        for (String event : named) {
            host.run("report2firebase " + event + " {\"gold\":50}");
        }
        host.run("report2firebase gift_opened {\"gold\":50,\"tag\":{\"a\":1}}");

        assertEquals(Arrays.asList("reportStartCheckOut", "reportCancelPay", "reportEnterGameStore",
                "reportEnterGiftBagStore", "reportJoinGroup", "reportConsumerGold", "reportAlliance", "reportPvp",
                "reportGetGift", "reportCustomEvent [gift_opened, Bundle[{tag={\"a\":1}, gold=50}]]"), sunk);
        assertEquals(Arrays.asList("report/event gift_opened"), served);
    }

    @Test
    public void report2firebaseRefusesArgumentsThatAreNotAJsonObject() throws Exception {
        for (String args : new String[]{"notjson", "[1,2]"}) {
            try {
                host.run("report2firebase gift_opened " + args);
                throw new AssertionError("accepted " + args);
            } catch (InvocationTargetException e) {
                assertTrue(e.getCause() instanceof IllegalStateException);
            }
        }
        assertEquals(new ArrayList<String>(), sunk);
        assertEquals(new ArrayList<String>(), served);
    }

    /**
     * Listens for the game-offline event as the Flutter side does.
     */
    public static class GameOffline {
        int events;

        @Subscribe
        public void onGameOffline(k70 event) {
            events++;
        }
    }
}
