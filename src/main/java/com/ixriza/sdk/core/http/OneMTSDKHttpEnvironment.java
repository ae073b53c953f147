package com.ixriza.sdk.core.http;

/**
 * The server environment the SDK talks to.
 */
public enum OneMTSDKHttpEnvironment {
    DEBUG, BETA, RELEASE
}
