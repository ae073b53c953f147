/*
 * A single method receives every request, so the game switches on the GameSupportAction value.
 */
package com.ixriza.sdk.callback.social.game;

/**
 * The game's listener for the actions that SDK pages ask of it.
 */
public interface GameActionCallback {
    void action(GameSupportAction type);
}
