/*
 * Four kinds, with None meaning nothing new; their ordinals follow this order.
 */
package com.ixriza.sdk.support.game.notice;

/**
 * What the event notice page has new to show.
 */
public enum EventNoticeActionType {
    None,
    Event,
    Notice,
    Other
}
