/*
 * Singleton that passes account changes on to registered listeners. Adding a listener that is
 * already present does nothing, so each listener is told once per change, in the order it was
 * added. A listener stays held until it is removed.
 */
package com.ixriza.sdk.gamco.account;

import com.ixriza.sdk.gamco.account.base.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the account screens when the current account has changed.
 */
public class UserCenterManager {

    private final List<OnAccountInfoChangeListener> listeners = new ArrayList<OnAccountInfoChangeListener>();

    private static class SingletonHolder {
        private static UserCenterManager instance = new UserCenterManager();
    }

    private UserCenterManager() {
    }

    public static UserCenterManager getInstance() {
        return SingletonHolder.instance;
    }

    public void addOnAccountChangeListener(OnAccountInfoChangeListener listener) {
        // contains uses equals, so the list never holds the same listener twice, and one remove
        // takes it out completely.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnAccountChangeListener(OnAccountInfoChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Goes over a copy, so a listener may add or remove listeners while it is told.
     */
    public void dispathAccountInfoChanged(AccountInfo accountInfo) {
        for (OnAccountInfoChangeListener listener : new ArrayList<OnAccountInfoChangeListener>(listeners)) {
            listener.onAccountInfoChanged(accountInfo);
        }
    }

    public interface OnAccountInfoChangeListener {
        void onAccountInfoChanged(AccountInfo accountInfo);
    }
}
