package com.ixriza.sdk.gamco.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the count of unread customer-service messages to every screen that shows it.
 */
public class SupportDispatcher {

    private final List<OnSupportMessageListener> mListeners = new ArrayList<>();

    private static class SingletonHolder {
        private static SupportDispatcher instance = new SupportDispatcher();
    }

    private SupportDispatcher() {
    }

    public static SupportDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    public void addSupportMessageListener(OnSupportMessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSupportMessageListener(OnSupportMessageListener listener) {
        mListeners.remove(listener);
    }

    public void dispathSupportMessage(int messageCount) {
        // A copy, so that a listener may remove itself while it is told.
        for (OnSupportMessageListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveSupportMessage(messageCount);
        }
    }

    public interface OnSupportMessageListener {
        void onReceiveSupportMessage(int messageCount);
    }
}
