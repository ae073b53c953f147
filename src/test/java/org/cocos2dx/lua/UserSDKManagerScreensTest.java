/*
 * Opens the SDK's screens, pay pages and shares through GameHost commands and checks which
 * activity ends up on top, what the screen shows, and which Lua callbacks arrive in host.luaCalls.
 * Every test starts from a logged-in player whose game user info has been sent. The screen test
 * goes back to the game after each screen, so every call starts from AppActivity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.share.widget.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The Lua calls that open the SDK's screens, pay, share, and hear the unread counts and the pages'
 * game actions.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSDKManagerScreensTest {

    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost(null);
        host.start();
        host.run("login");
        host.run("reportGameUserInfo 1001 s1 Arthur 3 12");
        // Clears the callbacks produced by login and reportGameUserInfo, so each test's expected
        // list holds only its own calls.
        host.luaCalls.clear();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void eachCallOpensItsScreen() throws Exception {
        // A post link on the game's own API host opens PostDetailActivity, while a link to another
        // site and the questionnaire form open WebViewActivity.
        String server = host.settings.getProperty("apiHost");
        // Each pair is a command and the simple class name of the activity it must put on top;
        // showSocial and showFAQs share SocialActivity, and both feedback calls open
        // CsCategoryActivity.
        String[][] calls = {
                {"showSocial", "SocialActivity"},
                {"showFAQs", "SocialActivity"},
                {"showFAQSection 1", "FaqSectionActivity"},
                {"showSingleFAQ 1", "FaqQuestionActivity"},
                {"openFeedback \"vip=3\" true", "CsCategoryActivity"},
                {"showCustomerServiceSpecificView game 3 {\"vip\":3}", "CsCategoryActivity"},
                {"popQuestionnaire " + server + "form/index?id=42", "WebViewActivity"},
                {"openSDKLink " + server + "post/5", "PostDetailActivity"},
                {"openSDKWebLink https://example.com/news", "WebViewActivity"},
                {"showUserCenter", "UserCenterActivity"},
        };
        for (String[] call : calls) {
            host.run(call[0]);
            // The command is the failure message, so a failing assertion names the call.
            assertEquals(call[0], call[1], host.top().getClass().getSimpleName());
            host.run("back");
            // Back must return to AppActivity, or the next call would open over the last screen.
            assertEquals(call[0], "AppActivity", host.top().getClass().getSimpleName());
        }
        host.run("showAccountDeletedHintDialog");
        // screen() is also the message, so a failure shows what was on screen instead.
        assertTrue(host.screen(), host.screen().startsWith("[dialog CommonWarnDialog]"));
        host.run("tap OK");
        // Tapping OK dismisses the warning, leaving no dialog on top.
        assertEquals(null, host.topDialog());
    }

    @Test
    public void payOpensTheUnpaidPayPageAndThePagesGameActionsReachLua() throws Exception {
        host.run("openPay gem_pack");
        // The two lines are matched as one text, with the second's two-space indent, so the
        // product line must come directly before the unpaid state.
        assertTrue(host.screen(), host.screen().contains("web text \"Product: gem_pack\"\n  web text \"Not paid\""));
        host.run("back");

        // The lottery page's event-center action sends 1 to Lua and the notice page's mall action
        // sends 0, in that order; after the mall action AppActivity is on top again.
        host.run("openMadeleinePrice 1001 Arthur s1 c1");
        assertEquals("LotteryWebViewActivity", host.top().getClass().getSimpleName());
        host.run("tap \"Open the event center\"");
        host.run("openNoticeBorad 1001 s1 Arthur");
        assertEquals("EventNoticeWebViewActivity", host.top().getClass().getSimpleName());
        host.run("tap \"Open the mall\"");
        assertEquals("AppActivity", host.top().getClass().getSimpleName());
        assertEquals("[userSDKManager_madeleineCallback 1, userSDKManager_madeleineCallback 0]", host.luaCalls.toString());
    }

    @Test
    public void sharesReachLuaWithTheirOutcome() throws Exception {
        // Makes the next ShareDialog share succeed with post-1, so shareFacebookLinkContent
        // reports success.
        ShareDialog.shareNextWith("post-1");
        host.run("shareFacebookLinkContent https://example.com/castle title description picture.png");
        // ShareDialog keeps the last content shown, so the link Lua passed can be checked.
        assertEquals("https://example.com/castle", ShareDialog.getLastContent().getContentUrl().toString());
        // The last two arguments come back as the last two fields of sdkPlatfromShareCallBack:
        // "extra 1 2" gives 2_1_2, the failed "extra 1 3" gives 1_1_3, and "extra 7 2" gives
        // 1_7_2.
        host.run("shareUnityEntrance https://example.com/castle title description picture.png extra 1 2");
        // Only the next share fails, since the dialog clears the armed outcome once it is used.
        ShareDialog.failNextShareWith("offline");
        host.run("shareUnityEntrance https://example.com/castle title description picture.png extra 1 3");
        host.run("shareUnityEntrance https://example.com/castle title description picture.png extra 7 2");
        assertEquals("[userSDKManager_sdkFaceBookShareCallBack success, userSDKManager_sdkPlatfromShareCallBack 2_1_2,"
                + " userSDKManager_sdkPlatfromShareCallBack 1_1_3, userSDKManager_sdkPlatfromShareCallBack 1_7_2]",
                host.luaCalls.toString());
    }

    @Test
    public void theThreeUnreadCountsReachLua() throws Exception {
        // Two of the three counts come from this endpoint's map, each reaching Lua as its own
        // one-key JSON callback.
        host.server.register("message/getunreadcount", request -> {
            Map<String, Object> counts = new HashMap<>();
            counts.put("communityMsgCount", 2);
            counts.put("supportMsgCount", 1);
            return counts;
        });
        // URL-encoded so the JSON can sit inside the rspdata string; its event count of 3, with
        // notice and other at 0, reaches Lua as noticeMsgCount 3.
        String notices = URLEncoder.encode("{\"show\":\"event\",\"data\":{\"event\":3,\"notice\":0,\"other\":0}}",
                StandardCharsets.UTF_8);
        host.server.registerPage("support/ajax/notice/init",
                query -> "{\"rtncode\":\"SUCCESS\",\"rtnmsg\":\"\",\"rspdata\":\"" + notices + "\"}");
        // The listener is set before reportOnline, the call after which all three counts are
        // expected.
        host.run("setOnNoticeBoardListener");
        host.run("reportOnline 1001 s1 3 900 Arthur");

        // contains rather than a whole-list compare, so the three callbacks may arrive in any
        // order and among other calls.
        assertTrue(host.luaCalls.toString(), host.luaCalls.contains("userSDKManager_sdkNoticeBoardMessageCallBack {\"communityMsgCount\":2}"));
        assertTrue(host.luaCalls.toString(), host.luaCalls.contains("userSDKManager_sdkNoticeBoardMessageCallBack {\"supportMsgCount\":1}"));
        assertTrue(host.luaCalls.toString(), host.luaCalls.contains("userSDKManager_sdkNoticeBoardMessageCallBack {\"noticeMsgCount\":3}"));
    }
}
