/*
 * A process-wide broadcaster. Screens register an OnCSPostActionListener, and code that changes a
 * post calls dispatchAction. Every registered listener is then told synchronously, in registration
 * order. The singleton holds its listeners until removeListeners is called.
 */
package com.ixriza.sdk.gamco.support.cspost;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells every listening screen that a customer-service post was added, deleted or updated.
 */
public class CsPostActionDispatcher {

    private final List<OnCSPostActionListener> mListeners = new ArrayList<>();

    private static class SingletonHolder {
        /**
         * Created by the holder-class idiom when getInstance is first called. JVM class
         * initialization makes this happen exactly once.
         */
        private static CsPostActionDispatcher instance = new CsPostActionDispatcher();
    }

    private CsPostActionDispatcher() {
    }

    public static CsPostActionDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    public void addListeners(OnCSPostActionListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told at most once per
        // dispatch.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListeners(OnCSPostActionListener listener) {
        mListeners.remove(listener);
    }

    public void dispatchAction(CSPostInfo csPostInfo, CsPostAction action, Bundle extra) {
        // A copy, because a listener may finish and remove itself while it is told.
        for (OnCSPostActionListener listener : new ArrayList<>(mListeners)) {
            listener.onPostAction(csPostInfo, action, extra);
        }
    }

    public interface OnCSPostActionListener {
        void onPostAction(CSPostInfo csPostInfo, CsPostAction action, Bundle extra);
    }
}
