/*
 * Drives the SDK in a test host. Start and login run before each test, and cleanup signs out of
 * Google, clears the signed-in account and stops the host, so no sign-in carries into the next
 * test. The test first checks that nothing is recorded before a Google account is bound. It then
 * binds one and expects exactly one unlock and one increment.
 */
package com.ixriza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.google.GoogleApi;

import org.cocos2dx.lua.GameHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Google achievements calls: only an account bound to the signed-in Google account unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    private final GameHost host = new GameHost(null);

    @Before
    public void start() throws Exception {
        host.start();
        host.login();
    }

    @After
    public void stop() {
        GoogleApi.getInstance().signOut();
        GoogleApiClient.setSignedInAccount(null, null);
        host.stop();
    }

    @Test
    public void onlyTheBoundGoogleAccountUnlocksAndIncrements() throws Exception {
        // Counts the earlier records first, so only this test's additions are compared.
        int before = Games.Achievements.getRecorded().size();
        assertFalse(IxriZaSupport.isAchievementUnlockable());
        IxriZaSupport.unlockAchievement("first-castle");
        assertEquals(before, Games.Achievements.getRecorded().size());

        GoogleApiClient.setSignedInAccount("google-7", "auth-code");
        AccountInfo account = AccountManager.getInstance().getCurrentLoginAccount();
        // Gives the current login account the same Google id as the signed-in account set just
        // above.
        account.setGgid("google-7");
        account.setGgname("arthur@example.com");
        AccountManager.getInstance().setCurrentLoginAccount(account);
        IxriZaSupport.viewAchievementInfo();
        // Lets pending work finish before the unlockable check.
        host.settle();
        assertTrue(IxriZaSupport.isAchievementUnlockable());
        IxriZaSupport.unlockAchievement("first-castle");
        IxriZaSupport.incrementAchievement("hundred-battles", 3);
        assertEquals("[unlock first-castle, increment hundred-battles 3]",
                Games.Achievements.getRecorded().subList(before, before + 2).toString());
    }
}
