/*
 * One instance, made on the first getInstance call, is shared by every text view it is set on; it
 * adds nothing to LinkMovementMethod itself.
 */
package com.ixriza.sdk.common.global;

import android.text.method.LinkMovementMethod;

/**
 * Link clicks in SDK texts go to their spans (UrlContentUtil's), which route them through the SDK.
 */
public class SDKLinkMovementMethod extends LinkMovementMethod {

    private static SDKLinkMovementMethod sInstance;

    public static SDKLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new SDKLinkMovementMethod();
        }
        return sInstance;
    }
}
