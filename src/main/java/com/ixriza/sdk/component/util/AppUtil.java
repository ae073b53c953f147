package com.ixriza.sdk.component.util;

import android.app.Activity;
import android.os.Process;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.manager.GlobalManager;

public class AppUtil {

    /**
     * Finishes the SDK's screens and the game's activity.
     */
    public static void closeAllActivities() {
        GlobalManager.getInstance().removeAllSdkActivity();
        Activity gameActivity = Global.getGameActivity();
        if (gameActivity != null) {
            gameActivity.finish();
        }
    }

    /**
     * Ends the app's process.
     */
    public static void exit() {
        Process.killProcess(Process.myPid());
    }
}
