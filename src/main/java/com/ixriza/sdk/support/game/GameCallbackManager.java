/*
 * Holds two developer-supplied listeners in one lazily created, process-wide instance.
 * EventNoticeManager reads the event notice message listener, and JavaScriptInterfaceImpl reads
 * the game action listener. Each setter replaces any earlier listener. Getters return null until
 * one is set, so readers must check for null before calling.
 */
package com.ixriza.sdk.support.game;

import com.ixriza.sdk.callback.social.game.GameActionCallback;
import com.ixriza.sdk.support.game.notice.EventNoticeMessageCallback;

/**
 * @Description 用于接收开发者的回调
 */
public class GameCallbackManager {
    private EventNoticeMessageCallback mEventNoticeMessageCallback;

    private GameActionCallback mGameCallBack;

    public static GameCallbackManager getInstance() {
        return SingletonHolder.instance;
    }
    //静态内部类，只有使用到的时候，才会被加载
    private static class SingletonHolder {
        /**
         * Class initialisation creates exactly one instance, even when the first getInstance calls
         * come from several threads at once.
         */
        private static GameCallbackManager instance = new GameCallbackManager();
    }

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private GameCallbackManager() {
    }

    public EventNoticeMessageCallback getEventNoticeMessageCallback() {
        return mEventNoticeMessageCallback;
    }

    public void setEventNoticeMessageCallback(EventNoticeMessageCallback eventNoticeMessageCallback) {
        this.mEventNoticeMessageCallback = eventNoticeMessageCallback;
    }

    public GameActionCallback getGameActionCallBack() {
        return mGameCallBack;
    }

    /**
     * 设置游戏开发者调用SDK动作回调
     * @param gameCallBack
     */
    public void setGameActionCallBack(GameActionCallback gameCallBack) {
        this.mGameCallBack = gameCallBack;
    }
}
