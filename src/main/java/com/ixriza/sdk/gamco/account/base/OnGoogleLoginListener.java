/*
 * A single success hook, with no data and no failure case.
 */
package com.ixriza.sdk.gamco.account.base;

/**
 * Told when the account is signed in with Google Games.
 */
public interface OnGoogleLoginListener {

    void onLoginSuccess();
}
