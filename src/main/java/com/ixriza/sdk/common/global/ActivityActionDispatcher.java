/*
 * Keeps one process-wide list of listeners and forwards Activity lifecycle actions to each of them
 * in the order they were added. Each action is tagged with a string key, such as the resume or
 * pause constants. Callers register with add, report an action through dispatch, and must remove
 * listeners themselves because the static list keeps holding them.
 */
package com.ixriza.sdk.common.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityActionDispatcher {

    //onResume
    public static final String ACTIVITY_ACTION_RESUME = "activity_action_resume";

    //onPause
    public static final String ACTIVITY_ACTION_PAUSE  = "activity_action_pause";


    private static List<OnActivityActionListener> sOnActivityListeners = new ArrayList<OnActivityActionListener>();

    /**
     * 添加Activity监听器
     */
    public static void addOnActivityActionListener(OnActivityActionListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // dispatch.
        if (listener != null && !sOnActivityListeners.contains(listener)) {
            sOnActivityListeners.add(listener);
        }
    }

    /**
     * 移除Activity监听器
     */
    public static void removeOnActivityActionListener(OnActivityActionListener listener) {
        if (listener != null) {
            sOnActivityListeners.remove(listener);
        }
    }

    /**
     * 将响应给所有添加的Activity监听器
     */
    public static void dispatchOnActivityAction(Activity activity, String key) {
        for (OnActivityActionListener listener : sOnActivityListeners) {
            listener.onActivityAction(activity, key);
        }
    }


    /**
     * Activity Action监听器
     */
    public interface OnActivityActionListener {
        public void onActivityAction(Activity activity, String key);
    }

}
