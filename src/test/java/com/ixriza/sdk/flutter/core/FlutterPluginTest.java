/*
 * Checks the Flutter page that the SDK lays over the Cocos2d-x game. DartSide sends method calls
 * as Dart would and records the calls the plug-in sends back. The tests look up the SDK fragment
 * by its tag in the top activity and check its view's place, visibility and focus. They also check
 * that the page survives a second host in the same process and a releaseRes, and that touches pass
 * to the game's GL view only when a platform panel exists.
 */
package com.ixriza.sdk.flutter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartSide;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterPluginTest {

    private GameHost host;

    @Before
    public void startGame() throws Exception {
        host = new GameHost(null);
        host.start();
    }

    @After
    public void stopGame() {
        host.stop();
    }

    /**
     * Finds the SDK fragment by its tag in the top activity, which must be a FragmentActivity.
     * Returns null when no fragment has that tag.
     */
    private Fragment flutterFragment() {
        return ((FragmentActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag(SdkFlutterFragment.getTAG_FLUTTER_FRAGMENT());
    }

    private DartSide.Reply reply(String dartLine) throws Exception {
        return (DartSide.Reply) host.run(dartLine);
    }

    /**
     * Runs a Dart call, fails the test unless the reply succeeded, and returns the data entry of
     * the reply's map.
     */
    private Object data(String dartLine) throws Exception {
        DartSide.Reply reply = reply(dartLine);
        assertEquals(dartLine, "success", reply.getState());
        return ((Map<?, ?>) reply.getValue()).get("data");
    }

    /**
     * Counts the calls of that method that the plug-in has sent to the current Dart side.
     */
    private long dartCalls(String method) {
        return DartSide.current().received.stream().filter(c -> c.method.equals(method)).count();
    }

    @Test
    public void flutterShowsOverTheGameAndDartOpensAndClosesIt() throws Exception {
        Fragment fragment = flutterFragment();
        ViewGroup content = host.top().findViewById(android.R.id.content);
        assertTrue(fragment instanceof SdkFlutterFragment);
        // The fragment's view is the content's last child, so it draws over the game.
        assertSame(fragment.getView(), content.getChildAt(content.getChildCount() - 1));
        assertTrue(fragment.getView() instanceof FlutterView);
        assertFalse(fragment.isHidden());
        assertEquals(host.top().getPackageName(), data("dart AppService getPackageName"));

        // Closing hides the fragment and sets its view to GONE. Opening shows the same fragment
        // again rather than a new one.
        data("dart AppService closeFltPage");
        assertTrue(fragment.isHidden());
        assertEquals(View.GONE, fragment.getView().getVisibility());
        data("dart AppService openFltPage");
        assertSame(fragment, flutterFragment());
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
    }

    @Test
    public void aGameOpenedAgainInTheSameProcessGetsFlutterBack() throws Exception {
        DartSide firstDart = DartSide.current();
        // A second host starts in the same process. It must get a new Dart side, and its page must
        // still answer Dart.
        host = new GameHost(null);
        host.start();

        assertNotSame(firstDart, DartSide.current());
        assertTrue(flutterFragment() instanceof SdkFlutterFragment);
        assertEquals(host.top().getPackageName(), data("dart AppService getPackageName"));
    }

    @Test
    public void goingOfflineRebuildsTheFlutterPage() throws Exception {
        Fragment before = flutterFragment();
        // releaseRes replaces the fragment with a new, shown one that still answers Dart.
        host.run("releaseRes");
        assertNotSame(before, flutterFragment());
        assertFalse(flutterFragment().isHidden());
        assertEquals(host.top().getPackageName(), data("dart AppService getPackageName"));
    }

    @Test
    public void backPopsDartsRouteOnce() throws Exception {
        host.run("back");
        assertEquals(1, dartCalls("popRoute"));

        // The Flutter view holds focus, so the raw back key down and up reach it and pop the route
        // a second time.
        assertTrue(flutterFragment().getView().isFocused());
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle();
        assertEquals(2, dartCalls("popRoute"));
    }

    @Test
    public void aPlatformPanelPassesTouchesToTheGame() throws Exception {
        List<Integer> gameTouches = new ArrayList<>();
        ((Cocos2dxActivity) host.top()).getGLSurfaceView().setOnTouchListener((v, e) -> gameTouches.add(e.getAction()));
        touch();
        // With no platform panel, the Flutter page takes the touch and the game gets nothing.
        assertTrue(gameTouches.isEmpty());

        // Dart asks for a platform panel view with id 1 and is answered with that id. After that,
        // both the down and the up reach the game.
        assertEquals(1, reply("dart flutter/platform_views create id=1 viewType=com.ixriza.sdk/platform_panel").getValue());
        touch();
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), gameTouches);
    }

    /**
     * Sends a tap at the window's centre: down, then up 50 ms later. The settle lets both events
     * be handled before the check.
     */
    private void touch() {
        View screen = host.top().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        float x = screen.getWidth() / 2f;
        float y = screen.getHeight() / 2f;
        host.top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        host.top().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    @Test
    public void unknownServicesAndMethodsAreNotImplemented() throws Exception {
        assertEquals("notImplemented", reply("dart NoService getAppId").getState());
        assertEquals("notImplemented", reply("dart AppService getGameVersion").getState());
        assertEquals("notImplemented", reply("dart UCService getPersonalInfo").getState());
        // A call with no arguments on the core channel is also answered as not implemented.
        DartSide.Reply noArguments = DartSide.current().send("com.ixriza.sdk/flutter_core", "getAppId", null);
        host.settle();
        assertEquals("notImplemented", noArguments.getState());
    }

    @Test
    public void sdkVersionBeforeComparesTheFirstThreeNumbers() {
        assertEquals("5.13.1", com.ixriza.sdk.core.IxriZaCore.getSdkVersion());
        // The versions are compared number by number, so 5.13.10 counts as later than 5.13.1 even
        // though it sorts before it as text.
        for (String later : new String[]{"5.13.2", "5.13.10", "5.14.0", "6.0.0"}) {
            assertTrue(later, Utils.INSTANCE.sdkVersionBefore(later));
        }
        for (String notLater : new String[]{"5.13.1", "5.13.0", "5.12.99", "4.20.20", "5.13.1.9", "5.13", "5.x.2"}) {
            assertFalse(notLater, Utils.INSTANCE.sdkVersionBefore(notLater));
        }
    }
}
