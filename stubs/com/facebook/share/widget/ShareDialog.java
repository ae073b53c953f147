/*
 * Stand-in for Facebook's share dialog: no Facebook page opens and nothing is shared. A share is
 * answered at once through the registered callback, as cancelled, unless a test has called
 * shareNextWith or failNextShareWith first. The last content shown is kept for tests.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static String nextPostId;
    private static String nextError;
    private static ShareLinkContent lastContent;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * This stub answers the callback synchronously inside show and displays nothing; Facebook's
     * dialog opens a share screen and reports through the CallbackManager afterwards.
     */
    public void show(ShareLinkContent content) {
        lastContent = content;
        String postId = nextPostId;
        String error = nextError;
        nextPostId = null;
        nextError = null;
        if (callback == null) {
            return;
        }
        if (postId != null) {
            callback.onSuccess(new Sharer.Result(postId));
        } else if (error != null) {
            callback.onError(new FacebookException(error));
        } else {
            callback.onCancel();
        }
    }

    /** For tests: the next share succeeds with this post id. */
    public static void shareNextWith(String postId) {
        nextPostId = postId;
    }

    /** For tests: the next share fails with this message. */
    public static void failNextShareWith(String message) {
        nextError = message;
    }

    /** For tests: the content of the last share, or null. */
    public static ShareLinkContent getLastContent() {
        return lastContent;
    }
}
