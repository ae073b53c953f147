/*
 * Contract for moving a content area between loading, success, failure, empty and network-error
 * states; bindView supplies the container and destory ends use.
 */
package com.ixriza.sdk.base.ui.loadstate;

import android.view.ViewGroup;

/**
 * @Desc 加载状态的控制接口
 */

public interface ILoadStateHandler {

    void onLoadStart();

    void onLoadSuccess();

    void onLoadFailed();

    void onLoadEmpty();

    void onLoadNetWorkUnvailable();

    void destory();

    ILoadViewFactory getLoadViewFactory();

    void bindView(ViewGroup contentView);

}
