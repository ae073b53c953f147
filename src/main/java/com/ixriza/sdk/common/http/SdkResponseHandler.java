/*
 * Keeps the last URL and data so that a network failure can be retried through ApiHttpClient with
 * this same handler.
 */
package com.ixriza.sdk.common.http;

import org.apache.http.Header;

/**
 * The handler of an SDK request: keeps what was sent, so that a network failure sends it again as
 * its config allows.
 */
public class SdkResponseHandler extends NetStatusResponseHandler {

    protected String mResendUrl;
    protected String mResendData;
    private int mResendCount;

    public SdkResponseHandler(String option) {
        super(option);
    }

    public SdkResponseHandler(String option, SdkResponseConfig sdkResponseConfig) {
        super(option, sdkResponseConfig);
    }

    public String getSource() {
        return mConfig.getSource();
    }

    public void setResendData(String url, String data) {
        mResendUrl = url;
        mResendData = data;
    }

    @Override
    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        // With resendMaxCount 2, the first failure resends with count 1, the second resends with
        // count 2, and the third goes to super: three attempts in all. The count lives in the
        // handler, so a reused handler starts from where it stopped.
        if (mConfig.isResend() && mResendUrl != null && mResendCount < mConfig.getResendMaxCount()) {
            mResendCount++;
            ApiHttpClient.getInstance().resend(mResendUrl, mResendData, this);
            return;
        }
        super.onFailure(i, headers, s, throwable);
    }
}
