package com.ixriza.sdk.core.config;

import com.ixriza.sdk.common.http.HttpConstants;

import java.util.Collections;

public class SDKConfigManager {

    /**
     * The SDK has one host, the game's server of the app's settings (apiHost), used in every
     * environment and for retries alike.
     */
    public static SDKConfig getSDKConfig() {
        String host = HttpConstants.HOST;
        return new SDKConfig(Collections.singletonList(new SDKConfig.HostConfig("api", host, host, host, host)));
    }
}
