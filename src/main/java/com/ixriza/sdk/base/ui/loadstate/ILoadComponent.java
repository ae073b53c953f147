package com.ixriza.sdk.base.ui.loadstate;

/**
 * @Desc 加载组件的接口方法
 */

public interface ILoadComponent {

    /**
     * reload the data
     */
    void onReload();
}
