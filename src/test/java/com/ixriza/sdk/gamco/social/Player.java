package com.ixriza.sdk.gamco.social;

import android.text.TextUtils;

import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;

import gameserver.GameServer;

import org.cocos2dx.lua.GameHost;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The player of the community tests: logs in as the game does and, while the server stand-in gives
 * a guest no session (its account part is not in yet), gives the account one through
 * GameServer.sessions.
 */
public class Player {

    public static String login(GameHost host) throws Exception {
        host.run("login");
        AccountInfo account = AccountManager.getInstance().getCurrentLoginAccount();
        if (TextUtils.isEmpty(account.getSessionid())) {
            playAs(account.getUserid());
        }
        return account.getUserid();
    }

    /**
     * The logged-in account's requests go out with a session of that user.
     */
    @SuppressWarnings("unchecked")
    public static void playAs(String userId) throws ReflectiveOperationException {
        AccountInfo account = AccountManager.getInstance().getCurrentLoginAccount();
        account.setSessionid("s-" + userId);
        AccountManager.getInstance().setCurrentLoginAccount(account);
        Field sessions = GameServer.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        ((Map<String, String>) sessions.get(null)).put("s-" + userId, userId);
    }
}
