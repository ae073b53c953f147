/*
 * Gives a cached report one more send and removes it from the cache as soon as any answer is
 * parsed.
 */
package com.ixriza.sdk.common.http;

/**
 * Sends a cached report once more: once the server has answered, the report leaves the cache; a
 * network failure keeps it for the next time.
 */
public class OneTimeResendHandler extends SdkResponseHandler {

    private String mCacheKey;

    public OneTimeResendHandler(String option) {
        super(option);
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    @Override
    protected void onParseSuccess(String data) {
        // Removal comes before super, so the entry leaves the cache even if later handling throws.
        HttpCacheManager.removeCache(mCacheKey);
        super.onParseSuccess(data);
    }

    @Override
    protected void onParseError(String errorCode, String errorMsg) {
        // Server errors remove the entry too; only network failures, which go through onFailure,
        // leave it cached.
        HttpCacheManager.removeCache(mCacheKey);
        super.onParseError(errorCode, errorMsg);
    }
}
