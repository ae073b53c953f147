/*
 * Builds the authorization address once per instance, registers the listener with
 * InsCallBackManager and asks InstagramManager to open the page; clear undoes the registration
 * when the screen that owns this object goes away.
 */
package com.ixriza.sdk.gamco.account.instagram;

import android.content.Context;

import com.ixriza.sdk.common.http.HttpConstants;

/**
 * Instagram sign-in: opens the authorization page in InstagramActivity and hands what the page
 * returns to the listener.
 */
public class InstagramApp {

    /**
     * The authorization page finishes by redirecting here; InstagramActivity catches it.
     */
    public static String mCallbackUrl = InstagramManager.CALLBACK_URL;

    /**
     * Instagram's authorization page, on the game's server, which answers the access token.
     */
    private static final String AUTH_URL = HttpConstants.HOST + "instagram/authorize";

    private Context mContext;
    private String mAuthUrl;
    private InsCallBackManager.OAuthDialogListener mListener;

    public InstagramApp(Context context, InsCallBackManager.OAuthDialogListener listener) {
        mContext = context;
        // Built at construction, so a later change to mCallbackUrl does not reach this instance;
        // the values are appended as they are.
        mAuthUrl = AUTH_URL + "?client_id=" + InstagramManager.CLIENT_ID + "&redirect_uri=" + mCallbackUrl
                + "&response_type=token";
        mListener = listener;
    }

    public void authorize() {
        // Registered before the page opens, since InstagramActivity reaches the listener through
        // InsCallBackManager, not through this object.
        InsCallBackManager.getInstance().setListener(mListener);
        InstagramManager.getInstance().authorize(mContext, mAuthUrl);
    }

    /**
     * Drops the context and the listener once the host activity goes away.
     */
    public void clear() {
        // Reset only when the registered listener is still this one, so a newer InstagramApp's
        // listener stays in place.
        if (InsCallBackManager.getInstance().getListener() == mListener) {
            InsCallBackManager.getInstance().setListener(null);
        }
        mContext = null;
        mListener = null;
    }
}
