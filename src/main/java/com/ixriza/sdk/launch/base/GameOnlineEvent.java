/*
 * An immutable event that carries the player's id, name, VIP level and server id, all as text.
 * Each is fixed at construction, and any of them may be null because the constructor checks none.
 */
package com.ixriza.sdk.launch.base;

/**
 * Posted on the EventBus when the game's player comes online.
 */
public class GameOnlineEvent {

    private final String playerId;
    private final String playerName;
    private final String vipLevel;
    private final String serverId;

    public GameOnlineEvent(String playerId, String playerName, String vipLevel, String serverId) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.vipLevel = vipLevel;
        this.serverId = serverId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getServerId() {
        return serverId;
    }
}
