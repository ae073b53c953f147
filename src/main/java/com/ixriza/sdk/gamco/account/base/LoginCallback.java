/*
 * The game's login result: a success carries the user info, and a failure carries nothing.
 */
package com.ixriza.sdk.gamco.account.base;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/**
 * The game's login result, set through IxriZaSocial.login.
 */
public interface LoginCallback {

    void onLoginSuccess(IxriZaUserInfo userInfo);

    void onLoginFailed();
}
