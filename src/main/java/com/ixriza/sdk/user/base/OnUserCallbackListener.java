/*
 * The callbacks the game receives for login, account reload, binding and user-info changes. Login
 * failures carry a text error code, while onHikitsugiLoginFailed carries an int code.
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/**
 * The game's listener for every account event of the session, set through
 * IxriZaAccount.setOnUserCallbackListener.
 */
public interface OnUserCallbackListener {

    void onUserLoginSuccess(IxriZaUserInfo ixriZaUserInfo);

    void onUserLoginFailed(String errorCode, String errorMessage);

    void onHikitsugiLoginFailed(int errorCode, String errorMessage);

    void onUserReload();

    void onUserBound(int type);

    void onUserInfoChanged(int type, IxriZaUserInfo ixriZaUserInfo);

    void onUserLoginCancel();
}
