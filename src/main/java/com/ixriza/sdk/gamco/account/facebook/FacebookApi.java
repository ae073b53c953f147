/*
 * Singleton around the Facebook SDK's LoginManager. facebookLogin keeps the latest listener,
 * registers one Facebook callback on first use and starts a read-permission login. The host
 * activity has to pass its onActivityResult here so that the CallbackManager can deliver the
 * result. A success hands the token string to whichever listener is current at that moment. Cancel
 * and error are only logged, so the listener hears nothing in those cases.
 */
package com.ixriza.sdk.gamco.account.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixriza.sdk.base.utils.LogUtil;

import java.util.Arrays;

/**
 * Signs in with Facebook Login and hands the Facebook access token to the listener; the server
 * then logs in, registers or binds with it through FacebookManager.
 */
public class FacebookApi {

    private static final String TAG = FacebookApi.class.getName();
    private CallbackManager callbackManager;
    private onFacebookLoginListener loginListener;

    private static class SingleTonHolder {
        private static FacebookApi instance = new FacebookApi();
    }

    private FacebookApi() {
    }

    public static FacebookApi getInstance() {
        return SingleTonHolder.instance;
    }

    public void facebookLogin(Activity activity, onFacebookLoginListener listener) {
        this.loginListener = listener;
        // The callback is registered once; it reports to whichever listener the latest call set.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    LogUtil.v(TAG, "Facebook登录成功");
                    // After clearRefrence, a late success drops the token here.
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(loginResult.getAccessToken().getToken());
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.v(TAG, "Facebook登录取消");
                }

                @Override
                public void onError(FacebookException error) {
                    LogUtil.v(TAG, "Facebook登录失败:" + error.getMessage());
                }
            });
        }
        // Only public_profile is requested.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /**
     * The login screen's result comes back through the host activity's onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first facebookLogin there is no CallbackManager, so results arriving then are
        // ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Drops the listener, which holds the activity that asked for the login.
     */
    public void clearRefrence() {
        this.loginListener = null;
    }

    public interface onFacebookLoginListener {
        void onLoginSuccess(String accessToken);
    }
}
