package com.ixriza.sdk.gamco.support;

import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;

import gameserver.GameServer;

import org.cocos2dx.lua.GameHost;

import java.util.function.BooleanSupplier;

/**
 * A new player of the support tests: logs in as the game does (a guest). Until the game server's
 * stand-in gives guests a session at registration, the player's session is registered here.
 */
public class Player {

    public static String login(GameHost host) throws Exception {
        host.run("login");
        AccountInfo account = AccountManager.getInstance().getCurrentLoginAccount();
        if (!GameServer.sessions.containsKey(String.valueOf(account.getSessionid()))) {
            account.setSessionid("session-" + account.getUserid());
            GameServer.sessions.put(account.getSessionid(), account.getUserid());
            AccountManager.getInstance().setCurrentLoginAccount(account);
        }
        return account.getUserid();
    }

    /**
     * Lets the game run until the condition holds (work that other threads finish), for at most
     * five seconds.
     */
    public static void waitFor(GameHost host, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            host.settle();
        }
    }
}
