package com.ixriza.sdk.entry;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixriza.sdk.callback.share.ShareCallback;

/**
 * Sharing a link to a platform. Facebook (1) is the one platform known.
 */
public class IxriZaShare {

    private static final int PLATFORM_FACEBOOK = 1;

    /**
     * The error codes handed to ShareCallback.onShareFailed: a platform that is not known, and a
     * platform's own failure.
     */
    public static final int ERROR_UNKNOWN_PLATFORM = 1;
    public static final int ERROR_PLATFORM_FAILED = 2;

    /**
     * Facebook shares the link alone; it takes the title, description and picture from the
     * linked page.
     */
    public static void share(int platform, Activity activity, String contentUrl, String contentTitle,
                             String imageUrl, String contentDescription, String imagePath,
                             final ShareCallback callback) {
        if (platform != PLATFORM_FACEBOOK) {
            callback.onShareFailed(ERROR_UNKNOWN_PLATFORM, "Unknown share platform: " + platform);
            return;
        }
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onShareSuccess();
            }

            @Override
            public void onCancel() {
                callback.onShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onShareFailed(ERROR_PLATFORM_FAILED, error.getMessage());
            }
        });
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(contentUrl)).build());
    }
}
