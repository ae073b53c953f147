/*
 * Keeps, in one process-wide instance, the listener that the Instagram sign-in page reports to;
 * InstagramApp sets it before opening the page and clears it afterwards.
 */
package com.ixriza.sdk.gamco.account.instagram;

/**
 * Holds the listener that InstagramActivity tells about the outcome of the authorization page.
 */
public class InsCallBackManager {

    /**
     * One listener at a time: each setListener replaces the previous one.
     */
    private OAuthDialogListener listener;

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static InsCallBackManager instance = new InsCallBackManager();
    }

    private InsCallBackManager() {
    }

    public static InsCallBackManager getInstance() {
        return SingletonHolder.instance;
    }

    public OAuthDialogListener getListener() {
        return listener;
    }

    public void setListener(OAuthDialogListener listener) {
        this.listener = listener;
    }

    public interface OAuthDialogListener {
        /**
         * value is what the callback address carries after its '='.
         */
        void onComplete(String value);

        void onError(String error);
    }
}
