package com.ixriza.sdk.launch.base;

/**
 * Posted on the EventBus when the game's player comes online.
 */
public class l70 {

    private final String playerId;
    private final String playerName;
    private final String vipLevel;
    private final String serverId;

    public l70(String playerId, String playerName, String vipLevel, String serverId) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.vipLevel = vipLevel;
        this.serverId = serverId;
    }

    public String b() {
        return playerId;
    }

    public String c() {
        return playerName;
    }

    public String d() {
        return vipLevel;
    }

    public String e() {
        return serverId;
    }
}
