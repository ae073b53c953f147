package com.ixriza.sdk.gamco.support;

/**
 * The support settings as the server answers them.
 */
public class SupportSettingsWrapper {

    private long settingsUpdateTime;

    public long getSettingsUpdateTime() {
        return settingsUpdateTime;
    }
}
