/*
 * Fragment counterpart of the load-state activity: in onCreate it builds a factory and a
 * LoadStateHandler, unless the create hooks supply them, with the fragment as the reload target.
 * The factory is kept only inside the handler and read back through it.
 */
package com.ixriza.sdk.base.ui.loadstate;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.ixriza.sdk.base.ui.component.BaseFragment;

/**
 * @Desc 所有加载状态的页面都必须继承的基类
 */

public abstract class BaseLoadStateFragment extends BaseFragment implements ILoadComponent {

    private ILoadStateHandler mLoadStateHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadState();
    }

    private void initLoadState() {
        // The null check keeps the first handler if onCreate runs again on the same instance.
        if (mLoadStateHandler == null) {
            ILoadViewFactory mFactory = createLoadStateViewFactory();
            if (mFactory == null) {
                mFactory = new DefaultLoadStateViewFactory();
            }

            mLoadStateHandler = createLoadStateHandler();
            if (mLoadStateHandler == null) {
                // The hosting activity serves as the context for the state views; the fragment is
                // attached during onCreate.
                mLoadStateHandler = new LoadStateHandler(getActivity(), this, mFactory);
            }
        }
    }

    protected ILoadViewFactory createLoadStateViewFactory() {
        return null;
    }

    protected ILoadStateHandler createLoadStateHandler() {
        return null;
    }

    @Override
    public void onReload() {
    }

    @Override
    protected void lazyLoad() {
    }

    public ILoadViewFactory getLoadViewFactory() {
        // Goes through the handler, so it throws before onCreate and returns null after onDestroy,
        // since destory clears the handler's factory.
        return mLoadStateHandler.getLoadViewFactory();
    }

    public ILoadStateHandler getLoadStateHandler() {
        return mLoadStateHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadStateHandler != null) {
            mLoadStateHandler.destory();
        }
    }
}
