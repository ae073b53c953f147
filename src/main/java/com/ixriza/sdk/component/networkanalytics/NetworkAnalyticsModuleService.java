/*
 * Hooks the network-analytics module into SDK startup. initModule registers this instance on the
 * default EventBus and stores the app id and key in HttpSignUtil. onEvent then waits for a
 * ServerConfigEvent and starts the ping loop once the server config turns net tracing on.
 */
package com.ixriza.sdk.component.networkanalytics;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.component.networkanalytics.sign.HttpSignUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.service.event.ServerConfigEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkAnalyticsModuleService implements IModuleService {

    @Override
    public void initModule(Activity activity, SDKConfig config) {

        // The isRegistered check lets initModule be called more than once, since EventBus throws
        // when the same subscriber is registered twice.
        if (!EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .register(this);
        }

        if (config != null && config.appInfo != null) {
            SDKConfig.AppInfoConfig appInfo = config.appInfo;
            HttpSignUtil.setAppCredentials(appInfo.appId, appInfo.appKey);
        } else {
            // Without app info the credentials are reset to empty strings, so values from an
            // earlier call are not kept.
            HttpSignUtil.setAppCredentials("", "");
        }
    }

    @Override
    public void init(Context context) {
    }

    /**
     * Runs on the main thread. While tracing is disabled the subscriber stays registered and
     * checks again on each config event. After the first enabled event it unregisters, so later
     * config events never start another ping loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServerConfigEvent event) {
        if (ServerConfigManager.getInstance()
                .getServerConfig()
                .isNetTraceEnable()) {
            LogUtil.d("request ServerConfig, start network trace");
            NetworkTraceManager.getInstance().startPing();
            EventBus.getDefault()
                    .unregister(this);
        }
    }
}
