/*
 * Bridge object exposed to page script by the SDK's web view activities; each annotated method can
 * be called from JavaScript. Mall and event center requests go to the game action listener stored
 * in GameCallbackManager and then close the hosting activity. Links are opened either through the
 * SDK or as a browsable ACTION_VIEW intent started from that activity.
 */
package com.ixriza.sdk.support.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.callback.social.game.GameSupportAction;

/**
 * @Description webview接口实现
 */
public class JavaScriptInterfaceImpl {
    /**
     * Hosting activity, used both to start link intents and to be finished after a game action.
     */
    private Activity mActivity;

    public JavaScriptInterfaceImpl(Activity activity) {
        mActivity = activity;
    }

    /**
     * 打开mall商城
     */
    @JavascriptInterface
    public void openGameMall() {
        doGameAction(GameSupportAction.OpenGameMall);
    }

    /**
     * 打开活动中心
     */
    @JavascriptInterface
    public void openEventCenter() {
        doGameAction(GameSupportAction.OpenEventCenter);
    }

    /**
     * 通过SDK打开链接
     * @param link
     */
    @JavascriptInterface
    public void openHayya(String link) {
        // The link is passed to IxriZaSocial unchanged.
        IxriZaSocial.openSDKLink(link);
    }

    /**
     * 普通链接调转
     */
    @JavascriptInterface
    public void openLink(String link) {
        Intent action = new Intent();
        action.setAction(Intent.ACTION_VIEW);
        action.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(link);
        action.setData(content_url);
        // A link that no app on the device opens is left unopened.
        try {
            mActivity.startActivity(action);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the WebView's bridge thread, not the main thread, so the listener is called there
     * too. With no listener set, the request is dropped but the activity still closes.
     */
    private void doGameAction(GameSupportAction action) {
        if (GameCallbackManager.getInstance().getGameActionCallBack() != null) {
            GameCallbackManager.getInstance().getGameActionCallBack().action(action);
        }
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
