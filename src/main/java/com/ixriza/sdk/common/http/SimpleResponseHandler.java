/*
 * Adds only constructors; every callback behaves exactly as in SdkResponseHandler.
 */
package com.ixriza.sdk.common.http;

/**
 * For requests whose answer nobody waits for: the answer is only logged.
 */
public class SimpleResponseHandler extends SdkResponseHandler {

    public SimpleResponseHandler(String option) {
        super(option);
    }

    public SimpleResponseHandler(String option, SdkResponseConfig sdkResponseConfig) {
        super(option, sdkResponseConfig);
    }
}
