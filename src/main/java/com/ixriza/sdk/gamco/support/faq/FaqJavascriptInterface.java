/*
 * Exposes one fixed flag to JavaScript. isShowFeedback returns the value given at construction.
 * The @JavascriptInterface annotation is what lets the page call that method on API 17 and later.
 */
package com.ixriza.sdk.gamco.support.faq;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The question page's bridge (window.imagelistner): the page asks it whether to show its
 * "need help" part, whose link leads to the feedback flow.
 */
public class FaqJavascriptInterface {

    private boolean isShowFeedback;

    public FaqJavascriptInterface(Context context, boolean isShowFeedback) {
        this.isShowFeedback = isShowFeedback;
    }

    @JavascriptInterface
    public boolean isShowFeedback() {
        return isShowFeedback;
    }
}
