package com.ixriza.sdk.launch.base;

/**
 * Posted on the EventBus when the game updates its player (5.13.1 and newer). The VIP level is
 * not carried: subscribers read it from the SDK.
 */
public class f41 {

    private final String extension;
    private final String playerId;
    private final String playerName;
    private final String serverId;

    public f41(String extension, String playerId, String playerName, String serverId) {
        this.extension = extension;
        this.playerId = playerId;
        this.playerName = playerName;
        this.serverId = serverId;
    }

    public String a() {
        return extension;
    }

    public String b() {
        return playerId;
    }

    public String c() {
        return playerName;
    }

    public String d() {
        return serverId;
    }
}
