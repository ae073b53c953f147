/*
 * The constructor inflates the header layout into this frame and keeps its title TextView. The two
 * setTitle overloads write either a string resource or a plain string into it.
 */
package com.ixriza.sdk.base.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.R;

/**
 * The title bar of an SDK screen.
 */
public class DefaultHeader extends FrameLayout {

    private final TextView mTitleTv;

    public DefaultHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ixriza_default_header, this, true);
        mTitleTv = (TextView) findViewById(R.id.header_title);
    }

    public void setTitle(int titleResId) {
        mTitleTv.setText(titleResId);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }
}
