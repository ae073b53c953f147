/*
 * The four ad channels; their ordinals follow declaration order.
 */
package com.ixriza.sdk.support.analysis.ad;

/**
 * The ad channels that an install is tracked with.
 */
public enum PlatformType {
    FACEBOOK,
    KOCHAVA,
    APPSFLYER,
    GOOGLEADWORDS
}
