/*
 * Four screens a page may ask for; the game decides how each one opens.
 */
package com.ixriza.sdk.callback.social.game;

/**
 * What an SDK page asks the game to open.
 */
public enum GameSupportAction {
    OpenGameMall, // 打开商城
    OpenEventCenter, // 打开活动中心
    OpenInfoCenter, // 打开信息中心
    OpenMailList // 打开邮件中心
}
