/*
 * A lazily created singleton records the activity resumed most recently, so getCurrentActivity
 * returns whichever screen last came to the front, and clears it when that activity is destroyed.
 * init seeds the value and hooks the callbacks into the application; the other lifecycle callbacks
 * do nothing.
 */
package com.ixriza.sdk.base.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows the activity in front, whether the game's or an SDK screen, for dialogs that must show on
 * top.
 */
public class CurrentActivityManager implements Application.ActivityLifecycleCallbacks {

    private Activity currentActivity;

    private CurrentActivityManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which yields a single instance
     * without any locking.
     */
    private static class SingletonHolder {
        private static CurrentActivityManager instance = new CurrentActivityManager();
    }

    public static CurrentActivityManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Starts tracking from the given activity on.
     */
    public void init(Activity activity) {
        currentActivity = activity;
        // Unregistering first keeps repeated init calls from registering the same callbacks twice.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the field, so destroying an older activity leaves the
        // front one in place. A null result tells callers such as Permission6 that there is no
        // screen to put a dialog on.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
