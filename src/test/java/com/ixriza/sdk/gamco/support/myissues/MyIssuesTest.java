package com.ixriza.sdk.gamco.support.myissues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SimpleResponseHandler;
import com.ixriza.sdk.gamco.support.cspost.CSPostInfo;
import com.ixriza.sdk.gamco.support.cspost.CsCategoryActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * My issues and the feedback flow that fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyIssuesTest {

    private final GameHost host = new GameHost(null);

    @Before
    public void start() throws Exception {
        host.start();
        host.login();
        host.run("setOnNoticeBoardListener");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void feedbackFromTheGameIsWrittenThenShowsInMyIssues() throws Exception {
        host.run("openFeedback vip3 false");
        assertTrue(host.top() instanceof CsCategoryActivity);
        host.run("tap Account");
        assertTrue(host.screen().contains("text #title \"Contact us\""));
        host.run("tap #custom_send_bt");
        assertEquals("[Please write something first.]", host.toasts.toString());

        host.run("type #write_post_ed \"I cannot bind my account.\"");
        host.run("tap #custom_send_bt");
        assertTrue(host.top() instanceof AppActivity);

        host.run("openFeedback vip3 false");
        assertTrue(host.top() instanceof MyIssuesActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("text #content_tv \"I cannot bind my account.\"\n  text #time_tv"));
        assertTrue(screen.contains("text #unread_tv \"1\""));
        assertTrue(host.luaCalls.contains("userSDKManager_sdkNoticeBoardMessageCallBack {\"supportMsgCount\":1}"));
    }

    @Test
    public void listPagesByTenCountsUnreadAndForgetsWhatIsReadOrDeleted() throws Exception {
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> post = new HashMap<>();
            post.put("content", "Issue " + i);
            post.put("category", "other");
            ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.SUPPORT_ADD, post, new SimpleResponseHandler("test"));
            host.settle();
        }
        host.run("openFeedback vip3 false");
        BaseAdapter<?, ?> list = (BaseAdapter<?, ?>) ((RecyclerView) host.find("#recycler_view")).getAdapter();
        assertEquals(10, list.getCount());
        assertTrue(host.luaCalls.contains("userSDKManager_sdkNoticeBoardMessageCallBack {\"supportMsgCount\":12}"));
        host.run("scroll #recycler_view");
        assertEquals(12, list.getCount());
        host.run("scroll #recycler_view");
        assertEquals(12, list.getCount());

        host.run("tap \"Issue 1\"");
        host.run("back");
        assertEquals(0, ((CSPostInfo) list.getData(11)).getUnreadMsgCount());
        assertEquals("userSDKManager_sdkNoticeBoardMessageCallBack {\"supportMsgCount\":11}",
                host.luaCalls.get(host.luaCalls.size() - 1));

        host.run("hold \"Issue 2\"");
        host.run("tap Delete");
        assertEquals(11, list.getCount());
        assertFalse(host.screen().contains("\"Issue 2\""));
        assertEquals("userSDKManager_sdkNoticeBoardMessageCallBack {\"supportMsgCount\":10}",
                host.luaCalls.get(host.luaCalls.size() - 1));
        assertTrue(host.server.log().contains("support/delete"));
    }
}
