/*
 * Singleton that forwards a game role update to UserApiService, with a new response handler for
 * each call. OneMTSDK passes the player's name as the role and null as sysPhoto.
 */
package com.ixriza.sdk.gamco.account.appuser;

import com.ixriza.sdk.common.http.SimpleResponseHandler;

/**
 * Reports the game role of the current account to the server.
 */
public class AppUserManager {

    private static class SingletonHolder {
        private static AppUserManager instance = new AppUserManager();
    }

    private AppUserManager() {
    }

    public static AppUserManager getInstance() {
        return SingletonHolder.instance;
    }

    public void updateGameRole(String gameRole, String sysPhoto, String gameuserid, String serverid) {
        UserApiService.updateGameUser(gameRole, sysPhoto, gameuserid, serverid, new SimpleResponseHandler("更新游戏角色"));
    }
}
