/*
 * A one-method callback: the kind of new content and its count arrive together in one call.
 */
package com.ixriza.sdk.support.game.notice;

/**
 * Hears, at each notice poll, what is new on the event notice page and how many of it.
 */
public interface EventNoticeMessageCallback {
    void onMessageReceive(EventNoticeActionType actionType, int count);
}
