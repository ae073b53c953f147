/*
 * Each outcome has its own method; only a failure carries an error code and message.
 */
package com.ixriza.sdk.callback.share;

/**
 * The outcome of IxriZaShare.share.
 */
public interface ShareCallback {

    void onShareSuccess();

    void onShareFailed(int errorCode, String errorMessage);

    void onShareCancel();

    void onShareUnknownResult();
}
