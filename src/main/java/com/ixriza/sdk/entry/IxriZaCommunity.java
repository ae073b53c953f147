package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.callback.social.message.OnCommunityUnreadMessageCountListener;
import com.ixriza.sdk.gamco.social.SocialDispatcher;

/**
 * The community screen and its unread message count.
 */
public class IxriZaCommunity {

    private static SocialDispatcher.OnSocialMessageListener sUnreadListener;

    public static void showCommunity(Activity activity) {
        IxriZaSocial.showSocial(activity);
    }

    /**
     * Told each unread count that the SDK loads, by a poll or a screen; a later listener replaces
     * this one.
     */
    public static void setUnreadMessageListener(final OnCommunityUnreadMessageCountListener listener) {
        SocialDispatcher.getInstance().removeSocialMessageListener(sUnreadListener);
        sUnreadListener = new SocialDispatcher.OnSocialMessageListener() {
            @Override
            public void onReceiveSocialMessage(int messageCount) {
                listener.onUnreadMessageCountReceived(messageCount);
            }
        };
        SocialDispatcher.getInstance().addSocialMessageListener(sUnreadListener);
    }
}
