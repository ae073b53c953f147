package com.ixriza.sdk.entry;

import android.app.Activity;
import android.net.Uri;

import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.gamco.SdkActivityManager;

/**
 * Payment through the game server's web pay page.
 */
public class IxriZaPay {

    public static void h5Pay(Activity activity, String productId) {
        SdkActivityManager.openWebViewActivity(activity, HttpConstants.HOST + "pay/index?productId=" + Uri.encode(productId));
    }
}
