/*
 * Keeps one process-wide list of board listeners and passes each follow or unfollow, with its
 * board object, to all of them in the order they registered. The object is typed only as Object,
 * so each listener casts it itself.
 */
package com.ixriza.sdk.gamco.social.board;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners that a board was followed (action 1) or unfollowed (action 2);
 * the object is the BoardInfo.
 */
public class BoardManager {

    private static volatile BoardManager sInstance;
    private List<OnBoardActionListener> mListeners = new ArrayList<>();

    public static BoardManager getInstance() {
        if (sInstance == null) {
            synchronized (BoardManager.class) {
                if (sInstance == null) {
                    sInstance = new BoardManager();
                }
            }
        }
        return sInstance;
    }

    private BoardManager() {
    }

    public void addOnBoardActionListener(OnBoardActionListener listener) {
        // Null and duplicate listeners are skipped, so registering the same screen twice causes no
        // double calls.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnBoardActionListener(OnBoardActionListener listener) {
        mListeners.remove(listener);
    }

    public void dispatchOnBoardAction(int action, Object object) {
        // Walking a copy lets a listener add or remove listeners during the call without a
        // ConcurrentModificationException; such changes apply from the next dispatch.
        for (OnBoardActionListener listener : new ArrayList<>(mListeners)) {
            listener.onBoardAction(action, object);
        }
    }

    public interface OnBoardActionListener {
        void onBoardAction(int action, Object object);
    }
}
