/*
 * Drives the SDK's email login dialog in a game host that has two saved email accounts. Setup
 * empties the account table, logs in, registers two accounts by email while keeping the first
 * one's id, and opens the dialog. The tests then tap and type through host commands and read the
 * toasts and Lua calls the host records. They check the saved-account popup, password login, a
 * malformed answer and deleting a saved account.
 */
package com.ixriza.sdk.gamco.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.email.EmailManager;
import com.ixriza.sdk.gamco.common.DialogSkipManager;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    private GameHost host;
    private String aliceId;

    /**
     * Two accounts saved on this device, alice then bob; bob is logged in; the login dialog opens
     * as LoginManager opens it.
     */
    @Before
    public void setUp() throws Exception {
        host = new GameHost(null);
        host.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The account table outlives a test (its helper is a singleton): this device starts with none.
        for (List<AccountInfo> saved; !(saved = AccountDBDao.getInstance().getAllAccountList()).isEmpty(); ) {
            AccountDBDao.getInstance().deleteAccount(saved.get(0).getUserid());
        }
        host.run("login");
        register("alice@example.com");
        // Read between the two registrations, while the first account is current.
        aliceId = AccountManager.getInstance().getCurrentAccountUserId();
        register("bob@example.com");
        DialogSkipManager.getInstance().skipToLoginDialog(host.top(), false);
        host.settle();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void logsInWithAnAccountPickedFromTheSavedOnesLatestFirst() throws Exception {
        // The username is filled in with the account registered last.
        assertEquals("bob@example.com", text("#etUsername"));
        host.run("tap #ibPull");
        // The popup lists the later account before the earlier one.
        assertTrue(host.screen(), host.screen().matches("(?s)\\[popup].*bob@example.com.*alice@example.com.*"));
        host.run("tap alice@example.com");
        assertEquals("alice@example.com", text("#etUsername"));

        host.run("type #etPassword secret2");
        host.run("tap #btnLogin");
        // A wrong password is toasted and leaves the dialog open. The right one sends the login
        // result to Lua with the earlier account's id and closes every dialog.
        assertEquals("Wrong password", last(host.toasts));
        host.run("type #etPassword secret1");
        host.run("tap #btnLogin");
        assertTrue(last(host.luaCalls).startsWith("userSDKManager_sdkLoginCallBack {\"user\":\"" + aliceId + "\""));
        assertEquals(null, host.topDialog());
    }

    @Test
    public void anAnswerWithoutAUserTypeIsShownAsAFailure() throws Exception {
        // The login route answers with a user id but no user type, which the dialog turns into the
        // generic busy toast.
        host.server.register("user/login", request -> Collections.singletonMap("userid", aliceId));
        host.run("type #etPassword secret1");
        host.run("tap #btnLogin");
        assertEquals("The server is busy. Please try again later.", last(host.toasts));
    }

    @Test
    public void deletingASavedAccountForgetsItOnTheDeviceAndTheServer() throws Exception {
        host.run("tap #ibPull");
        // Deleting the top entry removes the later account. The popup keeps only the earlier one,
        // one email account stays in the table, and the server is told through remove/latestlogin.
        host.run("tap #ibDelete");
        assertTrue(host.screen(), host.screen().matches("(?s)\\[popup][^@]*alice@example.com[^@]*"));
        assertEquals(1, AccountDBDao.getInstance().getEmailAccountList().size());
        assertTrue(host.server.log().contains("remove/latestlogin"));
    }

    private void register(String email) {
        // Registers with the shared test password and settles, so the new account is current
        // before the next step.
        EmailManager.getInstance().registerWithEmail(host.top(), email, "secret1", new SendButton(host.top()), false);
        host.settle();
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
