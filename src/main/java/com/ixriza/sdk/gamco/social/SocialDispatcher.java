/*
 * Keeps one process-wide list of listeners for the unread message count and calls each of them in
 * turn with the count it is given. Screens register and unregister themselves. MessageHelper is
 * one such listener, and it also reports a new count after its list loads.
 */
package com.ixriza.sdk.gamco.social;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the community's unread message count to the screens that show it.
 */
public class SocialDispatcher {

    private static volatile SocialDispatcher sInstance;
    private List<OnSocialMessageListener> mListeners = new ArrayList<>();

    public static SocialDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (SocialDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new SocialDispatcher();
                }
            }
        }
        return sInstance;
    }

    private SocialDispatcher() {
    }

    public void addSocialMessageListener(OnSocialMessageListener listener) {
        // Null and already-registered listeners (by equals) are ignored, so each listener is
        // called at most once per dispatch.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSocialMessageListener(OnSocialMessageListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        mListeners.remove(listener);
    }

    /**
     * A listener may remove itself while it is told, so a copy of the list is walked.
     */
    public void dispathSocialMessage(int messageCount) {
        // Listeners run synchronously on the caller's thread, in the order they were added.
        for (OnSocialMessageListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveSocialMessage(messageCount);
        }
    }

    public interface OnSocialMessageListener {
        void onReceiveSocialMessage(int messageCount);
    }
}
