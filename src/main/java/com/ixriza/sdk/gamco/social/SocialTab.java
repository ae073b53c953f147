package com.ixriza.sdk.gamco.social;

import com.ixriza.sdk.base.ui.component.BaseFragment;

/**
 * Describes one social tab: its title resource, its position in the pager and the fragment class
 * to create.
 */
public class SocialTab {
    
    private int mTitleResId;
    public Class<? extends BaseFragment> mFragmentClass;
    private int mIndex;

    SocialTab(int titleResId, int index, Class<? extends BaseFragment> fragmentClass) {
        mTitleResId = titleResId;
        mFragmentClass = fragmentClass;
        mIndex = index;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getIndex() {
        return mIndex;
    }
    /**
     * Uses the fragment's no-argument constructor. If that fails, the stack trace is printed and
     * null is returned.
     */
    public BaseFragment createFragment() {
        BaseFragment fragment = null;
        try {
            fragment = mFragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }
}
