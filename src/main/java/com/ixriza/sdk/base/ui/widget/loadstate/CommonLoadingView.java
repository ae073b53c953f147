/*
 * The only state view whose isLoading returns true, so its spinner shows beside the tip.
 */
package com.ixriza.sdk.base.ui.widget.loadstate;

import android.content.Context;

public class CommonLoadingView extends CommonLoadStateView {

    public CommonLoadingView(Context context) {
        super(context);
    }

    @Override
    protected boolean isLoading() {
        return true;
    }
}
