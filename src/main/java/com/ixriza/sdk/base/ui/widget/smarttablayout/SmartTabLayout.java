/*
 * setViewPager keeps the pager before handing it on. setOnTabClickListener wraps the given
 * listener so that each click also reports whether the clicked tab is the pager's current page.
 * Without a pager set, every click reports false.
 */
package com.ixriza.sdk.base.ui.widget.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab strip above the social screen's pager, on the SmartTabLayout library; a tab click also
 * says whether the tab was already the one shown.
 */
public class SmartTabLayout extends com.ogaclejapan.smarttablayout.SmartTabLayout {

    private ViewPager mViewPager;

    public interface OnTabClickListener {
        void onTabClicked(int position, boolean isReselected);
    }

    public SmartTabLayout(Context context) {
        super(context);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        super.setViewPager(viewPager);
    }

    public void setOnTabClickListener(final OnTabClickListener listener) {
        super.setOnTabClickListener(new com.ogaclejapan.smarttablayout.SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // The comparison uses the pager's current page as read when the library calls
                // back, so the result depends on whether the page has already changed by then.
                listener.onTabClicked(position, mViewPager != null && mViewPager.getCurrentItem() == position);
            }
        });
    }
}
