/*
 * Single-method listener that receives one GameAction per requested action.
 */
package com.ixriza.sdk.support.game;

/**
 * @Description 用于监听游戏开发者到
 */
public interface GameActionCallback {
    void action(GameAction gameAction);
}
