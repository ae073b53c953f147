/*
 * Tracks each page load with a flag: onPageStarted clears it, onReceivedError sets it and shows
 * the failed state, and onPageFinished reports success only while it is still clear. The chrome
 * client copies each received title to the screen, and onReload reloads the current page through
 * the same callbacks.
 */
package com.ixriza.sdk.gamco.common.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;

/**
 * Shows the web page of the string extra "Url", with the page's title as the screen's. A page that
 * fails to load shows the failed state; a tap on it loads the page again.
 */
public class WebViewActivity extends BaseSdkActivity {

    protected WebView mWebview;
    private boolean isLoadFailed = false;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        mWebview = (WebView) findViewById(R.id.webview);
        // JavaScript and DOM storage are turned on for the pages shown here.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset at the start of every load, so a reload after a failure can report
                // success.
                isLoadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Called for the page itself only, not for what the page loads.
                super.onReceivedError(view, errorCode, description, failingUrl);
                // onPageFinished still runs after an error, so this flag is what stops it from
                // replacing the failed state with success.
                isLoadFailed = true;
                getLoadStateHandler().onLoadFailed();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isLoadFailed) {
                    getLoadStateHandler().onLoadSuccess();
                }
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }
        });
        // The load-state handler is bound to the content view before loading starts, so the first
        // callbacks have a view to act on.
        getLoadStateHandler().bindView(mContentView);
        mWebview.loadUrl(getIntent().getStringExtra("Url"));
    }

    @Override
    public void onReload() {
        super.onReload();
        // Reloads the current page, which runs onPageStarted again and clears the failed flag.
        mWebview.reload();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_common_webview;
    }
}
