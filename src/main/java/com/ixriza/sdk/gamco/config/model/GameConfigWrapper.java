/*
 * Two int flags, one for the settings and one for the game info, read by comparing with 1.
 */
package com.ixriza.sdk.gamco.config.model;

/**
 * The server's answer to "is the game config newer than mine": 1 means that part has changed.
 */
public class GameConfigWrapper {

    private int isSettingsUpdate;
    private int isGameInfoUpdate;

    public int getIsSettingsUpdate() {
        return isSettingsUpdate;
    }

    public int getIsGameInfoUpdate() {
        return isGameInfoUpdate;
    }
}
