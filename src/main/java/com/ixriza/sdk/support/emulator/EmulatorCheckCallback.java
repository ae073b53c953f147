/*
 * A one-method callback; the check hands over its outcome as a single string.
 */
package com.ixriza.sdk.support.emulator;

/**
 * Gets the emulator check's result: the MD5 of "true" or "false" followed by the app key.
 */
public interface EmulatorCheckCallback {
    void checkResult(String result);
}
