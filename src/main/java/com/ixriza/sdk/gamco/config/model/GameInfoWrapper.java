/*
 * The game's name, download address, promotion flag and the update time of this info, as the
 * server sends them; the fields have getters only.
 */
package com.ixriza.sdk.gamco.config.model;

public class GameInfoWrapper {

    private String gameName;
    private String gameDownloadUrl;
    private int isPromoteApp;
    private long gameInfoUpdateTime;

    public String getGameName() {
        return gameName;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public int getIsPromoteApp() {
        return isPromoteApp;
    }

    public long getGameInfoUpdateTime() {
        return gameInfoUpdateTime;
    }
}
