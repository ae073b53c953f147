/*
 * Called on the thread that runs init, or at once on registration if init has already run.
 */
package com.ixriza.sdk.entry.callback;

/**
 * Told once OneMTSDK.init has done its set-up.
 */
public interface SdkInitCallback {
    void onComplete();
}
