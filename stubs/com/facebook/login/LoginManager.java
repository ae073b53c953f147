/*
 * Stand-in for Facebook Login: no Facebook page opens and no Facebook service is reached. A login
 * is answered at once through the registered callback, as cancelled, so nobody is signed in,
 * unless a test has called signInNextLoginWith first.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;
    private String nextAccessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * This stub answers the callback before returning; the Facebook SDK opens a login screen and
     * answers later through CallbackManager.onActivityResult.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String token = nextAccessToken;
        nextAccessToken = null;
        if (callback == null) {
            return;
        }
        if (token == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        }
    }

    /**
     * For tests: the next login signs in and hands over this access token.
     */
    public void signInNextLoginWith(String accessToken) {
        this.nextAccessToken = accessToken;
    }
}
