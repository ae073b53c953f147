package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.callback.social.message.OnFAQUnreadMessageCountListener;
import com.ixriza.sdk.gamco.support.SupportDispatcher;

import java.util.Map;

/**
 * The FAQ and customer-service screens and the customer-service unread message count.
 */
public class OneMTFAQ {

    private static SupportDispatcher.OnSupportMessageListener sUnreadListener;

    public static void showFAQ(Activity activity) {
        IxriZaSocial.showFAQs();
    }

    public static void showFAQSection(Activity activity, String sectionCode) {
        IxriZaSocial.showFAQSectionWithCode(sectionCode);
    }

    public static void showSingleFAQ(Activity activity, String questionCode) {
        IxriZaSocial.showSingleFAQWithCode(questionCode);
    }

    /**
     * The player's issues when there are any, otherwise a new customer-service post; entry says
     * where it was started from.
     */
    public static void showMyIssues(Activity activity, String entry) {
        IxriZaSocial.feedback(entry);
    }

    /**
     * A new customer-service post straight away, started from entry. The VIP level and the extra
     * info have no place in the post.
     */
    public static void showCustomerServiceSpecificView(Activity activity, String entry, String vipLevel,
                                                       Map<String, Object> extraInfo) {
        IxriZaSocial.feedback(entry, true);
    }

    /**
     * Told each unread count that the SDK loads, by a poll or a screen; a later listener replaces
     * this one.
     */
    public static void setUnreadMessageListener(final OnFAQUnreadMessageCountListener listener) {
        SupportDispatcher.getInstance().removeSupportMessageListener(sUnreadListener);
        sUnreadListener = new SupportDispatcher.OnSupportMessageListener() {
            @Override
            public void onReceiveSupportMessage(int messageCount) {
                listener.onUnreadMessageCountReceived(messageCount);
            }
        };
        SupportDispatcher.getInstance().addSupportMessageListener(sUnreadListener);
    }
}
