/*
 * An immutable event: the extension text and the player's id, name and server id are fixed at
 * construction and read through getters, and none is checked for null.
 */
package com.ixriza.sdk.launch.base;

/**
 * Posted on the EventBus when the game updates its player (5.13.1 and newer). The VIP level is
 * not carried: subscribers read it from the SDK.
 */
public class GamePlayerUpdateEvent {

    private final String extension;
    private final String playerId;
    private final String playerName;
    private final String serverId;

    /**
     * The extension comes first here, so the argument order differs from GameOnlineEvent's, and a
     * swapped string still compiles.
     */
    public GamePlayerUpdateEvent(String extension, String playerId, String playerName, String serverId) {
        this.extension = extension;
        this.playerId = playerId;
        this.playerName = playerName;
        this.serverId = serverId;
    }

    public String getExtension() {
        return extension;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getServerId() {
        return serverId;
    }
}
