/*
 * Per-request options read by the response handlers. A bare constructor gives no toast, no resend,
 * a resend limit of 0, an empty source, and the maintenance notice turned on.
 */
package com.ixriza.sdk.common.http;

/**
 * How a request's answer is handled: toast the failures, send again after a network failure (up
 * to a count), the source the request is made from, and the maintenance notice.
 */
public class SdkResponseConfig {

    private boolean isToast;
    private boolean isResend;
    /**
     * Resends happen only while the count is below this value, so 0 turns resending off even when
     * isResend is true.
     */
    private int resendMaxCount;
    private String source = "";
    /**
     * Starts true and has no setter, so every config asks for the notice.
     */
    private boolean isMaintenanceTip = true;

    public SdkResponseConfig() {
        this(false);
    }

    public SdkResponseConfig(boolean isToast) {
        this.isToast = isToast;
    }

    public boolean isToast() {
        return isToast;
    }

    public void setToast(boolean toast) {
        isToast = toast;
    }

    public boolean isResend() {
        return isResend;
    }

    public void setResend(boolean resend) {
        isResend = resend;
    }

    public int getResendMaxCount() {
        return resendMaxCount;
    }

    public void setResendMaxCount(int resendMaxCount) {
        this.resendMaxCount = resendMaxCount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isMaintenanceTip() {
        return isMaintenanceTip;
    }
}
