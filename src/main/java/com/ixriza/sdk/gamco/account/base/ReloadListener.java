/*
 * A signal with no arguments; the account to reload on is not passed.
 */
package com.ixriza.sdk.gamco.account.base;

/**
 * Told when the game must reload because the account changed or its session expired.
 */
public interface ReloadListener {

    void onReload();
}
