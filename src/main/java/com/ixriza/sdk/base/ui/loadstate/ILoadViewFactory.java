/*
 * Creates the view for each non-content load state from a given context, and takes string resource
 * ids for the tips those views show.
 */
package com.ixriza.sdk.base.ui.loadstate;

import android.content.Context;
import android.view.View;

/**
 * @Desc 加载界面视图生产工厂
 */

public interface ILoadViewFactory {

    View createLoadingView(Context context);

    View createEmptyView(Context context);

    View createFailedView(Context context);

    View createNetworkErrorView(Context context);

    void setLoadingTips(int tipsResId);

    void setEmptyTips(int tipsResId);

    void setFailedTips(int tipsResId);

    void setNetworkErrorTips(int tipsResId);
}
