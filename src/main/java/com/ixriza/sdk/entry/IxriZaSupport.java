package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.callback.social.game.GameActionCallback;
import com.ixriza.sdk.callback.social.message.OnEventNoticeUnreadMessageCountListener;
import com.ixriza.sdk.support.game.notice.EventNoticeActionType;
import com.ixriza.sdk.support.game.notice.EventNoticeMessageCallback;

/**
 * The game's pages: event notices, lottery, questionnaires and the SDK's links.
 */
public class IxriZaSupport {

    /**
     * Told each game action that a page asks for.
     */
    public static void setGameSupportActionCallback(GameActionCallback callback) {
        com.ixriza.sdk.IxriZaSupport.setGameActionCallback(callback);
    }

    /**
     * Told, at each notice poll, the count of what the event notice page has new.
     */
    public static void setEventNoticeUnreadMessageListener(final OnEventNoticeUnreadMessageCountListener listener) {
        com.ixriza.sdk.IxriZaSupport.setEventNoticeMessageCallback(new EventNoticeMessageCallback() {
            @Override
            public void onMessageReceive(EventNoticeActionType actionType, int count) {
                listener.onUnreadMessageCountReceived(count);
            }
        });
    }

    /**
     * The event notice page of the player that the game last reported.
     */
    public static void showEventNoticeView(Activity activity) {
        com.ixriza.sdk.IxriZaSupport.showEventNoticeViewWithGameUserId(activity, OneMTSDK.getGamePlayerName(),
                OneMTSDK.getGamePlayerId(), OneMTSDK.getGameServerId());
    }

    /**
     * The lottery page does not take the codes.
     */
    public static void showLotteryView(Activity activity, String gameName, String gameUserId, String serverId,
                                       String codes) {
        com.ixriza.sdk.IxriZaSupport.showLotteryView(activity, gameName, gameUserId, serverId);
    }

    public static void showQuestionnaireView(Activity activity, String url) {
        com.ixriza.sdk.IxriZaSupport.showForms(activity, url);
    }

    public static void showH5Page(String url) {
        IxriZaSocial.openSDKLink(url);
    }
}
