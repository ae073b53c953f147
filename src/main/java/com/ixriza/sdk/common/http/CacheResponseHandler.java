/*
 * After the usual failure handling, stores the request's URL and data so they can be sent later.
 */
package com.ixriza.sdk.common.http;

import org.apache.http.Header;

/**
 * For reports that must reach the server: one that fails on the network is kept in
 * HttpCacheManager's cache, under "time&url", to be sent again later.
 */
public class CacheResponseHandler extends SdkResponseHandler {

    public CacheResponseHandler(String option) {
        super(option);
    }

    @Override
    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        super.onFailure(i, headers, s, throwable);
        // This happens only when setResendData was called; keys differ by the millisecond, so the
        // same URL can be cached more than once.
        if (mResendUrl != null) {
            HttpCacheManager.addCache(System.currentTimeMillis() + "&" + mResendUrl, mResendData);
        }
    }
}
