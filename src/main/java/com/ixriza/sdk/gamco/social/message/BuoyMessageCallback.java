/*
 * Implemented by the game and registered through MessageCallBackManager.
 */
package com.ixriza.sdk.gamco.social.message;

/**
 * The game's listener for what the buoy offers: UnreadMsgCountWrapper's BUOY_TYPE_ISSUE,
 * BUOY_TYPE_GIFT or BUOY_TYPE_EVENT, or an empty type when there is nothing.
 */
public interface BuoyMessageCallback {
    void onBuoyMessageReceive(String buoyType);
}
