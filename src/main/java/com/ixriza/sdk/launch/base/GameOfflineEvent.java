package com.ixriza.sdk.launch.base;

/**
 * Posted on the EventBus when the game goes offline.
 */
public class GameOfflineEvent {
}
