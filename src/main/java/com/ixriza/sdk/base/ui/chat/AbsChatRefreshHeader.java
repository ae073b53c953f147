/*
 * Base pull header. It inflates the subclass's layout into itself, then collapses the first child
 * to zero height. ChatRecyclerView later grows and shrinks that child through setHeaderHight.
 */
package com.ixriza.sdk.base.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 聊天刷新header
 */
public abstract class AbsChatRefreshHeader extends FrameLayout implements ChatRefreshHeaderImpl {
    public AbsChatRefreshHeader(Context context) {
        super(context);
        init();
    }

    public AbsChatRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsChatRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // getContentResId runs during the super constructor, before subclass fields are set, so it
        // must not depend on them.
        inflate(getContext(), getContentResId(), this);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));//固定布局，宽度充满，高度自适应
        setHeaderHight(0);
    }

    public void setHeaderHight(float value) {
        // Child 0 is the inflated layout's root. Its height, truncated from the float, sets the
        // visible header size.
        View childView = getChildAt(0);//获取子布局
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
        layoutParams.height = (int) value;
        childView.setLayoutParams(layoutParams);
        this.invalidate();
    }
}
