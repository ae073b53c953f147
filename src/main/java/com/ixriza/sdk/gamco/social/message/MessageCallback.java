/*
 * Registered through MessageCallBackManager, which holds one such listener at a time.
 */
package com.ixriza.sdk.gamco.social.message;

/**
 * The game's listener for the unread counts of the community and of support.
 */
public interface MessageCallback {
    void onMessageReceive(int communityMsgCount, int supportMsgCount);
}
