/*
 * Minimal header that shows a layout holding a progress bar. Its state callbacks do nothing, so it
 * only changes height as ChatRecyclerView drives it.
 */
package com.ixriza.sdk.base.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ixriza.sdk.base.R;

public class DefaultChatRefreshHeader extends AbsChatRefreshHeader {
    protected ProgressBar mProgressBar;

    public DefaultChatRefreshHeader(Context context) {
        super(context);
        // This init is the subclass's own private method and runs after the parent's init has
        // inflated the layout, so findViewById can find the bar.
        init();
    }

    public DefaultChatRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultChatRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);//控件在父类加载的布局中
    }

    @Override
    public int getContentResId() {
        return R.layout.ixriza_chat_header_default;
    }

    @Override
    public void onPulling() {

    }

    @Override
    public void onRefreshReady() {

    }

    @Override
    public void onRefreshing() {

    }

    @Override
    public void onRefreshSuccess() {

    }

    @Override
    public void onRefreshEnd() {

    }
}
