/*
 * onCreate inflates one shared layout into this view, keeps its tip text, and shows the progress
 * spinner only when the subclass's isLoading says so. Both setTips overloads write into that tip.
 */
package com.ixriza.sdk.base.ui.widget.loadstate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.base.ui.loadstate.AbsLoadStateView;

/**
 * A load state shown as its tip, with a spinner while loading.
 */
abstract class CommonLoadStateView extends AbsLoadStateView {

    private TextView mTipsTv;

    CommonLoadStateView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        LayoutInflater.from(getContext()).inflate(R.layout.ixriza_load_state, this, true);
        mTipsTv = (TextView) findViewById(R.id.load_state_tips);
        // isLoading is read only here, so the spinner's visibility is not updated later.
        findViewById(R.id.load_state_progress).setVisibility(isLoading() ? View.VISIBLE : View.GONE);
    }

    protected boolean isLoading() {
        return false;
    }

    @Override
    public void setTips(int tipsResID) {
        mTipsTv.setText(tipsResID);
    }

    @Override
    public void setTips(String tips) {
        mTipsTv.setText(tips);
    }
}
