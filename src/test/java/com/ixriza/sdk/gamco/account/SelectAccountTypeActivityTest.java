/*
 * Exercises the account-type chooser that the user center opens. The tests cover starting a new
 * game on a fresh email account, a Google check that runs while the switch screen is open, and
 * switching between saved email accounts. Each test starts its own GameHost. tearDown signs out of
 * GoogleApi and clears GoogleApiClient's signed-in account before stopping the host, so a Google
 * sign-in from one test does not reach the next. The tests check screen text, toasts, luaCalls and
 * AccountManager's current account.
 */
package com.ixriza.sdk.gamco.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.android.gms.common.api.GoogleApiClient;

import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.email.EmailManager;
import com.ixriza.sdk.gamco.account.google.GoogleApi;
import com.ixriza.sdk.gamco.common.util.SPUtil;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectAccountTypeActivityTest {

    /**
     * Created with each test instance. Each test calls start itself, and tearDown stops the host.
     */
    private final GameHost host = new GameHost(null);

    @After
    public void tearDown() {
        GoogleApi.getInstance().signOut();
        GoogleApiClient.setSignedInAccount(null, null);
        host.stop();
    }

    @Test
    public void aGuestIsWarnedThenStartsANewGameOnANewEmailAccount() throws Exception {
        host.start();
        host.run("login");
        host.run("showUserCenter");
        host.run("tap #start_newgame_bt");
        // When a guest starts a new game, a warning that unbound progress is lost comes first.
        // Confirming it opens the new-game chooser.
        assertTrue(host.screen().contains("Starting a new game without binding this account loses its progress."));
        host.run("tap #confirm_bt");
        assertTrue(host.screen().contains("#header_title \"Start a new game\""));
        host.run("tap Email");
        host.run("type #etUsername bob@example.com");
        host.run("type #etPassword secret1");
        host.run("tap #btnCreateAccount");

        // Creating the account must end in the reload callback and make bob the current login
        // account.
        assertEquals("userSDKManager_sdkReloadCallBack ", last(host.luaCalls));
        assertEquals("bob@example.com", AccountManager.getInstance().getCurrentLoginAccount().getName());
    }

    /**
     * The SDK's Google check after the login binds the device's Google account while the switch
     * screen is open: its providers stay usable.
     */
    @Test
    public void anAccountChangeLeavesTheSwitchScreensProvidersUsable() throws Exception {
        host.start();
        host.run("login");
        host.run("signin google Alice");
        host.run("showUserCenter");
        host.run("tap #switch_bt");
        host.run("tap #confirm_bt");
        host.run("tap Google");
        // Alice's Google account has no linked game account yet, so this tap only shows a toast.
        assertEquals("No game account is linked to this Google account", last(host.toasts));
        // Gives the delayed Google check time to run. Its infoChangedCallBack must then be the
        // last call, and the Google entry must keep its label and stay enabled.
        host.run("wait 3");

        assertTrue(last(host.luaCalls).startsWith("userSDKManager_infoChangedCallBack"));
        assertTrue(host.screen().contains("#google_tv \"Google\""));
        assertTrue(host.find("#select_google_bt").isEnabled());
    }

    @Test
    public void switchesToASavedAccountOnItsKeptSession() throws Exception {
        host.start();
        // Grants WRITE_EXTERNAL_STORAGE to the application before AccountDBDao is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Deletes the saved accounts one at a time and reads the list again after each delete,
        // until it comes back empty. Only accounts this test creates can then show in the
        // pull-down.
        for (List<AccountInfo> saved; !(saved = AccountDBDao.getInstance().getAllAccountList()).isEmpty(); ) {
            AccountDBDao.getInstance().deleteAccount(saved.get(0).getUserid());
        }
        host.run("login");
        // Logging in before registering must fail with the not-registered toast. No SendButton is
        // passed here.
        EmailManager.getInstance().loginWithEmail(host.top(), "alice@example.com", "secret1", null, false);
        host.settle();
        assertEquals("This email is not registered", last(host.toasts));
        register("alice@example.com");
        String alice = AccountManager.getInstance().getCurrentAccountUserId();
        // Registering bob after alice makes bob the current account, which the next lines read.
        register("bob@example.com");
        // Bob's session was kept empty: picking him asks for his password.
        AccountInfo bob = AccountManager.getInstance().getCurrentLoginAccount();
        bob.setSessionid("");
        // Writes the emptied session back through SPUtil, so the switch screen finds bob without
        // one.
        SPUtil.saveAccountSessionToSp(host.top(), bob);

        host.run("showUserCenter");
        host.run("tap #switch_bt");
        host.run("tap Email");
        host.run("tap #ibPull");
        host.run("tap bob@example.com");
        assertTrue(host.screen().contains("#pwd_ed \"\""));
        host.run("tap #ibPull");
        // Alice's session was kept, so Done switches to her without a password. The switch must
        // reload the game, make alice current and leave user/getinfo in the server log.
        host.run("tap alice@example.com");
        host.run("tap #btnDone");

        assertEquals("userSDKManager_sdkReloadCallBack ", last(host.luaCalls));
        assertEquals(alice, AccountManager.getInstance().getCurrentAccountUserId());
        assertTrue(host.server.log().contains("user/getinfo"));
    }

    private void register(String email) {
        EmailManager.getInstance().registerWithEmail(host.top(), email, "secret1", new SendButton(host.top()), false);
        host.settle();
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
