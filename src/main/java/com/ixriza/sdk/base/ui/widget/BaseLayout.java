/*
 * Every constructor funnels into the three-argument one, which calls the subclass's onCreate right
 * after the FrameLayout is built. Because onCreate runs inside the superclass constructor, the
 * subclass's own field initializers have not run yet. setContentView inflates the layout as a
 * child of this view.
 */
package com.ixriza.sdk.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A view made of a layout: the subclass inflates it in onCreate with setContentView.
 */
public abstract class BaseLayout extends FrameLayout {

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate();
    }

    public abstract void onCreate();

    public void setContentView(int layoutResId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    }
}
