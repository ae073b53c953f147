/*
 * Both decisions arrive together in one call, so the listener can act on tracing and reporting at
 * once.
 */
package com.ixriza.sdk.callback.report;

/**
 * Told whether advertising tracing is supported and whether an ad event is to be reported.
 */
public interface OnAdvertisingStrategyListener {
    void onAdvertisingStrategy(boolean isSupportAdvertisingTracing, boolean isReport);
}
