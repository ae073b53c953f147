/*
 * The pager's visibility hint is stored in isVisible, and lazyLoad runs each time the hint turns
 * true, not just the first time. A subclass can use mContentView and isVisible to decide whether a
 * load is due.
 */
package com.ixriza.sdk.base.ui.component;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A page of a pager: loads its data once it is both ready and shown (lazyLoad), not when the pager
 * makes it in advance.
 */
public abstract class BaseFragment extends Fragment {

    protected View mContentView;
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
