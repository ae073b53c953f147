/*
 * The game's bind result: a success gets the user info, and a failure gets no reason.
 */
package com.ixriza.sdk.gamco.account.base;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/**
 * The result of binding the current account to Google, set through IxriZaSocial.loginWithGoogle.
 */
public interface OnBindCallback {

    void onBindSuccess(IxriZaUserInfo userInfo);

    void onBindFailed();
}
