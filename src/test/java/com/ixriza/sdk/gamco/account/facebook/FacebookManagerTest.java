/*
 * A guest binds Facebook from the user center, then logs in with it from the third-party login
 * chooser. A Facebook account with no link is refused, and the bound account logs back into the
 * guest's user ID.
 */
package com.ixriza.sdk.gamco.account.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.ThirdPartyLoginActivity;
import com.ixriza.sdk.gamco.account.UserActivityManager;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {

    private final GameHost host = new GameHost(null);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void bindsFacebookThenLogsInWithItFromTheLoginChooser() throws Exception {
        host.start();
        host.run("login");
        // Keeps the guest's user ID, which the Facebook login at the end must report.
        String guest = AccountManager.getInstance().getCurrentAccountUserId();
        host.run("showUserCenter");
        host.run("tap #guest_bind_account_bt");
        host.run("tap Facebook");
        // Tapping Facebook before any sign-in leaves the row showing its label. After signing in
        // as Alice, the tap binds her and the row shows Alice.
        assertTrue(host.screen().contains("#facebook_tv \"Facebook\""));
        host.run("signin facebook Alice");
        host.run("tap Facebook");
        assertTrue(host.screen().contains("#facebook_tv \"Alice\""));

        // Opens the third-party login chooser directly with true as its flag, then settles.
        UserActivityManager.skipToThirdPartyLoginActivity(host.top(), true);
        host.settle();
        host.run("signin facebook Bob");
        host.run("tap Facebook");
        assertEquals("No game account is linked to this Facebook account", last(host.toasts));
        host.run("signin facebook Alice");
        host.run("tap Facebook");

        // Logging in as Alice must report the original guest ID as user and leave the chooser off
        // the top.
        assertTrue(last(host.luaCalls).startsWith("userSDKManager_sdkLoginCallBack {\"user\":\"" + guest + "\""));
        assertTrue(!(host.top() instanceof ThirdPartyLoginActivity));
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
