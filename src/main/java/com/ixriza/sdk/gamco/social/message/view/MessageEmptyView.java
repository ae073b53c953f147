/*
 * Layout-backed view that shows the empty state of the message list.
 */
package com.ixriza.sdk.gamco.social.message.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.BaseLayout;

public class MessageEmptyView extends BaseLayout {
    public MessageEmptyView(Context context) {
        super(context);
    }

    public MessageEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreate() {
        // The content is inflated in the onCreate override rather than in the constructors, so all
        // three constructors share it.
        setContentView(R.layout.ixriza_social_message_empty);
    }
}
