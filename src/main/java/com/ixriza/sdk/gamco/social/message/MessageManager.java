package com.ixriza.sdk.gamco.social.message;

import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.http.GsonDataHandler;
import com.ixriza.sdk.gamco.social.SocialDispatcher;
import com.ixriza.sdk.gamco.social.manager.SocialManager;
import com.ixriza.sdk.gamco.social.message.model.UnreadMsgCountWrapper;
import com.ixriza.sdk.gamco.support.SupportDispatcher;

/**
 * Polls the unread counts every GlobalManager.getMsgCountPollInterval() seconds and hands them to
 * the open screens (SocialDispatcher, SupportDispatcher) and to the game's listeners
 * (MessageCallBackManager). It also keeps the last answer for the buoy.
 */
public class MessageManager {

    private static volatile MessageManager sInstance;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private UnreadMsgCountWrapper mBuoyMsg;

    private Runnable mPollingRunnable = new Runnable() {
        @Override
        public void run() {
            startMessagePolling();
        }
    };

    public static MessageManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageManager();
                }
            }
        }
        return sInstance;
    }

    private MessageManager() {
    }

    /**
     * Asks at once and then again after each interval. A new call starts the interval over, so
     * there is never more than one poll waiting.
     */
    public void startMessagePolling() {
        mHandler.removeCallbacks(mPollingRunnable);
        loadUnreadMsgCount();
        mHandler.postDelayed(mPollingRunnable, GlobalManager.getInstance().getMsgCountPollInterval() * 1000L);
    }

    public UnreadMsgCountWrapper getBuoyMsg() {
        return mBuoyMsg;
    }

    private void loadUnreadMsgCount() {
        SocialManager.getUnreadMsgCount(new GsonDataHandler<UnreadMsgCountWrapper>("获取未读消息数") {
            @Override
            protected void onRealSuccess(UnreadMsgCountWrapper wrapper) {
                if (wrapper != null) {
                    onReceiveUnreadMsgCount(wrapper);
                }
            }
        });
    }

    private void onReceiveUnreadMsgCount(UnreadMsgCountWrapper wrapper) {
        mBuoyMsg = wrapper;
        SocialDispatcher.getInstance().dispathSocialMessage(wrapper.getCommunityMsgCount());
        SupportDispatcher.getInstance().dispathSupportMessage(wrapper.getSupportMsgCount());
        MessageCallback messageCallback = MessageCallBackManager.getInstance().getMessageCallback();
        if (messageCallback != null) {
            messageCallback.onMessageReceive(wrapper.getCommunityMsgCount(), wrapper.getSupportMsgCount());
        }
        BuoyMessageCallback buoyMessageCallback = MessageCallBackManager.getInstance().getBuoyMessageCallback();
        if (buoyMessageCallback != null) {
            buoyMessageCallback.onBuoyMessageReceive(wrapper.getBuoyType());
        }
    }
}
