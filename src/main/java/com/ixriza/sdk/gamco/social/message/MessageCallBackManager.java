/*
 * Holds one message listener and one buoy listener in a process-wide singleton, where they are
 * read back whenever the game is to be notified.
 */
package com.ixriza.sdk.gamco.social.message;

/**
 * Holds the game's message and buoy listeners.
 */
public class MessageCallBackManager {

    private static volatile MessageCallBackManager sInstance;
    private MessageCallback mMessageCallback;
    private BuoyMessageCallback mBuoyMessageCallback;

    public static MessageCallBackManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageCallBackManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageCallBackManager();
                }
            }
        }
        return sInstance;
    }

    private MessageCallBackManager() {
    }

    public MessageCallback getMessageCallback() {
        return mMessageCallback;
    }

    public void setMessageCallback(MessageCallback messageCallback) {
        // A single slot: setting a new listener replaces the previous one, null clears it, and the
        // getter returns null until a listener is set.
        mMessageCallback = messageCallback;
    }

    public BuoyMessageCallback getBuoyMessageCallback() {
        return mBuoyMessageCallback;
    }

    public void setBuoyMessageCallback(BuoyMessageCallback buoyMessageCallback) {
        mBuoyMessageCallback = buoyMessageCallback;
    }
}
