/*
 * Default factory for load-state views: each create call builds a fresh common view and gives it
 * either the tip set through the matching setter or an SDK default string.
 */
package com.ixriza.sdk.base.ui.loadstate;

import android.content.Context;
import android.view.View;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.base.ui.widget.loadstate.CommonLoadEmptyView;
import com.ixriza.sdk.base.ui.widget.loadstate.CommonLoadFailView;
import com.ixriza.sdk.base.ui.widget.loadstate.CommonLoadingView;
import com.ixriza.sdk.base.ui.widget.loadstate.CommonNetWorkErrorView;

public class DefaultLoadStateViewFactory implements ILoadViewFactory {

    /**
     * String resource ids; 0, the unset value, and any value of 0 or less fall back to the
     * defaults, so setEmptyTips(0) gives R.string.sdk_no_more_content_tooltip.
     */
    protected int mLoadingTips, mEmptyTips, mFailedTips, mNetworkErrorTips;

    @Override
    public View createLoadingView(Context context) {
        CommonLoadingView view = new CommonLoadingView(context);
        view.setTips(mLoadingTips > 0 ? mLoadingTips : R.string.sdk_loading_list_linkbutton);
        return view;
    }

    @Override
    public View createEmptyView(Context context) {
        CommonLoadEmptyView view = new CommonLoadEmptyView(context);
        view.setTips(mEmptyTips > 0 ? mEmptyTips : R.string.sdk_no_more_content_tooltip);
        return view;
    }

    @Override
    public View createFailedView(Context context) {
        CommonLoadFailView view = new CommonLoadFailView(context);
        view.setTips(mFailedTips > 0 ? mFailedTips : R.string.sdk_service_unavailable_tooltip);
        return view;
    }

    @Override
    public View createNetworkErrorView(Context context) {
        CommonNetWorkErrorView view = new CommonNetWorkErrorView(context);
        view.setTips(mNetworkErrorTips > 0 ? mNetworkErrorTips : R.string.sdk_no_internet_connection_tooltip);
        return view;
    }

    /**
     * The setters affect only views created afterwards; LoadStateHandler caches each state's view,
     * so a tip changed after that state was first shown leaves the cached view unchanged.
     */
    @Override
    public void setLoadingTips(int tipsResId) {
        mLoadingTips = tipsResId;
    }

    @Override
    public void setEmptyTips(int tipsResId) {
        mEmptyTips = tipsResId;
    }

    @Override
    public void setFailedTips(int tipsResId) {
        mFailedTips = tipsResId;
    }

    @Override
    public void setNetworkErrorTips(int tipsResId) {
        mNetworkErrorTips = tipsResId;
    }
}
