/*
 * A single method as well, so a lambda can stand in for this listener.
 */
package com.ixriza.sdk.callback.social.message;

/**
 * Told the customer service's unread message count each time it is polled.
 */
public interface OnFAQUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int count);
}
