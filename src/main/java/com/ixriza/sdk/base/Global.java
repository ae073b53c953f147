/*
 * Process-wide static holder for the application context, the game activity and a fixed
 * external-storage base path ending in "OneMTSDK" plus a separator.
 */
package com.ixriza.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Global {
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "OneMTSDK"
            + File.separator;
    public static final String LOG = "OneMTSDK";
    private static Context appContext;

    public static Activity gameActivity;

    /**
     * Prefers the explicitly set context, then the game activity's application context. It returns
     * null when neither has been set yet.
     */
    public static Context getAppContext() {
        if (appContext != null) {
            return appContext;
        } else if (Global.gameActivity != null) {
            return Global.gameActivity.getApplicationContext();
        } else {
            return null;
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }
}
