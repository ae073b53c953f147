/*
 * Base for load-state views: each constructor chains to the three-argument one, which sets
 * match-parent params and then calls onCreate, where subclasses build their content.
 */
package com.ixriza.sdk.base.ui.loadstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * @Desc 加载状态的抽象基类
 */

public abstract class AbsLoadStateView extends RelativeLayout implements ILoadStateView {

    public AbsLoadStateView(Context context) {
        this(context, null);
    }

    public AbsLoadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsLoadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs inside the superclass constructor, before subclass field initializers, so fields
        // assigned in their declarations are still unset here.
        onCreate();
    }

    protected abstract void onCreate();
}
