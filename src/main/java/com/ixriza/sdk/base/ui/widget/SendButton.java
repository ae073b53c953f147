/*
 * start and stop only toggle the enabled state and the alpha, and they keep no count. One stop
 * undoes any number of starts, and the caller must call stop when its request ends.
 */
package com.ixriza.sdk.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows that its request is under way: start() greys it and takes no more taps,
 * stop() gives it back.
 */
public class SendButton extends Button {

    public SendButton(Context context) {
        super(context);
    }

    public SendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setEnabled(false);
        setAlpha(0.5f);
    }

    public void stop() {
        setEnabled(true);
        setAlpha(1f);
    }
}
