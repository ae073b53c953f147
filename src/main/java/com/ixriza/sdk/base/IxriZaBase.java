/*
 * Single entry point that sets up shared SDK state from the game's activity before other managers
 * are used.
 */
package com.ixriza.sdk.base;

import android.app.Activity;

import com.ixriza.sdk.base.app.AppStatusManager;
import com.ixriza.sdk.base.manager.CurrentActivityManager;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.utils.ImageLoaderUtil;

public class IxriZaBase {

    public static void initBase(Activity activity, String appId, String appKey, String channel) {
        // Marks the process as started normally, so AppStatusManager.needProtectApp turns false.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);

        Global.setGameActivity(activity);
        // Must run before anything that reads Global.getAppContext, such as OriginalIdManager's
        // constructor.
        Global.setAppContext(activity.getApplicationContext());
        CurrentActivityManager.getInstance().init(activity);

        // Concatenation turns a null appId into the string "null" instead of storing null.
        GlobalManager.getInstance().setAppId(appId + "");
        GlobalManager.getInstance().setAppKey(appKey);
        GlobalManager.getInstance().setChannel(channel);
        GlobalManager.getInstance().updateLanguage(activity);

        new ImageLoaderUtil().initImageConfiguration(activity);
    }


}
