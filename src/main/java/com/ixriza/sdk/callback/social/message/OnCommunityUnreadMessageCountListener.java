/*
 * A single-method interface, so a lambda can serve as this listener.
 */
package com.ixriza.sdk.callback.social.message;

/**
 * Told the community's unread message count each time it is polled.
 */
public interface OnCommunityUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int count);
}
