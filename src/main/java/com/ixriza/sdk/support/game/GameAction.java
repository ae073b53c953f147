/*
 * Lists the two actions a game can be told of: mall or event center.
 */
package com.ixriza.sdk.support.game;

/**
 * @Description 开发者调用SDK动作
 */
public enum  GameAction {
    OpenGameMall, // 打开商城
    OpenEventCenter // 打开活动中心
}
