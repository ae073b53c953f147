/*
 * Singleton that holds one game callback of each kind for the account flows. Each setter replaces
 * the earlier callback and null clears it. Each getter returns null until something is set, so a
 * caller checks before calling.
 */
package com.ixriza.sdk.gamco.account;

import com.ixriza.sdk.gamco.account.base.LoginCallback;
import com.ixriza.sdk.gamco.account.base.OnBindCallback;
import com.ixriza.sdk.gamco.account.base.OnGoogleLoginListener;
import com.ixriza.sdk.gamco.account.base.ReloadListener;

/**
 * Holds the callbacks that the game sets through IxriZaAccount.setOnUserCallbackListener, for the
 * account flows to call.
 */
public class CallBackManager {

    /**
     * One slot per kind: setting a second login callback drops the first.
     */
    private LoginCallback loginCallback;
    private ReloadListener reloadListener;
    private OnBindCallback onBindCallback;
    private OnGoogleLoginListener onGoogleLoginListener;

    /**
     * The holder class is loaded on the first getInstance, so the instance is created once, at
     * that moment.
     */
    private static class SingletonHolder {
        private static CallBackManager instance = new CallBackManager();
    }

    private CallBackManager() {
    }

    public static CallBackManager getInstance() {
        return SingletonHolder.instance;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public ReloadListener getReloadListener() {
        return reloadListener;
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public OnBindCallback getOnBindCallback() {
        return onBindCallback;
    }

    public void setOnBindCallback(OnBindCallback onBindCallback) {
        this.onBindCallback = onBindCallback;
    }

    public OnGoogleLoginListener getOnGoogleLoginListener() {
        return onGoogleLoginListener;
    }

    public void setOnGoogleLoginListener(OnGoogleLoginListener onGoogleLoginListener) {
        this.onGoogleLoginListener = onGoogleLoginListener;
    }
}
