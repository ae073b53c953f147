package com.ixriza.sdk.base.ui.loadstate;

/**
 * @Desc 加载状态的接口
 */

public interface ILoadStateView {

    //set load tips， eg: 数据加载中
    void setTips(int tipsResID);

    /**
     * This overload takes literal text instead of a string resource id.
     */
    void setTips(String tips);
}
