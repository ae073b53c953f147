/*
 * Kept apart from the other unread listeners so each source has its own type.
 */
package com.ixriza.sdk.callback.social.message;

/**
 * Told the event notice page's unread message count each time it is polled.
 */
public interface OnEventNoticeUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int count);
}
