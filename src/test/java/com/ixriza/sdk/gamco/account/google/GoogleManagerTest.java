/*
 * Covers Google accounts. The tests bind Google to a guest, and offer at start the game held by
 * the device's Google account when it differs from the current account. They also cover a sign-in
 * that hands out no code. tearDown signs out of GoogleApi and clears GoogleApiClient's signed-in
 * account, so each test starts with no Google account.
 */
package com.ixriza.sdk.gamco.account.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.ixriza.sdk.gamco.account.AccountManager;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleManagerTest {

    private final GameHost host = new GameHost(null);

    @After
    public void tearDown() {
        GoogleApi.getInstance().signOut();
        GoogleApiClient.setSignedInAccount(null, null);
        host.stop();
    }

    @Test
    public void aGuestBindsGoogleAndTheGameHearsOfIt() throws Exception {
        host.start();
        host.run("login");
        host.run("showUserCenter");
        host.run("tap #guest_bind_account_bt");
        host.run("tap Google");
        // Before any sign-in the tap leaves the row with its label. Once Alice is signed in, the
        // tap binds her, the row shows Alice and the game gets infoChangedCallBack.
        assertTrue(host.screen().contains("#google_tv \"Google\""));
        host.run("signin google Alice");
        host.run("tap Google");

        assertTrue(host.screen().contains("#google_tv \"Alice\""));
        assertTrue(last(host.luaCalls).startsWith("userSDKManager_infoChangedCallBack"));
    }

    /**
     * Alice plays on an email account bound to her Google account; her device's Google account
     * becomes Bob's, which holds another game: at the next start she may switch to it.
     */
    @Test
    public void offersTheProgressOfTheDevicesGoogleAccountAtTheNextStart() throws Exception {
        host.start();
        host.run("login");
        host.run("showUserCenter");
        host.run("tap #guest_bind_account_bt");
        host.run("tap Email");
        host.run("type #etEmail alice@example.com");
        host.run("type #etPwd_ed secret1");
        host.run("tap #btnDone");
        host.run("signin google Alice");
        host.run("tap Google");
        // Back on the center, a new game is started on Bob's Google account, which reloads the
        // game. Bob's user ID is kept for the final check.
        host.run("back");
        host.run("tap #start_newgame_bt");
        host.run("signin google Bob");
        host.run("tap Google");
        assertEquals("userSDKManager_sdkReloadCallBack ", last(host.luaCalls));
        String bob = AccountManager.getInstance().getCurrentAccountUserId();
        // Switches back to Alice's email account through the login path, so the current account no
        // longer matches the device's Google account, Bob.
        host.run("login");
        host.run("showUserCenter");
        host.run("tap #switch_bt");
        host.run("tap Email");
        host.run("deny");
        host.run("tap #button2");
        host.run("type #email_ed alice@example.com");
        host.run("type #pwd_ed secret1");
        host.run("tap #btnDone");
        host.run("login");

        host.run("login");
        // After these logins GoogleTipDialog must be on top, and btnSwitch accepts its offer.
        assertEquals(GoogleTipDialog.class, host.topDialog().getClass());
        host.run("tap #btnSwitch");
        // The dialog fetches the Google code on a thread of its own, then logs in.
        for (int i = 0; i < 200 && !last(host.luaCalls).startsWith("userSDKManager_sdkReloadCallBack"); i++) {
            Thread.sleep(10);
            host.settle();
        }
        assertEquals("userSDKManager_sdkReloadCallBack ", last(host.luaCalls));
        assertEquals(bob, AccountManager.getInstance().getCurrentAccountUserId());
    }

    /**
     * The device's Google account hands out no code: the player is told, no waiting dialog stays,
     * and the code of the earlier sign-in does not stand in for it.
     */
    @Test
    public void aSignInWithoutACodeFailsAndUsesNoEarlierCode() throws Exception {
        host.start();
        host.run("login");
        host.run("showUserCenter");
        host.run("tap #guest_bind_account_bt");
        host.run("signin google Alice");
        host.run("tap Google");
        host.run("back");
        host.run("tap #switch_bt");
        // Sets google-bob as the signed-in account with null as the second argument, after Alice's
        // sign-in has already bound Google.
        GoogleApiClient.setSignedInAccount("google-bob", null);
        host.run("tap Google");

        // The tap must end in the connect-failure toast, with no dialog left on top and the switch
        // screen still showing.
        assertEquals("Could not connect to Google.", last(host.toasts));
        assertEquals(null, host.topDialog());
        assertTrue(host.screen().contains("#header_title \"Switch account\""));
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
