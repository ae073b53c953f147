/*
 * Builds on BaseActivity so that, after the base layout exists, a view factory and a load-state
 * handler are created, falling back to the default factory and LoadStateHandler when the create
 * hooks return null. The activity is passed as the handler's ILoadComponent, so onReload is what a
 * click on a failed, empty or network-error view triggers. The handler is destroyed in onDestroy.
 */
package com.ixriza.sdk.base.ui.loadstate;

import android.os.Bundle;

import com.ixriza.sdk.base.ui.component.BaseActivity;

/**
 * @Desc 所有加载状态的页面都必须继承的基类
 */

public abstract class BaseLoadStateActivity extends BaseActivity implements ILoadComponent {

    private ILoadViewFactory mFactory;
    private ILoadStateHandler mLoadStateHandler;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        initLoadState();
    }

    private void initLoadState() {
        mFactory = createLoadStateViewFactory();
        if (mFactory == null) {
            mFactory = new DefaultLoadStateViewFactory();
        }

        mLoadStateHandler = createLoadStateHandler();
        if (mLoadStateHandler == null) {
            // The handler is not bound to any container here; until a subclass calls bindView on
            // getLoadStateHandler, state changes show nothing.
            mLoadStateHandler = new LoadStateHandler(this, this, mFactory);
        }
    }

    @Override
    public void onReload() {
    }

    protected ILoadViewFactory createLoadStateViewFactory() {
        return null;
    }

    protected ILoadStateHandler createLoadStateHandler() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadStateHandler != null) {
            mLoadStateHandler.destory();
        }
    }

    protected ILoadViewFactory getLoadViewFactory() {
        return mFactory;
    }

    protected ILoadStateHandler getLoadStateHandler() {
        return mLoadStateHandler;
    }
}
