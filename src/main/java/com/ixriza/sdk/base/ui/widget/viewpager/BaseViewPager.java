/*
 * A ViewPager whose swiping can be turned off: while paging is disabled, touch handling and
 * interception both report false, so the pager neither consumes nor intercepts gestures.
 */
package com.ixriza.sdk.base.ui.widget.viewpager;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {
	private boolean mIsPagingEnabled = true;
	
	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any exception from the framework handler is swallowed, and the event is reported as
		// unhandled.
		try {
			return this.mIsPagingEnabled && super.onTouchEvent(event);
		} catch (Exception e) {
		}

		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return this.mIsPagingEnabled && super.onInterceptTouchEvent(event);
		} catch (Exception e) {
		}

		return false;
	}

	public void setPagingEnabled(boolean mIsPagingEnabled) {
		this.mIsPagingEnabled = mIsPagingEnabled;
	}
}
