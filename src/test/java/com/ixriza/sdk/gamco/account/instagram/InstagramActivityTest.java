/*
 * Runs the Instagram sign-in page inside InstagramActivity. Each test builds an InstagramApp,
 * calls authorize, settles the host, and takes the WebView as the first child of auth_container.
 * One test follows the link in the page the WebView last loaded and expects registration with the
 * token it returns. The other sends the callback address with an access_denied error and expects
 * onError.
 */
package com.ixriza.sdk.gamco.account.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.account.AccountManager;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The game's screens keep Instagram hidden and build no InstagramApp, so the test is the one that
 * asks for the sign-in and registers with its token, as a screen would.
 */
@RunWith(RobolectricTestRunner.class)
public class InstagramActivityTest {

    /**
     * Created with each test instance. Each test starts it, and tearDown stops it.
     */
    private final GameHost host = new GameHost(null);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void registersWithTheTokenThatInstagramsPageHandsBack() throws Exception {
        host.start();
        host.run("login");
        host.run("signin instagram Carol");
        // The listener registers through InstagramManager with the token passed to onComplete.
        // onError does nothing here.
        new InstagramApp(host.top(), new InsCallBackManager.OAuthDialogListener() {
            @Override
            public void onComplete(String token) {
                InstagramManager.getInstance().registerWithInstagram(host.top(), token);
            }

            @Override
            public void onError(String error) {
            }
        }).authorize();
        host.settle();
        // After settling, the top activity must be the InstagramActivity that authorize opened, or
        // the cast fails.
        InstagramActivity activity = (InstagramActivity) host.top();
        WebView webView = (WebView) ((LinearLayout) activity.findViewById(R.id.auth_container)).getChildAt(0);

        // The player's tap on the page's link, which leads to the callback address.
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(page(shadowOf(webView).getLastLoadedUrl()));
        // The page is fetched with URL.openStream from the last loaded address, and its first href
        // is the link. find must succeed before group(1) can be read.
        assertTrue(link.find());
        // Passes the link to the WebViewClient's shouldOverrideUrlLoading, as the WebView does
        // when the page navigates.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
        host.settle();

        // The activity finishes and the game reloads. The current account's Instagram name is
        // Carol, the name signed in with.
        assertTrue(activity.isFinishing());
        assertEquals("userSDKManager_sdkReloadCallBack ", last(host.luaCalls));
        assertEquals("Carol", AccountManager.getInstance().getCurrentLoginAccount().getIgname());
    }

    @Test
    public void aRefusalOnInstagramsPageIsAnError() throws Exception {
        host.start();
        host.run("login");
        // Collects what the listener is told, so the test can show that only onError ran, and only
        // once.
        List<String> told = new ArrayList<>();
        new InstagramApp(host.top(), new InsCallBackManager.OAuthDialogListener() {
            @Override
            public void onComplete(String token) {
                told.add("complete " + token);
            }

            @Override
            public void onError(String error) {
                told.add("error " + error);
            }
        }).authorize();
        host.settle();
        InstagramActivity activity = (InstagramActivity) host.top();
        WebView webView = (WebView) ((LinearLayout) activity.findViewById(R.id.auth_container)).getChildAt(0);

        // The player refuses: Instagram sends them back to the callback address with the error.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, InstagramApp.mCallbackUrl
                + "?error=access_denied&error_reason=user_denied&error_description=The+user+denied+your+request.");
        host.settle();

        assertTrue(activity.isFinishing());
        // Exactly one entry: onError with the error parameter access_denied, and no onComplete.
        assertEquals(Collections.singletonList("error access_denied"), told);
    }

    /**
     * Reads the whole response body as UTF-8. try-with-resources closes the stream even if reading
     * fails.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
